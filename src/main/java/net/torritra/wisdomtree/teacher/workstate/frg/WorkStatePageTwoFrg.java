/*
 * Lists the cards the user has hidden, as held by WorkStateCardManager, and serves as the second
 * page inside WorkStateFrg. Tapping a card's control un-hides that card in the manager and reloads
 * the list, while tapping a row opens what the card points to. A pull-down on the refresh layout
 * finds the parent WorkStateFrg and calls its togglePages, which then calls refreshCards on
 * whichever page it reveals. One list footer holds both an end marker and an empty-state view, and
 * the card count decides which of them shows. scrollPosition and scrollOffset carry the list
 * position from saveOrRestorePosition(false) on stop to saveOrRestorePosition(true) on start.
 */
package net.torritra.wisdomtree.teacher.workstate.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;

import java.util.List;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.KindergartenServiceWebAct;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.attendance.bean.IsInitSchoolResult;
import net.torritra.wisdomtree.core.attendance.master.InitSchoolActivity;
import net.torritra.wisdomtree.core.attendance.teacher.ChildrenAttendanceInTeacherActivity;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.IsInitSchoolRequest;
import net.torritra.wisdomtree.core.frg.RankingSingleFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.workstate.adapter.CardListAdapter;
import net.torritra.wisdomtree.teacher.workstate.holder.WorkStateCardManager;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateCardListResult;
import net.torritra.wisdomtree.teacher.workstate.widget.PullBackUpView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class WorkStatePageTwoFrg extends BaseFrg implements AdapterView.OnItemClickListener {

    private PullBackUpView refreshLayout;
    private ListView listView;
    private CardListAdapter cardAdapter;
    private View footerView;
    private View emptyView;//空页面
    /**
     * Zero until the list is first found empty, then holds the refresh layout's measured height at
     * that moment.
     */
    private int emptyViewHeight;

    /**
     * First visible adapter position and its top pixel offset. They are written on save and read
     * on restore, and both start at 0, so a restore before any save lands on row 0 at offset 0.
     */
    int scrollPosition;
    int scrollOffset;

    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WorkStatePageTwoFrg.java", WorkStatePageTwoFrg.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "net.torritra.wisdomtree.teacher.workstate.frg.WorkStatePageTwoFrg", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 182);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_workstate_pagetwo;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle bundle) {
        refreshLayout = (PullBackUpView) findRootViewById(R.id.refresh_switch_layout);
        refreshLayout.setRefreshFooterState(false);
        listView = (ListView) findRootViewById(R.id.listView);
        // The footer is added before setAdapter, which older Android versions require for footers
        // to appear.
        initFooter();
        cardAdapter = new CardListAdapter(context);
        listView.setAdapter(cardAdapter);
        listView.setOnItemClickListener(this);
        // This first load leaves the empty view and the end footer hidden; only refreshCards or a
        // card click makes one of them visible.
        cardAdapter.setData(WorkStateCardManager.getInstance().getHiddenCards());
        cardAdapter.setListener(new CardListAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(View view, WorkStateCardListResult.CardEntity cardEntity) {
                // The card is removed from the manager first and the list is queried again, so the
                // adapter always mirrors the manager's hidden set.
                WorkStateCardManager.getInstance().removeHiddenCard(context, cardEntity);
                cardAdapter.setData(WorkStateCardManager.getInstance().getHiddenCards());
                // When the last hidden card is restored, the empty view is given the refresh
                // layout's measured height so it fills the visible area, and the end footer is
                // hidden. If cards remain, nothing changes here.
                if (cardAdapter.getCount() == 0) {
                    if (emptyViewHeight == 0) {
                        emptyViewHeight = refreshLayout.getMeasuredHeight();
                    }
                    if (emptyViewHeight > 0) {
                        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                        layoutParams.height = refreshLayout.getMeasuredHeight();
                        emptyView.setLayoutParams(layoutParams);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                }

            }
        });
        refreshLayout.setOnHeaderRefreshListener(new PullBackUpView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullBackUpView page) {
                WorkStateFrg parentFrg = null;
                // The parent is the first WorkStateFrg found among the activity's support
                // fragments. onHeaderRefreshComplete is called only when one is found.
                List<Fragment> rootFrgList = getActivity().getSupportFragmentManager().getFragments();
                for (Fragment fg : rootFrgList) {
                    if (fg instanceof WorkStateFrg) {
                        parentFrg = (WorkStateFrg) fg;
                        break;
                    }
                }
                if (parentFrg != null) {
                    parentFrg.togglePages();
                    refreshLayout.onHeaderRefreshComplete();
                }
            }
        });
    }

    private void initFooter() {
        footerView = View.inflate(context, R.layout.foot_notsee_end, null);
        FrameLayout footerContainer = new FrameLayout(context);
        // Views placed directly in a ListView need AbsListView.LayoutParams. This container holds
        // both footerView and the empty layout, and both start out GONE.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerContainer.setLayoutParams(params);
        footerContainer.addView(footerView);
        footerView.setVisibility(View.GONE);
        LinearLayout emptyLayout = new LinearLayout(context);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        // Starting height is the screen height less 25, 48 and 56 dp. At density 3 on a 1920 px
        // screen that is 1920 - 75 - 144 - 168 = 1533 px. refreshCards or a card click may resize
        // it later.
        int spaceHeight = ScreenUtils.getScreenHeight(context) - DensityUtils.dp2px(context, 25) - DensityUtils.dp2px(context, 48) - DensityUtils.dp2px(context, 56);
        emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight));
        ImageView contentView = new ImageView(context);
        contentView.setImageResource(R.drawable.icon_no_content);
        emptyLayout.addView(contentView);
        TextView textView = new TextView(context);
        textView.setText("还没有不想看的卡片");
        textView.setPadding(0, DensityUtils.dp2px(context, 20), 0, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        emptyLayout.addView(textView);
        footerContainer.addView(emptyLayout);
        emptyLayout.setVisibility(View.GONE);
        // Kept so that refreshCards, the card click handler and scrollToTop can show, hide or
        // resize it.
        emptyView = emptyLayout;
        listView.addFooterView(footerContainer);
    }

    /**
     * Does nothing until initData has created the adapter, since WorkStateFrg can call it through
     * togglePages. With cards present the end footer shows; with none the empty view is sized and
     * shown the same way as in the card click handler.
     */
    public void refreshCards() {

        if (cardAdapter != null) {
            cardAdapter.setData(WorkStateCardManager.getInstance().getHiddenCards());
            if (cardAdapter.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
            } else {
                if (emptyViewHeight == 0) {
                    emptyViewHeight = refreshLayout.getMeasuredHeight();
                }
                if (emptyViewHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                    layoutParams.height = refreshLayout.getMeasuredHeight();
                    emptyView.setLayoutParams(layoutParams);
                }
                emptyView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.GONE);
            }
        }
    }

    public void scrollToTop() {
        if (listView != null && cardAdapter.getCount() > 0) {
            // Posting lets the scroll run after any layout that is still pending. It is skipped
            // when there are no cards.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(0);
                }
            });
        }
        // The empty view is hidden even when no scroll was posted; the next refreshCards decides
        // again whether it shows.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Built before the try so the finally block can always report the item click.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
        try {
            // Because a footer was added, the parent's adapter is a wrapper whose getItem returns
            // null for the footer row. The null check therefore ignores taps on the footer.
            WorkStateCardListResult.CardEntity cardEntity = (WorkStateCardListResult.CardEntity) parent.getAdapter().getItem(position);
            if (cardEntity != null) {
                int menuType = cardEntity.menuType;
                // menuType 2 opens a web page from the card's url and title. menuType 1 dispatches
                // on cardCode. Any other type does nothing.
                if (menuType == 2) {
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("web_url", cardEntity.url);
                    paramsBean.addParam("web_title", cardEntity.title);
                    ActivityUtils.start(context, KindergartenServiceWebAct.class, paramsBean);
                } else if (menuType == 1) {
                    String code = cardEntity.cardCode;
                    if ("card_attendance_child_teacher".equals(code)) {//幼儿考勤
                        EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-YouErKaoQin", "click");
                        //已初始化园所skip到幼儿考勤
                        if (App.getUserInfo() != null && LoginChecker.getInstance().checkLogin(context)) {
                            ((BaseFragAct) context).showLoading(((BaseFragAct) context).STATE_LOADING);
                            // The loading indicator shown just above is hidden in both onSuccess
                            // and onFailure. The casts assume the host context is a BaseFragAct.
                            IsInitSchoolRequest request = new IsInitSchoolRequest();
                            request.schoolId = App.getUserInfo().school_id;
                            NetManager.getInstance().request(context, ApiUrls.IS_INIT_SCHOOL, request, IsInitSchoolResult.class, new ResponseCallback<IsInitSchoolResult>() {
                                @Override
                                public void onSuccess(IsInitSchoolResult result) throws Exception {
                                    ((BaseFragAct) context).hideLoading();
                                    // Only response code "000" proceeds. Data "true" opens
                                    // attendance for the user's class, and any other value opens
                                    // InitSchoolActivity with clickType 3. Other codes only clear
                                    // the loading indicator.
                                    if ("000".equals(result.code)) {
                                        if (result.data.equals("true")) {
                                            ChildrenAttendanceInTeacherActivity.start(getActivity(), App
                                                    .getUserInfo().class_id, App.getUserInfo().class_name);
                                        } else {
                                            Intent intent = new Intent(context, InitSchoolActivity.class);
                                            intent.putExtra("clickType", 3);//跳转类型
                                            context.startActivity(intent);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, Object obj) {
                                    ((BaseFragAct) context).hideLoading();
                                }
                            }, true);
                        }
                    } else if ("card_teacher_rank_teacher".equals(code)) {//教师排行榜
                        EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-PaiHangBangDan", "click");
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        // Opens the ranking screen with target 2.
                        paramsBean.addParam("target", 2);
                        ActivityUtils.start(context, RankingSingleFrg.class, paramsBean);
                    }
                }
            }
        } finally {
            AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(joinPoint);
        }
    }

    public void saveOrRestorePosition(boolean isRestore) {
        //恢复
        if (isRestore) {
            if (this.listView != null && this.listView.getAdapter() != null) {
                this.listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The stored position is applied only when it falls inside the adapter's
                        // current count, which includes the footer row, so a list that has shrunk
                        // does not jump to a row that no longer exists.
                        if (scrollPosition > -1 && scrollPosition < listView.getAdapter().getCount()) {
                            listView.setSelectionFromTop(scrollPosition, scrollOffset);
                        }
                    }
                });
            }
        } else {
            //保存
            if (this.listView != null && this.listView.getCount() > 0) {
                // Save records the first visible row and how far that row's top sits from the list
                // top. If row 5 is scrolled 40 px out of view, this stores 5 and -40, and
                // setSelectionFromTop(5, -40) later returns to the same place.
                scrollPosition = this.listView.getFirstVisiblePosition();
                View topView = this.listView.getChildAt(0);
                scrollOffset = topView != null ? topView.getTop() : 0;
            }
        }
    }
}
