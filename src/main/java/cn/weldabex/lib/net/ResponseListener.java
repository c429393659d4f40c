package cn.weldabex.lib.net;

/**
 * 结果响应事件监听
 */
public interface ResponseListener {
    /**
     * 处理结果回调函数
     *
     * @param request  请求对象
     * @param response 请求结果对象
     */
    void onProcessResult(Request request, Response response);
}
