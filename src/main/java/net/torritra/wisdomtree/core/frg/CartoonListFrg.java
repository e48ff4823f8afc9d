/*
 * Shows a paged grid of cartoon entries under the parent category given in the fragment arguments,
 * with pull-to-refresh. A header pull reloads page 1 and a footer pull loads the next page;
 * tapping an item opens LearnInfoAVFrg with that entry packed as a CategoryBean. Without
 * arguments, no views are wired and nothing loads.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import net.torritra.widget.InternalGridView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.CartoonAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BabyLookResult;
import net.torritra.wisdomtree.net.bean.CartoonListRequest;
import net.torritra.wisdomtree.net.bean.CategoryBean;

/**
 * 卡通列表
 */
public class CartoonListFrg extends BaseFrg implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView refreshView;
	private InternalGridView gridView;
	private CartoonAdapter adapter;
	/**
	 * Last requested page, starting at 1. It is reset by full reloads, raised by footer pulls and
	 * lowered again when a later page fails.
	 */
	private int page = 1;
	private String catName = "";
	/**
	 * Sent as parent_id on every list request, so the grid shows only entries under this category.
	 */
	private int parentId = 0;

	@Override
	public int getLayoutId() {
		return R.layout.frg_cartoon_list;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
		if (paramsBean != null) {
			catName = paramsBean.getStrParam("cat_name");
			parentId = paramsBean.getIntParam("parent_id");

			// Falls back to an empty title when no category name was passed.
			setTitleAndLeftButton(!TextUtils.equals(catName, "") ? catName : "", true);

			refreshView = (PullToRefreshView) findRootViewById(R.id.pv_pulltorefreshview);
			gridView = (InternalGridView) findRootViewById(R.id.ig_cartoon_list);
			refreshView.setOnHeaderRefreshListener(this);
			refreshView.setOnFooterRefreshListener(this);

			adapter = new CartoonAdapter(context);
			gridView.setOnItemClickListener(this);
			gridView.setAdapter(adapter);
			loadCartoons(true);

			SCHelperUtil.getInstance().track_app_browse(context, catName, "", "", "", "");
		}
	}

	/**
	 * A true value starts from page 1 with the full loading state; false requests the next page
	 * with no loading screen, using the pull footer as the cue.
	 */
	private void loadCartoons(boolean display) {
		if (LoginChecker.getInstance().checkLogin(context)) {
			if (display) {
				page = 1;
			} else {
				page++;
			}

			if (display) {
				super.showLoading(STATE_LOADING);
			}

			CartoonListRequest request = new CartoonListRequest();
			request.user_id = App.getUserInfo().user_id;
			request.parent_id = parentId;
			request.page = page;

			NetManager.getInstance().request(context, ApiUrls.CARTOON_LIST, request, BabyLookResult.class,
					new ResponseCallback<BabyLookResult>() {
						@Override
						public void onFailure(int errorCode, Object error) {
							// Undoes the increment so the next footer pull asks for the same page
							// again, for example a failed page 3 leaves page at 2. Page 1 is never
							// lowered.
							if (page > 1) {
								page--;
							}
							hideLoading();
							stopRefreshing();
						}

						@Override
						public void onSuccess(BabyLookResult result) {
							hideLoading();
							stopRefreshing();
							if (page == 1) {
								refreshView.setLastUpdateTime("");
								// Page 1 replaces the grid with the first result group's data.
								adapter.setData(result.result.get(0).data);
							} else {
								ArrayList<BabyLookResult.DataInfo> list = adapter.getData();
								// Later pages are appended to the adapter's own list, and only
								// when it already has items.
								if (list != null && list.size() > 0) {
									list.addAll(result.result.get(0).data);
								}
							}
							adapter.notifyDataSetChanged();
						}
					});
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull from the header reloads from page 1.
		loadCartoons(true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A pull from the footer advances to the next page.
		loadCartoons(false);
	}

	private void stopRefreshing() {
		refreshView.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's list directly, since the grid shows that list in
		// order.
		openCategory(adapter.getData().get(position));
	}

	private void openCategory(BabyLookResult.DataInfo info) {
		CategoryBean bean = new CategoryBean();

		// The ids arrive as strings and are parsed to int for the CategoryBean passed to the next
		// screen.
		bean.cat_id = Integer.parseInt(info.cat_id);
		bean.cat_name = info.cat_name;
		bean.cat_desc = info.cat_desc;
		bean.cat_img = info.cat_img;
		bean.parent_id = Integer.parseInt(info.parent_id);

		BundleParamsBean bundle = new BundleParamsBean();
		bundle.addParam("jsonStr", bean);
		ActivityUtils.start(context, LearnInfoAVFrg.class, bundle);
		// Records the album click after the next screen is started.
		EventTracker.getInstance().trackEvent("JZ_ChengZhang_BBKK_ZhuanJi", "click");
	}
}
