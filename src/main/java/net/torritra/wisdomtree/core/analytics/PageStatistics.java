/*
 * Stores the current page code and logs a line each time it is set.
 */
package net.torritra.wisdomtree.core.analytics;

import android.util.Log;

/**
 * 页面统计：页面代码，记录页面的浏览
 */
public class PageStatistics {
    private String pageCode;

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
        Log.i("PageStatistics", "page " + pageCode);
    }
}
