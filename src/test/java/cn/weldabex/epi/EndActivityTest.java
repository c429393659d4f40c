/*
 * Drives EndActivity with a prepared GIF and thumbnail. The screen must load the GIF page, send it
 * to a WeChat chat, offer it to the system chooser and close on back. A chat send with no
 * thumbnail must be refused before WeChat is opened.
 */
package cn.weldabex.epi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.weldabex.epi.ui.activity.EndActivity;
import cn.weldabex.lib.common.BaseActionResultCode;
import cn.weldabex.lib.utils.FileUtil;
import cn.weldabex.share.wx.logic.WxMessageHandler;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EndActivityTest {
    @Test
    public void showsGifSharesItAndGoesBack() throws Exception {
        File dir = Phone.mountStorage();
        // Phone.picture always writes JPEG data, so a.gif holds JPEG bytes; only the path matters
        // here.
        File gif = Phone.picture(dir, "a.gif", 40, 40, Color.RED);
        File thumb = Phone.picture(dir, "thumb.jpg", 20, 20, Color.RED);
        // mUrl is what the WebView loads, shareFile is what gets shared and thumbPath is the
        // thumbnail; the screen is expected to read them under these exact keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndActivity.class)
                .putExtra("mUrl", "file://" + gif.getPath())
                .putExtra("shareFile", gif.getPath())
                .putExtra("thumbPath", thumb.getPath());
        EndActivity end = Robolectric.buildActivity(EndActivity.class, intent).setup().get();
        assertEquals("file://" + gif.getPath(),
                shadowOf((WebView) end.findViewById(R.id.webview)).getLastLoadedUrl());

        end.findViewById(R.id.wxf_btn).performClick();
        // Each click's started activity is consumed in turn, so the order of clicks and reads must
        // match.
        SendMessageToWX.Req req = Phone.sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(gif.getPath(), ((WXEmojiObject) req.message.mediaObject).emojiPath);
        // The thumbnail is sent as the file's bytes, unchanged.
        assertArrayEquals(FileUtil.fileToByte(thumb.getPath()), req.message.thumbData);

        end.findViewById(R.id.more_btn).performClick();
        assertEquals("file://" + gif.getPath(), Phone.chosenStream());

        end.findViewById(R.id.back_btn).performClick();
        assertTrue(end.isFinishing());
    }

    @Test
    public void chatMessageWithoutThumbnailIsRefused() throws Exception {
        File gif = Phone.picture(Phone.mountStorage(), "a.gif", 40, 40, Color.RED);
        assertEquals(BaseActionResultCode.ACTION_FAIL,
                WxMessageHandler.getInstance().SendGifMessageToSession(gif.getPath(), null));
        // Nothing was started, so WeChat was never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
