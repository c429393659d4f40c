/*
 * Process-wide uncaught-exception handler kept as a lazily built singleton. It remembers the
 * default handler installed when the instance was first created and, on the first uncaught
 * exception, cancels this app's notifications, logs the full stack trace and hands the exception
 * to that remembered handler.
 */
package cn.weldabex.lib.utils;

import android.app.NotificationManager;
import android.content.Context;

import cn.weldabex.lib.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * APP全局异常捕捉类
 *
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final static String TAG = "GlobalExceptionHandler";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    // 双重检查的懒汉式单例
    private static GlobalExceptionHandler sSingleton;
    private Context mContext;
    private boolean mAlreadyException;

    private GlobalExceptionHandler(Context context) {
        mAlreadyException = false;
        init(context);
    }

    /**
     * Only the first call's Context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static GlobalExceptionHandler getInstance(Context c) {
        if (sSingleton == null) {
            synchronized (GlobalExceptionHandler.class) {
                if (sSingleton == null) {
                    sSingleton = new GlobalExceptionHandler(c);
                }
            }
        }
        return sSingleton;
    }

    /**
     * 初始化
     *
     * @param c
     */
    private void init(Context c) {
        this.mContext = c;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e(TAG, "uncaughtException");
        // 打印堆栈信息
        ex.printStackTrace();
        // Once set, the flag stays set, so any later exception skips notification cleanup and
        // logging and goes straight to the saved handler.
        if (mAlreadyException) {

            mDefaultHandler.uncaughtException(thread, ex); // 直接把异常扔回给默认的异常处理程序处理
        } else {
            mAlreadyException = true;
            // 获取通知管理器,并取消所有通知消息
            NotificationManager notificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            // 把堆栈信息转为字符串并记录日志
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Printing into an in-memory stream turns the trace into one String for Logger.
            PrintStream ps = new PrintStream(baos);
            ex.printStackTrace(ps);

            String exceptionMsg = new String(baos.toByteArray());
            Logger.e(TAG, exceptionMsg);

            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
