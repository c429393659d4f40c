/*
 * Callback receiving a request and whether cancelling it succeeded.
 */
package cn.weldabex.lib.net;

public interface CancelListener {
    void onCancelResult(Request request, boolean cancelResult);
}
