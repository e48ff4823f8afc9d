/*
 * Shows every work function in two grids, the favorites and the rest, and counts which items
 * should carry a red dot. loadMenuData reads the menu from the local cache and fills the grids
 * from it; only on a cache miss does fetchMenuFromServer request the list, fill the grids and
 * cache the result. The search and edit screens are started for a result, and a RESULT_OK return
 * reloads from the cache, which the edit screen writes before it finishes. onBadgeCleared lowers
 * the red-dot count kept by countNewItems and reports it to the BadgeManager listener. onPause
 * writes the current menu back to the cache.
 */
package net.torritra.wisdomtree.teacher.workstate.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.workstate.adapter.FunctionListAdapter;
import net.torritra.wisdomtree.teacher.workstate.bean.NewFunctionBean;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListResult;
import net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys;
import net.torritra.wisdomtree.teacher.workstate.util.WorkStateMenuHandler;

/**
 *    利用displayNew 判断该功能是否需要小红点
 */
public class WorkStateAllFrg extends BaseFrg implements AdapterView.OnItemClickListener, FunctionListAdapter.OnBadgeClearedListener, WorkStateMenuHandler.DownloadCallback {

    private TextView editView;
    private TextView searchView;
    private ImageView backView;
    private InternalGridView homeGridView;
    private InternalGridView otherGridView;
    private WorkStateMenuListResult.WorkStateMenuData menuData; //功能列表实体
    private FunctionListAdapter homeAdapter;
    private FunctionListAdapter otherAdapter;
    /**
     * Used when starting both the search and the edit screen, so onActivityResult can accept
     * either of them with one comparison.
     */
    private int requestCode = 1001;
    /**
     * Reset and recomputed by countNewItems on every load, then lowered by one in each
     * onBadgeCleared.
     */
    private int newCount;//通知工作页面，新功能个数
    /**
     * Filled by loadSchoolName, falling back to a string resource when the user or their school
     * name is missing or empty.
     */
    private String schoolName;

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_workstate_all;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadSchoolName();
        backView = (ImageView) findRootViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        searchView = (TextView) findRootViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        editView = (TextView) findRootViewById(R.id.tv_edit);
        editView.setOnClickListener(this);
        homeGridView = (InternalGridView) findRootViewById(R.id.gv_home);
        otherGridView = (InternalGridView) findRootViewById(R.id.gv_other);
        homeAdapter = new FunctionListAdapter(context);
        otherAdapter = new FunctionListAdapter(context);
        homeAdapter.setListener(this);
        otherAdapter.setListener(this);
        homeGridView.setAdapter(homeAdapter);
        otherGridView.setAdapter(otherAdapter);
        // The result is set before anything else happens, so the calling activity gets RESULT_OK
        // however this screen is closed, including through the back view.
        getActivity().setResult(Activity.RESULT_OK);
        homeGridView.setOnItemClickListener(this);
        otherGridView.setOnItemClickListener(this);
        // Must run after both adapters exist, because on a cache hit it fills them straight away.
        loadMenuData();
    }

    /**
     * 加载学校名称
     */
    private void loadSchoolName() {
        if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().school_name)) {
            schoolName = App.getUserInfo().school_name;
        } else {
            schoolName = context.getString(R.string.school);
        }
    }

    /**
     * 加载菜单,根据缓存判空，不为空展示
     */
    public void loadMenuData() {
        // On a cache hit no request is made, so server-side changes appear only after a cache miss
        // or a refetch triggered by onComplete.
        menuData = CacheUtils.getObject(context, WorkStateCacheKeys.getFunctionKey(), WorkStateMenuListResult.WorkStateMenuData.class);
        if (null == menuData) {
            fetchMenuFromServer();
        } else {
            // A null list is skipped rather than cleared, so that adapter keeps whatever items it
            // showed before.
            countNewItems(menuData);
            if(menuData.favoriteList != null) {
                homeAdapter.setItemsWithKeyword(menuData.favoriteList, null);
            }
            if(menuData.unFavoriteList != null) {
                otherAdapter.setItemsWithKeyword(menuData.unFavoriteList, null);
            }
        }
    }

    /**
     * 统计新功能红点数量
     */
    private void countNewItems(WorkStateMenuListResult.WorkStateMenuData data) {
        // Reset first so that repeated loads from the cache or the network don't add onto the
        // previous total.
        newCount = 0;
        // An item counts once if it is flagged displayNew and isMenuAbsent reports its menuCode as
        // absent from this cached bean, or if its number is above zero, or if isNew is set. For
        // example, an item with number 5 adds 1, not 5, and an item flagged displayNew that
        // isMenuAbsent does not report as absent adds nothing.
        NewFunctionBean bean = CacheUtils.getObject(context, WorkStateCacheKeys.getNewFunctionKey(), NewFunctionBean.class);
        if (data.favoriteList != null) {
            for (int i = 0; i < data.favoriteList.size(); i++) {
                //新功能，最新消息有待处理
                if ((data.favoriteList.get(i).displayNew != 0 && WorkStateCacheKeys.isMenuAbsent(bean, data.favoriteList.get(i).menuCode))
                        || data.favoriteList.get(i).number > 0
                        || data.favoriteList.get(i).isNew != 0) {
                    newCount++;
                }
            }
        }
        if(data != null && data.unFavoriteList != null) {
            for (int i = 0; i < data.unFavoriteList.size(); i++) {
                if ((data.unFavoriteList.get(i).displayNew != 0 && WorkStateCacheKeys.isMenuAbsent(bean, data.unFavoriteList.get(i).menuCode))
                        || data.unFavoriteList.get(i).number > 0
                        || data.unFavoriteList.get(i).isNew != 0) {
                    newCount++;
                }
            }
        }
    }

    /**
     * 从网络更新菜单
     */
    private void fetchMenuFromServer() {
        // Without user info the school and user ids keep their defaults, but the request is still
        // sent.
        WorkStateMenuListRequest request = new WorkStateMenuListRequest();
        if (null != App.getUserInfo()) {
            request.schoolId = App.getUserInfo().school_id;
            request.userId = App.getUserInfo().user_id;
        }
        request.client_type = App.getClientType();
        NetManager.getInstance().request(context, ApiUrls.WORK_STATE_MENU_LIST, request, WorkStateMenuListResult.class,
                new ResponseCallback<WorkStateMenuListResult>() {
                    @Override
                    public void onSuccess(WorkStateMenuListResult result) throws Exception {
                        hideLoading();
                        // A null result or null data leaves the grids, the count and the cache as
                        // they were.
                        if (result != null && result.data != null) {
                            menuData = result.data;
                            countNewItems(menuData);
                            if(menuData.favoriteList != null) {
                                homeAdapter.setItemsWithKeyword(menuData.favoriteList, null);
                            }
                            if(menuData.unFavoriteList != null) {
                                otherAdapter.setItemsWithKeyword(menuData.unFavoriteList, null);
                            }
                            // Caching here lets the next loadMenuData and the edit screen read
                            // this menu without another request.
                            CacheUtils.put(context, WorkStateCacheKeys.getFunctionKey(), result.data);
                        }
                    }

                    @Override
                    public void onFailure(int status, Object error) {
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes back the menu last loaded or fetched, so the cache holds it even if the screen is
        // destroyed afterwards.
        if (null != menuData) {
            CacheUtils.put(context, WorkStateCacheKeys.getFunctionKey(), menuData);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.tv_search) {
            ActivityUtils.startForResult(getActivity(), WorkStateSearchFrg.class, requestCode);
            // Passing zero for both animations switches off the screen transition.
            getActivity().overridePendingTransition(0, 0);
            SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(), "搜索", "更多页");
        } else if (id == R.id.tv_edit) {
            ActivityUtils.startForResult(getActivity(), WorkStateEditFrg.class, requestCode);
            getActivity().overridePendingTransition(0, 0);
            SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(), "编辑", "更多页");
        }
    }

    /**
     * 搜索、编辑页面返回回调
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen's cancel button finishes without setting a result, so cancelling doesn't
        // trigger a reload here.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            loadMenuData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WorkStateMenuListResult.WorkStateMenuItem menuItem = null;
        // The clicked grid is identified by its adapter instance, and an unknown adapter returns
        // before the null menuItem could be used.
        if (parent.getAdapter() == homeAdapter) {
            menuItem = homeAdapter.getItem(position);
            homeAdapter.markItemRead(position);
        } else if (parent.getAdapter() == otherAdapter) {
            menuItem = otherAdapter.getItem(position);
            otherAdapter.markItemRead(position);
        } else {
            return;
        }
        // This fragment is passed both as the host and as the DownloadCallback, so a finished
        // download reaches onComplete.
        WorkStateMenuHandler.handleMenuClick(context, this, menuItem, this);
        SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(), menuItem.title, "园务");
    }

    @Override
    public void onComplete() {
        // Goes to the network, not the cache, so the grids and the cache pick up whatever changed
        // on the server.
        fetchMenuFromServer();
    }

    @Override
    public void onBadgeCleared() {
        // For example, with newCount at 3 the first cleared badge sends onBadgeChanged(1, 2) to
        // the listener, if one is registered.
        newCount--;
        if(BadgeManager.getInstance().getBadgeListener() != null){
            BadgeManager.getInstance().getBadgeListener().onBadgeChanged(1, newCount);
        }
    }
}
