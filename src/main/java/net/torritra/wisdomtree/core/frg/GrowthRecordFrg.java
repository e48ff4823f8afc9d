/*
 * Shows one child's timeline. The "user" argument picks whose posts to list, and the title is
 * built from that user's name. load checks login, then requests page 1 of that user's timeline,
 * sending the viewer's id as myuser_id. The results fill a TimelineAdapter and show or hide the
 * empty-state view. Only the first page is ever requested here.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.circle.TimelineAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TimeLineRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 某个孩子 (参数 user) 的成长记录：他的动态列表；打开即记一次访问
 */
public class GrowthRecordFrg extends BaseFrg {
    private UserInfo user;
    private TimelineAdapter adapter;
    private View noContentView;

    @Override
    public int getLayoutId() {
        return R.layout.frg_only_list;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        BundleParamsBean param = BundleParamsBean.getParamsBean(getArguments());
        user = param == null ? null : (UserInfo) param.getObjectParam("user", UserInfo.class);
        // Without a user argument, setup stops before the title, adapter or load, so load always
        // runs with a non-null user.
        if (user == null) {
            return;
        }
        setTitleAndLeftButton(getString(R.string.growth_record_of, user.name), true);
        noContentView = findRootViewById(R.id.no_content_show);
        ListView listView = (ListView) findRootViewById(R.id.lv_only);
        // The logged-in user is passed as the viewer.
        adapter = new TimelineAdapter(App.getUserInfo(), context, null);
        listView.setAdapter(adapter);
        load();
    }

    private void load() {
        // When the login check fails, nothing is requested and no loading indicator appears.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        showLoading(STATE_LOADING);
        TimeLineRequest request = new TimeLineRequest();
        request.user_id = user.user_id;
        // user_id picks whose timeline to fetch; myuser_id identifies the viewer.
        request.myuser_id = App.getUserInfo().user_id;
        request.page = 1;
        NetManager.getInstance().request(getActivity(), ApiUrls.TIMELINE_LIST, request, TimeLineResult.class,
                new ResponseCallback<TimeLineResult>() {
                    @Override
                    public void onSuccess(TimeLineResult result) {
                        hideLoading();
                        adapter.setData(result.statuses);
                        // The no-content view shows when no statuses come back and hides
                        // otherwise.
                        noContentView.setVisibility(ListUtils.size(result.statuses) > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        // On failure the adapter keeps its earlier data and the empty-state view
                        // is left as it was.
                        hideLoading();
                    }
                });
    }
}
