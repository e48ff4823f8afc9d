/*
 * A fragment that shows a paged article list, fetched with a fixed type code and optionally
 * narrowed by a category and a sort filter. initData reads the arguments (only when the client
 * type is not 1) and wires up the views. It then either hides the filter bar and loads page 1
 * directly, or first calls loadSecondList. The success callback of loadSecondList fills both
 * option lists, builds the two FilterPopupWindows and then calls loadTabloids. subTypeCode and
 * hotTypeCode are set there and by popup selections, and loadTabloids reads them on every request.
 * pageNo is shared between each request and its callback.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.DateUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.adpater.SophTabloidAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.SecondListRequest;
import net.torritra.wisdomtree.core.bean.SecondListResult;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.dialog.FilterPopupWindow;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.bean.SophTabloidRequest;
import net.torritra.wisdomtree.net.bean.SophTabloidResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class ParentingKnowHowFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private View emptyView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private LinearLayout optionsLayout;
    private View popupAnchor;
    /**
     * Category options, taken from the first group of the filter-list response; each popup
     * position maps straight to an index here.
     */
    private ArrayList<SecondListResult.ResultsBean> subList = new ArrayList<>();
    /**
     * Sort options, taken from the second group of the same response; its first entry is the
     * default sort.
     */
    private ArrayList<SecondListResult.ResultsBean> hotList = new ArrayList<>();
    private SophTabloidAdapter adapter;
    /**
     * Time of the last successful page-1 load, formatted HH:mm; finishRefresh shows it as the pull
     * view's last update time, and it stays null until such a load succeeds.
     */
    private String updateTime;
    /**
     * 1-based page of the latest article request; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int pageNo;
    /**
     * Recomputed on every filter click as the filter bar height plus 0.5dp, so it follows the
     * current layout.
     */
    private int popupOffset;
    private LinearLayout subLayout; // 分类的布局
    private LinearLayout hotLayout; // 排序的布局
    private TextView subTypeText; // 分类、热点 —> 的文本框
    private TextView hotText;
    /**
     * -1 means no category filter; the value is sent as typeLevelTwo.
     */
    private int subTypeCode = -1;
    /**
     * -1 means no sort option; the value is sent as selectType.
     */
    private int hotTypeCode = -1;
    /**
     * Sent as typeCode on every article request, whatever filters are chosen.
     */
    private final String fixedTypeCode = "rear_tip";
    private int type; // type要传的值
    /**
     * Any value other than -1 hides the filter bar and skips the filter-list request.
     */
    private int tagCode = -1;
    /**
     * Preselects the category whose type_code matches once the filter lists arrive.
     */
    private int typeCode = -1;
    private ViewStub loadingStub;
    private FilterPopupWindow subTypePopup; // 分类的筛选弹窗
    private FilterPopupWindow hotPopup; // 排序的筛选弹窗
    private boolean firstLoad = true;

    @Override
    public int getLayoutId() {
        return R.layout.frg_user_contribution;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Client type 1 uses a fixed title and never reads the arguments, so tagCode, type and
        // typeCode keep their field defaults.
        if (App.getClientType() == 1) {
            setTitleAndLeftButton(getString(R.string.baby_education), true);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(bundle);
                // A bundle without params returns before any view is wired, so no request is made
                // at all.
                if (paramsBean == null) {
                    return;
                }
                tagCode = paramsBean.getIntParam("tagCode");
                type = paramsBean.getIntParam("type");
                typeCode = paramsBean.getIntParam("typeCode");
                setTitleAndLeftButton(paramsBean.getStrParam("title"), true);
            } else {
                setTitleAndLeftButton(getString(R.string.soph_tabloid_title_new), true);
            }
        }
        refreshView = (PullToRefreshView) findRootViewById(R.id.pv_contribution_pull_refresh_view);
        listView = (ListView) findRootViewById(R.id.lv_contribution_list);
        if (App.getClientType() == 1) {
            listView.setDivider(null);
        } else {
            listView.setDividerHeight(1);
            listView.setDivider(getResources().getDrawable(R.drawable.line_gray));
        }
        loadingStub = (ViewStub) findRootViewById(R.id.vs_loading_view);

        optionsLayout = (LinearLayout) findRootViewById(R.id.ll_options);
        subTypeText = (TextView) findRootViewById(R.id.tv_sub);
        hotText = (TextView) findRootViewById(R.id.tv_hot);
        popupAnchor = findRootViewById(R.id.v_options); // popup的锚点
        subLayout = (LinearLayout) findRootViewById(R.id.ll_sub);
        hotLayout = (LinearLayout) findRootViewById(R.id.ll_hot);
        // Both filter rows route to onClick below, where the clicked view id picks which popup
        // opens.
        subLayout.setOnClickListener(this);
        hotLayout.setOnClickListener(this);

        emptyView = findRootViewById(R.id.no_content_show);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        adapter = new SophTabloidAdapter(context);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped adapter item supplies the URL, title and article id for the detail
                // screen; commentType is always 1 here.
                SophTabloidResult.SophTabloid mTabloid = adapter.getItem(position);
                BundleParamsBean bundle = new BundleParamsBean();
                bundle.addParam("web_url", mTabloid.url);
                bundle.addParam("web_title", mTabloid.title);
                bundle.addParam("articleId", mTabloid.id);
                bundle.addParam("commentType", 1);
                ActivityUtils.start(context, WebViewDetailArticleAct.class, bundle);
                if (App.getClientType() == 2) {
                    EventTracker.getInstance().trackEvent("LeYuan-ZhiHuiJiaoYu-ZhiHuiJiaoYu-NRLBXiang", "click");
                }
            }
        });

        // With a tag code, or on client type 1, the filters are never shown and page 1 loads at
        // once. Otherwise articles wait until the filter lists succeed.
        if (tagCode != -1 || App.getClientType() == 1) {
            // 不显示筛选栏，直接加载文章列表
            optionsLayout.setVisibility(View.GONE);
            loadTabloids(true, true);
        } else {
            // 先加载筛选用的二级列表
            loadSecondList();
        }
        if (App.getClientType() == 2) {
            EventTracker.getInstance().trackEvent("LeYuan-ZhiHuiJiaoYu-ZhiHuiJiaoYu-P", "load");
        }
    }

    private void loadSecondList() {
        showLoading(STATE_LOADING);
        SecondListRequest request = new SecondListRequest();
        request.userId = App.getUserInfo().user_id;
        request.type = type;
        NetManager.getInstance().request(context, ApiUrls.SECOND_LIST, request, SecondListResult.class, new ResponseCallback<SecondListResult>() {

            @Override
            public void onSuccess(SecondListResult result) throws Exception {
                hideLoading();
                optionsLayout.setVisibility(View.VISIBLE);
                // Group 0 holds the categories and group 1 the sort options, so the response must
                // contain at least two groups.
                subList.addAll(result.results.get(0));

                hotList.addAll(result.results.get(1));

                // The loop has no break, so if several categories share typeCode the last one
                // wins; with no match, the label keeps its layout text and subTypeCode stays -1.
                for (int i = 0; i < subList.size(); i++) {
                    if (subList.get(i).type_code == typeCode) {
                        String name = subList.get(i).type_name;
                        subTypeText.setText(name);
                        subTypeCode = subList.get(i).type_code;
                    }
                }

                // Keeps the category filter off when no typeCode was passed, even if some option
                // carries code -1.
                if (typeCode == -1) {
                    subTypeCode = -1;
                }

                // The first sort option becomes the default label and code, so hotList must not be
                // empty.
                hotText.setText(hotList.get(0).type_name);
                hotTypeCode = hotList.get(0).type_code;

                // 样式
                setDrawableRight(subTypeText, R.drawable.icon_green_down);
                // Down arrows mark a closed popup; onClick switches to up arrows, and the dismiss
                // listeners below put the down arrows back.
                setDrawableRight(hotText, R.drawable.icon_gray_down);

                subTypePopup = new FilterPopupWindow(context, subList);
                hotPopup = new FilterPopupWindow(context, hotList);

                // Picking an option updates the label and code, then reloads from page 1 without
                // the loading view.
                subTypePopup.setOnItemSelectListener(new FilterPopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                        subTypeText.setText(subList.get(position).type_name);
                        subTypeCode = subList.get(position).type_code;
                        loadTabloids(true, false);
                    }
                });

                hotPopup.setOnItemSelectListener(new FilterPopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                        hotText.setText(hotList.get(position).type_name);
                        hotTypeCode = hotList.get(position).type_code;
                        loadTabloids(true, false);
                    }
                });

                subTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setDrawableRight(subTypeText, R.drawable.icon_green_down);
                    }
                });
                hotPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setDrawableRight(hotText, R.drawable.icon_gray_down);
                    }
                });
                // First article load, using the preselected category (if any) and the default
                // sort.
                loadTabloids(true, false);
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                hideLoading();
                // No article request follows a failure here; a later header pull loads articles
                // with both filter codes at -1.
                optionsLayout.setVisibility(View.GONE);
                // 请求异常，恢复默认值
                subTypeCode = -1;
                hotTypeCode = -1;
            }
        });
    }

    /**
     * Replaces all compound drawables with a single right-hand icon, with a 10px gap between it
     * and the text.
     */
    private void setDrawableRight(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        textView.setCompoundDrawablePadding(10);
    }

    /**
     * isRefresh true restarts at page 1 and false requests the next page. first_load only
     * decides whether the loading view shows.
     */
    public void loadTabloids(boolean isRefresh, boolean first_load) {
        // A refresh always goes back to page 1; a load-more advances before the request is built,
        // so the callback sees the page it asked for.
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        if (first_load)
            showLoading(STATE_LOADING);
        SophTabloidRequest request = new SophTabloidRequest();
        request.userId = App.getUserInfo().user_id;
        request.typeCode = fixedTypeCode;
        request.pageNo = pageNo;
        request.maxResults = 20;
        // The type, filter and tag fields are sent only for client types other than 1.
        if (App.getClientType() != 1) {
            request.type = type;
            request.typeLevelTwo = subTypeCode;
            request.selectType = hotTypeCode;
            request.tagCode = tagCode;
        }

        NetManager.getInstance().request(context, ApiUrls.SOPH_TABLOID_LIST, request, SophTabloidResult.class, new ResponseCallback<SophTabloidResult>() {

            @Override
            public void onSuccess(SophTabloidResult result) {
                hideLoading();
                // The time is stamped before finishRefresh so that the header shows this load's
                // time rather than the previous one.
                if (pageNo == 1) {
                    updateTime = DateUtils.formatNow("HH:mm");
                }
                finishRefresh();

                // Page 1 replaces the adapter data and toggles the empty view; later pages append
                // in place to the adapter's own list, or set it if the list is empty.
                if (pageNo == 1) {
                    adapter.setData(result.results);
                    if (ListUtils.size(result.results) > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ArrayList<SophTabloidResult.SophTabloid> datas = adapter.getData();
                    if (datas != null && datas.size() > 0) {
                        if (result.results != null) {
                            datas.addAll(result.results);
                        }
                    } else {
                        adapter.setData(result.results);
                    }
                }
                // The footer turns off once a non-empty page brings the item count up to
                // totalCount. For example, with totalCount 45, pages of 20, 20 and 5 reach 45 and
                // stop further load-more pulls. An empty page leaves the footer state unchanged.
                if (ListUtils.size(result.results) > 0) {
                    if (result.totalCount == adapter.getCount()) {
                        refreshView.setRefreshFooterState(false);
                    } else {
                        refreshView.setRefreshFooterState(true);
                    }

                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                hideLoading();
                finishRefresh();
                // Rolling back lets the next footer pull ask for the same page again: if page 3
                // fails, pageNo returns to 2 and the retry requests 3.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadTabloids(true, false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadTabloids(false, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        String curText = null;
        // The popup is offset by the title bar height plus this value; the current label text is
        // passed along with it.
        popupOffset = optionsLayout.getHeight() + DensityUtils.dp2px(context, 0.5f);
        if (id == R.id.ll_sub) {
            curText = subTypeText.getText().toString();
            setDrawableRight(subTypeText, R.drawable.icon_green_up);
            subTypePopup.show(popupAnchor, curText, titleBarHeight + popupOffset);

        } else if (id == R.id.ll_hot) {
            curText = hotText.getText().toString();
            setDrawableRight(hotText, R.drawable.icon_gray_up);
            hotPopup.show(popupAnchor, curText, titleBarHeight + popupOffset);

        }
    }

    /**
     * Stops the pull indicator and shows the last recorded page-1 time.
     */
    private void finishRefresh() {
        refreshView.stopRefresh();
        refreshView.setLastUpdateTime(updateTime);
    }
}
