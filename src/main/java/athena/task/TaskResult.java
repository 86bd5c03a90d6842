/*
 * Pairs a status code with a payload; PostEventFileTask treats code 0 as success.
 */
package athena.task;

public class TaskResult<T> {

    public int code;
    public T data;

    public TaskResult(int code, T data) {
        this.code = code;
        this.data = data;
    }

}
