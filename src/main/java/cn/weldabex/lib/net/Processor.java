/*
 * Handles requests and cancels them, reporting cancellation through a listener.
 */
package cn.weldabex.lib.net;

public interface Processor {
    void process(Request request);

    void cancel(Request request, CancelListener cancelListener);
}
