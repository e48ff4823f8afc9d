/*
 * Training detail page: a fixed title bar and a JavaScript-enabled web view that loads the
 * training detail H5 page for the given video and order.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 培训详情（网页）：参数 videoId、orderId
 */
public class TrainDetailAct extends BaseFragAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.train_detail), true);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The default client keeps link navigation inside this web view.
        webView.setWebViewClient(new WebViewClient());
        // A missing videoId becomes 0. A missing orderId is appended as the text null, for example
        // videoId=5&orderId=null.
        webView.loadUrl(ApiConfig.getFullUrl("h5/train/detail") + "?videoId=" + getIntent().getIntExtra("videoId", 0)
                + "&orderId=" + getIntent().getStringExtra("orderId"));
    }
}
