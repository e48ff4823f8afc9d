/*
 * Shows the teacher's class timeline on top of the shared circle base fragment. It supplies the
 * timeline URL, the cache key and the adapter, plus a header that hosts a child publish-list
 * fragment, and adds class switching on top. The title works as a class picker: the class list is
 * fetched on the first tap through onClassListLoaded, then kept in classInfos and reused. Picking
 * a class changes classId, which the adapter, the header and saveCache use, and chooses between
 * the persisted cache for the user's own class, an in-memory cache for other classes, or a fresh
 * pull-down refresh. A "switch_class" broadcast and returns from child screens lead into
 * refreshFirst, while star-badge events can insert a status into the adapter directly. Scrolling
 * switches the title bar between a transparent style and a white style.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.CacheManager;
import net.torritra.utils.DateUtils2;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.SubscriptView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.act.PublishBlogAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adpater.circle.AdapterBase;
import net.torritra.wisdomtree.core.adpater.circle.TimelineAdapter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.listener.OnClassListListener;
import net.torritra.wisdomtree.core.listener.OnClassSelectListener;
import net.torritra.wisdomtree.core.frg.EssenceCircleBaseFrg;
import net.torritra.wisdomtree.core.frg.PublishListFrg;
import net.torritra.wisdomtree.core.frg.WeiboDetailsFrg;
import net.torritra.wisdomtree.core.net.request.CircleRequestHelper;
import net.torritra.wisdomtree.core.net.view.NetworkRemindView;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.ClassPickerHelper;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.cache.PreferenceUtils;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.ClassListResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.dialog.PublishMenuInTeacherDialog;
import net.torritra.wisdomtree.teacher.view.TeCircleHeadView;

/**
 * Acts as its own class-picker callback, class-list callback and star-badge observer, so
 * ClassPickerHelper, CircleRequestHelper and BadgeManager all call back into this same instance.
 */
public class CircleFrg extends EssenceCircleBaseFrg implements OnClassSelectListener, OnClassListListener, BadgeManager.ClassStarObserver {

    /**
     * Class whose timeline is shown. initHeader sets it from the logged-in user's class, and a
     * pick can move it elsewhere, which decides both the caching path and whether the publish list
     * is visible.
     */
    private int classId;
    private ImageView messageIcon;
    private View publishListView;
    /**
     * Null until the class list first loads successfully; onClick treats null as the signal to
     * fetch the list instead of opening the picker.
     */
    private ArrayList<ClassListResult.ClassInfo> classInfos = null;
    /**
     * Prefix for in-memory cache keys of classes other than the user's own, e.g. class 57 is
     * stored under "circle57".
     */
    private String cacheKeyPrefix = "circle";
    TeCircleHeadView headView2;
    ImageView publishIcon;

    @Override
    public String getCacheKey() {
        // Per-user persistent cache key: user id 12 gives "TeacherCircleFrg_12", and with no
        // logged-in user the key is just "TeacherCircleFrg".
        return "TeacherCircleFrg" + (App.getUserInfo() == null ? "" : ("_" + App.getUserInfo().user_id));
    }

    @Override
    public int getClassId() {
        return classId;
    }

    @Override
    public int getRequestType() {
        return 2;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }


    @Override
    protected AdapterBase createAdapter() {
        return new TimelineAdapter(App.getUserInfo(), getActivity(), this);
    }

    @Override
    public CircleBaseHeadView createHeadView() {

        // Kept in headView2 so that later class switches can update its rank state through
        // setClassRankState.
        headView2 = new TeCircleHeadView(context);
        headView2.setFragmentManager(getFragmentManager());
        headView2.setParentFrg(CircleFrg.this);
        publishListView = headView2.findViewById(R.id.ll_publish_list);
        //加载发布列表条
        PublishListFrg listFrg = new PublishListFrg();
        FragmentManager childManager = getChildFragmentManager();
        FragmentTransaction childTransaction = childManager.beginTransaction();
        // The publish list goes into the header's ll_publish_list container through the child
        // manager, so it is tied to this fragment; commitAllowingStateLoss avoids the exception a
        // plain commit throws once state has been saved.
        childTransaction.replace(R.id.ll_publish_list, listFrg);
        childTransaction.disallowAddToBackStack();
        childTransaction.commitAllowingStateLoss();
        return headView2;
    }

    @Override
    protected void initHeader() {
        // Without a user the title becomes just the dynamic label and classId keeps its default of
        // 0.
        String className = "";
        if (App.getUserInfo() != null) {
            className = App.getUserInfo().class_name;
            classId = App.getUserInfo().class_id;
        }

        titleBar.setVisibility(View.VISIBLE);
        titleBar.setOnClickListener(null);
        // A network reminder bar 42dp tall is added to the title bar's parent, offset 48dp from
        // the top.
        NetworkRemindView networkRemindView = new NetworkRemindView(getContext(), null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 42));
        params.topMargin = DensityUtils.dp2px(getContext(), 48);
        networkRemindView.setLayoutParams(params);
        ((ViewGroup) titleBar.getParent()).addView(networkRemindView);
        // Starts in the transparent style (shadowed text and the shadowed down arrow), the same
        // state onScroll restores while the header background is in view.
        titleText.setShadowLayer(1, 0, 1, getResources().getColor(R.color.color_333333));
        setTitle(className + getString(R.string.dynamic));
        setTitleRightDrawable(R.drawable.icon_title_bar_title_down_new_shadow);
    }

    @Override
    public void setTitleRightDrawable(int resId) {
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        // Padding is in pixels, not dp.
        titleText.setCompoundDrawablePadding(8);
    }


    @Override
    protected void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    protected boolean isTimeCached() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        // The receiver is registered on the host activity, so onDestroy must unregister it there.
        filter.addAction("switch_class");
        getActivity().registerReceiver(classSwitchReceiver, filter);

        SubscriptView leftSubscriptView = (SubscriptView) findRootViewById(R.id.left_subscript_view);
        leftSubscriptView.setVisibility(View.VISIBLE);

        // Kept as a field because onScroll swaps its image between the white and green variants.
        messageIcon = new ImageView(context);
        messageIcon.setPadding(15, 0, 0, 0);
        messageIcon.setImageResource(R.drawable.icon_message_white);
        leftSubscriptView.setIconView(messageIcon);
        leftSubscriptView.setTextVisibility(View.GONE);
        leftSubscriptView.setOnClickListener(this);
        leftSubscriptView.setBackgroundResource(R.drawable.iv_bg_selector);

        listView.setPadding(0, 0, 0, 0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The last visible position is reported only when scrolling settles, giving one
                // stay event per scroll gesture instead of one per frame.
                if (scrollState == SCROLL_STATE_IDLE) {

                    int index = view.getLastVisiblePosition();
                    SCHelperUtil.getInstance().track_stay(context, getResources().getString(R.string.class_circle), index + "", "");
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Once the header row is past the top, the bar turns white and the text shadow is
                // cleared; icon, text color and arrow keep whatever the other branches last set.
                if (firstVisibleItem >= 1) {
                    lineView.setVisibility(View.VISIBLE);
                    titleBar.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                    titleText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.color_333333));
                } else if (backgroundImage.hasWindowFocus()
                        && backgroundImage.getVisibility() == View.VISIBLE
                        && backgroundImage.isShown()) {
                    // loc[1] is the layout's top on screen, and it goes negative as the header
                    // scrolls above the screen edge.
                    int[] loc = new int[2];
                    backgroundLayout.getLocationOnScreen(loc);
                    int startY = loc[1];
                    // White style applies once the top has moved up by at least the layout height
                    // minus 240px. Example: height 600 gives a threshold of 360, so a top of -400
                    // turns the bar white while -300 keeps it transparent.
                    if (startY <= 0 && Math.abs(startY) >= Math.abs(-backgroundLayout.getHeight()) - 240) {
                        lineView.setVisibility(View.VISIBLE);
                        titleBar.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                        messageIcon.setImageResource(R.drawable.icon_message_green);
                        titleText.setTextColor(getResources().getColor(R.color.color_333333));
                        titleText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.color_333333));
                        setTitleRightDrawable(R.drawable.icon_title_bar_title_down);
                    } else {

                        lineView.setVisibility(View.GONE);
                        titleBar.setBackgroundColor(getResources().getColor(R.color.color_00000000));
                        messageIcon.setImageResource(R.drawable.icon_message_white);
                        titleText.setTextColor(getResources().getColor(R.color.color_ffffff));
                        titleText.setShadowLayer(1, 0, 1, getResources().getColor(R.color.color_333333));
                        setTitleRightDrawable(R.drawable.icon_title_bar_title_down_new_shadow);
                    }
                }

            }
        });

        refreshView.setPulldownListener(new PullToRefreshView.OnPulldownListener() {
            @Override
            public void onPulldown(float y) {
                // Alpha falls as y grows, e.g. y of 0.25 gives 0.75; stopRefresh later resets it
                // to 1.
                titleBar.setAlpha(1 - y);
            }
        });

        initPublishTips();
        // Star changes for "dynamic" come back through onStarChanged.
        BadgeManager.getInstance().register("dynamic", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread count and the notice view are refreshed every time the screen comes back to the
        // front.
        loadUnreadCount();
        if (noticeView != null) {
            noticeView.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request 186 forwards the returned extras to the blog publisher, adding TYPE 1, the
            // dynamic title and the user's type under "isFirst".
            if (requestCode == 186 && data != null) {
                Bundle bundle = data.getExtras();
                bundle.putInt("TYPE", 1);
                bundle.putString("title", getString(R.string.dynamic));
                bundle.putInt("isFirst", App.getUserInfo().type);
                startActivity(new Intent(context, PublishBlogAct.class).putExtras(bundle));
            } else if (requestCode == 99) {
                refreshFirst();
            }
        }
        // Super runs after the local handling, so the base still receives every result, including
        // 186 and 99.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    //初始化发布快捷键提醒
    private void initPublishTips() {
        View publishTipsView = findRootViewById(R.id.ll_publish_tips);
        // The tip stays until the first tap on the publish button, which hides it and stores the
        // flag so it does not show again.
        if (!CacheUtils.getBoolean(context, "shadow_publish_tips", false)) {
            publishTipsView.setVisibility(View.VISIBLE);
        }

        publishIcon = (ImageView) findRootViewById(R.id.iv_publish);
        publishIcon.setVisibility(View.VISIBLE);
        publishIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pub_close));
        publishIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.name(), "发布快捷键", "动态");
                if (publishTipsView.getVisibility() == View.VISIBLE) {
                    publishTipsView.setVisibility(View.GONE);
                    CacheUtils.putBoolean(context, "shadow_publish_tips", true);
                }
                // Each tap builds a new menu dialog hosted by this fragment.
                PublishMenuInTeacherDialog menuDialog = new PublishMenuInTeacherDialog(CircleFrg.this);
                menuDialog.showDialog(CircleFrg.this.getFragmentManager(), "");
            }
        });
    }

    @Override
    public void onStarChanged(int what, Object result) {
        // Only event 2 is handled, and only while the screen shows the user's own class. The first
        // status of the result is put at the top of the list, and the adapter is notified even
        // when nothing was added.
        if (what == 2 && App.getUserInfo() != null) {
            int currClassId = App.getUserInfo().class_id;
            if (this.classId == currClassId) {
                TimeLineResult timeLineResult = (TimeLineResult) result;
                if (timeLineResult != null && ListUtils.size(timeLineResult.statuses) > 0) {
                    adapter.getData().add(0, timeLineResult.statuses.get(0));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected String getTimelineUrl() {
        return ApiUrls.CIRCLE_TIMELINE;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.t_tv_title:
                EventTracker.getInstance().trackEvent("DongTai-0-DongTai-BanJiShaiXuan", "click");
                // With no class list yet, the tap only starts loading it, and the picker opens
                // later from onClassListLoaded.
                if (classInfos != null) {
                    // The arrow variant follows the bar style: a gone lineView means the
                    // transparent header style.
                    if (lineView.getVisibility() == View.GONE) {
                        setTitleRightDrawable(R.drawable.icon_title_bar_title_up);
                    } else {
                        setTitleRightDrawable(R.drawable.icon_title_bar_title_up2);
                    }
                    // selectedIndex stays -1 when the current class is not in the list, e.g.
                    // classId 0 before any user data.
                    int selectedIndex = -1, size = ListUtils.size(classInfos);
                    for (int i = 0; i < size; i++) {
                        if (classInfos.get(i).class_id == this.classId) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    // This fragment receives the pick in onClassSelected.
                    ClassPickerHelper.getInstance().show(getActivity(), findRootViewById(R.id.t_tv_title), classInfos, selectedIndex, CircleFrg.this);
                } else {
                    loadClassList();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void loadClassList() {
        // The request is sent only for a logged-in user, and its result arrives in
        // onClassListLoaded.
        if (LoginChecker.getInstance().checkLogin(context)) {
            CircleRequestHelper.getInstance().requestClassList(context, getChildFragmentManager(), this);
        }
    }

    /**
     * Same steps as the picker branch of onClick: it picks the arrow variant, finds the current
     * class in the classInfos field and shows the picker.
     */
    private void updateClassPicker(List<ClassListResult.ClassInfo> list) {

        if (lineView.getVisibility() == View.GONE) {
            setTitleRightDrawable(R.drawable.icon_title_bar_title_up);
        } else {
            setTitleRightDrawable(R.drawable.icon_title_bar_title_up2);
        }

        int selectedIndex = -1, size = ListUtils.size(classInfos);
        for (int i = 0; i < size; i++) {
            if (classInfos.get(i).class_id == this.classId) {
                selectedIndex = i;
                break;
            }
        }
        ClassPickerHelper.getInstance().show(getActivity(), findRootViewById(R.id.t_tv_title), classInfos, selectedIndex, CircleFrg.this);
    }

    @Override
    public void onClassListLoaded(ClassListResult result) {
        // Null or error results leave classInfos null, so the next title tap tries the load again.
        if (result == null || !TextUtils.isEmpty(result.error)) {
            return;
        }
        // The cast requires the list to be an ArrayList at runtime.
        classInfos = (ArrayList<ClassListResult.ClassInfo>) result.list;
        updateClassPicker(result.list);
    }

    @Override
    public boolean onClassSelected(Object data) {
        ClassListResult.ClassInfo selectedClass = (ClassListResult.ClassInfo) data;
        // A null selection means the picker closed without a choice, so the arrow goes back to its
        // down form for the current bar style.
        if (selectedClass == null) {
            if (lineView.getVisibility() == View.GONE) {
                setTitleRightDrawable(R.drawable.icon_title_bar_title_down_new_shadow);
            } else {
                setTitleRightDrawable(R.drawable.icon_title_bar_title_down);
            }
        } else if (this.classId != selectedClass.class_id) {
            this.classId = selectedClass.class_id;
            if (adapter instanceof TimelineAdapter) {
                ((TimelineAdapter) adapter).setClassId(this.classId);
            }
            headView2.setClassRankState(classId, selectedClass.class_name, selectedClass.ranking);
            setTitle(selectedClass.class_name + getString(R.string.dynamic));

            // Own class: the publish list is shown, and the persisted cache is reused if it was
            // saved less than 2 hours ago. Saved 90 minutes ago loads the cache; saved 3 hours
            // ago, or no time stored (-1), falls through to a refresh.
            if (classId == App.getUserInfo().class_id) {
                publishListView.setVisibility(View.VISIBLE);
                long lastTime = PreferenceUtils.getLong(context, "circle_time");
                if (lastTime != -1 && DateUtils2.diffHours(System.currentTimeMillis(), lastTime) < 2.0F) {
                    loadCache();
                    return false;
                }
            } else {
                //统计,查看其他班级动态
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.name(), "筛选查看其他班级动态", "动态");
                publishListView.setVisibility(View.GONE);
                // Other classes read the in-memory list that saveCache stored under the prefixed
                // key; a missing or empty entry falls through to a refresh.
                ArrayList<TimeLineResult.Condition> conditionList =
                        (ArrayList<TimeLineResult.Condition>) CacheManager.getInstance().get(cacheKeyPrefix + classId);
                if (ListUtils.size(conditionList) != 0) {
                    adapter.setData(conditionList);
                    adapter.notifyDataSetChanged();
                    return false;
                }
            }
            // The pull-down refresh reloads the timeline for the new classId.
            refreshView.headerRefreshing();
        }
        // Every path returns false.
        return false;
    }

    /*
     * 刷新内容
     */
    protected BroadcastReceiver classSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("switch_class")) {
                refreshFirst();
            }
        }
    };

    /**
     * Moves to the user's current class: if it is already shown, it only refreshes; otherwise it
     * first updates adapter, header (rank 0) and title. In that case stopRefresh follows the
     * refresh right away and resets the bar alpha.
     */
    public void refreshFirst() {
        if (App.getUserInfo() == null) {
            return;
        }
        String className = App.getUserInfo().class_name;
        int currentClassId = App.getUserInfo().class_id;
        if (classId == currentClassId) {
            refreshView.headerRefreshing();
        } else {
            classId = currentClassId;
            if (adapter instanceof TimelineAdapter) {
                ((TimelineAdapter) adapter).setClassId(this.classId);
            }
            headView2.setClassRankState(this.classId, className, 0);
            setTitle(className + getString(R.string.dynamic));
            refreshView.headerRefreshing();
            stopRefresh();
        }
    }

    @Override
    public void saveCache(ArrayList<TimeLineResult.Condition> list) {
        // Own-class data goes to the persistent per-user cache, with the timestamp that the 2-hour
        // check in onClassSelected reads. Other classes go to the in-memory cache under the
        // prefixed key, with -1 as the last argument.
        boolean isMyClass = App.getUserInfo().class_id == getClassId();
        if (isMyClass) {
            PreferenceUtils.putLong(context, "circle_time", System.currentTimeMillis());
            CacheUtils.put(context, getCacheKey(), list);
        } else {
            CacheManager.getInstance().put(cacheKeyPrefix + this.classId, list, -1);
        }
    }

    @Override
    public void stopRefresh() {
        super.stopRefresh();
        // Restores full opacity after the pull-down listener faded the bar.
        titleBar.setAlpha(1);
    }

    @Override
    public void openItem(int position) {
        // The opened position is stored as the list view's tag.
        listView.setTag(position);
        TimeLineResult.Condition condition = adapter.getItemData(position);

        // is_essence 0 or 1 opens the post detail with request code 100; 2 or 3 opens a web page;
        // any other value does nothing.
        if (condition.is_essence == 1 || condition.is_essence == 0) {
            EventTracker.getInstance().trackEvent("DongTai-0-DongTai-DTNRXiang", "click");
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("user_id", App.getUserInfo().user_id);
            paramsBean.addParam("weibo", condition);
            paramsBean.addParam("class_id", getClassId());
            paramsBean.addParam("type", "dt");
            paramsBean.addParam("from", 1);
            ActivityUtils.startForResult(this, WeiboDetailsFrg.class, paramsBean, 100);
        } else if (condition.is_essence == 2 || condition.is_essence == 3) {
            // When any callback URL, callback or ads are present, a banner object is built so the
            // web screen gets exposure and callback fields; otherwise only the link and title are
            // passed.
            if (!TextUtils.isEmpty(condition.click_callback_url) || condition.click_callback != null || condition.ads != null) {

                BannerADsResult.BannerImg image = new BannerADsResult.BannerImg();
                if (condition.ads != null) {
                    // Only the first ad in the list is used.
                    TimeLineResult.Admodel ad = condition.ads.get(0);
                    image.id = (ad.id);
                    image.target = (ad.link);
                    image.url = (ad.picture);
                    image.title = ("");
                    image.is_exposure = ad.is_exposure;
                    image.click_callback = ad.click_callback;
                    image.exposure = (ad.exposure);
                } else {
                    // Ids of 0 or below become "0", e.g. -5 gives "0" and 42 gives "42".
                    image.id = ((condition.id <= 0) ? "0" : String.valueOf(condition.id));
                    image.target = (condition.link);
                    image.url = (condition.picture);
                    image.title = ("");
                    image.is_exposure = condition.is_exposure;
                    image.click_callback = condition.click_callback;
                    image.exposure = (condition.exposure);
                }
                // These fields always come from the condition itself, in the ad branch too.
                image.http_method = condition.http_method;
                image.type = condition.type;
                image.position = position;
                image.exposure_url = condition.exposure_url;
                image.exposure_callback_url = (condition.exposure_callback_url);
                image.click_callback_url = (condition.click_callback_url);

                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("banner", image);
                ActivityUtils.start(context, WebViewDetailAct.class, paramsBean);
            } else {
                BundleParamsBean bParams = new BundleParamsBean();
                bParams.addParam("web_url", condition.link);
                bParams.addParam("web_title", condition.title);
                ActivityUtils.start(context, WebViewDetailAct.class, bParams);
                // The extra event is sent only for value 2, not 3.
                if (condition.is_essence == 2) {
                    EventTracker.getInstance().onEvent("4.9");
                }
            }
        }
    }

    @Override
    public void onCommentAction(View view, int position, int commentIndex, int commentAction) {
        // Super handles every action first; only action 6 adds a tracking event.
        super.onCommentAction(view, position, commentIndex, commentAction);
        if (commentAction == 6) {
            EventTracker.getInstance().trackEvent("DongTai-0-DongTai-HuiFu", "click");
        }
    }

    @Override
    public void onItemAction(View view, int position, int action) {
        super.onItemAction(view, position, action);
        // action == 1 marks a like.
        if (action == 1) {
            EventTracker.getInstance().trackEvent("DongTai-0-DongTai-DianZan", "click");
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made on the activity in initData.
        if (classSwitchReceiver != null) {
            getActivity().unregisterReceiver(classSwitchReceiver);
        }
        super.onDestroy();
    }
}
