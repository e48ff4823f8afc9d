/*
 * Checks that the screen WeChat calls back after a share passes the result on to the share
 * library. weChatAnswer builds the intent WeChat would deliver: a SendMessageToWX.Resp written
 * into a Bundle, plus the message extras. The test first registers a recording callback on
 * ShareBiz.getInstance, then launches WXEntryActivity twice, once with a success code and once
 * with a cancel code. It then checks the order in which the callbacks fired.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bbtree.plugin.sharelibrary.ShareBiz;
import com.bbtree.plugin.sharelibrary.bean.ShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.teacher.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PushTest extends AppTestBase {

    /** A share answer as WeChat sends it to the app's callback screen. */
    private static Intent weChatAnswer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle, and putExtras below copies them to
        // the intent so WXEntryActivity can rebuild the response from its extras.
        resp.toBundle(bundle);
        // The content, version and package are declared once because the same three values go both
        // into their own extras and into the call that fills the checksum extra.
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int version = 0x27000D00;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg));
        return intent;
    }

    @Test
    public void weChatEntryHandsTheShareAnswerToTheShareLibrary() {
        List<String> results = new ArrayList<>();
        // The callback must be set before any WXEntryActivity is built, since the assertion at the
        // end runs straight after setup and expects both answers to have arrived by then; results
        // keeps them in arrival order.
        ShareBiz.getInstance(RuntimeEnvironment.getApplication()).setShareCallback(new ShareBiz.ShareCallback() {
            public void onShareSuccess(Context c, ShareBean b) { results.add("ok"); }
            public void onShareError(Context c, ShareBean b) { results.add("error"); }
            public void onShareCancel(Context c, ShareBean b) { results.add("cancel"); }
        });
        // Error code 0 should reach onShareSuccess, and the entry screen finishes itself once it
        // has handed the answer over.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(0)).setup().get();
        assertTrue(entry.isFinishing());
        // Error code -2 is expected to reach onShareCancel, which makes the recorded list "[ok,
        // cancel]".
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(-2)).setup();
        assertEquals("[ok, cancel]", results.toString());
    }
}
