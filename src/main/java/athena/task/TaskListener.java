package athena.task;

// Marker type for the object a task reports its start and end to.
interface TaskListener {

}
