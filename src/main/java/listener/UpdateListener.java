package listener;

/**
 * The two buttons of the update dialog.
 */
public interface UpdateListener {
    void onCancel();

    /**
     * Never called by a forced update's dialog for cancel, which has only this button.
     */
    void onConfirm();
}
