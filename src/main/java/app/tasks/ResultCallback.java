package app.tasks;

/**
 * Receives the outcome of a FileSaveTask or FileLoadTask on the UI thread.
 */
public interface ResultCallback {
    /**
     * For a FileSaveTask, the result is the saved list, or null when the write failed.
     */
    void onResult(Object result);
}
