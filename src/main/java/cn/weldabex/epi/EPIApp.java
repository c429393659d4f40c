/*
 * Application object that records itself in a static field when constructed and, on startup,
 * installs the global crash handler, sets the log directory and starts the WeChat message handler.
 */
package cn.weldabex.epi;

import android.app.Application;

import cn.weldabex.epi.common.FusionConfig;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.utils.GlobalExceptionHandler;
import cn.weldabex.share.wx.logic.WxMessageHandler;

public class EPIApp extends Application {
	private static EPIApp context;

	public EPIApp() {
		EPIApp.context = this;

	}


	public static   EPIApp getContext() {
		return context;
	}

	public static synchronized EPIApp getInstance() {
		if (null == context) {
			context = new EPIApp();
		}

		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Installed first so that exceptions thrown by the later setup steps still reach this
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(GlobalExceptionHandler.getInstance(this));
		Logger.SetLogDir(FusionConfig.LOG_PATH);
		WxMessageHandler.getInstance().init(this);

	}

}
