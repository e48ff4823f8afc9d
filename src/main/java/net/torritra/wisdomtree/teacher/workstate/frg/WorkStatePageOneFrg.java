/*
 * A teacher-side work page built as a list: a header grid of function shortcuts above a list of
 * cards. Start-up shows cached menu and card data at once, then fetches fresh copies and writes
 * them back to the cache. A pull on the header repeats both fetches. Card results go into
 * WorkStateCardManager together with the current city, and the adapter is then re-synced from the
 * manager's combined list. A card-ad fetch follows each successful card load and is merged in.
 * Badge counts come from the menu data plus a locally cached list of menu codes already seen; they
 * are reported to BadgeManager and lowered as items are tapped.
 */
package net.torritra.wisdomtree.teacher.workstate.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

import m.framework.utils.Utils;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.KindergartenServiceWebAct;
import net.torritra.wisdomtree.core.act.TeacherRankAct;
import net.torritra.wisdomtree.core.attendance.bean.IsInitSchoolResult;
import net.torritra.wisdomtree.core.attendance.master.InitSchoolActivity;
import net.torritra.wisdomtree.core.attendance.teacher.ChildrenAttendanceInTeacherActivity;
import net.torritra.wisdomtree.core.attendance.vehicle.SchoolBusChangeListAct;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.IsInitSchoolRequest;
import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.frg.RankingSingleFrg;
import net.torritra.wisdomtree.core.location.LocationHelper;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.core.net.error.DataRequestErrorDialogView;
import net.torritra.wisdomtree.core.net.error.DataRequestErrorFloatView;
import net.torritra.wisdomtree.core.net.error.ErrorDataCache;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoadingManager;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.ItemGridLayoutManager;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.CardADsResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.workstate.adapter.CardListAdapter;
import net.torritra.wisdomtree.teacher.workstate.holder.CardDataCache;
import net.torritra.wisdomtree.teacher.workstate.holder.WorkStateCardManager;
import net.torritra.wisdomtree.teacher.workstate.bean.NewFunctionBean;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateCardListRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateCardListResult;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListResult;
import net.torritra.wisdomtree.teacher.workstate.util.WorkStateMenuHandler;
import net.torritra.wisdomtree.teacher.workstate.widget.RefreshAndSwitchLayout;

/**
 * Fragment that acts as its own listener in three roles: it handles taps on card rows,
 * pull-to-refresh on the header, and menu-download completion, which triggers a silent menu
 * reload.
 */
public class WorkStatePageOneFrg extends BaseFrg implements AdapterView.OnItemClickListener, WorkStateMenuHandler.DownloadCallback, RefreshAndSwitchLayout.OnHeaderRefreshListener {

    private RefreshAndSwitchLayout refreshLayout;

    private ListView listView;

    private ImageView emptyImage;

    /**
     * Footer view that stays hidden until updateEmptyState first runs after card data arrives.
     */
    private View footerView;

    private RecyclerView functionRecyclerView;

    private ItemGridLayoutManager gridLayoutManager;

    private FunctionAdapter functionAdapter;

    private CardListAdapter cardAdapter;

    private PopupWindow popupWindow;

    private WorkStateCardManager cardManager;

    private LoadingDialog loadingDialog;

    /**
     * Current menu data, taken from the cache or the network. onFunctionClick clears badge flags
     * in it, and onPause writes it back so those cleared flags persist.
     */
    private WorkStateMenuListResult.WorkStateMenuData menuData;

    private String schoolName;

    /**
     * City from the location cache or a fresh location fix. It is passed to
     * cardManager.setCardData and stays null until one of those two sources supplies it.
     */
    private String city;

    /**
     * Number of badged items in the non-favourite list. When it is above zero, bindMenuData puts a
     * red dot on the fixed "more" entry.
     */
    private int unFavoriteNewCount;

    /**
     * Total badged menu items. updateNewBadge sets it, clearItemBadge lowers it by one per cleared
     * item, and every change is reported to the badge listener.
     */
    private int newBadgeCount;

    /**
     * Set by a header refresh. The next showCardData or card-list failure consumes it, tells the
     * adapter to refresh every card, and clears it again.
     */
    private boolean pendingSkinRefresh = false;

    /**
     * First visible list position, saved by restoreScrollState(false) and restored by
     * restoreScrollState(true). It starts at 0.
     */
    int savedListPosition;

    /**
     * Pixel top of the first visible child when the scroll state was saved. It is negative when
     * that row is partly scrolled off.
     */
    int savedListOffset;

    @Override
    public int getLayoutId() {
        return R.layout.frg_workstate_pageone;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleBarHidden(true);

        // The raw screen width in pixels is handed to FunctionAdapter, which divides it among the
        // items in a row.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenWidth = metrics.widthPixels;

        loadingDialog = LoadingDialog.newInstance();
        // The school name and city are set before any card data is shown. A cached city is
        // therefore ready for the first setCardData call. A fresh location fix arrives only
        // through a later callback.
        loadSchoolName();
        initLocation();
        refreshLayout = (RefreshAndSwitchLayout) findRootViewById(R.id.refresh_switch_layout);
        refreshLayout.setOnHeaderRefreshListener(this);
        // Header pull is on from the start. Footer pull stays off until updateEmptyState turns it
        // on once cards have been shown.
        refreshLayout.setRefreshHeaderState(true);
        refreshLayout.setRefreshFooterState(false);

        View headerView = View.inflate(context, R.layout.header_workstate_pageone, null);
        functionRecyclerView = (RecyclerView) headerView.findViewById(R.id.hlist_view);
        // The function grid uses four columns, which matches the four-per-row width rule in
        // FunctionAdapter.onCreateViewHolder.
        gridLayoutManager = new ItemGridLayoutManager(context, 4);
        functionRecyclerView.setLayoutManager(gridLayoutManager);
        functionRecyclerView.setHasFixedSize(true);
        // With no item animator, the notifyDataSetChanged calls in setItems and clearItemBadge
        // redraw items without change animations.
        functionRecyclerView.setItemAnimator(null);

        functionAdapter = new FunctionAdapter();
        functionAdapter.setScreenWidth(screenWidth);
        functionRecyclerView.setAdapter(functionAdapter);

        listView = (ListView) findRootViewById(R.id.listView);
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(headerView);
        addFooterView();

        cardAdapter = new CardListAdapter(context);
        listView.setAdapter(cardAdapter);
        listView.setOnItemClickListener(this);

        // The card cache is initialised before the card manager or loadCardData can use it.
        // onDestroyView persists it.
        CardDataCache.getInstance().init(context);
        cardManager = WorkStateCardManager.getInstance();
        // A footer pull switches to the sibling page. The listener searches the activity's
        // fragments for the first WorkStateFrg. If none is found, nothing toggles and the footer
        // refresh is not marked complete.
        refreshLayout.setOnFooterRefreshListener(new RefreshAndSwitchLayout.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(RefreshAndSwitchLayout refreshLayout) {
                WorkStateFrg workstateFrg = null;
                List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof WorkStateFrg) {
                        workstateFrg = (WorkStateFrg) fragment;
                        break;
                    }
                }
                if (workstateFrg != null) {
                    workstateFrg.togglePages();
                    WorkStatePageOneFrg.this.refreshLayout.onFooterRefreshComplete();
                    SCHelperUtil.getInstance().track_click(WorkStatePageOneFrg.this.getContext(), SCHelperUtil.ElementType.element_click.toString(), "我不看的", "园务");
                }
            }
        });

        // The options popup opens only for cards that are not hidden. Taps on a hidden card are
        // ignored.
        cardAdapter.setListener(new CardListAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(View view, WorkStateCardListResult.CardEntity card) {
                if (!card.isHidden) {
                    SCHelperUtil.getInstance().track_click(WorkStatePageOneFrg.this.getContext(), SCHelperUtil.ElementType.element_click.toString(), "卡片菜单", "园务");
                    showCardPopup(view, card);
                }
            }
        });

        // Menu data is loaded before card data. Each loader shows its cache first and then fetches
        // from the network.
        loadMenuData();
        loadCardData();
    }

    /**
     * Builds a single footer row that holds two views, both initially GONE: the "no content" image
     * and the view for switching to the other page. updateEmptyState later decides which of them
     * to show.
     */
    private void addFooterView() {
        LinearLayout footerContainer = new LinearLayout(context);
        // A ListView footer needs AbsListView.LayoutParams.
        footerContainer.setGravity(Gravity.CENTER);
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        footerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        emptyImage = new ImageView(context);
        emptyImage.setImageResource(R.drawable.icon_no_content);
        LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Keeps a 16dp gap between the empty image and the page-switch footer beneath it.
        emptyParams.bottomMargin = DensityUtils.dp2px(context, 16.0f);
        emptyImage.setLayoutParams(emptyParams);
        footerContainer.addView(emptyImage);
        emptyImage.setVisibility(View.GONE);
        footerView = View.inflate(context, R.layout.foot_upenter_notsee, null);
        footerContainer.addView(footerView);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerContainer);
    }

    /**
     * Cache first, then network. Cached cards are shown at once if present, and requestCardList
     * always runs afterwards to replace them.
     */
    private void loadCardData() {
        WorkStateCardListResult.CardData cachedData = CacheUtils.getObject(context, net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.getCardListKey(), WorkStateCardListResult.CardData.class);
        if (cachedData != null) {
            showCardData(cachedData);
        }
        requestCardList();
    }

    /**
     * With no usable cache (null data or a null favourites list), the menu is fetched with a
     * loading indicator. Otherwise the cached data is bound and refreshed silently. Badge counts
     * are computed before binding because bindMenuData reads unFavoriteNewCount for the "more"
     * entry.
     */
    private void loadMenuData() {
        menuData = CacheUtils.getObject(context, net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.getFunctionKey(), WorkStateMenuListResult.WorkStateMenuData.class);
        if (menuData == null || menuData.favoriteList == null) {
            requestMenuList(true);
        } else {
            updateNewBadge(menuData);
            bindMenuData(menuData);
            requestMenuList(false);
        }
    }

    /**
     * Uses the logged-in user's school name when it is non-empty, and otherwise the generic school
     * string resource.
     */
    private void loadSchoolName() {
        if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().school_name)) {
            schoolName = App.getUserInfo().school_name;
        } else {
            schoolName = context.getString(R.string.school);
        }
    }

    /**
     * Fetches the card list for the current user and school. A success with non-null data shows
     * it, starts the ad request so ads merge into the new card set, and caches it. Responses
     * without data are ignored.
     */
    private void requestCardList() {
        WorkStateCardListRequest request = new WorkStateCardListRequest();
        request.client_type = App.getClientType();
        request.schoolId = App.getUserInfo().school_id;
        request.userId = App.getUserInfo().user_id;
        NetManager.getInstance().request(context, ApiUrls.WORKSTATE_CARD_LIST, request, WorkStateCardListResult.class, new ResponseCallback<WorkStateCardListResult>() {
            @Override
            public void onSuccess(WorkStateCardListResult response) throws Exception {
                if (response != null && response.data != null) {
                    WorkStatePageOneFrg.this.showCardData(response.data);
                    WorkStatePageOneFrg.this.requestCardAds();
                    CacheUtils.put(WorkStatePageOneFrg.this.context, net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.getCardListKey(), response.data);
                }
            }

            @Override
            public void onFailure(int error, Object message) {
                // A failure still consumes a pending header-refresh flag, so the next successful
                // load does not trigger a second full card refresh.
                if (WorkStatePageOneFrg.this.pendingSkinRefresh) {
                    WorkStatePageOneFrg.this.cardAdapter.setAllNeedRefreshData(true);
                    WorkStatePageOneFrg.this.pendingSkinRefresh = false;
                }
            }
        });
    }

    /**
     * Requests card ads unless the card manager reports ads as disabled. The outcome is always a
     * new merged card list pushed into the adapter.
     */
    private void requestCardAds() {
        if (!cardManager.isAdDisabled()) {
            DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(context);
            // The size string is the screen width minus 30dp, by a third of that value, using
            // integer division. For example, at 1080px wide and density 3, 30dp is 90px, giving
            // "990x330".
            String screenSize = metrics.widthPixels - Utils.dipToPx(context, 30) + "x" + (metrics.widthPixels - Utils.dipToPx(context, 30)) / 3;
            AdClickManager.getInstance().requestAds(context, 101, new ResponseCallback<CardADsResult>() {
                @Override
                public void onSuccess(CardADsResult response) throws Exception {
                    // The shared loading indicator is hidden as soon as the ad response arrives.
                    LoadingManager.getInstance().hide();
                    // A null or empty ad response clears the ad cards and re-merges, so ads from
                    // an earlier load are dropped from the list.
                    if (response == null || ListUtils.size(response.data) == 0) {
                        WorkStatePageOneFrg.this.cardManager.setAdCards(null);
                        WorkStatePageOneFrg.this.cardManager.mergeAdCards();
                        WorkStatePageOneFrg.this.cardAdapter.removeInvalidCards(WorkStatePageOneFrg.this.cardManager.getCards());
                        return;
                    }
                    if (response.data != null) {
                        ArrayList<WorkStateCardListResult.CardEntity> adCards = new ArrayList();
                        // only the first ad becomes a card
                        for (int i = 0; i < response.data.size() && i < 1; i++) {
                            BannerADsResult.BannerImg ad = response.data.get(i);
                            // Ad cards carry cardType 2. showCardPopup uses that value to leave
                            // only the "ignore" option for them.
                            WorkStateCardListResult.CardEntity adCard = new WorkStateCardListResult.CardEntity();
                            adCard.adCard = ad;
                            adCard.title = ad.title;
                            adCard.icon = ad.avatar;
                            adCard.cardCode = "card_ad_teacher";
                            adCard.cardType = 2;
                            adCards.add(adCard);
                        }
                        WorkStatePageOneFrg.this.cardManager.setAdCards(adCards);
                        WorkStatePageOneFrg.this.cardManager.mergeAdCards();
                        WorkStatePageOneFrg.this.cardAdapter.removeInvalidCards(WorkStatePageOneFrg.this.cardManager.getCards());
                    }
                }

                @Override
                public void onFailure(int error, Object message) {
                    // A failed ad request is handled like an empty response: ad cards are cleared
                    // and the list is re-synced without them.
                    WorkStatePageOneFrg.this.cardManager.setAdCards(null);
                    WorkStatePageOneFrg.this.cardManager.mergeAdCards();
                    WorkStatePageOneFrg.this.cardAdapter.removeInvalidCards(WorkStatePageOneFrg.this.cardManager.getCards());
                }
            }, screenSize, 2);
        }
    }

    /**
     * Hands the adapter each server list, then stores the data with the current city in the card
     * manager and hands the adapter the manager's combined list. Every later re-sync in this class
     * also passes cardManager.getCards() to removeInvalidCards. It also reveals the footer and
     * consumes a pending header-refresh flag.
     */
    private void showCardData(WorkStateCardListResult.CardData data) {
        if (data != null) {
            this.cardAdapter.removeInvalidCards(data.showList);
            this.cardAdapter.removeInvalidCards(data.hiddenList);
        }
        this.cardManager.setCardData(data, this.city);
        ArrayList<WorkStateCardListResult.CardEntity> cards = this.cardManager.getCards();
        this.cardAdapter.removeInvalidCards(cards);
        // The first shown card data makes the page-switch footer visible and enables footer pull.
        updateEmptyState();
        if (this.pendingSkinRefresh) {
            this.cardAdapter.setAllNeedRefreshData(true);
            this.pendingSkinRefresh = false;
        }
    }

    /**
     * Fetches the function menu. showLoading is true only when nothing usable is cached, so
     * background refreshes do not cover the page.
     */
    private void requestMenuList(boolean showLoading) {
        if (showLoading) {
            showLoading(this.STATE_LOADING);
        }
        // The error views are looked up before the request so both callbacks can show or hide
        // them.
        final DataRequestErrorFloatView errorFloatView = (DataRequestErrorFloatView) findRootViewById(R.id.error_service_floatview);
        final DataRequestErrorDialogView errorDialogView = (DataRequestErrorDialogView) findRootViewById(R.id.error_service_dialog);
        WorkStateMenuListRequest request = new WorkStateMenuListRequest();
        if (App.getUserInfo() != null) {
            request.schoolId = App.getUserInfo().school_id;
            request.userId = App.getUserInfo().user_id;
        }
        request.client_type = App.getClientType();
        NetManager.getInstance().request(context, ApiUrls.WORK_STATE_MENU_LIST, request, WorkStateMenuListResult.class, new ResponseCallback<WorkStateMenuListResult>() {
            @Override
            public void onSuccess(WorkStateMenuListResult response) throws Exception {
                // Loading and both refresh indicators end on every success, even when the response
                // has no usable menu.
                WorkStatePageOneFrg.this.hideLoading();
                WorkStatePageOneFrg.this.finishRefresh();
                // Only a response with a favourites list replaces menuData. Badges are recomputed
                // before binding so the "more" entry gets the new unFavoriteNewCount.
                if (response != null && response.data != null && response.data.favoriteList != null) {
                    WorkStatePageOneFrg.this.menuData = response.data;
                    WorkStatePageOneFrg.this.updateNewBadge(WorkStatePageOneFrg.this.menuData);
                    WorkStatePageOneFrg.this.bindMenuData(response.data);
                    CacheUtils.put(WorkStatePageOneFrg.this.context, net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.getFunctionKey(), response.data);
                    // getChildFragmentManager throws when the fragment is not attached, so the
                    // error-view update is skipped once the fragment is detached.
                    if (WorkStatePageOneFrg.this.isAdded()) {
                        ErrorDataCache.getInstance(WorkStatePageOneFrg.this.getContext(), WorkStatePageOneFrg.this.getChildFragmentManager()).hideErrorView(errorFloatView, errorDialogView, 2);
                    }
                }
            }

            @Override
            public void onFailure(int error, Object message) {
                // A failed request ends the refresh and loading states. The error overlay is shown
                // only while the fragment is still attached.
                WorkStatePageOneFrg.this.finishRefresh();
                WorkStatePageOneFrg.this.hideLoading();
                if (WorkStatePageOneFrg.this.isAdded()) {
                    ErrorDataCache.getInstance(WorkStatePageOneFrg.this.getContext(), WorkStatePageOneFrg.this.getChildFragmentManager()).showErrorView(errorFloatView, errorDialogView, 2);
                }
            }
        });
    }

    /**
     * Counts badged menu items: an item counts once if it is marked new-to-display and its code is
     * not yet in the locally cached seen list, or if it has a positive number, or if isNew is set.
     * For example, favourites A (number 3), B (displayNew but already seen) and C (isNew 1), plus
     * non-favourite D (displayNew, unseen), give newBadgeCount 3 and unFavoriteNewCount 1. Callers
     * guarantee favoriteList is non-null.
     */
    private void updateNewBadge(WorkStateMenuListResult.WorkStateMenuData data) {
        int i;
        this.newBadgeCount = 0;
        // The seen-codes cache is read once per call and shared by both loops. A null result is
        // passed straight to isMenuAbsent.
        NewFunctionBean localNewFuc = CacheUtils.getObject(this.context, net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.getNewFunctionKey(), NewFunctionBean.class);
        for (i = 0; i < data.favoriteList.size(); i++) {
            if (((data.favoriteList.get(i)).displayNew != 0 && net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.isMenuAbsent(localNewFuc, (data.favoriteList.get(i)).menuCode)) || (data.favoriteList.get(i)).number > 0 || (data.favoriteList.get(i)).isNew != 0) {
                this.newBadgeCount++;
            }
        }
        this.unFavoriteNewCount = 0;
        // Non-favourite items count toward both totals. Their separate count drives only the red
        // dot on "more".
        if (data.unFavoriteList != null) {
            for (i = 0; i < data.unFavoriteList.size(); i++) {
                if (((data.unFavoriteList.get(i)).displayNew != 0 && net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.isMenuAbsent(localNewFuc, (data.unFavoriteList.get(i)).menuCode)) || (data.unFavoriteList.get(i)).number > 0 || (data.unFavoriteList.get(i)).isNew != 0) {
                    this.unFavoriteNewCount++;
                    this.newBadgeCount++;
                }
            }
        }
        // The total is reported only when a badge listener is registered. Otherwise the new count
        // is simply kept in the field.
        if (BadgeManager.getInstance().getBadgeListener() != null) {
            BadgeManager.getInstance().getBadgeListener().onBadgeChanged(1, this.newBadgeCount);
        }
    }

    /**
     * Builds the grid items from the result of JsonConverter.convert on the menu data, then
     * appends the fixed "more" entry. Favourite items therefore keep their favoriteList index,
     * which is what onFunctionClick relies on to tell them apart from "more".
     */
    private void bindMenuData(WorkStateMenuListResult.WorkStateMenuData data) {
        ArrayList<WorkStateMenuListResult.WorkStateMenuItem> items = net.torritra.wisdomtree.teacher.workstate.util.JsonConverter.convert(data, WorkStateMenuListResult.WorkStateMenuData.class).favoriteList;
        // fixed "more" entry at the end of the favorites
        WorkStateMenuListResult menuResult = new WorkStateMenuListResult();
        WorkStateMenuListResult.WorkStateMenuItem moreItem = menuResult.new WorkStateMenuItem();
        moreItem.title = data.moreTitle;
        moreItem.icon = data.moreIcon;
        // The "more" entry's code, menu type, and title and icon from the data identify it for
        // WorkStateMenuHandler. Its isNew flag mirrors whether any non-favourite item is badged.
        moreItem.menuCode = "more";
        moreItem.menuType = 1;
        if (this.unFavoriteNewCount > 0) {
            moreItem.isNew = 1;
        } else {
            moreItem.isNew = 0;
        }
        items.add(moreItem);
        // With skins on, icons are overwritten in order from skinList, up to the shorter of the
        // two lengths, including "more". For example, 5 favourites plus "more" make 6 items; a
        // skinList of 4 reskins only the first 4.
        if (data.useSkin == 1) {
            int i;
            int count = Math.min(ListUtils.size(items), data.skinList == null ? 0 : data.skinList.length);
            for (i = 0; i < count; i++) {
                (items.get(i)).icon = data.skinList[i];
            }
        }
        // The skin flag is set before setItems so that the notifyDataSetChanged inside setItems
        // builds holders with the matching layout type.
        this.functionAdapter.setSkinEnabled(data.useSkin == 1);
        this.functionAdapter.setItems(items);
    }

    /**
     * Ends both header and footer refresh animations with an empty header label. Menu success and
     * failure both call it.
     */
    private void finishRefresh() {
        this.refreshLayout.onFooterRefreshComplete();
        this.refreshLayout.onHeaderRefreshComplete("");
    }

    /**
     * Re-fetches the menu silently and the card list. The flag is set after both requests start,
     * and it is cleared by the next showCardData or card-list failure.
     */
    @Override
    public void onHeaderRefresh(RefreshAndSwitchLayout view) {
        requestMenuList(false);
        requestCardList();
        this.pendingSkinRefresh = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header and footer attached, the list's adapter resolves positions past the
        // header. The header and footer rows were added without data, so tapping them yields null
        // here and nothing happens.
        WorkStateCardListResult.CardEntity card = (WorkStateCardListResult.CardEntity) parent.getAdapter().getItem(position);
        if (card != null) {
            BundleParamsBean bundleParam;
            // A menuType of 2 opens a web page from the card's URL and title. The rank card uses
            // its own activity and adds a right-hand label. A menuType of 1 routes to native
            // screens by card code.
            if (card.menuType == 2) {
                if ("card_teacher_rank_teacher".equals(card.cardCode)) {
                    bundleParam = new BundleParamsBean();
                    bundleParam.addParam("web_url", card.url);
                    bundleParam.addParam("web_title", card.title);
                    bundleParam.addParam("rightStr", "规则说明");
                    ActivityUtils.start(this.context, TeacherRankAct.class, bundleParam);
                } else {
                    bundleParam = new BundleParamsBean();
                    bundleParam.addParam("web_url", card.url);
                    bundleParam.addParam("web_title", card.title);
                    ActivityUtils.start(this.context, KindergartenServiceWebAct.class, bundleParam);
                }
            } else if (card.menuType == 1) {
                if ("card_attendance_child_teacher".equals(card.cardCode)) {
                    EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-YouErKaoQin", "click");
                    if (App.getUserInfo() != null) {
                        // If the login check fails, the method returns before the click is
                        // tracked. A null user instead skips the whole attendance flow but still
                        // reaches tracking.
                        if (!LoginChecker.getInstance().checkLogin(this.context)) {
                            return;
                        }
                        ((BaseFragAct) this.context).showLoading(((BaseFragAct) this.context).STATE_LOADING);
                        IsInitSchoolRequest isInitSchoolRequest = new IsInitSchoolRequest();
                        isInitSchoolRequest.schoolId = App.getUserInfo().school_id;
                        NetManager.getInstance().request(this.context, ApiUrls.IS_INIT_SCHOOL, isInitSchoolRequest, IsInitSchoolResult.class, new ResponseCallback<IsInitSchoolResult>() {
                            @Override
                            public void onSuccess(IsInitSchoolResult result) throws Exception {
                                ((BaseFragAct) WorkStatePageOneFrg.this.context).hideLoading();
                                // Only a "000" result code acts. A data value of "true" opens
                                // class attendance for the user's class. Any other value opens
                                // school initialisation with clickType 3. Other result codes only
                                // hide the loading state.
                                if ("000".equals(result.code)) {
                                    if (result.data.equals("true")) {
                                        ChildrenAttendanceInTeacherActivity.start(WorkStatePageOneFrg.this.getActivity(), App.getUserInfo().class_id, App.getUserInfo().class_name);
                                    } else {
                                        Intent intent = new Intent(WorkStatePageOneFrg.this.context, InitSchoolActivity.class);
                                        intent.putExtra("clickType", 3);
                                        WorkStatePageOneFrg.this.context.startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errorType, Object errorObj) {
                                ((BaseFragAct) WorkStatePageOneFrg.this.context).hideLoading();
                            }
                        }, true);
                    }
                } else if ("card_teacher_rank_teacher".equals(card.cardCode)) {
                    EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-PaiHangBangDan", "click");
                    bundleParam = new BundleParamsBean();
                    bundleParam.addParam("target", 2);
                    ActivityUtils.start(this.context, RankingSingleFrg.class, bundleParam);
                } else if ("card_schoolbus_teacher".equals(card.cardCode)) {
                    startActivity(new Intent(this.context, SchoolBusChangeListAct.class));
                }
            }
            // Every non-null card tap is tracked with the card title, except a tap that ended at
            // the failed login check.
            SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(), "卡片-" + card.title, "园务");
        }
    }

    @Override
    public void onComplete() {
        requestMenuList(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited menu is read back from the cache, not from the Intent.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1001 || requestCode == 1002)) {
            // Falls back to a network fetch with loading when the cache holds no favourites. Badge
            // counts are not recomputed on this path, so "more" keeps the previous
            // unFavoriteNewCount.
            this.menuData = CacheUtils.getObject(this.context, net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.getFunctionKey(), WorkStateMenuListResult.WorkStateMenuData.class);
            if (this.menuData == null || this.menuData.favoriteList == null) {
                requestMenuList(true);
            } else {
                bindMenuData(this.menuData);
            }

        }
    }

    /**
     * Writes menuData back to the cache so badge flags cleared by taps survive reloads that read
     * from the cache.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.menuData != null) {
            CacheUtils.put(this.context, net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.getFunctionKey(), this.menuData);
        }
    }

    /**
     * Handles a tap on a grid item, where position is the index saved by its view holder.
     * handleItemTap runs first to update the seen cache and badge count. The matching favourite in
     * menuData then has all three badge flags cleared, but only when position lies inside
     * favoriteList, which excludes "more". Finally WorkStateMenuHandler handles the tap, with this
     * fragment acting as both host and download callback.
     */
    private void onFunctionClick(int position) {
        if (this.functionAdapter.getItems() != null) {
            WorkStateMenuListResult.WorkStateMenuItem item = this.functionAdapter.getItems().get(position);
            if (item != null) {
                this.functionAdapter.handleItemTap(position);
                if (position < ListUtils.size(this.menuData.favoriteList) && ((this.menuData.favoriteList.get(position)).displayNew != 0 || (this.menuData.favoriteList.get(position)).number != 0 || (this.menuData.favoriteList.get(position)).isNew != 0)) {
                    (this.menuData.favoriteList.get(position)).displayNew = 0;
                    (this.menuData.favoriteList.get(position)).number = 0;
                    (this.menuData.favoriteList.get(position)).isNew = 0;
                }
                WorkStateMenuHandler.handleMenuClick(this.context, this, item, this);
                SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(), item.title, "园务");
            }
        }
    }

    /**
     * Shows the card options popup next to the tapped card. Each option updates the card manager,
     * closes the popup and re-syncs the list and empty state.
     */
    private void showCardPopup(View anchor, final WorkStateCardListResult.CardEntity card) {
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.card_opt_popup_layout, null);
        // Creating the window as focusable lets it receive input and close when back is pressed.
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // [x, y, showBelow]
        int[] location = net.torritra.wisdomtree.teacher.workstate.util.PopupPositionHelper.calculatePosition(anchor, contentView);
        // The popup moves left by 20px and 6dp away from the anchor: down when shown below, up
        // when shown above. For example, at density 2 the gap is 12px, so y 500 becomes 512 below
        // the anchor or 488 above it.
        int gap = DensityUtils.dp2px(this.context, 6.0f);
        location[0] = location[0] - 20;
        if (location[2] > 0) {
            location[1] = location[1] + gap;
        } else {
            location[1] = location[1] - gap;
        }
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        // Setting a background drawable is what lets an outside touch dismiss a PopupWindow on
        // older platform versions. setOutsideTouchable relies on it.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable());
        this.popupWindow.setOutsideTouchable(true);
        if (location[2] > 0) {
            this.popupWindow.setAnimationStyle(R.style.popwin_bottom_anim_style);
        } else {
            this.popupWindow.setAnimationStyle(R.style.popwin_top_anim_style);
        }
        // x and y are measured from the window's top-left.
        this.popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0], location[1]);
        this.popupWindow.update();
        // The window is dimmed with 0.4f and 300 when the popup appears. The dismiss listener
        // restores it with the same values, so every way of closing undoes the dim.
        net.torritra.wisdomtree.teacher.workstate.util.WindowAlphaAnimator.dimWindow(getActivity(), 0.4f, 300);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                net.torritra.wisdomtree.teacher.workstate.util.WindowAlphaAnimator.restoreWindow(WorkStatePageOneFrg.this.getActivity(), 0.4f, 300);
            }
        });
        // Shared by all three options. After the chosen action, the popup closes and the adapter
        // and empty state are rebuilt from the manager's updated card list.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.menu_ignore) {
                    WorkStatePageOneFrg.this.cardManager.ignoreCard(card);
                    SCHelperUtil.getInstance().track_click(WorkStatePageOneFrg.this.getContext(), SCHelperUtil.ElementType.element_click.toString(), "卡片菜单-忽略", "园务");
                } else if (id == R.id.menu_top) {
                    WorkStatePageOneFrg.this.cardManager.stickCard(WorkStatePageOneFrg.this.context, card);
                    SCHelperUtil.getInstance().track_click(WorkStatePageOneFrg.this.getContext(), SCHelperUtil.ElementType.element_click.toString(), "卡片菜单-置顶", "园务");
                } else if (id == R.id.menu_nosee) {
                    WorkStatePageOneFrg.this.cardManager.hideCardType(WorkStatePageOneFrg.this.context, card);
                    SCHelperUtil.getInstance().track_click(WorkStatePageOneFrg.this.getContext(), SCHelperUtil.ElementType.element_click.toString(), "卡片菜单-不看此类", "园务");
                }
                if (WorkStatePageOneFrg.this.popupWindow != null) {
                    WorkStatePageOneFrg.this.popupWindow.dismiss();
                }
                WorkStatePageOneFrg.this.cardAdapter.removeInvalidCards(WorkStatePageOneFrg.this.cardManager.getCards());
                WorkStatePageOneFrg.this.updateEmptyState();
            }
        };
        View menuIgnore = contentView.findViewById(R.id.menu_ignore);
        View menuTop = contentView.findViewById(R.id.menu_top);
        View menuNoSee = contentView.findViewById(R.id.menu_nosee);
        menuIgnore.setOnClickListener(itemClickListener);
        menuTop.setOnClickListener(itemClickListener);
        menuNoSee.setOnClickListener(itemClickListener);
        View arrowUp = contentView.findViewById(R.id.btn_arrow_up);
        View arrowDown = contentView.findViewById(R.id.btn_arrow_down);
        // A popup shown below the anchor gets the down-arrow view, and one shown above gets the
        // up-arrow view.
        if (location[2] > 0) {
            arrowDown.setVisibility(View.VISIBLE);
            arrowUp.setVisibility(View.GONE);
        } else {
            arrowDown.setVisibility(View.GONE);
            arrowUp.setVisibility(View.VISIBLE);
        }
        // Ad cards (cardType 2) offer only "ignore". The "pin to top" and "don't show this type"
        // options and their divider lines are hidden.
        if (card.cardType == 2) {
            menuTop.setVisibility(View.GONE);
            menuNoSee.setVisibility(View.GONE);
            contentView.findViewById(R.id.line1).setVisibility(View.GONE);
            contentView.findViewById(R.id.line2).setVisibility(View.GONE);
        }
    }

    /**
     * Reveals the page-switch footer and enables footer pull on every call. The empty image is
     * shown only when the card manager holds no cards.
     */
    private void updateEmptyState() {
        this.footerView.setVisibility(View.VISIBLE);
        this.refreshLayout.setRefreshFooterState(true);
        if (ListUtils.size(this.cardManager.getCards()) > 0) {
            this.emptyImage.setVisibility(View.GONE);
        } else {
            this.emptyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public entry point that re-syncs the list from the card manager. The adapter check allows
     * calls before initData has created it. The empty state is updated either way.
     */
    public void refreshCards() {
        if (this.cardAdapter != null) {
            this.cardAdapter.removeInvalidCards(this.cardManager.getCards());
        }
        updateEmptyState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The card cache is saved when the view is torn down and initialised again in the next
        // initData.
        CardDataCache.getInstance().persist();
    }

    /**
     * A cached city is applied synchronously. Without one, a single location request starts. A
     * successful fix saves the full location under "location_info" and sets the cache token and
     * city. A failed fix leaves city unset.
     */
    private void initLocation() {
        String cachedCity = net.torritra.wisdomtree.teacher.workstate.util.CityLocationCache.getCachedCity(context);
        if (TextUtils.isEmpty(cachedCity)) {
            new LocationHelper(context, new LocationHelper.OnLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // A result counts as usable only when the helper reports no failure and the
                    // error code is 0.
                    if (!LocationHelper.isLocationFailed(location) && location.getErrorCode() == 0) {
                        SaveLocationInfo saveLocationInfo = new SaveLocationInfo();
                        saveLocationInfo.lng = location.getLongitude() + "";
                        saveLocationInfo.lat = location.getLatitude() + "";
                        saveLocationInfo.privince = location.getProvince();
                        saveLocationInfo.city = location.getCity();
                        saveLocationInfo.area = location.getDistrict();
                        saveLocationInfo.savetime = System.currentTimeMillis();
                        CardDataCache.getInstance().setToken(saveLocationInfo.city);
                        city = saveLocationInfo.city;
                        CacheUtils.put(WorkStatePageOneFrg.this.context, "location_info", saveLocationInfo);
                    }
                }
            }).startLocation();
            return;
        }
        CardDataCache.getInstance().setToken(cachedCity);
        this.city = cachedCity;
    }

    /**
     * When the page is hidden, saves the first visible position and its child's top offset. When
     * it becomes visible again, restores them after the next layout pass via post, once the list
     * has laid out its rows.
     */
    public void restoreScrollState(boolean visible) {
        if (visible) {
            if (this.listView != null && this.listView.getAdapter() != null) {
                this.listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The saved position is checked against the adapter count, which includes
                        // the header and footer rows, so a shorter list does not get an
                        // out-of-range selection.
                        if (savedListPosition > -1 && savedListPosition < listView.getAdapter().getCount()) {
                            listView.setSelectionFromTop(savedListPosition, savedListOffset);
                        }
                    }
                });
            }
        } else if (this.listView != null && this.listView.getCount() > 0) {
            this.savedListPosition = this.listView.getFirstVisiblePosition();
            View firstChild = this.listView.getChildAt(0);
            this.savedListOffset = firstChild == null ? 0 : firstChild.getTop();
        }
    }

    /**
     * Adapter for the function grid. Its items come from bindMenuData, and the last item is always
     * the fixed "more" entry. It owns the per-item badge clearing and reports changes through the
     * fragment's newBadgeCount.
     */
    public class FunctionAdapter extends RecyclerView.Adapter<FunctionViewHolder> {
        ArrayList<WorkStateMenuListResult.WorkStateMenuItem> items;

        private boolean skinEnabled;

        private int itemWidth;

        private float screenWidth;

        public FunctionAdapter() {
            // Stable IDs are the positions themselves, so an ID follows the slot rather than the
            // menu item.
            setHasStableIds(true);
        }

        void setItems(ArrayList<WorkStateMenuListResult.WorkStateMenuItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setSkinEnabled(boolean skinEnabled) {
            this.skinEnabled = skinEnabled;
        }

        public ArrayList<WorkStateMenuListResult.WorkStateMenuItem> getItems() {
            return this.items;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // All items share one view type, chosen by the skin flag. Turning skins on or off
            // therefore swaps every row's layout.
            return this.skinEnabled ? 1 : 0;
        }

        @Override
        public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutRes = viewType == 1 ? R.layout.item_skin_functions : R.layout.item_functions;
            View view = LayoutInflater.from(WorkStatePageOneFrg.this.context).inflate(layoutRes, parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // at most four items per row
            if (ListUtils.size(items) > 4) {
                this.itemWidth = (int) (screenWidth / 4);
            } else {
                this.itemWidth = (int) screenWidth / ListUtils.size(items);
            }
            lp.width = this.itemWidth;
            return new FunctionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FunctionViewHolder holder, int position) {
            holder.bind(this.items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return this.items != null ? this.items.size() : 0;
        }

        /**
         * Clears the badge of a tapped item, skipping the "more" entry. An unseen new-to-display
         * item is recorded in the seen cache first, creating the cache object if none exists, so
         * updateNewBadge and updateBadge stop showing it. Number and isNew badges are cleared
         * without touching the cache.
         */
        public void handleItemTap(int position) {
            // the last item is the fixed "more" entry
            if (position >= 0 && position < getItemCount() - 1) {
                WorkStateMenuListResult.WorkStateMenuItem item = this.items.get(position);
                NewFunctionBean localNewFuc = CacheUtils.getObject(WorkStatePageOneFrg.this.context, net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.getNewFunctionKey(), NewFunctionBean.class);
                if (item.displayNew == 1 && net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.isMenuAbsent(localNewFuc, item.menuCode)) {
                    ArrayList<NewFunctionBean.NewFunctionItem> list;
                    if (localNewFuc == null) {
                        localNewFuc = new NewFunctionBean();
                        list = new ArrayList();
                        localNewFuc.list = list;
                    }
                    NewFunctionBean.NewFunctionItem newItem = new NewFunctionBean().new NewFunctionItem();
                    newItem.menuCode = item.menuCode;
                    localNewFuc.list.add(newItem);
                    CacheUtils.put(WorkStatePageOneFrg.this.context, net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.getNewFunctionKey(), localNewFuc);
                    clearItemBadge(item);
                    return;
                }
                if (item.number > 0) {
                    clearItemBadge(item);
                } else if (item.isNew != 0) {
                    clearItemBadge(item);
                }
            }
        }

        /**
         * Zeroes all three badge fields, lowers the shared total by one, reports it, and redraws
         * the grid. Callers invoke it once per item that actually had a badge.
         */
        public void clearItemBadge(WorkStateMenuListResult.WorkStateMenuItem item) {
            item.number = 0;
            item.isNew = 0;
            item.displayNew = 0;
            WorkStatePageOneFrg.this.newBadgeCount--;
            if (BadgeManager.getInstance().getBadgeListener() != null) {
                BadgeManager.getInstance().getBadgeListener().onBadgeChanged(1, WorkStatePageOneFrg.this.newBadgeCount);
            }
            notifyDataSetChanged();
        }

        public void setScreenWidth(float screenWidth) {
            this.screenWidth = screenWidth;
        }
    }

    /**
     * Holds one grid cell and remembers its bound item and position. A tap is forwarded to
     * onFunctionClick with that position.
     */
    class FunctionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        WorkStateMenuListResult.WorkStateMenuItem menuItem;

        ImageView iconView;

        TextView nameView;

        TextView numberView;

        ImageView redDotView;

        ImageView notOpenIcon;

        int position;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_photo);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.numberView = (TextView) itemView.findViewById(R.id.tv_num);
            this.redDotView = (ImageView) itemView.findViewById(R.id.iv_red_dot);
            this.notOpenIcon = (ImageView) itemView.findViewById(R.id.iv_not_open);
            itemView.setOnClickListener(this);
        }

        /**
         * Icon and title are applied only when non-empty. A showNew value of 1 shows the not-open
         * marker, and the badge is then chosen by updateBadge.
         */
        void bind(WorkStateMenuListResult.WorkStateMenuItem item, int position) {
            this.menuItem = item;
            this.position = position;
            if (!TextUtils.isEmpty(item.icon)) {
                net.torritra.utils.image.ImageLoader.load(this.iconView, item.icon, net.torritra.utils.image.ImageOptions.builder().placeholder(0));
            }
            if (!TextUtils.isEmpty(item.title)) {
                this.nameView.setText(item.title);
            }
            if (item.showNew == 1) {
                this.notOpenIcon.setVisibility(View.VISIBLE);
            } else {
                this.notOpenIcon.setVisibility(View.GONE);
            }
            updateBadge(this.numberView, item, this.redDotView);
        }

        /**
         * Badge precedence: an unseen new-to-display item shows the text "new", then a positive
         * number shows the count, then isNew shows a red dot, and otherwise nothing is shown. The
         * seen cache is read on every bind, so changes made by handleItemTap appear at the next
         * redraw.
         */
        private void updateBadge(TextView numberView, WorkStateMenuListResult.WorkStateMenuItem item, ImageView redDotView) {
            NewFunctionBean localNewFuc = CacheUtils.getObject(WorkStatePageOneFrg.this.context, net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.getNewFunctionKey(), NewFunctionBean.class);
            if (item.displayNew == 1 && net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys.isMenuAbsent(localNewFuc, item.menuCode)) {
                this.numberView.setVisibility(View.VISIBLE);
                this.redDotView.setVisibility(View.GONE);
                this.numberView.setText("new");
                setBadgeMargin(this.numberView, 23);
            } else if (item.number > 0) {
                this.numberView.setVisibility(View.VISIBLE);
                redDotView.setVisibility(View.GONE);
                // Counts above 99 are capped at "99+". The left margin widens with the text: 19dp
                // for one digit, 21dp for two, 23dp for "99+" or "new". For example, 42 shows "42"
                // at 21dp.
                if (item.number > 99) {
                    this.numberView.setText("99+");
                    setBadgeMargin(this.numberView, 23);
                } else {
                    this.numberView.setText(item.number + "");
                    if (item.number > 9) {
                        setBadgeMargin(this.numberView, 21);
                    } else {
                        setBadgeMargin(this.numberView, 19);
                    }
                }
            } else if (item.isNew == 1) {
                this.numberView.setVisibility(View.GONE);
                redDotView.setVisibility(View.VISIBLE);
            } else {
                this.numberView.setVisibility(View.GONE);
                redDotView.setVisibility(View.GONE);
            }
        }

        /**
         * Casts to FrameLayout.LayoutParams, so the number view's parent in both item layouts must
         * be a FrameLayout. The top margin is fixed at 4dp.
         */
        private void setBadgeMargin(TextView numberView, int leftDp) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) numberView.getLayoutParams();
            params.setMargins(DensityUtils.dp2px(WorkStatePageOneFrg.this.context, leftDp), DensityUtils.dp2px(WorkStatePageOneFrg.this.context, 4.0f), 0, 0);
            numberView.setLayoutParams(params);
        }

        @Override
        public void onClick(View v) {
            WorkStatePageOneFrg.this.onFunctionClick(this.position);
        }
    }
}
