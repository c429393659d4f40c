/*
 * Records a clip through VideoActivity and checks what the screen makes from it. record fakes the
 * clip's length and frames in Robolectric's metadata retriever, clicks the record button and
 * answers the recorder. awaitToast then polls until the background work reports by toast. A long
 * enough clip must give a GIF with one frame per second, a thumbnail and working share buttons; a
 * short or cancelled clip gives no GIF.
 */
package cn.weldabex.epi;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import cn.weldabex.epi.ui.activity.VideoActivity;

import java.io.File;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Six distinct colours, one per second of clip, so each GIF frame can be matched to the second
     * it came from.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    private File cache;
    private VideoActivity screen;

    /** Records a clip of the given length through linbtn; the recorder answers with resultCode. */
    private void record(String durationMs, int resultCode) {
        // The app keeps its clip and outputs under epi/gifcache on external storage, and the test
        // expects s.mp4, s.gif and thumb.jpg there.
        cache = new File(Phone.mountStorage(), "epi/gifcache");
        String clip = cache + "/s.mp4";
        // The duration is given in milliseconds as a string, the form the retriever's metadata
        // values take.
        ShadowMediaMetadataRetriever.addMetadata(clip, METADATA_KEY_DURATION, durationMs);
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(COLORS[i]);
            // Frame times are in microseconds, so i * 1000000 puts frame i at i seconds, giving 0
            // s to 5 s for the six colours.
            ShadowMediaMetadataRetriever.addFrame(clip, i * 1000000L, frame);
        }
        screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
        screen.findViewById(R.id.linbtn).performClick();
        ShadowActivity.IntentForResult recorder = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.intent.getAction());
        // The recorder is capped at 10 seconds.
        assertEquals(10, recorder.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // The data intent is null because CVideoHelper.chooseRet looks only at the request and
        // result codes.
        shadowOf(screen).receiveResult(recorder.intent, resultCode, null);
    }

    private String awaitToast() throws InterruptedException {
        // Up to 3000 rounds of 10 ms, about 30 seconds, idling the main looper each time so that a
        // toast posted from the background work can show.
        for (int i = 0; i < 3000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void clipBecomesGifOfItsFramesAndShares() throws Exception {
        // A 5.4-second clip, so the GIF is expected to hold all six frames, 0 s through 5 s.
        record("5400", Activity.RESULT_OK);
        // The progress dialog is up right after the result arrives and gone once the success toast
        // shows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("生成成功", awaitToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File gif = new File(cache, "s.gif");
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        assertEquals(COLORS.length, reader.getNumImages(true));
        for (int i = 0; i < COLORS.length; i++) {
            // Samples the centre of each 320x240 frame; the tolerance of 24 per channel allows for
            // colour shifts from encoding.
            int rgb = reader.read(i).getRGB(160, 120);
            assertEquals(Color.red(COLORS[i]), Color.red(rgb), 24);
            assertEquals(Color.green(COLORS[i]), Color.green(rgb), 24);
            assertEquals(Color.blue(COLORS[i]), Color.blue(rgb), 24);
        }
        assertEquals("file://" + gif.getPath(),
                shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        Bitmap thumb = BitmapFactory.decodeFile(new File(cache, "thumb.jpg").getPath());
        // The thumbnail must fit within 200 px on its longer side.
        assertTrue(Math.max(thumb.getWidth(), thumb.getHeight()) <= 200);

        screen.findViewById(R.id.linbtn2).performClick();
        SendMessageToWX.Req req = Phone.sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(gif.getPath(), ((WXImageObject) req.message.mediaObject).imagePath);
        screen.findViewById(R.id.linbtn4).performClick();
        assertEquals("file://" + gif.getPath(), Phone.chosenStream());
    }

    @Test
    public void shortClipIsRefused() throws Exception {
        // A 2-second clip is refused with a toast, and no GIF is written.
        record("2000", Activity.RESULT_OK);
        assertEquals("录制时间太短", awaitToast());
        assertFalse(new File(cache, "s.gif").exists());
    }

    @Test
    public void cancelledRecordingDoesNothing() throws Exception {
        record("5400", Activity.RESULT_CANCELED);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled recording shows neither the progress dialog nor a toast.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
