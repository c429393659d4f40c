/*
 * Mirrors every log line to logcat and, once a directory is set and external storage is mounted,
 * also appends it with a timestamp to log.txt in that directory; file failures go only to logcat.
 */
package cn.weldabex.lib.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具: 每行写到logcat, 外部存储挂载时也追加到日志目录下的文件
 */
public class Logger {
    private static final String LOG_FILE = "log.txt";
    /** 相对外部存储根目录的日志目录 */
    private static String sLogDir;

    /**
     * Until this is called, lines reach logcat only, because write returns early while sLogDir is
     * null.
     */
    public static void SetLogDir(String logDir) {
        sLogDir = logDir;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
        write("E", tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    /**
     * Synchronized so that lines from several threads are appended whole and one after another; a
     * line reads '<time> E/Tag: msg', and the Throwable overload puts the stack trace on the lines
     * that follow.
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (sLogDir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), sLogDir);
        // If the directory can't be created, the line is dropped without notice.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        // The true flag appends, so the file keeps growing across runs.
        try (FileWriter writer = new FileWriter(new File(dir, LOG_FILE), true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("Logger", "write log error", e);
        }
    }
}
