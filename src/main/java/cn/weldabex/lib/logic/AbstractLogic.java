/*
 * Base for logic classes that run background work on an injected executor and hand requests to
 * processors. processDbOperation wraps the overridable dbOperationAndSendMessage hook in a
 * Runnable and gives it to the executor. processAction builds a Request with action id, data and a
 * listener, which defaults to this object, passes it to the processor and returns it. That
 * returned request can later go to cancelRequest, whose outcome is reported to onCancelResult.
 * Both callbacks are empty hooks for subclasses.
 */
package cn.weldabex.lib.logic;

import cn.weldabex.lib.net.CancelListener;
import cn.weldabex.lib.net.Processor;
import cn.weldabex.lib.net.Request;
import cn.weldabex.lib.net.Response;
import cn.weldabex.lib.net.ResponseListener;

import java.util.concurrent.Executor;

public abstract class AbstractLogic implements CancelListener, ResponseListener {
    private final Executor mExecutor;

    protected AbstractLogic(Executor executor) {
        // Rejecting null here makes a missing executor fail at construction rather than later,
        // when processDbOperation calls execute.
        if (executor == null) {
            throw new IllegalArgumentException("Executor is null");
        }
        this.mExecutor = executor;
    }

    /**
     * 数据库操作，在非UI线程中运行
     */
    protected void dbOperationAndSendMessage(int actionId, Object data) {

    }

    /**
     * 处理数据库操作并发送消息到界面
     */
    protected void processDbOperation(final int actionId, final Object data) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on whatever thread the executor chooses.
                dbOperationAndSendMessage(actionId, data);
            }
        };
        mExecutor.execute(runnable);
    }

    /**
     * 提交请求给{@link Processor}实现类处理
     *
     * @param processor 具体处理器实现类
     * @param actionId  请求方法Id
     * @param data      请求参数
     * @return 返回请求对象
     */
    protected Request processAction(Processor processor, int actionId, Object data) {
        return processAction(processor, actionId, data, this);
    }

    /**
     * 提交请求给{@link Processor}实现类处理
     *
     * @param processor 具体处理器实现类
     * @param actionId  请求方法Id
     * @param data      请求参数
     * @return 返回请求对象
     */
    protected Request processAction(Processor processor, int actionId, Object data,
                                    ResponseListener responseListener) {
        Request request = new Request();
        request.setActionId(actionId);
        request.setData(data);
        // The listener is set before process is called, so a processor that answers immediately
        // still finds it.
        request.setResponseListener(responseListener);
        processor.process(request);
        return request;
    }

    /**
     * 取消未完成的请求
     *
     * @param processor 具体处理器实现类
     * @param request   需要取消的请求对象
     */
    protected void cancelRequest(Processor processor, Request request) {
        processor.cancel(request, this);
    }

    @Override
    public void onCancelResult(Request request, boolean successed) {

    }

    @Override
    public void onProcessResult(Request request, Response response) {

    }
}
