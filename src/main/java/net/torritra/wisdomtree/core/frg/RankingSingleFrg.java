/*
 * Shows a four-tab ranking screen in which TextView labels with coloured bars beneath them act as
 * the tab strip over a TabHost and a ViewPager driven by RankingTabPagerAdapter. initData runs
 * only with bundle params and a logged-in user; it reads target, from and type, builds one of two
 * four-page sets by target and adds a right-hand rule button. A label click in onClick selects its
 * tab and restyles the strip, while every TabHost change lands in onTabChanged, which logs an
 * analytics event by client type (unless from is 1), restyles through selectTab, moves the pager
 * and asks the page's fragment to reload if it is empty. The rule button opens a web page chosen
 * by target.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import net.torritra.utils.LogUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adpater.RankingTabPagerAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.bundle.RankingBundle;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;

public class RankingSingleFrg extends BaseFrg implements
        TabHost.OnTabChangeListener {

    /**
     * These labels act as the tab buttons; their clicks are handled in onClick, which switches the
     * TabHost.
     */
    private TextView tab1Label;
    private TextView tab2Label;
    private TextView tab3Label;
    private TextView tab4Label;
    private TabHost tabHost;
    private RankingTabPagerAdapter tabPagerAdapter;
    private ViewPager viewPager;
    /**
     * Bars under the four labels: the selected tab's bar gets color_28d19d and the others get
     * color_ffffff.
     */
    private TextView progress1;
    private TextView progress2;
    private TextView progress3;
    private TextView progress4;

    /**
     * target picks the tab set (1 or 2) and the rule page; from equal to 1 suppresses every
     * analytics event. from starts at 0, so events are logged unless the arguments set it to 1.
     */
    private int target, from = 0;

    private String rankType;

    /**
     * Holds the id of the last view passed to onClick and decides which branch runs.
     */
    private int lastClickedId;

    /**
     * Filled by initProgressViews with the display width in pixels, then logged.
     */
    private int screenWidth;

    @Override
    public int getLayoutId() {
        return R.layout.frg_ranking_single;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onTabChanged(String tabId) {

        // Defaults to 0, so a tag matching no tab still highlights the first label.
        int num = 0;

        try {
            // Example: the tag "TAB3" sets num to 2, logs the third tab's event, and selectTab(2)
            // highlights the third label and bar.
            if (tabId.equals(RankingSingleTab.TAB1.name())) {
                // Client type 2 logs through trackEvent and client type 1 through
                // trackParentEvent; any other client type, or from equal to 1, logs nothing.
                if (App.getClientType() == 2 && from != 1) {
                    EventTracker
                            .getInstance()
                            .trackEvent("YouErYuan-PaiHangBangDan-BenYuePaiHangBangDan-ZuiMeiLaoShi",
                                    "click");
                } else if (App.getClientType() == 1 && from != 1) {
                    EventTracker.getInstance().trackParentEvent("JZ_DongTai_BJZX_BJZX","click");
                }
            } else if (tabId.equals(RankingSingleTab.TAB2.name())) {
                num = 1;
                if (App.getClientType() == 2 && from != 1) {
                    EventTracker
                            .getInstance()
                            .trackEvent("YouErYuan-PaiHangBangDan-BenYuePaiHangBangDan-BanJiPaiHang",
                                    "click");
                } else if (App.getClientType() == 1 && from != 1) {
                    EventTracker.getInstance().trackParentEvent("JZ_DongTai_BJZX_MXJZ","click");
                }

            } else if (tabId.equals(RankingSingleTab.TAB3.name())) {
                num = 2;
                if (App.getClientType() == 2 && from != 1) {
                    EventTracker
                            .getInstance()
                            .trackEvent("YouErYuan-PaiHangBangDan-BenYuePaiHangBangDan-BanJiZhiXing",
                                    "click");
                } else if (App.getClientType() == 1 && from != 1) {
                    EventTracker.getInstance().trackParentEvent("JZ_DongTai_BJZX_BJPM","click");
                }
            } else if (tabId.equals(RankingSingleTab.TAB4.name())) {
                num = 3;
                if (App.getClientType() == 2 && from != 1) {
                    EventTracker
                            .getInstance()
                            .trackEvent("YouErYuan-PaiHangBangDan-BenYuePaiHangBangDan-MingXingJiaZhang",
                                    "click");
                } else if (App.getClientType() == 1 && from != 1) {
                    EventTracker.getInstance().trackParentEvent("JZ_DongTai_BJZX_DJPM","click");
                }
            }
            // By the time this runs the TabHost is already on that tab, so selectTab's
            // setCurrentTab call changes nothing and only the colours are updated.
            selectTab(num);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Recomputes the position from the tag; valueOf throws for an unknown tag, and the
            // catch below then leaves the pager and fragments untouched.
            num = RankingSingleTab.valueOf(tabId).ordinal();
            viewPager.setCurrentItem(num);
            // Looks up the page fragment by its "android:switcher:<pager id>:<position>" tag; if
            // none is attached yet, nothing is reloaded.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(
                    fragmentTag(viewPager.getId(), num));
            // Each page class has its own reload-when-empty method, so the fragment is tested
            // against each type in turn; any other type is left alone.
            if (fragment != null) {
                if (fragment instanceof RankingFrg) {
                    ((RankingFrg) fragment).reloadIfEmpty();
                } else if (fragment instanceof RankingClassFrg) {
                    ((RankingClassFrg) fragment).reloadIfEmpty();
                } else if (fragment instanceof RankingLevelFrg) {
                    ((RankingLevelFrg) fragment).reloadIfEmpty();
                } else if (fragment instanceof RankingStarParentFrg) {
                    ((RankingStarParentFrg) fragment).refreshIfEmpty();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Names serve as tab tags; ordinals serve as TabHost index, pager position and selectTab's id.
     */
    public static enum RankingSingleTab {
        TAB1, TAB2, TAB3, TAB4
    }

    /**
     * Finds the four bar views and records the screen width; it must run before selectTab or
     * onClick, which colour all four bars.
     */
    private void initProgressViews() {
        progress1 = (TextView) findRootViewById(R.id.rank_pro);
        progress2 = (TextView) findRootViewById(R.id.rank_pro1);
        progress3 = (TextView) findRootViewById(R.id.rank_pro2);
        progress4 = (TextView) findRootViewById(R.id.rank_pro3);
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context
                .getSystemService(context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        LogUtils2.log(true, "TAG",
                "p" + "屏幕宽度" + "========" + screenWidth);
    }

    /**
     * Builds the page fragment tag from the pager id and the position used as item id; pager id
     * 100 and position 3 give "android:switcher:100:3".
     */
    private static String fragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private int spareIndexA = 0;
    private int spareIndexB = 0;

    /**
     * Re-selects the tab whose tag is stored under "tab_StudentArchives" if that key is present;
     * with a null bundle, or before tabHost exists, nothing happens.
     */
    private void restoreSelectedTab(Bundle savedInstanceState) {
        try {
            // 恢复选中的栏目.
            if (savedInstanceState != null && null != tabHost) {
                tabHost.setCurrentTabByTag(savedInstanceState
                        .getString("tab_StudentArchives"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title is set before the argument and login checks, so it appears even when the rest
        // of setup is skipped.
        setTitleAndLeftButton(getString(R.string.ranking_single_title), true);
        BundleParamsBean paramsBean = BundleParamsBean
                .getParamsBean(getArguments());
        if (paramsBean != null) {
            // Without a logged-in user, setup stops here: no views are wired and tabHost stays
            // null.
            if (!LoginChecker.getInstance().checkLogin(context)) {
                return;
            }
            target = paramsBean.getIntParam("target");
            from = paramsBean.getIntParam("from");
            rankType = paramsBean.getStrParam("type");

            tab1Label = (TextView) findRootViewById(R.id.rb_tab1);
            tab2Label = (TextView) findRootViewById(R.id.rb_tab2);
            tab3Label = (TextView) findRootViewById(R.id.rb_tab3);
            tab4Label = (TextView) findRootViewById(R.id.rb_tab4);
            progress1 = (TextView) findRootViewById(R.id.rank_pro);
            tab1Label.setOnClickListener(this);
            tab2Label.setOnClickListener(this);
            tab3Label.setOnClickListener(this);
            tab4Label.setOnClickListener(this);
            // progress1 was found just above and is looked up again here along with the other
            // three bars.
            initProgressViews();
            tabHost = (TabHost) findRootViewById(android.R.id.tabhost);
            tabHost.setup();
            viewPager = (ViewPager) findRootViewById(R.id.view_pager);
            // The adapter receives this fragment along with the TabHost and the pager it keeps in
            // step.
            tabPagerAdapter = new RankingTabPagerAdapter(this, context,
                    getChildFragmentManager(), tabHost, viewPager);
            // Target 1 tab order: RankingFrg, RankingStarParentFrg, RankingClassFrg,
            // RankingLevelFrg, with labels set to match.
            if (target == 1) {
                setTitleAndRightButton(getString(R.string.ranking_single_title), true, getString(R.string.ranking_single_rule));
                tabPagerAdapter.addTab(
                        tabHost.newTabSpec(RankingSingleTab.TAB1.name()).setIndicator(RankingSingleTab.TAB1.name()),
                        RankingFrg.class, RankingFrg
                                .newArguments(context, new RankingBundle(1,
                                        false)));
                tabPagerAdapter.addTab(
                        tabHost.newTabSpec(RankingSingleTab.TAB2.name()).setIndicator(RankingSingleTab.TAB2.name()),
                        RankingStarParentFrg.class,
                        RankingStarParentFrg.newArguments(context,
                                new RankingBundle(6, false, false)));
                tabPagerAdapter.addTab(
                        tabHost.newTabSpec(RankingSingleTab.TAB3.name()).setIndicator(RankingSingleTab.TAB3.name()),
                        RankingClassFrg.class,
                        RankingClassFrg.createArguments(context,
                                new RankingBundle(3, false, false)));
                tabPagerAdapter.addTab(
                        tabHost.newTabSpec(RankingSingleTab.TAB4.name()).setIndicator(RankingSingleTab.TAB4.name()),
                        RankingLevelFrg.class,
                        RankingLevelFrg.newArguments(
                                context, new RankingBundle(5,
                                        false, false)));
                tab1Label.setText(R.string.class_star);
                tab2Label.setText(R.string.star_parent);
                tab3Label.setText(R.string.class_rank);
                tab4Label.setText(R.string.level_rank);
                // Logs the opening of this tab set unless the screen was entered with from equal
                // to 1.
                if (from != 1) {
                    EventTracker.getInstance().trackParentEvent("JZ_DongTai_BJZX_BJZX","click");
                }
            } else if (target == 2) {
                setTitleAndRightButton(getString(R.string.ranking_single_title), true, getString(R.string.ranking_single_rule));
                tabPagerAdapter.addTab(
                        tabHost.newTabSpec(RankingSingleTab.TAB1.name()).setIndicator(RankingSingleTab.TAB1.name()),
                        RankingFrg.class, RankingFrg
                                .newArguments(context, new RankingBundle(2,
                                        false)));
                tabPagerAdapter.addTab(
                        tabHost.newTabSpec(RankingSingleTab.TAB2.name()).setIndicator(RankingSingleTab.TAB2.name()),
                        RankingClassFrg.class,
                        RankingClassFrg.createArguments(context,
                                new RankingBundle(3, false, false)));
                tabPagerAdapter.addTab(
                        tabHost.newTabSpec(RankingSingleTab.TAB3.name()).setIndicator(RankingSingleTab.TAB1.name()),
                        RankingFrg.class, RankingFrg
                                .newArguments(context, new RankingBundle(4,
                                        App.getUserInfo() == null ? -1 : App.getUserInfo().class_id, false,false)));
                tabPagerAdapter.addTab(
                        tabHost.newTabSpec(RankingSingleTab.TAB4.name()).setIndicator(RankingSingleTab.TAB4.name()),
                        RankingStarParentFrg.class,
                        RankingStarParentFrg.newArguments(context,
                                new RankingBundle(6, false, false)));
                tab1Label.setText(R.string.best_teachers);
                tab2Label.setText(R.string.class_rank);
                tab3Label.setText(getString(R.string.class_star));
                tab4Label.setText(R.string.star_parent);
                if (from != 1) {
                    EventTracker.getInstance().trackEvent("YouErYuan-PaiHangBangDan-BenYuePaiHangBangDan-P", "load");
                }
            }
            // Registered only after all four tabs are added, so the first-tab selection made
            // during addTab does not reach onTabChanged or log an event.
            tabHost.setOnTabChangedListener(this);

            // Runs after the listener is set, so a restored tab also moves the pager and restyles
            // the labels.
            restoreSelectedTab(savedInstanceState);
            // Sends a browse event each time setup passes the login check.
            SCHelperUtil.getInstance().track_app_browse(context, "本月排行榜", "", "", "", "");
        }
    }

    /**
     * For a label click, setCurrentTab fires onTabChanged, which styles the labels through
     * selectTab with color_333333; the lines after it then repaint the unselected labels
     * color_666666. Clicking the tab that is already current fires no tab change.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        lastClickedId = v.getId();
        int normal_color = this.getResources().getColor(
                R.color.color_666666), select_color = this.getResources()
                .getColor(R.color.color_28d19d);
        if (lastClickedId == R.id.rb_tab1) {
            tabHost.setCurrentTab(RankingSingleTab.TAB1.ordinal());
            tab1Label.setTextColor(select_color);
            tab2Label.setTextColor(normal_color);
            tab3Label.setTextColor(normal_color);
            tab4Label.setTextColor(normal_color);
            progress1.setBackgroundColor(getResources().getColor(
                    R.color.color_28d19d));
            progress2.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress3.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress4.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));

        } else if (lastClickedId == R.id.rb_tab2) {
            tabHost.setCurrentTab(RankingSingleTab.TAB2.ordinal());
            tab2Label.setTextColor(select_color);
            tab1Label.setTextColor(normal_color);
            tab3Label.setTextColor(normal_color);
            tab4Label.setTextColor(normal_color);
            progress2.setBackgroundColor(getResources().getColor(
                    R.color.color_28d19d));
            progress3.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress4.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress1.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
        } else if (lastClickedId == R.id.rb_tab3) {
            tabHost.setCurrentTab(RankingSingleTab.TAB3.ordinal());
            tab3Label.setTextColor(select_color);
            tab1Label.setTextColor(normal_color);
            tab2Label.setTextColor(normal_color);
            tab4Label.setTextColor(normal_color);
            progress3.setBackgroundColor(getResources().getColor(
                    R.color.color_28d19d));
            progress2.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress1.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress4.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
        } else if (lastClickedId == R.id.rb_tab4) {
            // Colouring this label before the tab switch makes no difference, because the switch
            // and the lines after it set every label and bar again.
            tab4Label.setTextColor(select_color);
            tabHost.setCurrentTab(RankingSingleTab.TAB4.ordinal());
            tab1Label.setTextColor(normal_color);
            tab2Label.setTextColor(normal_color);
            tab3Label.setTextColor(normal_color);
            progress4.setBackgroundColor(getResources().getColor(
                    R.color.color_28d19d));
            progress2.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress3.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress1.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
        } else if (lastClickedId == R.id.btn_right_btn) {
            if (App.getClientType() == 1 && from != 1) {
                // 本月排行榜页面，成长值规则按钮
                EventTracker.getInstance().trackParentEvent("JZ_DongTai_BJZX_CZGZ","click");
            }
            // Only targets 1 and 2 open a page; any other target only logs the click.
            if (target == 1) { // 父母
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean
                        .addParam(
                                "web_url",
                                "https://static.example/activity/user_change/growRegulation.html");
                // Both targets open their page under the same web title.
                paramsBean.addParam("web_title", "成长值规则说明");
                ActivityUtils.start(context, WebViewDetailAct.class,
                        paramsBean);
            } else if (target == 2) { // 老师
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean
                        .addParam(
                                "web_url",
                                "https://static.example/activity/user_change/teacher_growRegulation.html");
                paramsBean.addParam("web_title", "成长值规则说明");
                ActivityUtils.start(context, WebViewDetailAct.class,
                        paramsBean);
            }
        }
    }

    /**
     * Maps id 0–3 to TAB1–TAB4, selects that tab and paints its label color_28d19d and the rest
     * color_333333, with the matching bar set; any other id does nothing. initData must have run
     * first, since the labels and bars are used directly.
     */
    public void selectTab(int id) {
        int normal_color = this.getResources().getColor(R.color.color_333333);
        int select_color = this.getResources().getColor(
                R.color.color_28d19d);
        if (id == 0) {
            // When called from onTabChanged this tab is already current, so the call changes
            // nothing and does not re-enter the listener.
            this.tabHost.setCurrentTab(RankingSingleTab.TAB1.ordinal());
            tab1Label.setTextColor(select_color);
            tab2Label.setTextColor(normal_color);
            tab3Label.setTextColor(normal_color);
            tab4Label.setTextColor(normal_color);
            progress1.setBackgroundColor(getResources().getColor(
                    R.color.color_28d19d));
            progress2.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress3.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress4.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
        } else if (id == 1) {
            this.tabHost.setCurrentTab(RankingSingleTab.TAB2.ordinal());
            tab2Label.setTextColor(select_color);
            tab1Label.setTextColor(normal_color);
            tab3Label.setTextColor(normal_color);
            tab4Label.setTextColor(normal_color);
            progress2.setBackgroundColor(getResources().getColor(
                    R.color.color_28d19d));
            progress3.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress4.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress1.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
        } else if (id == 2) {

            this.tabHost.setCurrentTab(RankingSingleTab.TAB3.ordinal());
            tab3Label.setTextColor(select_color);
            tab1Label.setTextColor(normal_color);
            tab2Label.setTextColor(normal_color);
            tab4Label.setTextColor(normal_color);
            progress3.setBackgroundColor(getResources().getColor(
                    R.color.color_28d19d));
            progress2.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress1.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress4.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
        } else if (id == 3) {

            this.tabHost.setCurrentTab(RankingSingleTab.TAB4.ordinal());
            tab4Label.setTextColor(select_color);
            tab1Label.setTextColor(normal_color);
            tab2Label.setTextColor(normal_color);
            tab3Label.setTextColor(normal_color);
            progress4.setBackgroundColor(getResources().getColor(
                    R.color.color_28d19d));
            progress2.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress3.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
            progress1.setBackgroundColor(getResources().getColor(
                    R.color.color_ffffff));
        }
    }

}
