/*
 * Article screen that builds its page address from the H5 base address and the id parameter, after
 * the shared web view setup has run.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.webkit.WebView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 小报文章：参数 id (与 title)，打开 H5 的文章页
 */
public class SophTabloidMainAct extends WebViewDetailAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BundleParamsBean params = BundleParamsBean.getParamsBean(getIntent().getExtras());
        // Without parsed parameters nothing more loads. An id of 12 gives the base address
        // followed by tabloid/detail?id=12.
        if (params != null) {
            ((WebView) findViewById(R.id.webview)).loadUrl(ApiConfig.h5Url + "tabloid/detail?id=" + params.getStrParam("id"));
        }
    }
}
