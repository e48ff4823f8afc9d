package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 热门话题 (网页)：参数 hot_id
 */
public class HotTopicsAct extends BaseFragAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.hot_topics), true);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ApiConfig.h5Url + "hot_topic?id=" + getIntent().getIntExtra("hot_id", -1));
    }
}
