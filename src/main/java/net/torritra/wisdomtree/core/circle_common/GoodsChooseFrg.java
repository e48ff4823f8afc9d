/*
 * Shows the user's goods in a paged, pull-to-refresh grid and lets them pick one to hand back to
 * the calling activity, delete one on the server, or add a new one through GoodsAddFrg. The
 * adapter reports taps on an item's select control through onStarChanged, which keeps at most one
 * item marked and records its index in selectedPosition. The choose, delete and add paths all read
 * or shift that index, so it must stay in step with the adapter's list. Page loads reset the
 * selection on page 1 and append rows on later pages. IDs of goods removed here collect in the
 * static deletedGoodsIds.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.GoodsAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.DelGoodsReuqest;
import net.torritra.wisdomtree.core.circle_common.bean.GoodsInfoBean;
import net.torritra.wisdomtree.core.circle_common.bean.GoodsListRequest;
import net.torritra.wisdomtree.core.circle_common.bean.GoodsListResult;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 选择商品
 */
public class GoodsChooseFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, BadgeManager.ClassStarObserver {
    private GridView goodsGrid;
    private PullToRefreshView refreshView;
    private GoodsAdapter goodsAdapter;
    private TextView chooseText;
    private TextView deleteText;

    /**
     * Static, so other classes can read which goods were deleted while this screen was open;
     * initData replaces it with an empty list each time the fragment starts.
     */
    public static ArrayList<String> deletedGoodsIds;
    /**
     * One-based page index sent as cur_num; footer refresh raises it before loading and a failed
     * load lowers it again.
     */
    private int currentPage = 1;
    /**
     * Adapter index of the single selected item, or -1 when nothing is selected; choose and delete
     * do nothing while it is -1.
     */
    private int selectedPosition = -1;
    private View noContentView;

    @Override
    public int getLayoutId() {
        return R.layout.frg_choose_goods;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The right title button opens GoodsAddFrg; its click reaches onClick as btn_right_btn.
        setTitleAndRightTextButton(R.string.publish_circle_more_fun_goods_title, true, getString(R.string.choose_goods_add));
        deletedGoodsIds = new ArrayList<>();
        noContentView = findRootViewById(R.id.no_content_show);
        goodsGrid = (GridView) findRootViewById(R.id.gv_content);
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        chooseText = (TextView) findRootViewById(R.id.tv_goods_choose);
        deleteText = (TextView) findRootViewById(R.id.tv_goods_del);
        chooseText.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        // The adapter gets this fragment as its observer, which is how selection taps arrive in
        // onStarChanged rather than onItemClick.
        goodsAdapter = new GoodsAdapter(context, this);
        goodsGrid.setAdapter(goodsAdapter);
        goodsGrid.setOnItemClickListener(this);

        loadGoods();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_goods_del) {
            if (selectedPosition != -1) {
                // Deletion only starts after the user confirms; cancelling leaves the list and the
                // selection unchanged.
                YesNoDialogV2.newInstance("", "确定要删除该商品吗？", "取消", "删除", new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        deleteGoods();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).showDialog(getFragmentManager(), "del_goods");
            }
        } else if (id == R.id.tv_goods_choose) {
            if (selectedPosition != -1) {
                Intent intent = new Intent();
                // Returns the selected goods object under the key "goods" and closes the host
                // activity, so this screen only returns a result when something is selected.
                intent.putExtra("goods", goodsAdapter.getItem(selectedPosition));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else if (id == R.id.btn_right_btn) {
            // Request code 1001 is matched in onActivityResult to insert the newly added goods.
            ActivityUtils.startForResult(this, GoodsAddFrg.class, 1001);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            // A new item is inserted at index 0, which moves every existing row down by one.
            GoodsInfoBean goodsInfoBean = (GoodsInfoBean) data.getSerializableExtra("goods");
            goodsAdapter.addItem(0, goodsInfoBean);
            // Shift the saved index so it still names the same item, e.g. a selection at 2 becomes
            // 3 after the insert.
            if (selectedPosition != -1) {
                selectedPosition++;
            }
            // The list is redrawn once now and again after 300 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goodsAdapter.notifyDataSetChanged();
                }
            }, 300);
            goodsAdapter.notifyDataSetChanged();

            // Adding an item to an empty list hides the empty-state view without reloading from
            // the server.
            if (noContentView.getVisibility() == View.VISIBLE) {
                noContentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        currentPage++;
        loadGoods();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        currentPage = 1;
        loadGoods();
    }

    /**
     * Fetches page currentPage (20 items per page); page 1 replaces the adapter data and clears
     * the selection, while later pages append to the existing rows.
     */
    public void loadGoods() {
        // Without a login nothing is requested, so the refresh indicator is not stopped by
        // stopRefresh here.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }

        //列表为空时显示加载页
        boolean isShowLoadingPage = goodsAdapter.getCount() <= 0;

        if (isShowLoadingPage) {
            showLoading(STATE_LOADING);
        }

        GoodsListRequest request = new GoodsListRequest();
        request.targetUrl = ApiUrls.GOODS_LIST_URL;
        request.cur_num = currentPage;
        request.page_size = 20;

        NetManager.getInstance().request(context, request.targetUrl, request, GoodsListResult.class, new ResponseCallback<GoodsListResult>() {
            @Override
            public void onSuccess(GoodsListResult result) throws Exception {
                hideLoading();
                // Only a first-page load counts as a refresh for the header's last-update time,
                // shown as hours and minutes.
                if (currentPage == 1) {
                    String timeText = DateUtils.formatNow("HH:mm");
                    refreshView.setLastUpdateTime(timeText);
                }

                ArrayList<GoodsInfoBean> goodsList = result.data.goods_list;
                if (currentPage == 1) {
                    // A fresh first page re-enables footer loading, which an earlier empty page
                    // may have turned off.
                    refreshView.setRefreshFooterState(true);
                    if (ListUtils.size(goodsList) > 0) {
                        noContentView.setVisibility(View.GONE);
                    } else {
                        noContentView.setVisibility(View.VISIBLE);
                    }
                    // Indices from the old list are meaningless after the data is replaced, so the
                    // selection is cleared.
                    selectedPosition = -1;
                    goodsAdapter.setData(goodsList);
                } else {
                    // An empty later page means there is no more data, so footer loading is
                    // switched off until the next header refresh.
                    if (ListUtils.size(goodsList) == 0) {
                        //没拉取到数据，说明已经拉到底了
                        refreshView.setRefreshFooterState(false);
                    }
                    List<GoodsInfoBean> list = goodsAdapter.getData();
                    if (list != null && list.size() > 0) {
                        // Appends straight into the adapter's own list; setData is used only when
                        // that list is missing or empty.
                        list.addAll(goodsList);
                    } else {
                        goodsAdapter.setData(goodsList);
                    }
                }

                goodsAdapter.notifyDataSetChanged();
                stopRefresh();
            }

            @Override
            public void onFailure(int errorType, Object error) {
                hideLoading();
                // Undo the increment made by onFooterRefresh so the next attempt asks for the same
                // page again; page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
                stopRefresh();
            }
        });
    }

    /**
     * Ends both header and footer refresh animations, since either may have started the load.
     */
    private void stopRefresh() {
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    private void deleteGoods() {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        showLoading(STATE_NORMAL);
        DelGoodsReuqest request = new DelGoodsReuqest();
        request.targetUrl = ApiUrls.DEL_GOODS_URL;
        // The ID is read from the currently selected row, so selectedPosition must not be -1 when
        // this runs.
        request.goods_id = goodsAdapter.getItem(selectedPosition).goods_id;

        NetManager.getInstance().request(context, request.targetUrl, request, BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
            @Override
            public void onSuccess(BaseResultV2 result) throws Exception {
                hideLoading();
                // Only a result code of "000" removes the row; any other code or a failure leaves
                // the list unchanged.
                if (result != null && TextUtils.equals(result.code, "000")) {
                    // Reads the row at selectedPosition again in the callback, so the ID recorded
                    // is from whatever row holds that index when the response arrives.
                    deletedGoodsIds.add(goodsAdapter.getItem(selectedPosition).goods_id);
                    goodsAdapter.removeItem(selectedPosition);
                    selectedPosition = -1;

                    // Removing the last row shows the empty-state view.
                    if (goodsAdapter.getCount() == 0) {
                        noContentView.setVisibility(View.VISIBLE);
                    } else {
                        noContentView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
                hideLoading();
            }
        });
    }

    @Override
    public void onStarChanged(int type, Object obj) {
        if (obj != null) {
            // The previous item's flag is flipped before the new one is flipped, so at most one
            // item stays marked; tapping the marked item again flips it off and back on, so it
            // stays selected.
            if (selectedPosition != -1) {
                //切换之前选中项的选中状态
                goodsAdapter.getItem(selectedPosition).isSelect = !goodsAdapter.getItem(selectedPosition).isSelect;
            }
            selectedPosition = (Integer)obj;
            goodsAdapter.getItem(selectedPosition).isSelect = !goodsAdapter.getItem(selectedPosition).isSelect;
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping an item itself (not its select control) opens the item's goods_url in a web
        // view.
        GoodsInfoBean goodsInfoBean = goodsAdapter.getItem(position);
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("web_url", goodsInfoBean.goods_url);
        ActivityUtils.start(context, WebViewCoreAct.class, bundleParamsBean);
    }
}
