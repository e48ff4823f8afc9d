/*
 * Keeps per-page error notices in a static map keyed by pageType. showErrorView stores a new
 * notice and hideErrorView removes it, and both then call apply. apply shows the float banner only
 * while the page has an entry and always keeps the dialog view GONE. For example, showErrorView(f,
 * d, 3) makes f VISIBLE, and a later hideErrorView(f, d, 3) makes it GONE.
 */
package net.torritra.wisdomtree.core.net.error;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.torritra.wisdomtree.core.bean.AnnouncementDetailResult;

/**
 * 各页面（pageType）的服务故障提示：请求失败而网络可用时记下，页面以提示条显示；
 * 请求成功后清除
 */
public class ErrorDataCache {
    private static ErrorDataCache instance;
    /** 各页面当前的故障公告 */
    public static final Map<Integer, AnnouncementDetailResult.Data> errorDataMap = new HashMap<Integer, AnnouncementDetailResult.Data>();
    private final Context context;

    private ErrorDataCache(Context context) {
        // Holding the application context keeps this singleton from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is kept; later calls get the same instance.
     */
    public static synchronized ErrorDataCache getInstance(Context context, FragmentManager manager) {
        if (instance == null) {
            instance = new ErrorDataCache(context);
        }
        return instance;
    }

    /** 请求成功：清除该页的故障，收起提示 */
    public void hideErrorView(DataRequestErrorFloatView floatView, DataRequestErrorDialogView dialogView, int pageType) {
        errorDataMap.remove(pageType);
        apply(floatView, dialogView, pageType);
    }

    /** 请求失败而网络可用：记下故障，显示提示条；提示层在页面上遮住内容，保持收起 */
    public void showErrorView(DataRequestErrorFloatView floatView, DataRequestErrorDialogView dialogView, int pageType) {
        // A new Data object replaces any earlier entry for the page, so an isClose flag set on the
        // old one is not carried over.
        AnnouncementDetailResult.Data data = new AnnouncementDetailResult.Data();
        data.pageType = pageType;
        data.content = context.getString(net.torritra.wisdomtree.core.R.string.data_request_error);
        errorDataMap.put(pageType, data);
        apply(floatView, dialogView, pageType);
    }

    private void apply(DataRequestErrorFloatView floatView, DataRequestErrorDialogView dialogView, int pageType) {
        // Visibility follows the map, not the calling method, so both entry points agree on what
        // the banner shows.
        AnnouncementDetailResult.Data error = errorDataMap.get(pageType);
        if (floatView != null) {
            floatView.setVisibility(error == null ? View.GONE : View.VISIBLE);
        }
        if (dialogView != null) {
            dialogView.setVisibility(View.GONE);
        }
    }
}
