/*
 * Builds the membership screen shown before a user has joined. `onResume` and pull-to-refresh call
 * `loadVipInfo` and `loadVipGiftBag`, and their network callbacks fill the header, card, menus,
 * privilege list, tips and gift-bag section. The callbacks also store shared state (`memberState`,
 * `memberYear`, `memberMonth`, `menuInfo`, `rechargeList`, `productId`, `items`). Click handlers
 * read that state to open web pages, show the recharge popup or generate an order. After each
 * load, `observeLayoutHeights` records section heights, which the gift-bag item click uses to
 * compute a scroll offset.
 */
package net.torritra.wisdomtree.core.frg;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.widget.InternalListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.OrderPayWisdomPeasAdequateAct;
import net.torritra.wisdomtree.core.act.OrderPayWisdomPeasLackAct;
import net.torritra.wisdomtree.core.act.SlqmActivity;
import net.torritra.wisdomtree.core.act.VipWebViewAct;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.act.WisdomPayMoneyAct;
import net.torritra.wisdomtree.core.adpater.GiftBagAdapter;
import net.torritra.wisdomtree.core.adpater.VipItemAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.CallbackRegistry;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.MyVipScrollView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GenerateOrderRequest;
import net.torritra.wisdomtree.net.bean.GenerateOrderResult;
import net.torritra.wisdomtree.net.bean.MyViprequest2;
import net.torritra.wisdomtree.net.bean.VipGiftBagRequest;
import net.torritra.wisdomtree.net.bean.VipGiftBagResult;
import net.torritra.wisdomtree.net.bean.VipOpenedResult2;

/**
 * 未开通
 */
public class VipNotOpenedFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Card container that `showDescription` makes visible when card info arrives and `menuType` is
     * not 2; nothing here hides it again.
     */
    private RelativeLayout mciRootLayout;
    private TextView mciDescText;
    private TextView mciGoText;

    /**
     * Shows the privilege group name from `MenuInfo.group`, or an empty string when that is empty.
     */
    private TextView groupNameText;
    private View upMenusLayout;
    // 上部的三个
    private FrameLayout upFrame1;
    /**
     * The three top slots are FrameLayouts, and `getMenuItem` relies on that type to pick
     * `upMenus`; each slot's string tag is its 1-based index into that list.
     */
    private FrameLayout upFrame2;
    private FrameLayout upFrame3;
    private TextView upTitleText1;
    private TextView upTitleText2;
    private TextView upTitleText3;
    private ImageView upIcon1;
    private ImageView upIcon2;
    private ImageView upIcon3;

    // 下部的五个
    private LinearLayout downMenusLayout;
    /**
     * The five bottom slots are RelativeLayouts, which `getMenuItem` uses to pick `downMenus`;
     * `showMenus` switches a slot to visible only when the list has an entry for its position.
     */
    private RelativeLayout downLayout1;
    private RelativeLayout downLayout2;
    private RelativeLayout downLayout3;
    private RelativeLayout downLayout4;
    private RelativeLayout downLayout5;
    private TextView downTitleText1;
    private TextView downTitleText2;
    private TextView downTitleText3;
    private TextView downTitleText4;
    private TextView downTitleText5;
    private ImageView downIcon1;
    private ImageView downIcon2;
    private ImageView downIcon3;
    private ImageView downIcon4;
    private ImageView downIcon5;

    /**
     * Shares one click branch with `payButton` (`btn_pay` falls through into `open_vip`), so both
     * buttons open the same flow; only their tracking events differ.
     */
    private Button openVipButton;

    /**
     * Scrolled by the gift-bag item of type 4 to a y offset built from the measured section
     * heights.
     */
    private MyVipScrollView scrollView;
    protected PullToRefreshView refreshView;
    /**
     * Time of the last successful info load in "HH:mm", handed to the refresh header by
     * `finishRefresh`; it stays null until the first load with code "000" and non-null data.
     */
    private String updateTime;

    private LinearLayout headContainer;
    private AvatarView avatarView;
    private TextView nameText;
    private TextView expireTimeText;
    private Button payButton;

    private View tipsLayout;
    private View tipsCloseView;
    private TextView tipsContentText;

    /**
     * The privilege list; `onItemClick` indexes `items` with the clicked position, so `items` must
     * be the same list given to the adapter.
     */
    private InternalListView vipListView;
    private ArrayList<VipOpenedResult2.Item> items;
    private VipItemAdapter vipItemAdapter;

    /**
     * Defaults to 1 and may be overridden by the "menuType" argument. It is sent to the server,
     * and the value 2 changes the pay-button text, keeps the card hidden and makes the open
     * buttons load a web page instead of the popup.
     */
    private int menuType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.frg_vip_notopened;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.vip_title), true);

        // With no arguments, `type` stays null and `menuType` stays 1.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            type = paramsBean.getStrParam("type");
            menuType = paramsBean.getIntParam("menuType", 1);
        }

        openVipButton = (Button) findRootViewById(R.id.open_vip);
        openVipButton.setOnClickListener(this);
        scrollView = (MyVipScrollView) findRootViewById(R.id.scrollView);

        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        // Only pull-down refresh is enabled; pulling calls `onHeaderRefresh`, and `finishRefresh`
        // ends the indicator.
        refreshView.setRefreshHeaderState(true);
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);

        headContainer = (LinearLayout) findRootViewById(R.id.ll_head);
        avatarView = (AvatarView) findRootViewById(R.id.iv_avatar);
        nameText = (TextView) findRootViewById(R.id.tv_name);
        expireTimeText = (TextView) findRootViewById(R.id.tv_expire_time);
        payButton = (Button) findRootViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);

        mciRootLayout = (RelativeLayout) findRootViewById(R.id.rl_mci_root);
        mciDescText = (TextView) findRootViewById(R.id.tv_mci_desc);
        mciGoText = (TextView) findRootViewById(R.id.tv_mci_go);
        mciGoText.setOnClickListener(this);

        groupNameText = (TextView) findRootViewById(R.id.tv_group_name);
        upMenusLayout = findRootViewById(R.id.ll_up_menus);
        upTitleText1 = (TextView) findRootViewById(R.id.tv_up_01);
        upTitleText2 = (TextView) findRootViewById(R.id.tv_up_02);
        upTitleText3 = (TextView) findRootViewById(R.id.tv_up_03);
        upIcon1 = (ImageView) findRootViewById(R.id.iv_up_01);
        upIcon2 = (ImageView) findRootViewById(R.id.iv_up_02);
        upIcon3 = (ImageView) findRootViewById(R.id.iv_up_03);
        upFrame1 = (FrameLayout) findRootViewById(R.id.fl_up_01);
        upFrame2 = (FrameLayout) findRootViewById(R.id.fl_up_02);
        upFrame3 = (FrameLayout) findRootViewById(R.id.fl_up_03);
        upFrame1.setOnClickListener(this);
        upFrame2.setOnClickListener(this);
        upFrame3.setOnClickListener(this);
        downMenusLayout = (LinearLayout) findRootViewById(R.id.ll_down_menus);
        downTitleText1 = (TextView) findRootViewById(R.id.tv_down_01);
        downTitleText2 = (TextView) findRootViewById(R.id.tv_down_02);
        downTitleText3 = (TextView) findRootViewById(R.id.tv_down_03);
        downTitleText4 = (TextView) findRootViewById(R.id.tv_down_04);
        downTitleText5 = (TextView) findRootViewById(R.id.tv_down_05);
        downIcon1 = (ImageView) findRootViewById(R.id.iv_down_01);
        downIcon2 = (ImageView) findRootViewById(R.id.iv_down_02);
        downIcon3 = (ImageView) findRootViewById(R.id.iv_down_03);
        downIcon4 = (ImageView) findRootViewById(R.id.iv_down_04);
        downIcon5 = (ImageView) findRootViewById(R.id.iv_down_05);
        downLayout1 = (RelativeLayout) findRootViewById(R.id.rl_down_01);
        downLayout2 = (RelativeLayout) findRootViewById(R.id.rl_down_02);
        downLayout3 = (RelativeLayout) findRootViewById(R.id.rl_down_03);
        downLayout4 = (RelativeLayout) findRootViewById(R.id.rl_down_04);
        downLayout5 = (RelativeLayout) findRootViewById(R.id.rl_down_05);
        downLayout1.setOnClickListener(this);
        downLayout2.setOnClickListener(this);
        downLayout3.setOnClickListener(this);
        downLayout4.setOnClickListener(this);
        downLayout5.setOnClickListener(this);

        // 有爱礼包
        giftBagListView = (InternalListView) findRootViewById(R.id.lv_gift_bag);
        giftBagText = (TextView) findRootViewById(R.id.iv_gift_bag_text);
        amountText = (TextView) findRootViewById(R.id.tv_amount);
        specialPriceText = (TextView) findRootViewById(R.id.tv_special_price);
        originalPriceText = (TextView) findRootViewById(R.id.tv_final_original_price);
        provinceMoneyText = (TextView) findRootViewById(R.id.tv_province_money);
        robButton = (Button) findRootViewById(R.id.btn_now_rob);
        headRelativeLayout = (RelativeLayout) findRootViewById(R.id.rl_head);
        bottomLayout = (RelativeLayout) findRootViewById(R.id.rl_bottom);
        robButton.setOnClickListener(this);
        // The gift-bag adapter starts empty and receives items in `loadVipGiftBag` when the
        // response has a gift with a non-empty item list.
        giftBagAdapter = new GiftBagAdapter(mContext);
        giftBagListView.setAdapter(giftBagAdapter);
        giftBagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Item type 4 scrolls down to the end of the gift section; any other type opens
                // the web page with the `productId` from the last gift-bag response and viptype
                // "gift".
                VipGiftBagResult.MyPackage.GiftBagItem item = giftBagAdapter.getItem(position);
                if (item.type != 4) {
                    BundleParamsBean bean = new BundleParamsBean();
                    bean.addParam("web_url", item.url);
                    bean.addParam("productId", productId).addParam("viptype", "gift");
                    ActivityUtils.start(mContext, VipWebViewAct.class, bean);
                } else {
                    // 滚动到列表底部
                    new Handler().post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, headLayoutHeight + spacerHeight + giftListHeight + headRelativeLayoutHeight + bottomLayoutHeight);
                        }
                    });
                }
            }
        });
        vipListView = (InternalListView) findRootViewById(R.id.vip_listview);
        vipListView.setOnItemClickListener(this);

        tipsLayout = findRootViewById(R.id.layout_tips);
        tipsCloseView = findRootViewById(R.id.tips_iv_close);
        tipsContentText = (TextView) findRootViewById(R.id.tv_tips_content);
        tipsCloseView.setOnClickListener(this);

        // 神策统计
        SCHelperUtil.getInstance().track_app_browse(mContext, "我的会员", "", "", "", "");
    }

    /**
     * Set from the "type" argument; only the value "wo" enables the button click tracking in
     * `onClick`.
     */
    public String type;

    @Override
    public void onResume() {
        // Both requests run on every resume, so coming back from payment, a web page or the
        // exchange screen refreshes membership and gift data. The info load shows a loading
        // dialog.
        super.onResume();
        loadVipInfo(true);
        loadVipGiftBag();
    }

    private boolean isFirstLoad = true;
    /**
     * The last `isMember` value from the server: 0 shows "open" texts, 2 hides both buttons, and
     * any other value shows renewal text. It is also passed to the popup and to the web pages.
     */
    private int memberState;
    /**
     * `memberYear` and `memberMonth` stay -1 until user info arrives; both are forwarded to the
     * privilege web pages.
     */
    private int memberYear = -1;
    private int memberMonth = -1;
    private String h5Url;
    private int packNum; //有爱礼包数量
    /**
     * Starts as an empty list and is replaced by each gift-bag response, so it may become null.
     * The open flow shows the popup only when the list is non-null and non-empty.
     */
    private ArrayList<VipGiftBagResult.Recharge> rechargeList = new ArrayList<VipGiftBagResult.Recharge>();
    private InternalListView giftBagListView;
    private GiftBagAdapter giftBagAdapter;
    private TextView giftBagText;
    private TextView amountText;
    private TextView specialPriceText;
    private TextView originalPriceText;
    private TextView provinceMoneyText;
    /**
     * Product bought by "rob now"; it is 0 when the response has no gift, and `btn_now_rob` then
     * skips ordering.
     */
    private int productId;
    private Button robButton;
    private RelativeLayout headRelativeLayout;
    private RelativeLayout bottomLayout;

    /**
     * Unlike `loadVipInfo`, this has no login check and reads `user_id` straight from
     * `App.getUserInfo()`. A failure leaves every field and view as it was.
     */
    public void loadVipGiftBag() {
        VipGiftBagRequest giftBagRequest = new VipGiftBagRequest();
        giftBagRequest.user_id = App.getUserInfo().user_id;
        NetManager.getInstance().request(mContext, ApiUrls.VIP_GIFT_BAG, giftBagRequest, VipGiftBagResult.class, new ResponseCallback<VipGiftBagResult>() {
            @Override
            public void onSuccess(VipGiftBagResult giftBagResult) {
                // `packNum`, `h5Url` and `rechargeList` are updated even when no gift is present;
                // only the gift views below depend on `gift`.
                packNum = giftBagResult.pack_num;
                h5Url = giftBagResult.h5url;
                rechargeList = giftBagResult.recharge;
                // Reset to 0 when the gift is absent, so a product id from an earlier response
                // cannot be ordered.
                productId = giftBagResult.gift != null ? giftBagResult.gift.productId : 0;
                if (giftBagResult.gift != null) {
                    if (!TextUtils.isEmpty(giftBagResult.gift.packageName)) {
                        giftBagText.setText(giftBagResult.gift.packageName);
                    }
                    if (!TextUtils.isEmpty("" + giftBagResult.gift.packageTotal)) {
                        amountText.setText("[ 限量" + giftBagResult.gift.packageTotal + "份 ]");
                    }
                    if (!TextUtils.isEmpty("" + giftBagResult.gift.salesPrice)) {
                        specialPriceText.setText("" + giftBagResult.gift.salesPrice);
                    }
                    if (!TextUtils.isEmpty("" + giftBagResult.gift.originalPrice)) {
                        originalPriceText.setText("原价：￥" + giftBagResult.gift.originalPrice);
                    }
                    if (!TextUtils.isEmpty("" + giftBagResult.gift.originalPrice) && !TextUtils.isEmpty("" + giftBagResult.gift.salesPrice)) {
                        // Saving is the original price minus the sales price: original 199 and
                        // sales 99 display "立省  ￥100".
                        provinceMoneyText.setText("立省  ￥" + (giftBagResult.gift.originalPrice - giftBagResult.gift.salesPrice));
                    }
                    // With items, the header and footer are shown and heights are measured again,
                    // because the list height changes. With an empty or null list, both are
                    // hidden. When `gift` itself is null, these views keep their previous state.
                    if (giftBagResult.gift.items != null && giftBagResult.gift.items.size() > 0) {
                        headRelativeLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        giftBagAdapter.setData(giftBagResult.gift.items);
                        giftBagAdapter.notifyDataSetChanged();
                        observeLayoutHeights();
                    } else {
                        headRelativeLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object errorResult) {
            }
        }, false);
    }

    /**
     * Does nothing unless logged in. On success, `pay_type` picks the next screen (1 money
     * payment, 2 enough points, 3 too few points), and each receives the result serialized under
     * "orderResult". Any other `pay_type` only hides the loading view.
     */
    public void submitOrder(GenerateOrderRequest request) {
        if (LoginChecker.getInstance().checkLogin(mContext)) {
            showLoading(STATE_NORMAL);
            NetManager.getInstance().request(mContext, ApiUrls.GENERATE_ORDER, request, GenerateOrderResult.class, new ResponseCallback<GenerateOrderResult>() {
                @Override
                public void onSuccess(GenerateOrderResult result) {
                    hideLoading();
                    if (result.pay_type == 1) {//去支付
                        Intent intent = new Intent(VipNotOpenedFrg.this.mContext, WisdomPayMoneyAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderResult", result);
                        intent.putExtras(bundle);
                        VipNotOpenedFrg.this.mContext.startActivity(intent);
                    } else if (result.pay_type == 2) {//智慧果充足
                        Intent intent = new Intent(VipNotOpenedFrg.this.mContext, OrderPayWisdomPeasAdequateAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderResult", result);
                        intent.putExtras(bundle);
                        VipNotOpenedFrg.this.mContext.startActivity(intent);
                    } else if (result.pay_type == 3) {//智慧果不足
                        Intent intent = new Intent(VipNotOpenedFrg.this.mContext, OrderPayWisdomPeasLackAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderResult", result);
                        intent.putExtras(bundle);
                        VipNotOpenedFrg.this.mContext.startActivity(intent);
                    }
                }

                @Override
                public void onFailure(int errorCode, Object erroObj) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Skipped entirely when not logged in. `showDialog` is false for pull-refresh, because the
     * header indicator is already showing progress. The request carries school, user and child ids
     * plus `menuType`.
     */
    public void loadVipInfo(boolean showDialog) {
        if (LoginChecker.getInstance().checkLogin(mContext)) {
            if (showDialog) {
                showLoading(STATE_LOADING);
            }
            MyViprequest2 myViprequest = new MyViprequest2();
            myViprequest.schoolId = App.getUserInfo().school_id;
            myViprequest.userId = App.getUserInfo().user_id;
            myViprequest.childId = App.getUserInfo().child_id;
            myViprequest.menuType = menuType;
            NetManager.getInstance().request(mContext, ApiUrls.MY_VIP_INFO, myViprequest, VipOpenedResult2.class, new ResponseCallback<VipOpenedResult2>() {
                @Override
                public void onSuccess(VipOpenedResult2 result) throws Exception {

                    // Indicators are cleared before the result is checked, so a null, error or
                    // data-less response still stops the dialog and the refresh header.
                    hideLoading();
                    finishRefresh();

                    if (result == null) return;
                    // Any code other than "000" shows the server message and keeps the previously
                    // displayed content.
                    if (!TextUtils.equals(result.code, "000")) {
                        Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (result.data == null) return;
                    updateTime = DateUtils.formatNow("HH:mm");
                    // Stored for `getMenuItem`; it is the same object passed to `showMenus`, so
                    // the slot tags map onto the entries that are displayed.
                    menuInfo = result.data.privilege;

                    // 加载列表
                    items = result.data.items;
                    // A new adapter is built on every load, replacing the list contents wholesale.
                    vipItemAdapter = new VipItemAdapter(items, getFragmentManager(), mContext);
                    vipListView.setAdapter(vipItemAdapter);
                    // 顶部的用户信息
                    showUserInfo(result.data.childInfo);

                    // 卡片信息
                    showDescription(result.data.memberCardInfo);
                    showMenus(result.data.privilege);
                    // Heights are remeasured because header, card and menu content may have
                    // changed size.
                    observeLayoutHeights();
                    showTips(result.data.vipRemindText);
                }

                @Override
                public void onFailure(int errorCode, Object erroObj) {
                    hideLoading();
                    finishRefresh();
                }

            });
        }
    }

    /**
     * Makes the tips dismissal per user and child: user 12 with child 5 gives
     * "vip_not_opened_tips12_5". When not logged in, only the base key is used.
     */
    private String getTipsKey() {
        String tipsKey = "vip_not_opened_tips";
        if (LoginChecker.getInstance().checkLogin(mContext)) {
            tipsKey += App.getUserInfo().user_id + "_" + App.getUserInfo().child_id;
        }

        return tipsKey;
    }

    /**
     * The stored flag defaults to true, so tips appear until the close button stores false under
     * the same key. Empty content always hides the tips.
     */
    private void showTips(String content) {
        if (!TextUtils.isEmpty(content)) {
            boolean enable = CacheUtils.getBoolean(mContext, getTipsKey(), true);
            tipsContentText.setText(content);
            tipsLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null data leaves the header untouched. Otherwise it stores the member fields that later
     * clicks forward, and it fills the avatar, name and description.
     */
    public void showUserInfo(final VipOpenedResult2.TopUserInfo data) {
        if (data != null) {
            memberState = data.isMember;
            memberYear = data.year;
            memberMonth = data.month;
            ImageLoader2.load(data.avatar, avatarView, R.drawable.icon_default_baby_head);
            avatarView.setIsMember(data.isMember);
            nameText.setText(TextUtils.isEmpty(data.childName) ? "" : data.childName);
            expireTimeText.setText(TextUtils.isEmpty(data.desc) ? "" : data.desc);

            // `isMember` 2 hides both purchase buttons; every other value shows them.
            if (data.isMember != 2) {
                payButton.setVisibility(View.VISIBLE);
                openVipButton.setVisibility(View.VISIBLE);
            } else {
                payButton.setVisibility(View.GONE);
                openVipButton.setVisibility(View.GONE);
            }

            // Only 0 gets the "open" texts, and the header button uses a different string when
            // `menuType` is 2. Every other value gets the renewal text and the red name colour.
            if (data.isMember == 0) {
                if (menuType == 2) {
                    payButton.setText(getString(R.string.open_membler_desc));
                } else {
                    payButton.setText(getString(R.string.open));
                }
                openVipButton.setText(getString(R.string.open));
                nameText.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                payButton.setText(getString(R.string.renewals));
                openVipButton.setText(getString(R.string.renewals));
                nameText.setTextColor(getResources().getColor(R.color.color_ff6666));
            }

            // 修改缓存会员状态
            if (App.getUserInfo() != null && App.getUserInfo().is_member != memberState) {
                App.getUserInfo().is_member = memberState < 2 ? memberState : 1;
                LoginChecker.getInstance().saveUser(mContext, App.getUserInfo());
            }
        }
    }

    /**
     * The card is shown only for non-null data when `menuType` is not 2; otherwise it keeps its
     * layout visibility.
     */
    public void showDescription(final VipOpenedResult2.Item data) {
        if (data != null && menuType != 2) {
            mciRootLayout.setVisibility(View.VISIBLE);
            mciDescText.setText(TextUtils.isEmpty(data.desc) ? "" : data.desc);
        }
    }

    /**
     * Null data changes nothing. The switch fills at most three top and five bottom slots, so list
     * entries beyond those indexes are not displayed.
     */
    public void showMenus(VipOpenedResult2.MenuInfo data) {
        if (data != null) {
            groupNameText.setText(TextUtils.isEmpty(data.group) ? "" : data.group);

            // 显示前面的3个
            int size = ListUtils.size(data.upMenus);
            // An empty top list hides the whole row; a non-empty one fills slots in order and
            // shows the row.
            if (size == 0) {
                upMenusLayout.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < size; i++) {
                    String iconUrl = data.upMenus.get(i).icon;
                    String menuTitle = data.upMenus.get(i).title;
                    switch (i) {
                        case 0:
                            upTitleText1.setText(TextUtils.isEmpty(menuTitle) ? "" : menuTitle);
                            if (!TextUtils.isEmpty(iconUrl)) {
                                ImageLoader.load(upIcon1, iconUrl);
                            }
                            break;
                        case 1:
                            upTitleText2.setText(TextUtils.isEmpty(menuTitle) ? "" : menuTitle);
                            if (!TextUtils.isEmpty(iconUrl)) {
                                ImageLoader.load(upIcon2, iconUrl);
                            }
                            break;
                        case 2:
                            upTitleText3.setText(TextUtils.isEmpty(menuTitle) ? "" : menuTitle);
                            if (!TextUtils.isEmpty(iconUrl)) {
                                ImageLoader.load(upIcon3, iconUrl);
                            }
                            break;
                    }
                }
                upMenusLayout.setVisibility(View.VISIBLE);
            }

            // 显示后面的5个
            int down_size = ListUtils.size(data.downMenus);
            downMenusLayout.setWeightSum(down_size);
            for (int i = 0; i < down_size; i++) {
                String iconUrl = data.downMenus.get(i).icon;
                String menuTitle = data.downMenus.get(i).title;
                switch (i) {
                    case 0:
                        downLayout1.setVisibility(View.VISIBLE);
                        downTitleText1.setText(TextUtils.isEmpty(menuTitle) ? "" : menuTitle);
                        if (!TextUtils.isEmpty(iconUrl)) {
                            ImageLoader.load(downIcon1, iconUrl);
                        }
                        break;
                    case 1:
                        downLayout2.setVisibility(View.VISIBLE);
                        downTitleText2.setText(TextUtils.isEmpty(menuTitle) ? "" : menuTitle);
                        if (!TextUtils.isEmpty(iconUrl)) {
                            ImageLoader.load(downIcon2, iconUrl);
                        }
                        break;
                    case 2:
                        downLayout3.setVisibility(View.VISIBLE);
                        downTitleText3.setText(TextUtils.isEmpty(menuTitle) ? "" : menuTitle);
                        if (!TextUtils.isEmpty(iconUrl)) {
                            ImageLoader.load(downIcon3, iconUrl);
                        }
                        break;
                    case 3:
                        downLayout4.setVisibility(View.VISIBLE);
                        downTitleText4.setText(TextUtils.isEmpty(menuTitle) ? "" : menuTitle);
                        if (!TextUtils.isEmpty(iconUrl)) {
                            ImageLoader.load(downIcon4, iconUrl);
                        }
                        break;
                    case 4:
                        downLayout5.setVisibility(View.VISIBLE);
                        downTitleText5.setText(TextUtils.isEmpty(menuTitle) ? "" : menuTitle);
                        if (!TextUtils.isEmpty(iconUrl)) {
                            ImageLoader.load(downIcon5, iconUrl);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Animates the removal on API 21+, hides the tips and stores false under the per-child
            // key, so `showTips` keeps them hidden on later loads.
            case R.id.tips_iv_close:
                if (tipsLayout != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        TransitionManager.beginDelayedTransition((ViewGroup) tipsLayout.getParent());
                    }
                    tipsLayout.setVisibility(View.GONE);
                    CacheUtils.putBoolean(mContext, getTipsKey(), false);
                }
                break;
            // No break here: after the header tracking event, control falls into the `open_vip`
            // branch to share the opening logic. Tracking only happens for client type 1 and
            // `type` "wo".
            case R.id.btn_pay:
                if (App.getClientType() == 1) {
                    if (type != null && type.equals("wo")) {
                        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.ElementType.element_click.toString(), "我的会员-头部-开通会员", "我");
                    }
                }

            case R.id.open_vip:
                // The id check stops the bottom-button event from firing when control arrives by
                // fall-through from `btn_pay`.
                if (view.getId() == R.id.open_vip && App.getClientType() == 1) {
                    if (type != null && type.equals("wo")) {
                        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.ElementType.element_click.toString(), "我的会员-底部-开通会员", "我");
                    }
                }

                // With `menuType` 2, it opens the web page with the `buildQuery` parameters.
                // Otherwise it shows the recharge popup only if `rechargeList` has entries, and
                // when that is empty nothing happens. The popup reports back, and a true result
                // reloads the info with the dialog.
                if (LoginChecker.getInstance().checkLogin(mContext)) {
                    if (menuType == 2) {
                        BundleParamsBean bean = new BundleParamsBean();
                        bean.addParam("web_url", "https://s.vip-partner.example/Home/Wisdom/index.html" + buildQuery());
                        ActivityUtils.start(mContext, WebViewCoreAct.class, bean);
                    } else {
                        if (rechargeList != null && rechargeList.size() > 0) {
                            GiftBagPopupFrg giftBagPopup = new GiftBagPopupFrg(mContext, rechargeList, memberState, new GiftBagPopupFrg.OnGiftBagListener() {
                                @Override
                                public void onResult(boolean refresh) {
                                    if (refresh)
                                        loadVipInfo(true);
                                }
                            });
                            if (!giftBagPopup.isVisible()) {
                                giftBagPopup.showPopup(getFragmentManager(), "");
                            }
                        }
                    }
                }

                break;

            // All eight menu slots resolve their item from the view tag and share
            // `handleItemClick`; an unresolved slot gives null and is ignored there.
            case R.id.fl_up_01:
            case R.id.fl_up_02:
            case R.id.fl_up_03:
            case R.id.rl_down_01:
            case R.id.rl_down_02:
            case R.id.rl_down_03:
            case R.id.rl_down_04:
            case R.id.rl_down_05:
                VipOpenedResult2.Item item = getMenuItem(view);
                handleItemClick(item);
                break;

            // Builds a one-product order with quantity 1 and fixed empty or zero fields, for the
            // gift product. When no gift was loaded (`productId` 0), no order is sent, but the
            // event is still recorded.
            case R.id.btn_now_rob:
                if (productId != 0) {
                    GenerateOrderRequest request = new GenerateOrderRequest();
                    ArrayList<GenerateOrderRequest.Products> products = new ArrayList<GenerateOrderRequest.Products>();
                    GenerateOrderRequest.Products product = request.new Products();

                    request.user_id = App.getUserInfo().user_id;
                    request.token = "";
                    request.business_id = 0;
                    request.express_amount = "";
                    request.remark = "";
                    request.urid = 0;

                    product.productId = productId;
                    product.productTotal = 1;
                    products.add(product);
                    request.products = products;
                    submitOrder(request);
                }
                EventTracker.getInstance().onEvent("P(and)_MyPay_qiang");
                break;

            // Request code 9999 is what `onActivityResult` waits for before reloading the info.
            case R.id.tv_mci_go:
                ActivityUtils.startForResult(mContext, ExchangeVipFrg.class, 9999);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VipOpenedResult2.Item item = items.get(position);
        if (item != null) {
            if (item.isWeb == 1) {
                BundleParamsBean bean = new BundleParamsBean();
                bean.addParam("web_url", item.url)
                        .addParam("is_member", memberState)
                        .addParam("year", memberYear).addParam("month", memberMonth)
                        .addParam("num", item.type + "")
                        .addParam("viptype", "privilege")
                        .addParam("rechargeList", rechargeList)
                        .addParam("itemType", item.type)
                        .addParam("menuType", menuType);
                ActivityUtils.start(mContext, VipWebViewAct.class, bean);
            } else if (item.type == 5) {
                CallbackRegistry.getInstance().dispatch(mContext, 13, null);
            }

            trackItemClick(item.title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after the exchange screen returns, whatever the result code, so a redeemed card
        // shows up at once.
        if (requestCode == 9999) {
            loadVipInfo(true);
        }
    }

    /**
     * Adds one-shot layout listeners to four views; each removes itself on its first callback and
     * stores that view's height. It is called after every load, so each call registers a fresh
     * set. The heights feed the scroll target used by gift-bag item type 4.
     */
    public void observeLayoutHeights() {
        headContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {
                        // 注意, 要先去除监听器，否则会多次被调用
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            headContainer.getViewTreeObserver().removeGlobalOnLayoutListener(
                                    this);
                        } else {
                            headContainer.getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                        }
                        headLayoutHeight = headContainer.getHeight();
                    }
                });
        giftBagListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {
                        // 注意, 要先去除监听器，否则会多次被调用
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            giftBagListView.getViewTreeObserver().removeGlobalOnLayoutListener(
                                    this);
                        } else {
                            giftBagListView.getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                        }
                        giftListHeight = giftBagListView.getHeight();
                    }
                });

        headRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {
                        // 注意, 要先去除监听器，否则会多次被调用
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            headRelativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
                                    this);
                        } else {
                            headRelativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                        }
                        headRelativeLayoutHeight = headRelativeLayout.getHeight();
                    }
                });

        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {
                        // 注意, 要先去除监听器，否则会多次被调用
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            bottomLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
                                    this);
                        } else {
                            bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                        }
                        bottomLayoutHeight = bottomLayout.getHeight();
                    }
                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadVipInfo(false);
        if (!LoginChecker.getInstance().checkLogin(mContext)) {
            finishRefresh();
        }
        loadVipGiftBag();
    }

    /**
     * Shows the last successful load time (null before any) and closes the pull header; it is
     * called on both success and failure.
     */
    public void finishRefresh() {
        refreshView.setLastUpdateTime(updateTime);
        refreshView.onHeaderRefreshComplete();
    }

    /**
     * The tag must be a String holding a 1-based index. Tag "2" on a FrameLayout gives
     * `upMenus.get(1)`, but when `upMenus` has one entry, 1 <= 1 and the result is null. A null
     * tag, another view type, a non-numeric or non-String tag and a null `menuInfo` all end as
     * null, the last three through the catch.
     */
    private VipOpenedResult2.Item getMenuItem(View view) {
        VipOpenedResult2.Item result = null;

        try {
            if (view.getTag() == null) return result;
            // tag 为从 1 开始的菜单序号
            int menuIndex = Integer.parseInt((String) view.getTag());

            if (view instanceof FrameLayout) {
                if (ListUtils.size(menuInfo.upMenus) <= menuIndex - 1) return result;
                result = menuInfo.upMenus.get(menuIndex - 1);
            } else if (view instanceof RelativeLayout) {
                if (ListUtils.size(menuInfo.downMenus) <= menuIndex - 1) return result;
                result = menuInfo.downMenus.get(menuIndex - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * These fields are written by the `observeLayoutHeights` listeners and are 0 until the first
     * layout pass after a load.
     */
    private int headLayoutHeight;
    private int spacerHeight;
    private int giftListHeight;
    private int headRelativeLayoutHeight;
    private int bottomLayoutHeight;
    private VipOpenedResult2.MenuInfo menuInfo;

    /**
     * Same routing as `onItemClick`, with two differences: web type 22 opens `SlqmActivity` under
     * the "key_web_url" key, and `menuType` is not forwarded to the privilege page.
     */
    private void handleItemClick(VipOpenedResult2.Item item) {
        if (item == null) return;

        if (item.isWeb == 1) {
            if (item.type == 22) {
                BundleParamsBean bean = new BundleParamsBean();
                bean.addParam("key_web_url", item.url);
                ActivityUtils.start(mContext, SlqmActivity.class, bean);

            } else {
                BundleParamsBean bean = new BundleParamsBean();
                bean.addParam("web_url", item.url)
                        .addParam("is_member", memberState)
                        .addParam("year", memberYear)
                        .addParam("month", memberMonth)
                        .addParam("num", item.type + "")
                        .addParam("viptype", "privilege")
                        .addParam("rechargeList", rechargeList)
                        .addParam("itemType", item.type);
                ActivityUtils.start(mContext, VipWebViewAct.class, bean);
            }
        } else if (item.type == 5) {
            CallbackRegistry.getInstance().dispatch(mContext, 13, null);
        }

        trackItemClick(item.title);
    }

    /**
     * Records a click on the member page under the title of the chosen item.
     */
    private void trackItemClick(String title) {
        SCHelperUtil.getInstance().trackClickWithTitleType(mContext, "我", title, "我的会员");
    }

    /**
     * Returns "?" followed by a string resource filled with the user id, mobile number and the
     * current time formatted as yyyyMMddHHmmss. The result is appended to the web page address
     * when `menuType` is 2.
     */
    private String buildQuery() {
        String time = DateUtils2.format(System.currentTimeMillis(),"yyyyMMddHHmmss");
        return "?" + getString(R.string.migu_data, App.getUserInfo().user_id + "", App.getUserInfo().mobile, time);
    }

}
