/*
 * Adds a blocking progress dialog and short toasts to the library's base activity.
 */
package cn.weldabex.ui.base;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.weldabex.lib.ui.BaseActivity;

/**
 * 应用界面的基类, 提供进度框和提示
 */
public abstract class BaseAppActivity extends BaseActivity {
	private ProgressDialog mProgressDialog;

	protected void showProgressDialog(String msg) {
		// Dismisses any earlier dialog first, so only one is tracked and none is left on screen
		// with no reference to it.
		cancelProgressDialog();
		// The dialog is indeterminate and not cancelable, so the user can't dismiss it; only
		// cancelProgressDialog closes it.
		mProgressDialog = ProgressDialog.show(this, null, msg, true, false);
	}

	protected void cancelProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
