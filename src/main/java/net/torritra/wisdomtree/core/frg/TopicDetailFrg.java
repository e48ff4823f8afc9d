/*
 * Topic home page: it reads the topic article from the arguments, shows the topic header and pages
 * between a newest and a hottest tab under a collapsible scroll layout with pull-to-refresh. The
 * circle id derived in initData is shared by initPager, which hands it to both tabs, and by
 * loadCircleInfo, whose response is stored in circleInfo and bound to the header by
 * bindCircleInfo. A pull posts loadTask, which reloads the header and the current tab, and a
 * 30-second stopRefreshTask; tabs can end the refresh sooner through onRefreshFinished. The
 * publish button and cover taps act only once circleInfo has loaded.
 */
package net.torritra.wisdomtree.core.frg;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.ScaleImageView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.ChannelListResult;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.CirclePublishAct;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.VipActivityDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.view.pagerslidingtabstrip.CommonFindTabStrip;
import net.torritra.wisdomtree.core.view.scrollablelayout.MyPtrClassicHeader;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableHelper;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableLayout;
import net.torritra.wisdomtree.core.view.scrollablelayout.VPPtrClassicFrameLayout;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ThemeResult;

/**
 * 话题的详情的主页
 */
public class TopicDetailFrg extends BaseFrg implements TopicTabAbstractFrg.TopicTabListener {

    private TextView topicNameText;
    private TextView joinNumText;
    private TextView topicDescText;
    private TextView endTimeText;
    private RelativeLayout endTimeLayout;
    private ImageView publishButton;
    private VPPtrClassicFrameLayout refreshLayout;
    private ScrollableLayout scrollLayout;
    private ViewPager viewPager;
    private CommonFindTabStrip tabStrip;
    /**
     * Each instance holds its own adapter, and each initPager call replaces it.
     */
    private TopicPagerAdapter pagerAdapter;
    private ScaleImageView coverImage;
    private String circleId;
    /**
     * Previous scroll offset. Starting at -1 lets the first callback at offset 0 count as reaching
     * the top.
     */
    private int lastScrollY = -1;

    private ChannelListResult.Channel channel;
    private CircleV7Article article;
    private CircleInfoResult.CircleInfo circleInfo;

    /**
     * Entry source taken from the arguments. 99 and 0 pick the analytics source label, and any
     * other value keeps the default.
     */
    private int fromCircleType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.frg_topic_detail;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // All view setup happens only when an article is passed; without one, none of the views
        // below are wired and no request is made.
        BundleParamsBean bean = BundleParamsBean.getParamsBean(getArguments());
        if (bean != null) {
            article = (CircleV7Article) bean.getObjectParam("article", CircleV7Article.class);
            fromCircleType = bean.getIntParam("bundle_from_circle_type");
            if (article != null) {
                channel = article.channel;
                // article.id is preferred, and topicCircleVo.id is used only when id is empty.
                // circleId stays null if neither is available.
                if (!TextUtils.isEmpty(article.id)) {
                    circleId = article.id;
                }else if(article.topicCircleVo != null){
                    circleId = article.topicCircleVo.id;
                }
                String source = "圈子";//默认入口
                if(fromCircleType == 99)
                    source = "班级圈";
                else if(fromCircleType == 0)
                    source = "发现";
                SCHelperUtil.getInstance().track_app_browse(context, "话题主页",
                        source, article.title, article.circle_name,
                        channel == null ? "" : channel.channel_name);

                setTitleAndLeftButton(article.title, true);
                setTopLineVisible(false);

                coverImage = (ScaleImageView) findRootViewById(R.id.topic_cover);
                // The cover is declared as 375 by 125, a 3:1 ratio.
                coverImage.setImageWidth(375);
                coverImage.setImageHeight(125);
                topicNameText = (TextView) findRootViewById(R.id.topic_name);
                joinNumText = (TextView) findRootViewById(R.id.join_num_tv);
                endTimeText = (TextView) findRootViewById(R.id.end_time_tv);
                topicDescText = (TextView) findRootViewById(R.id.topic_desc_tv);
                endTimeLayout = (RelativeLayout) findRootViewById(R.id.end_time_rl);
                publishButton = (ImageView) findRootViewById(R.id.iv_publish);
                publishButton.setOnClickListener(this);
                coverImage.setOnClickListener(this);

                refreshLayout = (VPPtrClassicFrameLayout) findRootViewById(R.id.rotate_header_web_view_frame);
                scrollLayout = (ScrollableLayout) findRootViewById(R.id.scrollableLayout);
                tabStrip = (CommonFindTabStrip) findRootViewById(R.id.layout_tab_title);
                viewPager = (ViewPager) findRootViewById(R.id.view_pager);

                // The adapter must exist before setAdapter and before page 0 is taken as the
                // scroll container.
                TopicDetailFrg.this.initPager();
                viewPager.setAdapter(pagerAdapter);
                // The scroll layout forwards scrolling to the visible tab, starting with the
                // newest tab at index 0.
                scrollLayout.getHelper().setCurrentScrollableContainer(
                        (ScrollableHelper.ScrollableContainer) pagerAdapter.getItem(0));
                scrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
                    @Override
                    public void onScroll(int currentY, int maxY) {
                        // Fires once each time the layout arrives at the top. With two pages, 1 -
                        // current picks the hidden page: on page 0 it refreshes page 1, and on
                        // page 1 it refreshes page 0.
                        if (currentY == 0 && lastScrollY != 0) {
                            /**
                             * 滑动到顶端，刷新另一页
                             */
                            if (pagerAdapter.getCount() == 2) {
                                int currentItem = viewPager.getCurrentItem();
                                TopicTabAbstractFrg frg = (TopicTabAbstractFrg) pagerAdapter.getItem(1 - currentItem);
                                if (frg != null) {
                                    frg.refresh();
                                }
                            }
                        }
                        lastScrollY = currentY;
                    }
                });
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the scroll container in step with the selected page.
                        scrollLayout.getHelper().setCurrentScrollableContainer(
                                (ScrollableHelper.ScrollableContainer) pagerAdapter.getItem(position));

                        // Publishing is offered only on the newest tab; page 1 hides the button.
                        if (position == 1) {
                            publishButton.setVisibility(View.GONE);
                        } else {
                            publishButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                tabStrip.setViewPager(viewPager);

                MyPtrClassicHeader header = new MyPtrClassicHeader(getContext());
                refreshLayout.setHeaderView(header);
                refreshLayout.addPtrUIHandler(header);

                refreshLayout.setPtrHandler(new PtrHandler() {

                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View child, View
                            view2) {
                        // A pull starts a refresh only when the collapsible header is scrolled
                        // fully to the top.
                        return scrollLayout.isTop();
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                        // Loading starts after 200 ms. Any earlier timeout is removed before
                        // posting a new one, so repeated pulls keep a single 30 s limit that
                        // closes the header if no tab reports back.
                        refreshLayout.postDelayed(loadTask, 200);
                        refreshLayout.removeCallbacks(stopRefreshTask);
                        refreshLayout.postDelayed(stopRefreshTask, 30000);
                    }

                });
                // These set how the pull feels: double drag resistance, a refresh once the pull
                // reaches 1.2 times the header height, and the header kept visible while
                // refreshing.
                refreshLayout.setResistance(2.0f);
                refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
                refreshLayout.setDurationToClose(200);
                refreshLayout.setDurationToCloseHeader(50);
                refreshLayout.setKeepHeaderWhenRefresh(true);
                refreshLayout.setViewPager(viewPager);
                // The header info loads once here; later loads come from pulls and from tabs
                // calling onReloadRequested.
                loadCircleInfo();
            }
        }
    }

    /**
     * 初始化页面
     */
    private void initPager() {
        // Index 0 is NewestFrg and index 1 is HottestFrg, matching getPageTitle and the rule that
        // hides publishing on page 1. Both get circleId and this fragment as listener before they
        // are handed to the adapter.
        List<Fragment> fragments = new ArrayList<Fragment>();

        NewestFrg newestFrg = new NewestFrg();
        newestFrg.init(circleId, this);
        HottestFrg hottestFrg = new HottestFrg();
        hottestFrg.init(circleId, this);
        fragments.add(newestFrg);
        fragments.add(hottestFrg);
        pagerAdapter = new TopicPagerAdapter(getChildFragmentManager(),
                fragments);
    }

    /**
     * 刷新当前Tab页
     */
    private void reloadCurrentTab() {
        // loadCircleInfo returns before its response arrives, so the tab receives the circleInfo
        // stored by the last completed load, which is null before the first one.
        loadCircleInfo();

        int currentItem = viewPager.getCurrentItem();
        TopicTabAbstractFrg topicFrg = (TopicTabAbstractFrg) pagerAdapter.getItem(currentItem);
        if (topicFrg != null) {
            topicFrg.setCircleInfo(circleInfo);
        }
    }
    @Override
    public void onRefreshFinished() {
        if (refreshLayout != null) {
            // Ends the pull refresh as soon as a tab finishes, without waiting for the 30 s
            // timeout posted in onRefreshBegin.
            refreshLayout.post(stopRefreshTask);
        }
    }

    @Override
    public void onReloadRequested() {
        // A tab's reload request refreshes only circleInfo and the header views, not the tabs.
        loadCircleInfo();
    }

    /**
     * Holds the tab fragments by position; getItem returns the stored entry rather than building a
     * new fragment.
     */
    class TopicPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public TopicPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            fragments.addAll(list);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds, for
            // example after recreation. Storing it keeps getItem pointing at the instance on
            // screen, which the scroll container and the refresh calls use.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 is titled 最热.
            return position == 0 ? "最新" : "最热";
        }
    }

    /**
     * Called only after circleInfo has been set from a response that carried data.
     */
    private void bindCircleInfo() {
        setTitleAndLeftButton(circleInfo.title, true);
        ImageLoader.load(coverImage,
                circleInfo.wall , ImageOptions.create().placeholder(R.drawable.circle_bg_default_3_1));
        if (circleInfo.can_join == 2) {
            //Vip才可以参加话题
            String source = "<img src='" + R.drawable.icon_vip_flag + "'> " + circleInfo.title;
            topicNameText.setText(
                    Html.fromHtml(source, new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            int resId = Integer.parseInt(source);
                            Drawable d = getResources().getDrawable(resId);
                            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            return d;
                        }
                    }, null));
        }else{
            topicNameText.setText(circleInfo.title);
        }


        topicDescText.setText(circleInfo.note);

        // A count of zero hides the label; a count of 12 shows "12人参与".
        if (circleInfo.join_num == 0) {
            joinNumText.setVisibility(View.GONE);
        } else {
            joinNumText.setVisibility(View.VISIBLE);
            joinNumText.setText(circleInfo.join_num + "人参与");
        }

        // The end-time row shows only when a finish time is given.
        if (!TextUtils.isEmpty(circleInfo.activity_finish_time)) {
            endTimeLayout.setVisibility(View.VISIBLE);
            endTimeText.setText(circleInfo.activity_finish_time);

        }else{
            endTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first for every click.
        super.onClick(v);
        int viewId = v.getId();
        // Publishing needs loaded circle info with a name and a logged-in user; otherwise the tap
        // does nothing.
        if (viewId == R.id.iv_publish) {
            //发布按钮
            if( circleInfo == null
                || TextUtils.isEmpty(circleInfo.name)
                || App.getUserInfo() == null
            ){
                return;
            }
            // The VIP dialog appears only when can_join is 2 and the user is a non-member with
            // client type 1; every other case goes to the publish page.
            if(circleInfo.can_join == 2 && (App.getUserInfo().is_member == 0 && App.getClientType() == 1)){
                //Vip才可以参加话题
                showVipDialog();
            }else{
                //打开发布页面
                openPublish();
            }
        } else if (viewId == R.id.topic_cover) {
            // The cover opens its link in a web view only when the circle info has a URL.
            if(circleInfo != null && !TextUtils.isEmpty(circleInfo.url)){
                BundleParamsBean bean = new BundleParamsBean();
                bean.addParam("web_url",circleInfo.url);
                ActivityUtils.start(context,WebViewDetailAct.class,bean);
            }
        }
    }


    private void showVipDialog(){
        // Confirming records the click and opens the membership page; cancelling only dismisses
        // the dialog.
        VipActivityDialog.newInstance(context.getString(R.string.dialog_title1),
                context.getString(R.string.dialog_noVip),
                getString(R.string.dialog_give_up_vip_act),
                getString(R.string.dialog_go_memeber),
                new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // 开通会员
                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(),
                                "开通会员", "班级圈");
                        ActivityUtils.start(context, VipNotOpenedFrg.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        ).showDialog(getFragmentManager(), "consumeFlowerDialog");
    }

    private void openPublish(){
        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(),
                "参加活动", "班级圈");
        // The topic is passed as a Theme carrying the topic id and the circle name as its keyword.
        // It goes with the circle's id, name, nick and type and a limit of 9 pictures.
        ThemeResult themeResult = new ThemeResult();
        ThemeResult.Theme themeInfo = themeResult.new Theme();
        themeInfo.id = circleInfo.topic_id;
        themeInfo.keyword = circleInfo.name;

        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("id_key", circleInfo.id);
        paramsBean.addParam("circle_name_key", circleInfo.name);
        paramsBean.addParam("circle_nick_key", circleInfo.circle_user_nick);
        paramsBean.addParam("circle_type", circleInfo.type);
        paramsBean.addParam("circle_topic", themeInfo);
        paramsBean.addParam("circle_pic_max_num", 9);
        ActivityUtils.start(context, CirclePublishAct.class, paramsBean);

    }

    private void loadCircleInfo() {
        CircleInfoRequest request = new CircleInfoRequest();
        request.circle_id = circleId;

        NetManager.getInstance().request(context, ApiUrls.CIRCLE_INFO,
                request, CircleInfoResult.class,
                new ResponseCallback<CircleInfoResult>() {
                    @Override
                    public void onSuccess(CircleInfoResult result) throws Exception {
                        // Only a response with data replaces circleInfo and rebinds the header.
                        // Failures are ignored, so the header keeps its earlier content.
                        if (result != null && result.data != null) {
                            circleInfo = result.data;
                            bindCircleInfo();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {

                    }
                }, false);
    }

    //读秒结束后，将刷新结束
    private Runnable stopRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
    };

    //下拉后加载列表数据
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // Runs the reload only when the layout exists; it is null when initData received no
            // article.
            if (refreshLayout != null) {
                TopicDetailFrg.this.reloadCurrentTab();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending load and timeout callbacks so they do not run after the view is
        // destroyed.
        if (refreshLayout != null) {
            refreshLayout.removeCallbacks(stopRefreshTask);
            refreshLayout.removeCallbacks(loadTask);
        }
    }
}
