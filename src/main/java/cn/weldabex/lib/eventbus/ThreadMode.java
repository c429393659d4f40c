package cn.weldabex.lib.eventbus;

/**
 * The thread on which a subscriber is called.
 */
public enum ThreadMode {

    /**
     * Subscribers are called in the posting thread.
     */
    PostThread,
    
    /**
     * Subscribers are called in the main thread.
     */
    MainThread,
    
    /**
     * Subscribers are called in a background thread.
     */
    BackgroundThread,
    /**
     * Subscribers are called in a separate thread.
     */
    Async
}
