/*
 * Lets the user pick a wisdom-bean package from a grid and pay for it, while showing the current
 * bean balance. initData builds the views and loads the packages only for a logged-in user.
 * onResume reloads the balance on every resume. Loading the packages marks the first one selected,
 * matching selectedIndex 0. Grid taps move the selection flag and selectedIndex, and the pay
 * button starts a purchase screen, loaded by class name, for the item at selectedIndex.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ClassUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.WisdomDouAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.bean.GetWisdomDouResult;
import net.torritra.wisdomtree.net.bean.GetZhdRequest;
import net.torritra.wisdomtree.net.bean.GetZhdResult;
import net.torritra.wisdomtree.net.bean.MyViprequest;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 获取智慧豆
 */
public class GetWisdomDouFrg extends BaseFrg implements AdapterView.OnItemClickListener {

    private TextView wisdomCount;
	private Button payButton;
	private InternalGridView gridView;
	private WisdomDouAdapter adapter;
	/**
	 * Taken from the logged-in user's info, then passed to the grid adapter and the purchase
	 * screen.
	 */
	private int isMember;
	private LinearLayout payLayout;
	/**
	 * Index of the chosen package; it starts at 0 because the first loaded item is pre-selected.
	 */
	private int selectedIndex = 0;

	@Override
	public int getLayoutId() {
		return R.layout.frg_wisdom_dou;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleAndRightButton(getString(R.string.zhi_dou), true, getString(R.string.pay_record));
		if(LoginChecker.getInstance().checkLogin(context)) {
			payLayout = (LinearLayout) findRootViewById(R.id.ll_should_pay);  //最下方支付部分
			wisdomCount = (TextView) findRootViewById(R.id.tv_wisdom_count);  //智慧豆
			isMember = App.getUserInfo().is_member;
			gridView = (InternalGridView) findRootViewById(R.id.ig_wisdom);
			adapter = new WisdomDouAdapter(context, isMember);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
			payButton = (Button) findRootViewById(R.id.bt_pay);
			payButton.setOnClickListener(this);
			loadWisdomDouItems();

			//页面浏览统计
			SCHelperUtil.getInstance().track_app_browse(context, "智慧豆", "", "", "", "");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the balance is refreshed each time the screen comes back into
		// view.
		loadBalance();
	}


	private void loadBalance() {
		GetZhdRequest request = new GetZhdRequest();
		// With no user info, the request is sent without a user id.
		if (App.getUserInfo() != null) {
			request.user_id = App.getUserInfo().user_id;
		}
		NetManager.getInstance().request(context, ApiUrls.USER_GOLD, request, GetZhdResult.class, new ResponseCallback<GetZhdResult>() {
			@Override
			public void onSuccess(GetZhdResult result) throws Exception {
				if (result != null) {
					// The gold count is shown as a plain number string.
					wisdomCount.setText(result.gold + "");
				}
			}

			@Override
			public void onFailure(int errorType, Object errorObj) {
			}
		});
	}

	/**
	 *
	 * @function 获取智慧豆项目列表
	 */
	private void loadWisdomDouItems() {
		if(LoginChecker.getInstance().checkLogin(context)) {
			showLoading(STATE_LOADING);
			MyViprequest request = new MyViprequest();
			request.user_id = App.getUserInfo().user_id;

			NetManager.getInstance().request(getActivity(), ApiUrls.WISDOM_DOU_ITEMS, request, GetWisdomDouResult.class, new ResponseCallback<GetWisdomDouResult>() {
				@Override
				public void onSuccess(GetWisdomDouResult result) {
					hideLoading();
					if (result != null) {
						// The first package is flagged as selected before the adapter receives the
						// list, so the grid and selectedIndex agree from the start.
						GetWisdomDouResult.Item item = result.items.get(0);
						item.select = true;
						adapter.setData(result.items);
					}
				}

				@Override
				public void onFailure(int errorType, Object errorObj) {
					hideLoading();
					Toast.makeText(context, context.getString(R.string.requre_faild), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int resId = v.getId();

		if(resId == R.id.btn_right_btn){
			//智慧豆付款记录
			ActivityUtils.start(context, PayWisdomDouRecordFrg.class);
		}else if(resId == R.id.bt_pay){
			//智慧豆付款
			if (ListUtils.size(adapter.getData()) > 0) {
				GetWisdomDouResult.Item item = adapter.getData().get(selectedIndex);

				BundleParamsBean paramsBean = new BundleParamsBean();
				// The chosen package's gold amount is passed on as a string, along with the member
				// flag and the "dou" params marker.
				paramsBean.addParam("gold", item.gold+"");
				paramsBean.addParam("is_member", isMember);
				paramsBean.addParam("params", "dou");

				try{
					// The purchase screen is found by its class name at runtime. If loading or
					// starting it throws, the catch ignores the error and only the tracking event
					// below runs.
					Class<?> cls = ClassUtils.loadClass("net.torritra.wisdomtree.parent.me.CardBuyFrg");
					ActivityUtils.start(context, cls, paramsBean);
				}catch (Exception e){
				}

				//数据统计 智慧豆
				EventTracker.getInstance().onEvent("P(and)_dongtai_Bean_" + item.gold);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The loop below clears the flag on every other item and sets it on the tapped one. For
		// example, if item 0 is selected and item 2 is tapped, item 0 becomes false, item 2
		// becomes true, and selectedIndex becomes 2.
		adapter.selectPosition(position);
		ArrayList<GetWisdomDouResult.Item> items = adapter.getData();
		for(int i = 0; i < items.size(); i++) {
			if(i == position && !items.get(i).select) {
				items.get(i).select = true;
				items.set(i, items.get(i));
			} else if(i != position && items.get(i).select) {
				items.get(i).select = false;
				items.set(i, items.get(i));
			}
		}
		// The list is handed back to the adapter so the grid redraws with the new selection.
		adapter.setData(items);
		selectedIndex = position;
	}
}
