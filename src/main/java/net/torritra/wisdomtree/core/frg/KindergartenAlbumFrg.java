/*
 * Class album timeline page built on the circle base fragment. onCreate tags the circle as "bjxc"
 * and logs browse events, and createAdapter supplies an album timeline adapter carrying the same
 * tag. The overrides give the page a title bar and turn off essence mode and the header view. The
 * right title button opens the growth-record creation screen, and other clicks go to the base
 * class. Comment and item actions run the base handling first and then, for client type 1 only,
 * log a click event.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.GrowthRecordCreateAct;
import net.torritra.wisdomtree.core.adpater.timeline.AlbumTimelineAdapter;
import net.torritra.wisdomtree.core.adpater.timeline.BaseTimelineAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.generalparent.circle.GeEssenceCircleBaseFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;

/**
 * 控件功能描述： 幼儿园班级相册
 *
 * @ClassName: KindergartenAlbumFrg
 */
public class KindergartenAlbumFrg extends GeEssenceCircleBaseFrg {
    private static final String TAG = KindergartenAlbumFrg.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page load goes to EventTracker only for client type 1, while the browse event below
        // is sent for every client.
        if (App.getClientType() == 1) {
            EventTracker.getInstance().trackEvent("YouEryuan_BanJiXiangCe_BanJiXiangCe_P", "load");
        }

        extraCircleId = "bjxc";
        SCHelperUtil.getInstance().track_app_browse(context, "班级相册", "", "", "", "");
    }

    @Override
    protected BaseTimelineAdapter createAdapter() {
        BaseTimelineAdapter adapter = new AlbumTimelineAdapter(App.getUserInfo(), getActivity(), this);
        // The adapter gets the same "bjxc" tag that onCreate assigns to extraCircleId, so the
        // fragment and adapter use one circle tag.
        adapter.setExtraCircleId("bjxc");
        return adapter;
    }

    @Override
    protected void initViews() {
        setTitleAndLeftButton(R.string.k_class_album, true);
    }

    @Override
    protected boolean isEssenceMode() {
        return false;
    }

    @Override
    public String getCircleId() {
        // The key includes the user id when user info exists, e.g. user 42 gives
        // "KindergartenAlbumFrg_42", so each logged-in user gets a separate key; without user info
        // it falls back to the bare class name.
        return App.getUserInfo() == null ? "KindergartenAlbumFrg" : "KindergartenAlbumFrg_" + App.getUserInfo().user_id;
    }

    @Override
    public int getTimelineType() {
        return 1;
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
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right) {
            GrowthRecordCreateAct.launch(1, R.string.album, getActivity());
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCommentAction(View v, int position, int index, int clickType) {
        super.onCommentAction(v, position, index, clickType);
        if (clickType == 6 && App.getClientType() == 1) {
            EventTracker.getInstance().trackEvent("YouEryuan_BanJiXiangCe_BanJiXiangCe_PL", "click");
        }
    }

    @Override
    public void onItemAction(View v, int position, int timelineType) {
        super.onItemAction(v, position, timelineType);
        if (timelineType == 1 && App.getClientType() == 1) {
            EventTracker.getInstance().trackEvent("YouEryuan_BanJiXiangCe_BanJiXiangCe_DZ", "click");
        }
    }
}
