/*
 * Shows the screen after a card has been bound: a membership privilege list, an open or renew
 * button, and an optional member card section. loadVipInfo fetches the data, rebuilds the list
 * adapter, stores isMember, and sets the button text and visibility from it. The item click and
 * the open button both read that stored isMember. Tapping an item opens a web page or dispatches a
 * code, the open button shows a gift popup, and the exchange text opens ExchangeVipFrg.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.VipWebViewAct;
import net.torritra.wisdomtree.core.adpater.VipItemAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.CallbackRegistry;
import net.torritra.wisdomtree.net.bean.MyViprequest2;
import net.torritra.wisdomtree.net.bean.VipOpenedResult2;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;

	/**
	 * @desc 绑卡成功
	 */
	public class GeTieCardSucFrg extends BaseFrg implements AdapterView.OnItemClickListener {
		private Button openVipButton;               //开通会员按钮
		private View vipLayout;                     //会员页面整体
		private InternalListView listView;
		private VipItemAdapter adapter;
		/**
		 * Membership state from the last successful load, passed to the web page and the gift
		 * popup; it stays 0 until a load succeeds.
		 */
		private int isMember;
		private LinearLayout vipCardRoot;
		private RelativeLayout mciRoot;
		private TextView tieCardTip,groupName,mciDesc,mciGoButton;
		@Override
		public int getLayoutId() {
			return R.layout.frg_ge_tie_card_suc;
		}

		@Override
		public boolean hasTitleBar() {
			return true;
		}

		@Override
		public void initData(Bundle savedInstanceState) {
			setTitleAndLeftButton(R.string.bind_card_suc, true);

			tieCardTip = (TextView) findRootViewById(R.id.tv_tie_card_tip);
			// Bolds the tip text through its Paint rather than through a typeface.
			tieCardTip.getPaint().setFakeBoldText(true);
			openVipButton = (Button) findRootViewById(R.id.open_vip);  //开通会员
			vipLayout = findRootViewById(R.id.ll_vip_layout);                      //会员页面整体
			listView = (InternalListView) findRootViewById(R.id.vip_listview);                  //会员列表
			listView.setOnItemClickListener(this);
			openVipButton.setOnClickListener(this);
			mciRoot = (RelativeLayout) findRootViewById(R.id.rl_mci_root);
			vipCardRoot = (LinearLayout) findRootViewById(R.id.ll_vip_card_root_layout);
			mciDesc = (TextView) findRootViewById(R.id.tv_mci_desc);
			groupName = (TextView) findRootViewById(R.id.tv_group_name);
			mciGoButton = (TextView) findRootViewById(R.id.tv_mci_go);
			mciGoButton.setOnClickListener(this);

			// The first load shows the loading state.
			loadVipInfo(true);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The list gets an adapter only in onSuccess, so no item can be tapped before a
			// successful load.
			VipOpenedResult2.Item mItem = adapter.getItemAt(position);
			if (mItem != null) {

				// Web items open VipWebViewAct with the item url and type, the stored isMember,
				// viptype "privilege", empty year, month and num values, and a null rechargeList.
				if(mItem.isWeb == 1){
					BundleParamsBean bundleParamsBean = new BundleParamsBean();
					bundleParamsBean.addParam("web_url", mItem.url);
					bundleParamsBean.addParam("is_member", isMember);
					bundleParamsBean.addParam("year", "");
					bundleParamsBean.addParam("month", "");
					bundleParamsBean.addParam("num", "");
					bundleParamsBean.addParam("viptype", "privilege");
					bundleParamsBean.addParam("rechargeList", null);
					bundleParamsBean.addParam("itemType", mItem.type);
					ActivityUtils.start(context, VipWebViewAct.class, bundleParamsBean);
				}else{
					// Among non-web items, only type 5 does anything: it dispatches code 13.
					if (mItem.type == 5) {
						CallbackRegistry.getInstance().dispatch(context, 13, null);
					}
				}
			}
		}

		/**
		 * 获取权限列表
		 * @param animation 是否显示加载框
		 */
		public void loadVipInfo(boolean animation) {
			if(LoginChecker.getInstance().checkLogin(context)) {
				if (animation) {
					showLoading(STATE_LOADING);
				}

				MyViprequest2 request = new MyViprequest2();
				request.userId = App.getUserInfo().user_id;
				request.childId = App.getUserInfo().child_id;
				NetManager.getInstance().request(context, ApiUrls.VIP_OPENED_INFO, request, VipOpenedResult2.class, new ResponseCallback<VipOpenedResult2>() {

					@Override
					public void onSuccess(VipOpenedResult2 result) throws Exception {
						hideLoading();
						if(result != null) {
							// Any code other than "000" shows the server message as a toast and
							// leaves the page unchanged.
							if(!TextUtils.equals(result.code, "000")) {
								Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
							} else {
								if (result.data != null) {
									// A new adapter is built on each successful load, replacing
									// the previous list.
									adapter = new VipItemAdapter(result.data.items, getFragmentManager(), context);
									listView.setAdapter(adapter);
									isMember = result.data.childInfo.isMember;
									vipLayout.setVisibility(View.VISIBLE);
									// isMember 0 sets the open text and 1 sets the renew text; any
									// other value hides the whole membership block.
									if (result.data.childInfo.isMember == 0) {
										openVipButton.setText(getString(R.string.open));
									} else if (result.data.childInfo.isMember == 1) {
										openVipButton.setText(getString(R.string.renewals));
									} else {
										vipLayout.setVisibility(View.GONE);
									}
									// Runs for every isMember value, so the card section can show
									// even when the membership block is hidden.
									showCardInfo(result.data.memberCardInfo);
								}
							}
						}
					}

					@Override
					public void onFailure(int errorType, Object errorObj) {
						hideLoading();
					}
				});
			}
		}

		public void showCardInfo(VipOpenedResult2.Item cardInfo) {
			// With no card info, the card section keeps the visibility its layout gives it.
			if(cardInfo != null) {
				vipCardRoot.setVisibility(View.VISIBLE);
				// An empty or null description or group name is shown as an empty string.
				mciDesc.setText(TextUtils.isEmpty(cardInfo.desc) ? "" : cardInfo.desc);
				groupName.setText(TextUtils.isEmpty(cardInfo.group) ? "" : cardInfo.group);
			}
		}
			
		@Override
		public void onClick(View v) {
			super.onClick(v);
			int id = v.getId();
			if (id == R.id.open_vip) { //开通会员
				EventTracker.getInstance().trackEvent("JZ_YouErYuan_KaoQinBangka_BKCG_KTHY", "click");
				// The popup receives the current isMember; if it reports that the gift was taken,
				// the button switches to the renew text without reloading.
				GiftBagPopupFrg giftBagPopupFrg = new GiftBagPopupFrg(context, null, isMember, new GiftBagPopupFrg.OnGiftBagListener() {
					@Override
					public void onResult(boolean hasGotGift) { //是否领取礼包
						if(hasGotGift) {
							openVipButton.setText(getString(R.string.renewals));
						}
					}
				});
				giftBagPopupFrg.showPopup(getFragmentManager(), "");
			} else if (id == R.id.tv_mci_go) {//兑换
				ActivityUtils.start(context, ExchangeVipFrg.class);
			}
		}
	}
