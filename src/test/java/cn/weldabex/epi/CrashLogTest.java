/*
 * Checks logging and crash handling with storage unmounted and then mounted. PhoneApp sets a
 * recording default handler before the app starts, so the handler the app finds already in place
 * is one the test can observe. crash then throws on a fresh thread so that the app's handler runs,
 * and the tests read the log file and the recorded list to see what was logged and what was handed
 * on.
 */
package cn.weldabex.epi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.weldabex.epi.ui.activity.H5Activity;
import cn.weldabex.lib.log.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CrashLogTest.PhoneApp.class)
public class CrashLogTest {
    /**
     * Holds every throwable the earlier default handler received, in order; it is static so the
     * handler lambda and the tests share it.
     */
    static final List<Throwable> HANDED_ON = new ArrayList<>();

    /** EPIApp on a phone, where Android's own handler is the default before the app starts. */
    public static class PhoneApp extends EPIApp {
        public PhoneApp() {
            // Set in the constructor, which runs before any application callback, so the app finds
            // this handler already installed.
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> HANDED_ON.add(ex));
        }
    }

    private static String log(File storage) throws Exception {
        // Expects the app to log under epi/log in external storage.
        return new String(Files.readAllBytes(new File(storage, "epi/log/log.txt").toPath()), StandardCharsets.UTF_8);
    }

    private static void crash(Throwable ex) throws InterruptedException {
        Thread thread = new Thread(() -> {
            // The exception is rethrown unchecked so the lambda compiles; it escapes run and goes
            // to the default handler.
            throw (RuntimeException) ex;
        });
        thread.start();
        // join returns only after the dying thread has run its uncaught-exception handler, so the
        // assertions that follow see its effects.
        thread.join();
    }

    @Test
    public void linesLandInLogFolderWhileStorageIsMounted() throws Exception {
        // Logged before storage is mounted, so this line must reach logcat only.
        Logger.i("T", "unmounted line");
        File storage = Phone.mountStorage();
        Logger.i("T", "first line");
        Logger.e("T", "second line");
        String log = log(storage);
        assertTrue(log.contains("I/T: first line\n"));
        assertTrue(log.contains("E/T: second line\n"));
        assertFalse(log.contains("unmounted line"));
        // Expects the screen cache directory to exist once storage is mounted.
        assertTrue(new File(H5Activity.getPathCache()).isDirectory());
    }

    @Test
    public void crashIsLoggedThenHandedOnAndRepeatGoesStraightOn() throws Exception {
        File storage = Phone.mountStorage();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting a notification lets the test see that the first crash clears the app's
        // notifications.
        notifications.notify(1, new Notification.Builder(RuntimeEnvironment.getApplication())
                .setSmallIcon(android.R.drawable.stat_notify_error).build());

        RuntimeException first = new IllegalStateException("first crash");
        crash(first);
        assertEquals(Arrays.asList(first), HANDED_ON);
        assertEquals(0, shadowOf(notifications).size());
        // The log holds the exception line and then its stack trace, whose first frame is in this
        // test class.
        assertTrue(log(storage).contains("java.lang.IllegalStateException: first crash\n\tat cn.weldabex.epi.CrashLogTest"));

        RuntimeException second = new IllegalStateException("second crash");
        crash(second);
        assertEquals(Arrays.asList(first, second), HANDED_ON);
        // The second crash is handed on without being logged again.
        assertFalse(log(storage).contains("second crash"));
    }
}
