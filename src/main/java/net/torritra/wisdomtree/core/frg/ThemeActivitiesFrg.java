/*
 * Lets the user pick a topic activity and hands it back to the calling activity as its result.
 * initData wires the pull-to-refresh view and an expandable list, then calls loadThemes, which
 * fetches themes for the logged-in user and fills the adapter with one or two groups. Each header
 * pull runs loadThemes again without the loading state. onChildClick applies membership checks for
 * client type 1 before returning the chosen theme under the "theme" extra and finishing the
 * activity.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.ThemeActivitiesAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.VipActivityDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.MyExpandableListView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ThemeActivitiesRequest;
import net.torritra.wisdomtree.net.bean.ThemeResult;

public class ThemeActivitiesFrg extends BaseFrg implements ExpandableListView
        .OnChildClickListener, PullToRefreshView.OnHeaderRefreshListener {

    private MyExpandableListView listView;
    private PullToRefreshView refreshView;
    private View emptyView;
    private ThemeActivitiesAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.frg_theme_activities;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle bundle) {
        setTitleAndLeftButton(R.string.theme_activities, true);
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        emptyView = findRootViewById(R.id.no_content_show);

        listView = (MyExpandableListView) findRootViewById(R.id.lv_activities);
        listView.setDividerHeight(0);
        View headerView = View.inflate(context, R.layout.item_theme_group, null);
        listView.setHeaderView(headerView);

        adapter = new ThemeActivitiesAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);

        // Only the pull-down header refresh is used; the footer is turned off.
        refreshView.setRefreshFooterState(false);
        // The first load shows the loading state, while pull refreshes pass false and rely on the
        // header indicator.
        loadThemes(true);
        SCHelperUtil.getInstance().track_app_browse(context, "选择话题活动",
                "", "", "", "");
    }

    /**
     * 请求话题列表
     */
    public void loadThemes(boolean showProgress) {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        if (showProgress) {
            showLoading(STATE_LOADING);
        }
        ThemeActivitiesRequest request = new ThemeActivitiesRequest();
        request.user_id = App.getUserInfo().user_id;
        NetManager.getInstance().request(context, ApiUrls.THEME_ACTIVITIES_LIST, request, ThemeResult.class,
                new ResponseCallback<ThemeResult>() {
                    @Override
                    public void onSuccess(ThemeResult result) {
                        // Both callbacks clear the loading state; only this success path records a
                        // refresh time.
                        hideLoading();

                        // 数据拼装
                        ArrayList<String> groups = new ArrayList<>();
                        groups.add("话题活动");
                        ArrayList<ArrayList<ThemeResult.Theme>> childListAll = new ArrayList<>();
                        // A null list is stored as a null child list.
                        ArrayList<ThemeResult.Theme> childList = result.list;
                        childListAll.add(childList);
                        if (ListUtils.size(result.list_me) > 0) {
                            groups.add("我要上榜");
                            ArrayList<ThemeResult.Theme> childList2 = result.list_me;
                            childListAll.add(childList2);
                        }

                        adapter.setGroups(groups);
                        adapter.setChildren(childListAll);
                        // The empty view shows only when both lists are empty.
                        if (ListUtils.size(result.list) > 0 || ListUtils.size(result.list_me) > 0) {
                            emptyView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        updateRefreshTime();

                        // Every group is expanded, so all themes are visible without tapping a
                        // group header.
                        int groupCount = adapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            listView.expandGroup(i);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        hideLoading();
                        // On failure the pull header is stopped without updating the time.
                        refreshView.stopRefresh();
                    }
                }
        );
    }

    private void updateRefreshTime() {
        // Closes the header refresh and shows the current time, for example "09:05".
        refreshView.onHeaderRefreshComplete(DateUtils.formatNow("HH:mm"));
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadThemes(false);
    }

    @Override
    public boolean onChildClick(ExpandableListView listView, View view, int groupPosition,
                                int childPosition, long id) {
        // The membership checks apply only to client type 1; for other client types the tapped
        // theme is always returned.
        ThemeResult.Theme theme = adapter.getTheme(groupPosition, childPosition);
        if (App.getClientType() == 1) {
            if (theme.can_join == 2 && App.getUserInfo() != null && App.getUserInfo().is_member == 0) {// 该活动仅Vip园可参与
                showVipDialog(theme);
                return false;
            }
            // When can_join is 1 and the account is a member, a tip is shown and the screen stays
            // open instead of returning the theme.
            if (theme.can_join == 1 && App.getUserInfo() != null && App.getUserInfo().is_member == 1) {
                showTipsDialog(getString(R.string.dialog_activity_nom_tips));
                return false;
            }
        }
        // The chosen theme goes back to the caller under the "theme" extra and this screen closes.
        // Returning false leaves the click unconsumed.
        Intent intent = new Intent();
        intent.putExtra("theme", theme);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        return false;
    }

    private void showVipDialog(ThemeResult.Theme theme) {
        // Confirming opens the membership page; cancelling only dismisses the dialog.
        VipActivityDialog.newInstance(context.getString(R.string.dialog_title1),
                context.getString(R.string.dialog_noVip),
                getString(R.string.dialog_give_up_vip_act),
                getString(R.string.dialog_go_memeber),
                new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // 开通会员
                        ActivityUtils.start(context, VipNotOpenedFrg.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        ).showDialog(getFragmentManager(), "consumeFlowerDialog");
    }

    private void showTipsDialog(String title) {
        // Both buttons only dismiss the dialog.
        OnlyYesDialog.newInstance(context.getString(R.string.dialog_title2),
                title,
                new DialogCallback() {

                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        ).showDialog(getFragmentManager(), "activitiesTips");
    }

    public Handler handler = new Handler();
}
