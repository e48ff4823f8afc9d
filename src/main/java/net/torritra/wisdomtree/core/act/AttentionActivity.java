/*
 * Shows the user's followed items as a web page: after the title is set, the "h5/attention" path
 * is turned into a full address by ApiConfig.getFullUrl and loaded.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.webkit.WebView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 我的关注（网页）
 */
public class AttentionActivity extends WebViewDetailAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.my_attention), true);
        ((WebView) findViewById(R.id.webview)).loadUrl(ApiConfig.getFullUrl("h5/attention"));
    }
}
