package cn.weldabex.lib.dao.async;

/**
 * An operation that runs asynchronously; handed to {@link AsyncOperationListener} when it completes.
 */
public class AsyncOperation {
}
