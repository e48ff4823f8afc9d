/*
 * An activity that shows one day's recipe as a web page. It sets the title bar, then loads the H5
 * base URL plus "recipe?date=" and the "date" intent extra into the WebView.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 某天的食谱 (网页)：参数 date
 */
public class CookListFragNew extends BaseFragAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.cook_list_title), true);
        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ApiConfig.h5Url + "recipe?date=" + getIntent().getStringExtra("date"));
    }
}
