package cn.weldabex.lib.dao.async;

/**
 * Interface for listeners to be called back when an asynchronous operation
 * completes.
 */
public interface AsyncOperationListener {
    /**
     * Called when an asynchronous operation is done executing and being
     * processed.
     * @param operation
     *          the operation.
     */
    public void onAsyncOperationCompleted(AsyncOperation operation);
}
