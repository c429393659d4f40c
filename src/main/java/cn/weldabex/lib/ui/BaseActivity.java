/*
 * Base class for screens that keeps every created instance in one static stack shared by all
 * subclasses, submits Requests to a Processor and moves processing and cancel callbacks onto the
 * UI thread. onCreate pushes the activity and finish removes it, so the stack holds activities
 * created but not yet finished. quit and finushOther finish the tracked activities in bulk.
 */
package cn.weldabex.lib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.weldabex.lib.R;
import cn.weldabex.lib.net.CancelListener;
import cn.weldabex.lib.net.Processor;
import cn.weldabex.lib.net.Request;
import cn.weldabex.lib.net.Response;
import cn.weldabex.lib.net.ResponseListener;

import java.util.Stack;

/**
 * 每个界面必须继承这个基Activity，不要直接继承Activity
 *
 */
public abstract class BaseActivity extends FragmentActivity implements CancelListener,
    ResponseListener, BaseFragment.FragmentMessageListener{
    /**
     * Static, so all subclasses share it; entries stay referenced until finish removes them.
     */
    private static Stack<Activity> sActivityStack = new Stack<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sActivityStack.add(this);
        if(!isInit()){
        }
    }

    /**
     * 是否需要初始化某些信息
     * @return 是否需要初始化某些系信息
     */
    protected boolean isInit(){
        return true;
    }

    protected Request processAction(final Processor processor, int actionId, Object data){
        return processAction(processor, actionId, data, this);
    }

    /**
     * The request gets its action, data and listener before process is called, and the same object
     * is returned so the caller can later pass it to cancelRequest.
     */
    protected Request processAction(final Processor processor, int actionId, Object data, ResponseListener responseListener){
        Request request = new Request();
        request.setActionId(actionId);
        request.setData(data);
        request.setResponseListener(responseListener);
        processor.process(request);
        return request;
    }

    protected void cancelRequest(final Processor processor, Request request){
        processor.cancel(request, this);
    }

    @Override
    public void handleFragmentMessage(String fragmentTag, int action, Object obj) {
        // child implements
    }

    @Override
    public void onProcessResult(final Request request, final Response response) {
        // Reposting through runOnUiThread makes onProcessUiResult run on the UI thread whichever
        // thread delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onProcessUiResult(request, response);
            }
        });
    }

    @Override
    public void onCancelResult(final Request request, final boolean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCancelUiResult(request, result);
            }
        });
    }

    protected void onProcessUiResult(final Request request, final Response response) {
        // child implements
    }

    protected void onCancelUiResult(final Request request, final boolean result) {
        // child implements
    }

    @Override
    public void finish() {
        sActivityStack.remove(this);
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    protected void quit(){
        // The stack is swapped out first because each finish call removes from sActivityStack; the
        // loop then walks the detached old stack, which stays unchanged while it is iterated.
        Stack<Activity> tmpStack = sActivityStack;
        sActivityStack = new Stack<>();
        clearActivityStack(tmpStack);
    }

    protected void finushOther(){
        // Removing this before quit keeps it from being finished, and re-adding it leaves it as
        // the only entry in the fresh stack.
        sActivityStack.remove(this);
        quit();
        sActivityStack.add(this);
    }

    private void clearActivityStack(Stack<Activity> activityStack){
        for(int i = 0; i<activityStack.size(); i++){
            activityStack.get(i).finish();
        }
    }
}
