/*
 * Shows a paged list of circle articles inside a topic tab, along with a nested publish-list child
 * fragment and a no-content header. initData wires up the views and adapter, registers with
 * BadgeManager under "circle_v7", and loads the first page. Each loadArticles call sends a request
 * whose cursor is lastCreateTime; the callback either replaces or appends adapter data and moves
 * the cursor to the last article. The list view's tag holds the last touched row, which
 * onArticleDeleted and onActivityResult later read to remove that row. BadgeManager pushes new
 * articles through onStarChanged, and they are inserted at the top.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.core.circle_common.CircleDetailFrg;
import net.torritra.wisdomtree.core.circle_common.CircleV7OperationDialog;
import net.torritra.wisdomtree.core.circle_common.CircleV7PublishListFrg;
import net.torritra.wisdomtree.core.circle_common.CircleV7ReportFrg;
import net.torritra.wisdomtree.core.circle_common.PersonalHomePageFrg;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.CircleArticleAdapter;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleItemListener;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleDeleteListener;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleActionListener;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticleBlockHelper;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticleOperationHelper;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticlePlayerHelper;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;
import net.torritra.wisdomtree.core.circle_common.widget.CommenNoContentHeadView;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableHelper;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class NewestFrg extends TopicTabAbstractFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnFooterRefreshListener, ArticleItemListener, ArticleDeleteListener, ArticleActionListener,
        BadgeManager.ClassStarObserver, ScrollableHelper.ScrollableContainer {

    private ListView listView;
    private PullToRefreshView refreshView;
    private CircleArticleAdapter adapter;
    /**
     * Paging cursor holding the create_time_milli of the last loaded article; an empty string
     * means the next request fetches the first page.
     */
    private String lastCreateTime;
    private String lastRefreshTime;
    private int userId = 0;
    /**
     * List header toggled between empty and hidden states after every change to the adapter data.
     */
    private CommenNoContentHeadView noContentHead;

    @Override
    public int getLayoutId() {
        return R.layout.frg_newest;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Header pull is disabled, so only the footer pull triggers loading, and that always loads
        // the next page.
        refreshView = (PullToRefreshView) findRootViewById(R.id.pull_refresh_view);
        refreshView.setRefreshHeaderState(false);
        refreshView.setOnFooterRefreshListener(this);

        listView = (ListView) findRootViewById(R.id.listview);
        noContentHead = new CommenNoContentHeadView(context);
        // The child publish list gets the same circleId, circle_type 3 and from_topic true;
        // commitAllowingStateLoss lets the commit go through even if the host state was already
        // saved.
        CircleV7PublishListFrg publishFrg = new CircleV7PublishListFrg();
        Bundle bundle = new Bundle();
        bundle.putString("circle_id", circleId);
        bundle.putInt("circle_type", 3);
        bundle.putBoolean("from_topic", true);
        publishFrg.setArguments(bundle);
        FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
        ft.replace(R.id.ll_publish_list, publishFrg);
        ft.disallowAddToBackStack();
        ft.commitAllowingStateLoss();
        // The header is added before setAdapter, which older ListView versions require; it also
        // offsets row positions, which onItemClick compensates for.
        listView.addHeaderView(noContentHead);

        adapter = new CircleArticleAdapter(context, this);
        adapter.setShowCircleInfo(false);
        adapter.setTopicMode(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // userId stays 0 when no user info is available.
        if (App.getUserInfo() != null) {
            userId = App.getUserInfo().user_id;
        }
        // Registration routes star changes to onStarChanged; onDestroy removes the same
        // "circle_v7" key.
        BadgeManager.getInstance().register("circle_v7", this);
        // Initial load resets the cursor and shows the loading state.
        loadArticles(true, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is shared through a static field, so it is stopped here to keep playback from
        // continuing while the fragment is paused.
        if (ArticlePlayerHelper.currentPlayer != null) {
            ArticlePlayerHelper.currentPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BadgeManager.getInstance().remove("circle_v7");
    }

    @Override
    public void setCircleInfo(CircleInfoResult.CircleInfo circleInfo) {
        // The passed info is not read; any circle info update simply reloads the first page
        // without the loading overlay.
        loadArticles(true, false);
    }

    @Override
    public void refresh() {
        // With a header present, the list's adapter wraps the headers, so this count includes the
        // no-content header row.
        if (listView != null && listView.getAdapter().getCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Loads the next page from the current cursor, appending to existing rows.
        loadArticles(false, false);
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (LoginChecker.getInstance().checkLogin(context)) {
            // Converts a list position into an adapter index; with one header, tapping row 3 gives
            // index 2, while tapping the header gives -1 and is ignored.
            position -= this.listView.getHeaderViewsCount();
            if (position >= 0) {
                openArticleDetail(position);
            }
        }
    }

    private void openArticleDetail(int position) {
        // 记录 位置
        listView.setTag(position);
        // The tag set above is what onActivityResult reads when the detail screen returns with
        // request code 1000, so that row can be removed.
        CircleV7Article article = adapter.getItem(position);
        // Marks the article as opened from a topic before it is passed to the detail screen.
        article.isTopic = true;
        ActivityUtils.startForResult(this, CircleDetailFrg.class,
                CircleDetailFrg.buildParams(article, article.user_role), 1000);
    }

    @Override
    public void onArticleItemClick(View view, int position, int action) {
        // 记录 位置
        listView.setTag(position);
        final CircleV7Article article = adapter.getItem(position);
        // Action codes from the adapter: 1 toggles praise, 5 and 14 open the detail screen (14
        // passes an extra true flag), 4 opens the author's home page, and 10 shows the operations
        // dialog.
        switch (action) {
            case 1: // 赞
                // Current praise state decides between cancelling and praising; the like icon
                // animation plays only when praising.
                if (article.praised) {
                    ArticleOperationHelper.getInstance()
                            .cancelPraise(context, view, article, null, article.circle_id, article.article_id, 0, this);
                } else {
                    ArticleOperationHelper.getInstance()
                            .praise(context, view, article, null, article.circle_id, article.article_id, 0, this);

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
                    // The like icon is looked up inside the clicked item's view, so the animation
                    // runs on that row only.
                    ImageView imageView = (ImageView) (view.findViewById(R.id.iv_like));
                    imageView.startAnimation(animation);
                }
                break;
            case 5:
                ActivityUtils.startForResult(this, CircleDetailFrg.class,
                        CircleDetailFrg.buildParams(article, article.user_role), 1000);
                break;
            case 14:
                ActivityUtils.startForResult(this, CircleDetailFrg.class,
                        CircleDetailFrg.buildParams(article, article.user_role, true), 1000);
                break;
            case 4:
                BundleParamsBean bean = new BundleParamsBean();
                bean.addParam("user_info", article.author);
                bean.addParam("circle_id", article.circle_id);
                bean.addParam("circle_type", article.circle_type);
                ActivityUtils.start(context, PersonalHomePageFrg.class, bean);
                break;

            case 10: // 操作菜单：举报、删除
                // The operations dialog reports the chosen entry by index; operate_type 2 opens
                // the report screen for this article with target_type 0, and 3 starts the delete
                // confirmation.
                CircleV7OperationDialog dialog = new CircleV7OperationDialog(context, 0, article, article.user_role,
                        new CircleV7OperationDialog.OnOperationClickListener() {
                    @Override
                    public void onOperationClick(View view, ArrayList<CircleV7Operation> arrays, int position, int requestType) {
                        // Guards against a null or empty operations list before indexing it with
                        // position.
                        if (arrays != null && ListUtils.size(arrays) > 0) {
                            CircleV7Operation oper = arrays.get(position);
                            if (oper != null) {
                                switch (oper.operate_type) {
                                    case 2:
                                        BundleParamsBean bean = new BundleParamsBean();
                                        bean.addParam("circle_id", article.circle_id);
                                        bean.addParam("target_id", article.article_id);
                                        bean.addParam("create_time", article.create_time);
                                        bean.addParam("target_type", 0);
                                        ActivityUtils.start(context, CircleV7ReportFrg.class, bean);
                                        break;
                                    case 3:
                                        deleteArticle(article, 0);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });
                // Assumes context is a FragmentActivity and uses its framework fragment manager
                // for this dialog.
                dialog.show(((FragmentActivity) context).getFragmentManager(), "show_operations");
                break;

            default:
                break;
        }
    }

    /**
     * Called from both the success and failure callbacks, so the footer spinner always stops and
     * the tab listener always hears that refreshing finished.
     */
    public void finishRefresh() {
        refreshView.stopRefresh();
        refreshView.setLastUpdateTime(lastRefreshTime);
        if (tabListener != null) {
            tabListener.onRefreshFinished();
        }
    }

    /**
     * When refresh is false, the current cursor is kept so the server returns the page after the
     * last shown article; showLoading only controls the overlay.
     */
    private void loadArticles(final boolean refresh, final boolean showLoading) {
        // Returns without any request when the user is not logged in, so neither callback runs and
        // the footer is not stopped.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        if (showLoading) {
            showLoading(STATE_EXTRA);
        }
        CircleArticleListRequest request = new CircleArticleListRequest();
        request.circle_id = circleId;
        // A refresh stops playback and clears the cursor so the response replaces the whole list.
        if (refresh) {
            if (ArticlePlayerHelper.currentPlayer != null) {
                ArticlePlayerHelper.currentPlayer.stop();
            }
            lastCreateTime = "";
        }

        request.create_time_milli = lastCreateTime;
        // Requests pages of 20 articles.
        request.size = 20;

        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
        String screenSize = dm.widthPixels + "x" + dm.heightPixels; // 「width x height」手机屏幕的分辨率大小
        // The cell is the screen width minus 92dp, with height at a 259:720 ratio; for a 1080px
        // wide screen at density 3, 92dp is 276px, giving 804 wide and 804*259/720 = 289 high,
        // sent as "804x289".
        int cellWidth = dm.widthPixels - DensityUtils.dp2px(context, 92.0F);
        int cellHeight = cellWidth * 259 / 720;

        String ratioType = cellWidth + "x" + cellHeight;
        // The request type depends on client type: 1 maps to 24, 2 to 102, and anything else to
        // 202.
        if (App.getClientType() == 1) {
            request.type = 24;
        } else if (App.getClientType() == 2) {
            request.type = 102;
        } else {
            request.type = 202;
        }
        request.ratio_type = ratioType;
        request.appType = App.getClientType();
        if (App.getUserInfo().is_member == 1) {
            // userType is "vip" only when is_member equals 1; every other value sends "nomal".
            request.userType = "vip";
        } else {
            request.userType = "nomal";
        }
        request.screenSize = screenSize;
        request.density = dm.density + "";
        request.connt = ScreenUtils.getNetworkType(context);
        request.imei = ScreenUtils.getImei(context);
        request.andid = ScreenUtils.getAndroidId(context);

        SaveLocationInfo locationInfo = CacheUtils.getObject(context, "location_info",
                SaveLocationInfo.class);
        // Cached location is attached only when it was saved less than App.LOCATION_VALID_TIME
        // milliseconds ago; otherwise the location fields stay unset.
        if (locationInfo != null && System.currentTimeMillis() - locationInfo.savetime < App.LOCATION_VALID_TIME) {
            request.lng = locationInfo.lng;
            request.lat = locationInfo.lat;
            request.privince = locationInfo.privince;
            request.city = locationInfo.city;
            request.area = locationInfo.area;
        }
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_ARTICLE_LIST, request, CircleArticleListResult.class,
                new ResponseCallback<CircleArticleListResult>() {
            @Override
            public void onSuccess(CircleArticleListResult result) throws Exception {
                if (showLoading) {
                    hideLoading();
                }
                finishRefresh();
                if (result != null) {
                    // A refresh, or an empty cursor, replaces the data; only a non-empty cursor
                    // appends, so a footer pull before any page has loaded still starts a fresh
                    // list.
                    if (refresh) {
                        // 刷新
                        adapter.setData(result.data.articles);
                    } else if (TextUtils.isEmpty(lastCreateTime)) {
                        adapter.setData(result.data.articles);
                    } else {
                        adapter.addData(result.data.articles);
                    }

                    // The cursor moves to the last article in the full adapter list, not the last
                    // one in this response; if the list is empty, the cursor stays unchanged and
                    // the empty header is shown.
                    ArrayList<CircleV7Article> articles = adapter.getData();
                    if (articles != null && ListUtils.size(articles) > 0) {
                        noContentHead.hideEmpty();
                        CircleV7Article lastArticle = articles.get(ListUtils.size(articles) - 1);
                        if (lastArticle != null) {
                            lastCreateTime = lastArticle.create_time_milli;
                        }
                    } else {
                        noContentHead.showEmpty();
                        if (!isAdded()) {
                            return;
                        }
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                if (showLoading) {
                    hideLoading();
                }
                finishRefresh();
                // On failure, rows already loaded stay visible; the empty header appears only when
                // the adapter holds nothing.
                if (ListUtils.size(adapter.getData()) < 1) {
                    noContentHead.showEmpty();
                    if (!isAdded()) {
                        return;
                    }
                } else {
                    noContentHead.hideEmpty();
                }
            }
        }, false);
    }

    @Override
    public void onCommentItemClick(View view, int position, int action) {

    }

    /**
     * Redraws rows after a helper changes article state, such as praise.
     */
    @Override
    public void onAdapterRefresh(int type) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Type 1 confirms blocking and any other value confirms deletion; this class calls it only
     * with 0, the delete path.
     */
    private void deleteArticle(final CircleV7Article article, final int type) {
        String tips;
        if (type == 1) {
            tips = getString(R.string.circle_article_block_tip);
        } else {
            tips = getString(R.string.circle_article_delete_tip);
        }
        YesNoDialogV2.newInstance(null, tips, Gravity.CENTER, true, new DialogCallback() {
            @Override
            public void onConfirm() {
                if (type == 1) {
                    // The helpers report back to this fragment, and a completed deletion arrives
                    // in onArticleDeleted.
                    ArticleBlockHelper.getInstance().block(context, article.circle_id, article.article_id, 0,
                            article.create_time, NewestFrg.this);
                } else {
                    ArticleBlockHelper.getInstance().deleteArticle(context, article.circle_id, article, NewestFrg.this);
                }
            }

            @Override
            public void onCancel() {

            }
        }).showDialog(getActivity().getSupportFragmentManager(), "delete_article_v7");
    }

    @Override
    public void onArticleDeleted(String articleId) {
        if (ArticlePlayerHelper.currentPlayer != null) {
            ArticlePlayerHelper.currentPlayer.stop();
        }
        if (tabListener != null) {
            tabListener.onReloadRequested();
        }
        int position = (Integer) listView.getTag();
        // For example, with tag 2 and five rows, index 2 is removed when its id matches; a tag
        // beyond the last row skips both the removal and the header update.
        if (position <= adapter.getCount() - 1) {
            if (position >= 0) {
                String id = adapter.getData().get(position).article_id;
                if (!TextUtils.equals(articleId, id)) {
                    return;
                }
                adapter.getData().remove(position);
                adapter.notifyDataSetChanged();
            }
            if (adapter.getData() != null && ListUtils.size(adapter.getData()) > 0) {
                noContentHead.hideEmpty();
            } else {
                noContentHead.showEmpty();
                if (!isAdded()) {
                    return;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 1000, sent when the detail screen is opened from
        // here, removes the row recorded in the list tag and asks the tab to reload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                if (tabListener != null) {
                    tabListener.onReloadRequested();
                }
                int position = (Integer) listView.getTag();
                // The bounds check keeps a stale tag from removing a wrong index after the list
                // has shrunk.
                if (position >= 0 && position < ListUtils.size(adapter.getData())) {
                    adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                }
                if (adapter.getData() != null && ListUtils.size(adapter.getData()) > 0) {
                    noContentHead.hideEmpty();
                } else {
                    noContentHead.showEmpty();
                    if (!isAdded()) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onDeleteConfirmed() {
    }

    @Override
    public void onStarChanged(int type, Object obj) {
        // Only type 0 notifications are handled; other types return before the player is touched.
        if (type != 0) {
            return;
        }
        if (ArticlePlayerHelper.currentPlayer != null) {
            ArticlePlayerHelper.currentPlayer.stop();
        }
        CircleV7Article article = (CircleV7Article) obj;
        if (article == null) {
            return;
        }
        if (App.getUserInfo() != null) {
            // A new article goes to the top of the list, but only while user info exists; the
            // empty header is then updated and the tab is asked to reload.
            adapter.addItem(0, article);

            ArrayList<CircleV7Article> articles = adapter.getData();
            if (articles != null && ListUtils.size(articles) > 0) {
                noContentHead.hideEmpty();
            } else {
                noContentHead.showEmpty();
                if (!isAdded()) {
                    return;
                }
            }

            if (tabListener != null) {
                tabListener.onReloadRequested();
            }
        }
    }
}
