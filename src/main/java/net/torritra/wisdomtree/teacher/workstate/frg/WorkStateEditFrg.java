/*
 * Edits which functions are favorites: favorites sit in a draggable grid in mode 1, where tapping
 * removes them, and the rest sit in a plain grid in mode 2, where tapping adds them. Data comes
 * from the cached menu when both lists are present and otherwise from the menu-list request. Taps
 * move items between the two adapters, keeping at least three favorites and no more than the
 * configured maximum. Finish sends the favorites' ids joined by commas; on success it caches the
 * lists and closes with RESULT_OK, which makes the list screen reload from the cache. Cancel
 * closes without setting a result.
 */
package net.torritra.wisdomtree.teacher.workstate.frg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.workstate.adapter.EditFunctionAdapter;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuEditRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuEditResult;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListResult;
import net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys;
import net.torritra.wisdomtree.teacher.workstate.widget.DragGridView;

public class WorkStateEditFrg extends BaseFrg implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private TextView cancelView;
    private TextView finishView;
    /**
     * Holds the cached or fetched menu; saveMenu overwrites both of its lists with the current
     * adapter contents before sending.
     */
    private WorkStateMenuListResult.WorkStateMenuData menuData;
    private DragGridView dragGrid;
    private GridView otherGrid;
    private EditFunctionAdapter favoriteAdapter;
    private EditFunctionAdapter unFavoriteAdapter;

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_workstate_edit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        cancelView = (TextView) findRootViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        finishView = (TextView) findRootViewById(R.id.tv_finish);
        finishView.setOnClickListener(this);
        dragGrid = (DragGridView) findRootViewById(R.id.dgv_home);
        favoriteAdapter = new EditFunctionAdapter(context);
        // 1: 可移除, 2: 可添加
        favoriteAdapter.setMode(1);
        dragGrid.setAdapter(favoriteAdapter);
        dragGrid.setOnItemClickListener(this);
        // Only the favorites grid has a long-click listener, because only that grid starts drags.
        dragGrid.setOnItemLongClickListener(this);
        otherGrid = (GridView) findRootViewById(R.id.gv_other);
        unFavoriteAdapter = new EditFunctionAdapter(context);
        unFavoriteAdapter.setMode(2);
        otherGrid.setAdapter(unFavoriteAdapter);
        otherGrid.setOnItemClickListener(this);
        // Both lists must be present; if either one is null, the whole menu is requested again.
        menuData = CacheUtils.getObject(context, WorkStateCacheKeys.getFunctionKey(), WorkStateMenuListResult.WorkStateMenuData.class);
        if (null != menuData && null != menuData.favoriteList && null != menuData.unFavoriteList) {
            favoriteAdapter.setData(menuData.favoriteList);
            unFavoriteAdapter.setData(menuData.unFavoriteList);
        } else {
            loadMenuData();
        }
    }

    /**
     * 从网络加载收藏和未收藏数据
     */
    private void loadMenuData() {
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
                        // The response is accepted only with a favorite list; a missing unfavorite
                        // list leaves that adapter as it was.
                        if (result != null && result.data != null && result.data.favoriteList != null) {
                            menuData = result.data;
                            if(menuData.favoriteList != null) {
                                favoriteAdapter.setData(menuData.favoriteList);
                            }
                            if(menuData.unFavoriteList != null) {
                                unFavoriteAdapter.setData(menuData.unFavoriteList);
                            }
                            CacheUtils.put(context, WorkStateCacheKeys.getFunctionKey(), result.data);
                        }
                    }

                    @Override
                    public void onFailure(int status, Object error) {
                        hideLoading();
                        // With no menu loaded, finish is switched off so saveMenu can't run;
                        // cancel still works.
                        finishView.setEnabled(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else if (id == R.id.tv_finish) {
            //保存修改的菜单
            saveMenu();
            SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(), "完成", "更多编辑页");
        }
    }

    /**
     * 保存菜单
     */
    private void saveMenu() {
        if (null == menuData) {
            // WorkStateMenuData is an inner class, so its instance has to be created through an
            // instance of the outer result class.
            menuData = new WorkStateMenuListResult().new WorkStateMenuData();
        }
        menuData.favoriteList = favoriteAdapter.getData();
        menuData.unFavoriteList = unFavoriteAdapter.getData();
        // The loading state is hidden on failure; on success the activity finishes instead.
        showLoading(STATE_NORMAL);
        WorkStateMenuEditRequest request = new WorkStateMenuEditRequest();
        if (null != App.getUserInfo()) {
            // Unlike in the list request, the client type is set only when user info is present.
            request.client_type = App.getClientType();
            request.schoolId = App.getUserInfo().school_id;
            request.userId = App.getUserInfo().user_id;
        }
        // Ids are joined in list order, so favorites with ids "12" and "7" give "12,7", and an
        // empty favorite list sends "".
        String menuIds = "";
        for (int i = 0; i < menuData.favoriteList.size(); i++) {
            if (0 == i) {
                menuIds = menuData.favoriteList.get(0).menuId;
            } else {
                menuIds += "," + menuData.favoriteList.get(i).menuId;
            }
        }
        request.menuIds = menuIds;
        NetManager.getInstance().request(context, ApiUrls.WORK_STATE_MENU_EDIT, request, WorkStateMenuEditResult.class,
                new ResponseCallback<WorkStateMenuEditResult>() {
                    @Override
                    public void onSuccess(WorkStateMenuEditResult result) throws Exception {
                        // The cache is written only after the server accepts the change; on
                        // failure the cache keeps the old lists, but menuData in memory already
                        // holds the new ones.
                        CacheUtils.put(context, WorkStateCacheKeys.getFunctionKey(),  menuData);
                        // RESULT_OK is what lets WorkStateAllFrg reload the menu from the cache.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        getActivity().overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onFailure(int status, Object error) {
                        hideLoading();
                    }
                });
    }

    /**
     * 单击事件
     * @param parent 所在的AdapterView
     * @param view 当前View
     * @param position 当前item位置
     * @param id item id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids use EditFunctionAdapter, and the mode set in initData tells them apart.
        int mode = ((EditFunctionAdapter) parent.getAdapter()).getMode();
        if (1 == mode && dragGrid.getIsClick()) {//移除到更多
            // The favorites never drop below three through taps: with four favorites one can be
            // removed, leaving three; with three a toast is shown.
            if (favoriteAdapter.getCount() <= 3) {
                Toast.makeText(context, R.string.workstate_delete_tips, Toast.LENGTH_SHORT).show();
            } else {
                WorkStateMenuListResult.WorkStateMenuItem deleteItem = favoriteAdapter.getItem(position);
                favoriteAdapter.removeItem(position);
                // The removed item is appended to the end of the other list.
                unFavoriteAdapter.addItem(deleteItem);
                SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(), "移除", "更多编辑页");
            }
            // Runs whether or not the item was removed, as long as the click was accepted as a
            // tap.
            dragGrid.onItemClicked(position);
        } else if (2 == mode) {//从更多添加
            // 未配置上限时默认7个
            int maxNum = 7;
            // A limit of zero or less, or no menu at all, keeps the default: with seven favorites
            // and maxFavoriteNum 0 the add is refused, while with maxFavoriteNum 9 it goes
            // through.
            if (null != menuData && menuData.maxFavoriteNum > 0) {
                maxNum = menuData.maxFavoriteNum;
            }
            if (favoriteAdapter.getCount() >= maxNum) {
                Toast.makeText(context, R.string.workstate_add_tips, Toast.LENGTH_SHORT).show();
            } else {
                // The item is read before it is removed, so the reference stays valid when it is
                // added to the favorites.
                WorkStateMenuListResult.WorkStateMenuItem addItem = unFavoriteAdapter.getItem(position);
                favoriteAdapter.addItem(addItem);
                unFavoriteAdapter.removeItem(position);
                SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(), "添加", "更多编辑页");
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        dragGrid.startDrag(position);
        // Starts dragging the pressed favorite and returns false, so the long press is not
        // reported as consumed.
        return false;
    }
}
