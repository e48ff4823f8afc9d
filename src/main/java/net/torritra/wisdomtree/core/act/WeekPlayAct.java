/*
 * Weekly teaching plan page that gives its own title and address to the shared web screen.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 本周教学计划 (园所的网页，按学校打开)
 */
public class WeekPlayAct extends WebViewDetailAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults are added only when the caller gave no json_params, and before super.onCreate
        // reads them. The address carries the logged-in user's school id.
        if (!getIntent().hasExtra("json_params")) {
            getIntent().putExtra("json_params", new BundleParamsBean().addParam("title", "教学计划")
                    .addParam("web_url", ApiConfig.h5Url + "school/week_plan?school_id=" + App.getUserInfo().school_id).toString());
        }
        super.onCreate(savedInstanceState);
    }
}
