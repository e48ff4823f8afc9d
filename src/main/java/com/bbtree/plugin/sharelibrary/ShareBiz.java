/*
 * Builds a WeChat message for a web page or an image, sends it through the open SDK, and later
 * turns the result code into one of three ShareCallback calls. share and shareImage build the
 * media message. send checks that WeChat is installed, picks the chat or moments scene and
 * remembers the bean in pending. BaseWXEntryActivity later calls onResp, which pairs the code with
 * that bean. The instance is a process-wide singleton holding the application context and one
 * callback, so a newer share replaces the pending bean of an older one.
 */
package com.bbtree.plugin.sharelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bbtree.plugin.sharelibrary.bean.ShareBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 通过微信开放 SDK 分享网页或图片；结果由 BaseWXEntryActivity 交回 ShareCallback
 */
public class ShareBiz {
    public static final String WECHAT = "Wechat";
    public static final String WECHAT_MOMENTS = "WechatMoments";

    private static ShareBiz instance;
    private final Context context;
    private ShareCallback shareCallback;
    /**
     * Bean of the share last handed to WeChat; onResp takes it and clears it, so each response is
     * paired with the most recent send.
     */
    private ShareBean pending;

    private ShareBiz(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's application context is kept; contexts passed on later calls are ignored
     * here.
     */
    public static synchronized ShareBiz getInstance(Context context) {
        if (instance == null) {
            instance = new ShareBiz(context);
        }
        return instance;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /** 分享网页 (share_url)；没装微信时回调 onShareError 并返回 false */
    public boolean share(Context context, ShareBean bean) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = bean.share_url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = bean.title;
        msg.description = bean.content;
        // Only an existing local file yields a thumbnail; a web address or a missing file leaves
        // thumbData unset.
        Bitmap thumb = localBitmap(bean.thumb_pic);
        if (thumb != null) {
            // The thumbnail is scaled to 120x120 and stored as JPEG bytes at quality 80.
            msg.thumbData = toJpeg(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        }
        return send(context, bean, msg, "webpage");
    }

    /** 分享图片：bitmap 为空时用 thumb_pic 的图片文件 */
    public boolean shareImage(Context context, ShareBean bean, Bitmap bitmap) {
        WXImageObject image;
        // With no bitmap, WeChat reads the image from the thumb_pic file path instead.
        if (bitmap != null) {
            image = new WXImageObject(bitmap);
        } else {
            image = new WXImageObject();
            image.imagePath = bean.thumb_pic;
        }
        return send(context, bean, new WXMediaMessage(image), "img");
    }

    private boolean send(Context context, ShareBean bean, WXMediaMessage msg, String type) {
        // Falls back to the stored application context when the caller passes none.
        IWXAPI api = WXAPIFactory.createWXAPI(context != null ? context : this.context, ShareConfig.appKey, false);
        if (!api.isWXAppInstalled()) {
            // No WeChat installed: this is reported at once through onShareError and nothing is
            // sent.
            callback(bean, BaseResp.ErrCode.ERR_COMM);
            return false;
        }
        api.registerApp(ShareConfig.appKey);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current milliseconds, e.g. "img" followed by the clock value,
        // so sends in different milliseconds get different transactions.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only "WechatMoments" posts to the timeline; "Wechat", null or any other value goes to a
        // single chat.
        req.scene = WECHAT_MOMENTS.equals(bean.platform) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Stored before sendReq so the later response from BaseWXEntryActivity can be matched to
        // this bean.
        pending = bean;
        if (!api.sendReq(req)) {
            callback(bean, BaseResp.ErrCode.ERR_SENT_FAILED);
            return false;
        }
        return true;
    }

    /** 微信返回分享结果 (BaseWXEntryActivity) */
    void onResp(int errCode) {
        ShareBean bean = pending;
        pending = null;
        callback(bean, errCode);
    }

    private void callback(ShareBean bean, int errCode) {
        ShareCallback cb = shareCallback;
        if (cb == null) {
            return;
        }
        // ERR_OK maps to success and ERR_USER_CANCEL to cancel. Every other code, including
        // ERR_COMM and ERR_SENT_FAILED from send, maps to error. With no callback set, the result
        // is dropped.
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            cb.onShareSuccess(context, bean);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            cb.onShareCancel(context, bean);
        } else {
            cb.onShareError(context, bean);
        }
    }

    private static Bitmap localBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    public interface ShareCallback {
        void onShareSuccess(Context context, ShareBean bean);

        void onShareError(Context context, ShareBean bean);

        void onShareCancel(Context context, ShareBean bean);
    }
}
