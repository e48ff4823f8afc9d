/*
 * Splash screen that shows a logo supplied by the subclass, waits one second, then calls the
 * subclass's startNextPage and closes itself. It also offers helpers that pull the jump type, web
 * URL or native page out of an opening link, so subclasses can pick where to go.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;

/**
 * 加载页 (推送、链接打开应用时)：展示应用图标，稍后交给 startNextPage 跳转并关闭
 */
public abstract class LoadingAct extends BaseFragAct {
    private final Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.act_loading;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ImageView) findViewById(R.id.iv_logo)).setImageResource(getLogoResId());
        // Posts the hand-off to run 1000 ms later through this handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNextPage(LoadingAct.this);
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending hand-off, so leaving within that second does not start the next page
        // from a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public abstract int getLogoResId();

    /** 跳到下一页：登录页、首页或链接的页面 */
    public abstract void startNextPage(Context context);

    /**
     * 链接 (bbtreet://open?jump2where=webPage&url=... 或 jump2where=nativePage&page=...) 的跳转类型
     */
    protected String getJumpType(String url) {
        int start = url.indexOf("jump2where=");
        if (start < 0) {
            return "";
        }
        start += "jump2where=".length();
        int end = url.indexOf('&', start);
        return end < 0 ? url.substring(start) : url.substring(start, end);
    }

    /** webPage 链接要打开的网址：url= 之后的全部 */
    protected String getWebUrl(String url) {
        int start = url.indexOf("url=");
        // Takes everything after the first url=, including any later '&' parts, so the web address
        // is not cut off. Returns null when the key is absent.
        return start < 0 ? null : url.substring(start + "url=".length());
    }

    /** nativePage 链接的页面：page= 之后的全部，如 2100&params={"notice_id":"5"} */
    protected String getNativePage(String url) {
        int start = url.indexOf("page=");
        // Matching is case-sensitive, so nativePage is not matched. For ...&page=2100&params={...}
        // the result is 2100&params={...}.
        return start < 0 ? null : url.substring(start + "page=".length());
    }

    public String getPageName() {
        // The runtime subclass name, which also serves as the screen URL below.
        return getClass().getSimpleName();
    }

    @Override
    public String getScreenUrl() {
        return getPageName();
    }
}
