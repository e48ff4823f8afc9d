/*
 * Shared web page screen. It reads parameters from the intent extras, titles the bar, enables
 * JavaScript and loads the web_url parameter resolved through ApiConfig.getFullUrl. Subclasses
 * that load other pages call super first, then load their own address.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 网页：参数 web_url
 */
public class WebViewDetailAct extends BaseFragAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BundleParamsBean params = BundleParamsBean.getParamsBean(getIntent().getExtras());
        // Without parameters the title is empty and no page loads.
        initTitleBar(params == null ? "" : params.getStrParam("title"), true);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (params != null) {
            webView.loadUrl(ApiConfig.getFullUrl(params.getStrParam("web_url")));
        }
    }
}
