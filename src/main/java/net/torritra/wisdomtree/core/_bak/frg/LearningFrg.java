/*
 * Builds the learning home screen: an auto-scrolling banner strip with page dots, and a list of
 * grouped category rows loaded from the server. Banners are requested once from initViews, and
 * only when LoginChecker passes. Tab groups are requested in onResume whenever the container is
 * still empty. renderTabs maps each server group to a LinearLayout in tabContainer, reusing
 * existing children by index, and renderGroupWithStyle does the same for the rows inside a group,
 * keeping unchanged rows and rebuilding changed ones through addChildItem. Tapping a row hides its
 * red dot, sends an analytics event for known cat_sort values, and opens a screen chosen by
 * cat_type.
 */
package net.torritra.wisdomtree.core._bak.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoaderUtils;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.scrollpager.AutoScrollViewPagerDot;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.BabyListeningAct;
import net.torritra.wisdomtree.core.act.HotTopicsAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.BabyLooksFrg;
import net.torritra.wisdomtree.core.frg.SophTabloidFrg;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.bean.LearningCategoryRequest;
import net.torritra.wisdomtree.net.bean.LearningTabListResult;

public class LearningFrg extends BaseFrg implements ScrollAdsView.ScrollCurrentItemListener {

    private LinearLayout tabContainer;
    private ScrollAdsView adsView;
    private AutoScrollViewPagerDot adsDotPager;
    /**
     * Item styles for renderGroupWithStyle; renderGroup always passes styleRounded, which gives
     * new groups a rounded background and inset dividers.
     */
    public final int styleDefault = 1;
    public final int styleRounded = 2;
    /**
     * A value of -1 keeps the layout's text size; only positive values are applied, in dip, to new
     * rows.
     */
    public int textSize = -1;

    @Override
    public int getLayoutId() {
        return R.layout.act_learning;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(R.string.learning_title);

        initViews();
    }

    private void initViews() {
        tabContainer = (LinearLayout) findRootViewById(R.id.ll_tab);

        adsView = (ScrollAdsView) findRootViewById(R.id.autoScrollView);
        // Uses the same 720:259 ratio that loadBanners sends as the requested banner size.
        adsView.setScale(720, 259);
        // Auto-scroll waits 3500 ms between banner pages.
        adsView.getAdContentView().setDelayMillis(3500);
        adsView.setCloseButtonView(View.GONE);
        adsView.setScrollCurrentItemListener(this);
        adsView.setVisibility(View.VISIBLE);
        try {
            // An OutOfMemoryError while setting the placeholder is ignored, leaving the banner
            // view without that background instead of crashing.
            adsView.setBackgroundResource(R.drawable.circle_ads_def);
        } catch (OutOfMemoryError e) {
        }
        adsDotPager = (AutoScrollViewPagerDot) findRootViewById(R.id.autoScrollViewDot);

        loadBanners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tabs are requested only while the container is empty, so a failed or empty load is
        // retried on the next resume, and a successful one is not repeated.
        if (tabContainer.getChildCount() == 0) {
            loadTabList();
        }

        // Scrolling is resumed or paused only when more than one banner is present; a single
        // banner never scrolls.
        if (adsView.getAdContentView().getChildCount() > 1) {
            adsView.resumeScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adsView.getAdContentView().getChildCount() > 1) {
            adsView.pauseScroll();
        }
    }

    private void loadTabList() {
        LearningCategoryRequest request = new LearningCategoryRequest();
        // Asks for the first page of up to 20 categories under parent_id 0 for the current user.
        request.user_id = App.getUserInfo().user_id;
        request.page = 1;
        request.parent_id = 0;
        request.size = 20;

        NetManager.getInstance().request(getActivity(), ApiUrls.LEARNING_CATEGORY_LIST, request, LearningTabListResult.class, new ResponseCallback<LearningTabListResult>() {
            @Override
            public void onSuccess(LearningTabListResult learningCategoryList) {
                if (learningCategoryList != null) {
                    if (TextUtils.isEmpty(learningCategoryList.error)) {
                        List<List<CategoryBean>> categoryLists = learningCategoryList.result;
                        // Groups are rendered only when the response has no error text and at
                        // least one group; failures are ignored.
                        if (categoryLists != null && categoryLists.size() >= 1) {
                            renderTabs(categoryLists);
                        }
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, Object responseObject) {
            }
        });
    }

    private void renderTabs(List<List<CategoryBean>> categoryLists) {
        // Group i reuses child i of tabContainer when present; otherwise renderGroup inflates a
        // new group and appends it, which keeps groups in order because the loop runs from 0
        // upward.
        int groupCount = categoryLists.size();
        for (int i = 0; i < groupCount; i++) {
            LinearLayout comp = null;
            List<CategoryBean> group = categoryLists.get(i);
            if (tabContainer.getChildCount() > i) {
                comp = (LinearLayout) tabContainer.getChildAt(i);
            }
            renderGroup(comp, group);
        }
        // Drops groups left from an earlier render: with 3 existing children and 2 groups,
        // removeViews(2, 1) removes the third.
        if (tabContainer.getChildCount() > ListUtils.getSize(categoryLists)) {
            tabContainer.removeViews(ListUtils.getSize(categoryLists), tabContainer.getChildCount() - ListUtils.getSize(categoryLists));
        }
    }

    private void loadBanners() {
        // Without a login, no banners are requested, and nothing in this class requests them again
        // later.
        if (LoginChecker.getInstance().checkLogin(context)) {
            DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
            int scaleWidth = dm.widthPixels;
            // Height follows the 720:259 ratio with integer division: a width of 1080 gives
            // 1080*259/720 = 388, sent as "1080x388".
            int scaleHeight = dm.widthPixels * 259 / 720;

            String scaleRect = scaleWidth + "x" + scaleHeight;
            AdClickManager.getInstance().requestBannerAds(getActivity(), 2, new ResponseCallback() {
                @Override
                public void onSuccess(Object model) {
                    BannerADsResult ads = (BannerADsResult) model;
                    if (ads != null) {
                        if (TextUtils.isEmpty(ads.error)) {
                            showBanners(ads.pics);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, Object responseObject) {
                }
            }, scaleRect);
        }
    }

    private void showBanners(List<BannerADsResult.BannerImg> bannerLists) {
        adsView.setAds(bannerLists, 2);
        // Dot count and current dot follow the banner list and the pager's current item.
        adsDotPager.setPageCount(ListUtils.getSize(bannerLists));
        adsDotPager.setCurrentPage(adsView.getAdContentView().getCrruentId());
        // With one banner, animation is turned off and no auto-scroll starts; with zero or
        // several, auto-scroll is started.
        if (ListUtils.getSize(bannerLists) == 1) {
            adsView.getAdContentView().setIsAnimation(false);
        } else {
            adsView.getAdContentView().startAutoScroll();
        }
        adsDotPager.setPageCount(ListUtils.getSize(bannerLists));
        adsDotPager.setCurrentPage(adsView.getAdContentView().getCrruentId());
    }

    @Override
    public void onScrollCurrentItem(int currentItemIndex) {
        // Keeps the dot indicator in step with the banner the pager scrolls to.
        adsDotPager.setCurrentPage(currentItemIndex);
    }

    public void renderGroup(LinearLayout comp, List<CategoryBean> childList) {
        renderGroupWithStyle(comp, childList, styleRounded);
    }

    public void renderGroupWithStyle(LinearLayout comp, List<CategoryBean> childList, int itemStyle) {
        // A null group list does nothing; with no existing comp, a new group is inflated and
        // appended to tabContainer.
        if (null != childList) {
            int childCount = ListUtils.getSize(childList);
            LinearLayout parent;
            if (null != comp) {
                parent = comp;
            } else {
                parent = (LinearLayout) View.inflate(context, R.layout.item_settings_group_v3, null);
                tabContainer.addView(parent);

                // The rounded background is set only on newly inflated groups; a reused group
                // keeps the background it already has.
                if (itemStyle == styleRounded) {
                    parent.setBackgroundResource(R.drawable.bg_dynamic_with_space_white);
                }
            }
            for (int i = 0; i < childCount; i++) {
                CategoryBean info = childList.get(i);

                if (parent.getChildCount() > i) {
                    boolean hideRedDot = true;
                    boolean isChanged = true;
                    View comChild = parent.getChildAt(i);
                    // An existing row is kept when its tagged CategoryBean matches on cat_name,
                    // type and cat_img. The tag is then swapped for the new bean so later taps
                    // read fresh fields such as url and cat_type.
                    if (info instanceof CategoryBean) {
                        CategoryBean compInfo = (CategoryBean) comChild.getTag();
                        isChanged = !(TextUtils.equals(info.cat_name, compInfo.cat_name) && info.type == compInfo.type && TextUtils.equals(info.cat_img, compInfo.cat_img));
                        hideRedDot = info.is_new == 0;
                        if (!isChanged) {
                            comChild.setTag(info);
                        }
                    }

                    // 更新，删除，添加视图
                    if (!isChanged) {
                        // 重新设置最后一条和分割线
                        if (i == parent.getChildCount() - 1 && parent.getChildCount() < childList.size()) {
                            View viewBottomLine = comChild.findViewById(R.id.bottom_line);
                            viewBottomLine.setVisibility(View.VISIBLE);
                        }

                        // 设置小红点
                        LinearLayout layout = (LinearLayout) comChild.findViewById(R.id.red_layout);
                        // The red dot follows is_new: 0 hides it, any other value shows it.
                        if (hideRedDot) {
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }

                        continue;
                    } else {
                        // A changed row is removed here, and addChildItem below inserts its
                        // replacement at the same index; for i beyond the current rows, the new
                        // row is simply appended.
                        parent.removeViewAt(i);
                    }
                }

                // Only the final list item is passed as last, so it is the only row built without
                // a divider.
                addChildItem(parent, i, info, i == childList.size() - 1, itemStyle);
            }
            // Removes rows beyond the new list's size: 5 rows and 3 items give removeViews(3, 2).
            if (parent.getChildCount() > childCount) {
                parent.removeViews(childCount, parent.getChildCount() - childCount);
            }
        }
    }

    private void addChildItem(final LinearLayout parent, int index, CategoryBean info, boolean isLastChild, int itemStyle) {
        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.item_settings_child_v2, null);
        TextView textView = (TextView) layout.findViewById(R.id.title);
        ImageView iv_left = (ImageView) layout.findViewById(R.id.iv_left);
        LinearLayout redLayout = (LinearLayout) layout.findViewById(R.id.red_layout);

        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        // Every row except the last shows a divider; in the rounded style it is inset by margins
        // of 34 on the left and 30 on the right.
        if (!isLastChild) {
            View viewBottomLine = layout.findViewById(R.id.bottom_line);
            if (itemStyle == styleRounded) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewBottomLine.getLayoutParams();
                layoutParams.setMargins(34, 0, 30, 0);
                viewBottomLine.setLayoutParams(layoutParams);
            }
            viewBottomLine.setVisibility(View.VISIBLE);
        }

        if (info instanceof CategoryBean) {
            // 显示标题
            textView.setText(info.cat_name);

            //设置左边图片
            if (!TextUtils.isEmpty(info.cat_img)) {
                // The left icon is loaded from cat_img when one is given; otherwise the icon view
                // is hidden.
                ImageLoaderUtils.load(iv_left, info.cat_img, ImageOptions.getInstance().build(0, new SimpleBitmapDisplayer()));
            } else {
                iv_left.setVisibility(View.GONE);
            }

            // 设置小红点
            if (info.is_new == 0) {
                redLayout.setVisibility(View.GONE);
            } else {
                redLayout.setVisibility(View.VISIBLE);
            }

            // 设置副标题
            if (!TextUtils.isEmpty(info.tips)) {
                // A grey, right-aligned subheading is set only when tips is non-empty.
                setSubheading(layout, info.tips, getResources().getColor(R.color.color_999999));
            }

            // 设置tag
            layout.setTag(info);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at click time, so a tag refreshed by a later render is what the
                // tap uses.
                initLayout(v);
            }
        });

        // Inserting at index keeps rows in list order when a changed row is replaced in the
        // middle.
        parent.addView(layout, index);
    }

    /**
     * @param comp     找到控件
     * @param text     渲染控件需要的数据
     * @param color    渲染控件颜色
     */
    public void setSubheading(View comp, String text, int color) {
        // Does nothing when the view is null or has no subheadings child.
        if (null != comp) {
            TextView tips = (TextView) comp.findViewById(R.id.subheadings);
            if (null != tips) {
                tips.setText(text);
                tips.setTextColor(color);
                tips.setGravity(Gravity.RIGHT);
            }
        }
    }

    /**
     * 点击渲染出的条目要做的事
     *
     * @param v 点击的view item
     */
    public void initLayout(View v) {
        CategoryBean tag = (CategoryBean) v.getTag();

        // The dot is hidden only in this view; the next render shows it again if the server still
        // sends a non-zero is_new.
        LinearLayout redLayout = (LinearLayout) v.findViewById(R.id.red_layout);
        if (redLayout != null) {
            redLayout.setVisibility(View.GONE);
        }

        // cat_sort values 1 to 6 and 9 each send their own event id; any other value sends none.
        if (tag.cat_sort == 1) {
            EventTracker.getInstance().onEvent("4.1");
        } else if (tag.cat_sort == 2) {
            EventTracker.getInstance().onEvent("4.2");
        } else if (tag.cat_sort == 3) {
            EventTracker.getInstance().onEvent("4.9");
        } else if (tag.cat_sort == 4) {
            EventTracker.getInstance().onEvent("4.10");
        } else if (tag.cat_sort == 5) {
            EventTracker.getInstance().onEvent("4.11");
        } else if (tag.cat_sort == 6) {
            EventTracker.getInstance().onEvent("4.12");
        } else if (tag.cat_sort == 9) {
            EventTracker.getInstance().onEvent("4.13");
        }

        // cat_type 0 opens a web page with the row's url and cat_name as the title. Types 1 and 2
        // start their activities directly, types 3 and 4 go through ActivityUtils with their
        // fragment classes, and any other value does nothing.
        if (tag.cat_type == 0) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", tag.url);
            paramsBean.addParam("web_title", tag.cat_name);
            ActivityUtils.start(context, WebViewDetailAct.class, paramsBean);
        } else if (tag.cat_type == 1) {
            startActivity(new Intent(context, BabyListeningAct.class));
        } else if (tag.cat_type == 2) {
            startActivity(new Intent(context, HotTopicsAct.class));
        } else if (tag.cat_type == 3) {
            ActivityUtils.start(context, SophTabloidFrg.class);
        } else if (tag.cat_type == 4) {
            ActivityUtils.start(context, BabyLooksFrg.class);
        }
    }
}
