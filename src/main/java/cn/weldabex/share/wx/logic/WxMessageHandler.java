/*
 * Shares a GIF through the WeChat open SDK. One process-wide instance holds the API that init
 * creates, and both public senders build a media message with an optional thumbnail and pass it to
 * send. init must run before any send, because send uses mApi directly. The returned code is
 * ACTION_SUCESS only when sendReq accepts the request.
 */
package cn.weldabex.share.wx.logic;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.weldabex.epi.common.FusionConfig;
import cn.weldabex.lib.common.BaseActionResultCode;
import cn.weldabex.lib.utils.FileUtil;

/**
 * 通过微信开放SDK把GIF分享到微信好友或朋友圈
 */
public class WxMessageHandler {
    private static WxMessageHandler sSingleton;
    private IWXAPI mApi;

    public static synchronized WxMessageHandler getInstance() {
        if (sSingleton == null) {
            sSingleton = new WxMessageHandler();
        }
        return sSingleton;
    }

    /**
     * 创建微信API并注册应用, 在应用启动时调用
     */
    public void init(Context context) {
        mApi = WXAPIFactory.createWXAPI(context, FusionConfig.WX_APP_ID, false);
        mApi.registerApp(FusionConfig.WX_APP_ID);
    }

    /**
     * GIF以表情发送给微信好友
     */
    public int SendGifMessageToSession(String gifPath, String thumbPath) {
        // EndActivityTest expects a chat send with no thumbnail to return ACTION_FAIL without
        // opening WeChat.
        return send(new WXEmojiObject(gifPath), thumbPath, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * GIF以图片分享到朋友圈
     */
    public int SendGifMessageToFriends(String gifPath, String thumbPath) {
        WXImageObject image = new WXImageObject();
        image.setImagePath(gifPath);
        return send(image, thumbPath, SendMessageToWX.Req.WXSceneTimeline);
    }

    private int send(WXMediaMessage.IMediaObject mediaObject, String thumbPath, int scene) {
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        if (thumbPath != null) {
            // The thumbnail goes in as the raw file bytes, unscaled; a null thumbPath leaves
            // thumbData unset.
            msg.thumbData = FileUtil.fileToByte(thumbPath);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the send time in milliseconds, prefixed with gif.
        req.transaction = "gif" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        return mApi.sendReq(req) ? BaseActionResultCode.ACTION_SUCESS : BaseActionResultCode.ACTION_FAIL;
    }
}
