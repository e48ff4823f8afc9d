/*
 * Notice list screen built on the circle timeline base. It supplies the notice list endpoint,
 * timeline type 4, a per-user circle id and no header view, and sets a title from the current
 * class name. initData runs the base setup and then records page-view analytics. The item and
 * comment action callbacks run the base handling first, and each adds a tracking event for one
 * action code.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.analytics.PageStatistics;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.generalparent.circle.GeEssenceCircleBaseFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.bean.ClassListResult;

/**
 * 通知列表
 */
public class ParentNotificationManager extends GeEssenceCircleBaseFrg {
    private LoadingDialog loadingDialog5 = null;
    private ArrayList<ClassListResult.ClassInfo> classList = null;
    /**
     * Its page code is set in initData.
     */
    private final PageStatistics pageStatistics = new PageStatistics();

    @Override
    public String getCircleId() {
        // Suffixing the user id keeps each logged-in user's circle separate. Without user info,
        // the bare id is used.
        return App.getUserInfo() == null ? "SMNotificationManager" : "SMNotificationManager_" + App.getUserInfo().user_id;
    }

    @Override
    public int getTimelineType() {
        return 4;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public CircleBaseHeadView createHeadView() {
        return null;
    }

    @Override
    protected String getTargetUrl() {
        return ApiUrls.NOTICE_LIST;
    }

    @Override
    protected void initViews() {
        // Without user info the title is just the notice string, with no class name.
        setTitleAndLeftButton("" + (App.getUserInfo() != null ? App.getUserInfo().class_name : "") + getString(R.string.notice_parent), true);

    }

    @Override
    protected boolean isEssenceMode() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Base setup runs before the page code and tracking calls.
        super.initData(savedInstanceState);
        pageStatistics.setPageCode("ystz");
        EventTracker.getInstance().trackEvent("YouEryuan_YuanSuoTongZhi_YuanSuoTongZhi_P", "load");
        SCHelperUtil.getInstance().trackViewScreen(getActivity(), "园所通知");
        SCHelperUtil.getInstance().track_app_browse(context, "园所通知", "", "", "", "");
    }

    @Override
    public void onCommentAction(View view, int coView, int rank, int action) {
        // The base handling runs for every action; only action 6 also fires a tracking event.
        super.onCommentAction(view, coView, rank, action);

        switch (action) {
            case 6:
                EventTracker.getInstance().trackEvent("YouEryuan_YuanSuoTongZhi_YuanSuoTongZhi_PL", "click");
                break;
        }
    }

    @Override
    public String getCircleKey() {
        return "tz";
    }

    @Override
    public void onItemAction(View view, int coView, int action) {
        // The base handling runs for every action; only action 1 also fires a tracking event.
        super.onItemAction(view, coView, action);

        switch (action) {
            case 1:
                EventTracker.getInstance().trackEvent("YouEryuan_YuanSuoTongZhi_YuanSuoTongZhi_DZ", "click");
                break;
        }
    }

}
