/*
 * Carries one request: a unique id from a shared counter, an action id, a payload, a cancel flag
 * and the listener for results.
 */
package cn.weldabex.lib.net;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 请求对象
 */
public class Request {
    /**
     * Shared by all instances; incrementAndGet yields 1, 2, 3 and so on, never repeating a value
     * even across threads.
     */
    private static AtomicLong sIdGenerator = new AtomicLong(0);// id计数器
    private long requestId;
    private int actionId;// 行为Id
    private Object data;// 请求数据
    /**
     * Volatile so that a cancel set on one thread is seen by another thread reading isCancel.
     */
    private volatile boolean cancel;
    private ResponseListener responseListener;// 结果返回事件监听器

    public Request() {
        requestId = sIdGenerator.incrementAndGet();
    }

    public long getRequestId() {
        return requestId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public ResponseListener getResponseListener() {
        return responseListener;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }
}
