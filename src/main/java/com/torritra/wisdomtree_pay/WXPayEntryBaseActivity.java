/*
 * Starts WeChat Pay and receives its result. pay checks that WeChat is installed, stamps the
 * static appId on the request, stores the listener statically and sends. WeChat then opens the
 * app's subclass, which decodes the intent and passes only pay responses to that listener. appId
 * must be set before pay is called and before the entry activity is created.
 */
package com.torritra.wisdomtree_pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：pay 调起微信，微信把支付结果交给应用包下的 wxapi.WXPayEntryActivity (继承本类)
 */
public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    public static String appId;
    /**
     * Static so the result activity, created later as a new instance, can reach the listener; a
     * second pay replaces an earlier listener.
     */
    private static PayListener payListener;
    private IWXAPI api;

    /**
     * 调起微信支付
     *
     * @return false 没有安装微信，未支付
     */
    public static boolean pay(Context context, PayReq req, PayListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        if (!api.isWXAppInstalled()) {
            // Nothing is sent and the listener is not stored.
            return false;
        }
        api.registerApp(appId);
        req.appId = appId;
        payListener = listener;
        return api.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, appId, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && payListener != null) {
            payListener.onPayResult(resp.errCode == BaseResp.ErrCode.ERR_OK);
            // Cleared after use so a repeated pay response does not notify twice; other response
            // types leave it in place.
            payListener = null;
        }
        finish();
    }

    public interface PayListener {
        /**
         * @param paid 微信返回支付成功 (订单以服务端为准)
         */
        void onPayResult(boolean paid);
    }
}
