/*
 * Web page screen that reuses the shared web view setup, then loads the key_web_url parameter as
 * given, with no base address added.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.webkit.WebView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;

/**
 * 网页：参数 key_web_url
 */
public class SlqmActivity extends WebViewDetailAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BundleParamsBean params = BundleParamsBean.getParamsBean(getIntent().getExtras());
        // This runs after super.onCreate, so this load replaces any page the parent started.
        // Without parsed parameters nothing loads here.
        if (params != null) {
            ((WebView) findViewById(R.id.webview)).loadUrl(params.getStrParam("key_web_url"));
        }
    }
}
