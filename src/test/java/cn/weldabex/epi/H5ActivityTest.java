/*
 * Exercises H5Activity's JavaScript bridge methods the way the page calls them. Picking or taking
 * a photo holds the calling thread until the screen gets an activity result. For that reason
 * answer runs the call on its own thread, waits for the request, delivers the result and collects
 * the return value. The GIF test feeds Base64 images in, then checks the EndActivity launch and
 * the menu buttons.
 */
package cn.weldabex.epi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.weldabex.epi.common.FusionConfig;
import cn.weldabex.epi.ui.activity.EndActivity;
import cn.weldabex.epi.ui.activity.H5Activity;
import cn.weldabex.lib.utils.FileUtil;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Calls the page's bridge linjs as the page does, from a thread of its own. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    private H5Activity openScreen() {
        return Robolectric.buildActivity(H5Activity.class).setup().get();
    }

    /**
     * The 5-second get keeps a bridge call that never returns from hanging the test; the request
     * must be awaited before receiveResult, or there is nothing to answer.
     */
    private String answer(Activity screen, Callable<String> bridgeCall, int resultCode, Intent data) throws Exception {
        FutureTask<String> call = new FutureTask<>(bridgeCall);
        new Thread(call).start();
        // awaitRequest also idles the main looper, which lets the work that the bridge thread
        // posted to the UI thread run.
        ShadowActivity.IntentForResult request = Phone.awaitRequest(screen);
        shadowOf(screen).receiveResult(request.intent, resultCode, data);
        return call.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void picksAndTakesPhotos() throws Exception {
        File picked = Phone.picture(Phone.mountStorage(), "picked.jpg", 30, 30, Color.BLUE);
        H5Activity screen = openScreen();
        assertEquals("file://" + picked.getPath(), answer(screen, () -> screen.gogogo("1"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))));
        // A cancelled pick returns null rather than a path.
        assertNull(answer(screen, () -> screen.gogogo("1"), Activity.RESULT_CANCELED, null));

        String taken = answer(screen, () -> screen.gogogo("2"), Activity.RESULT_OK, null);
        assertEquals("file://" + Phone.MediaProvider.scanned, taken);
    }

    @Test
    public void pageMakesGifThenSharesAndStartsOver() throws Exception {
        File dir = Phone.mountStorage();
        byte[] png = FileUtil.fileToByte(Phone.picture(dir, "frame.png", 300, 200, Color.GREEN).getPath());
        byte[] gif = FileUtil.fileToByte(Phone.picture(dir, "anim.gif", 30, 20, Color.GREEN).getPath());
        H5Activity screen = openScreen();
        // Text that isn't Base64 is dropped, so after idling nothing has been started.
        screen.goimg("not base64!");
        // goimg does its work through the main looper, so the looper must be idled before checking
        // what was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The data URL prefix comes before the Base64 body, as the page sends it.
        screen.saveimg("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP));
        screen.goimg(Base64.encodeToString(gif, Base64.DEFAULT));
        shadowOf(Looper.getMainLooper()).idle();

        Intent end = shadowOf(screen).getNextStartedActivity();
        assertEquals(EndActivity.class.getName(), end.getComponent().getClassName());
        String gifPath = end.getStringExtra("shareFile");
        assertEquals("file://" + gifPath, end.getStringExtra("mUrl"));
        // The GIF is written byte for byte as decoded.
        assertArrayEquals(gif, FileUtil.fileToByte(gifPath));
        byte[] thumbJpeg = FileUtil.fileToByte(end.getStringExtra("thumbPath"));
        // The thumbnail must begin with the JPEG start-of-image marker and fit within 100 pixels
        // on its longer side.
        assertEquals((byte) 0xFF, thumbJpeg[0]);
        assertEquals((byte) 0xD8, thumbJpeg[1]);
        Bitmap thumb = BitmapFactory.decodeByteArray(thumbJpeg, 0, thumbJpeg.length);
        assertTrue(Math.max(thumb.getWidth(), thumb.getHeight()) <= 100);

        screen.findViewById(R.id.linbtn2).performClick();
        SendMessageToWX.Req req = Phone.sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(gifPath, ((WXImageObject) req.message.mediaObject).imagePath);

        screen.findViewById(R.id.linbtn4).performClick();
        assertEquals("file://" + gifPath, Phone.chosenStream());

        WebView webView = screen.findViewById(R.id.webview);
        // Loading a blank page first ensures that the URL seen afterwards comes from the linbtn
        // click.
        webView.loadUrl("about:blank");
        screen.findViewById(R.id.linbtn).performClick();
        assertEquals(FusionConfig.S_URL, shadowOf(webView).getLastLoadedUrl());
        // Starting over also hides the menu.
        assertEquals(View.GONE, screen.findViewById(R.id.menu_lay).getVisibility());
    }
}
