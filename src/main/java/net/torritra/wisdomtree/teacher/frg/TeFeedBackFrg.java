/*
 * Feedback screen built on the shared FeedBackFrg. After the parent's setup it sets the warning
 * text and logs two page-load analytics events.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.os.Bundle;

import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.frg.FeedBackFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.teacher.R;

/**
 * 意见反馈
 */
@Deprecated
public class TeFeedBackFrg extends FeedBackFrg {
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Set after super.initData so the parent's setup runs first.
        setWarningText(R.string.warning);
        EventTracker.getInstance().trackEvent("Wo-YiJianFanKui-YiJianFanKui-P", "load");

        SCHelperUtil.getInstance().track_app_browse(context, "意见反馈", "", "", "", "");
    }

}
