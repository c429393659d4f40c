/*
 * Checks app start-up end to end under Robolectric: the application class and its crash handler
 * are installed, the launcher intent resolves to H5Activity, and that screen loads the bundled
 * index page into its WebView.
 */
package cn.weldabex.epi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.weldabex.epi.ui.activity.H5Activity;
import cn.weldabex.lib.utils.GlobalExceptionHandler;

/** Starts the app as a phone's launcher would; the README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensMainPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EPIApp);
        // This handler is installed while the app starts, before any screen exists.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GlobalExceptionHandler);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the launch intent rather than named in the test, so the test
        // fails if the manifest's launcher entry changes.
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(H5Activity.class, screen);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        String loaded = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        // Printed so that a run of this test shows which page the app opened.
        System.out.println(screen.getSimpleName() + " loaded " + loaded);
        assertEquals("file:///android_asset/html/index.html", loaded);
    }
}
