/*
 * Shows a paged list of hot articles for the current circle inside a topic tab, with load-more at
 * the list footer. initData wires the list, adapter and footer listener and starts the first load;
 * setCircleInfo reloads from page 0 and a footer pull asks for the next page. loadArticles sends
 * circleId and pageNo to TOPIC_HOT_LIST, and its callbacks update the adapter, the empty-content
 * header, pageNo and lastCreateTime. Item taps store the tapped row in the list view's tag before
 * a detail screen opens, and onActivityResult reads that tag to drop the row when request 1000
 * returns RESULT_OK. The audio player in ArticlePlayerHelper.currentPlayer is static and shared,
 * so it is stopped on pause and on refresh.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.circle_common.CircleDetailFrg;
import net.torritra.wisdomtree.core.circle_common.CircleV7OperationDialog;
import net.torritra.wisdomtree.core.circle_common.CircleV7ReportFrg;
import net.torritra.wisdomtree.core.circle_common.PersonalHomePageFrg;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.CircleArticleAdapter;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticleBlockHelper;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticleOperationHelper;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticlePlayerHelper;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleActionListener;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleDeleteListener;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleItemListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;
import net.torritra.wisdomtree.core.circle_common.bean.TopicHotListRequest;
import net.torritra.wisdomtree.core.circle_common.widget.CommenNoContentHeadView;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableHelper;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class HottestFrg extends TopicTabAbstractFrg implements AdapterView.OnItemClickListener,
    PullToRefreshView.OnFooterRefreshListener, ArticleItemListener, ArticleDeleteListener,
    ArticleActionListener, ScrollableHelper.ScrollableContainer {
    private PullToRefreshView pullRefreshView;
    private ListView listView;
    private CommenNoContentHeadView noContentHeadView;
    private CircleArticleAdapter articleAdapter;
    /**
     * lastCreateTime holds create_time_milli of the last loaded article; while it is empty, a
     * load-more replaces the rows instead of appending them.
     */
    private String refreshTimeText, lastCreateTime;
    private int pendingPage = 0;
    /**
     * Number of the next page to request: reset to 0 on refresh and raised only when a response
     * carries articles.
     */
    public int pageNo = 0;

    @Override public int getLayoutId() {
        return R.layout.frg_hottest;
    }

    @Override public boolean hasTitleBar() {
        return false;
    }

    @Override public void initData(Bundle savedInstanceState) {
        this.pullRefreshView = (PullToRefreshView) this.findRootViewById(R.id.pull_refresh_view);
        // Only a footer listener is registered, so a pull on this view loads more rather than
        // reloading from the top.
        this.pullRefreshView.setRefreshHeaderState(false);
        this.pullRefreshView.setOnFooterRefreshListener(this);
        this.listView = (ListView) this.findRootViewById(R.id.listview);
        noContentHeadView = new CommenNoContentHeadView(context);
        // The header shifts every list position by one, which onItemClick undoes with
        // getHeaderViewsCount before reading the adapter.
        listView.addHeaderView(noContentHeadView);
        this.articleAdapter = new CircleArticleAdapter(this.context, this);
        articleAdapter.setShowCircleName(false);
        articleAdapter.setTopicMode(true);
        this.listView.setAdapter(this.articleAdapter);
        this.listView.setOnItemClickListener(this);

        // The first load restarts paging and shows the loading overlay.
        loadArticles(true, true);
    }

    @Override public void onPause() {
        super.onPause();
        // The player is static and shared, so without this stop its audio would keep playing after
        // the fragment leaves the screen.
        if (ArticlePlayerHelper.currentPlayer != null) {
            ArticlePlayerHelper.currentPlayer.stop();
        }
    }

    /**
     * The circle argument is not read; the request takes circleId from the superclass field, and
     * no loading overlay is shown.
     */
    @Override public void setCircleInfo(CircleInfoResult.CircleInfo circle) {
        loadArticles(true, false);
    }

    /**
     * Only scrolls to the top and sends no request; the adapter count here includes the header
     * view.
     */
    @Override public void refresh() {
        if (listView != null && listView.getAdapter().getCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override public void onFooterRefresh(PullToRefreshView view) {
        loadArticles(false, false);
    }

    @Override public View getScrollableView() {
        return listView;
    }

    @Override public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Position is an adapter position with no header offset. Type 4 opens the author's home page,
     * 5 and 14 open the detail screen for request 1000 (14 with an extra true flag), 1 toggles the
     * praise and 10 opens the operations dialog. The tag is set first so onActivityResult can find
     * the row.
     */
    @Override public void onArticleItemClick(View v, int position, int type) {
        listView.setTag(position);
        CircleV7Article article = articleAdapter.getItem(position);
        switch (type) {
            case 4: {
                BundleParamsBean paramsBean = new BundleParamsBean();
                // The author, circle id and circle type travel to the personal home page as named
                // parameters.
                paramsBean.addParam("user_info", article.author);
                paramsBean.addParam("circle_id", article.circle_id);
                paramsBean.addParam("circle_type", article.circle_type);
                ActivityUtils.start(this.context, PersonalHomePageFrg.class, paramsBean);
            }
            break;
            case 5:
                ActivityUtils.startForResult(this, CircleDetailFrg.class,
                    CircleDetailFrg.buildParams(article, article.user_role), 1000);
                break;
            case 1:
                // A praised article cancels its praise, any other one is praised; the like
                // animation plays only when praising.
                if (article.praised) {
                    ArticleOperationHelper.getInstance()
                        .cancelPraise(context, v, article, null, article.circle_id, article.article_id, 0,
                            this);
                } else {
                    ArticleOperationHelper.getInstance()
                        .praise(context, v, article, null, article.circle_id, article.article_id, 0,
                            this);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
                    // The like icon is looked up inside the tapped view, so v must be the row view
                    // that contains iv_like.
                    ImageView iv_like = (ImageView) v.findViewById(R.id.iv_like);
                    iv_like.startAnimation(animation);
                }
                break;
            case 10:
                CircleV7OperationDialog dialog =
                    new CircleV7OperationDialog(this.context, 0, article, article.user_role,
                        new CircleV7OperationDialog.OnOperationClickListener() {
                            @Override public void onOperationClick(View v, ArrayList<CircleV7Operation> list,
                                int pos, int tag) {
                                // pos indexes the dialog's operation list; operate_type 2 opens
                                // the report screen with target_type 0 and operate_type 3 asks to
                                // delete the article.
                                if (list != null && ListUtils.size(list) > 0) {
                                    CircleV7Operation operation = list.get(pos);
                                    if (operation != null) {
                                        switch (operation.operate_type) {
                                            case 2:
                                                BundleParamsBean paramsBean =
                                                    new BundleParamsBean();
                                                paramsBean.addParam("circle_id", article.circle_id);
                                                paramsBean.addParam("target_id", article.article_id);
                                                paramsBean.addParam("create_time",
                                                    article.create_time);
                                                paramsBean.addParam("target_type", 0);
                                                ActivityUtils.start(HottestFrg.this.context,
                                                    CircleV7ReportFrg.class, paramsBean);
                                                break;
                                            case 3:
                                                deleteOrBlockArticle(article, 0);
                                                break;
                                        }
                                    }
                                }
                            }
                        });

                // The context is cast to FragmentActivity, so the fragment must be hosted by one
                // or this throws ClassCastException.
                dialog.show(((FragmentActivity) context).getFragmentManager(), "show_operations");
                break;
            case 14:
                ActivityUtils.startForResult(this, CircleDetailFrg.class,
                    CircleDetailFrg.buildParams(article, article.user_role, true),
                    1000);
            default:
                break;
        }
    }

    @Override public void onCommentItemClick(View v, int position, int type) {

    }

    @Override public void onArticleDeleted(String topic) {

    }

    @Override public void onDeleteConfirmed() {

    }

    /**
     * Stops the footer indicator, sets its update text and, when a tab listener is set, tells the
     * enclosing container the refresh is over.
     */
    public void finishRefresh() {
        pullRefreshView.stopRefresh();
        pullRefreshView.setLastUpdateTime(refreshTimeText);
        if (tabListener != null) {
            tabListener.onRefreshFinished();
        }
    }

    /**
     * With isRefresh true, paging restarts at 0 and the list is replaced; otherwise the next page
     * is appended. If the login check fails, nothing is requested and a load-more closes the
     * refresh indicator.
     */
    private void loadArticles(final boolean isRefresh, boolean isShowLoading) {
        // Without a login nothing is requested; a load-more still closes its indicator so the
        // footer does not stay spinning.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            if (!isRefresh) {
                finishRefresh();
            }
            return;
        }
        if (isShowLoading) {
            showLoading(STATE_NORMAL);
        }
        TopicHotListRequest params = new TopicHotListRequest();
        params.circle_id = circleId;
        //判断刷新
        if (isRefresh) {
            // A refresh replaces every row, so playback tied to the old rows is stopped first.
            if (ArticlePlayerHelper.currentPlayer != null) {
                ArticlePlayerHelper.currentPlayer.stop();
            }
            pageNo = 0;
        }
        // Pages are 20 articles each.
        params.size = 20;
        params.page_no = pageNo;
        NetManager.getInstance()
            .request(this.context, ApiUrls.TOPIC_HOT_LIST, params, CircleArticleListResult.class,
                new ResponseCallback<CircleArticleListResult>() {
                    // isShowLoading is read inside the callback, so the overlay opened before the
                    // request is closed here.
                    @Override public void onSuccess(CircleArticleListResult result) throws Exception {
                        if (isShowLoading) {
                            hideLoading();
                        }
                        finishRefresh();
                        // Once result is non-null, result.data is read without a check.
                        if (result != null) {
                            // pageNo moves on only for a non-empty page. Example: pages 0 and 1
                            // return 20 articles each, so pageNo is 2; if page 2 comes back empty,
                            // pageNo stays 2 and the next pull asks for page 2 again.
                            if (ListUtils.size(result.data.articles) > 0) {
                                pageNo++;
                            }
                            if (isRefresh) {
                                articleAdapter.setData(result.data.articles);
                            } else {
                                // A load-more before any article has been kept replaces the rows,
                                // so the first rows never go through addData.
                                if (TextUtils.isEmpty(lastCreateTime)) {
                                    articleAdapter.setData(result.data.articles);
                                } else {
                                    articleAdapter.addData(result.data.articles);
                                }
                            }
                            ArrayList<CircleV7Article> list = articleAdapter.getData();
                            if (list != null && ListUtils.size(list) > 0) {
                                noContentHeadView.hideEmpty();
                                // The last row's create_time_milli is kept so later load-mores
                                // append instead of replace.
                                CircleV7Article tmp = list.get(ListUtils.size(list) - 1);
                                if (tmp != null) {
                                    lastCreateTime = tmp.create_time_milli;
                                }
                            } else {
                                noContentHeadView.showEmpty();
                                if (!isAdded()) {

                                }
                            }
                        }
                    }

                    // On failure the rows already shown are kept, and the header shows the empty
                    // state only when no row is left.
                    @Override public void onFailure(int errorCode, Object error) {
                        if (isShowLoading) {
                            hideLoading();
                        }
                        finishRefresh();
                        if (ListUtils.size(articleAdapter.getData()) < 1) {
                            noContentHeadView.showEmpty();
                            if (!isAdded()) {

                            }
                        } else {
                            noContentHeadView.hideEmpty();
                        }
                    }
                }, false);
    }

    /**
     * The size argument is ignored; the whole list is redrawn.
     */
    @Override public void onAdapterRefresh(int size) {
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * Taps are ignored without a login. Example: with one header, tapping the first article gives
     * position 1, which becomes 0; tapping the header gives 0, which becomes -1 and opens nothing.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        position = position - listView.getHeaderViewsCount();
        if (position >= 0)
            openArticleDetail(position);
    }

    /**
     * Marks the adapter's article as a topic article before its parameters are built, and stores
     * the row in the tag for onActivityResult.
     */
    private void openArticleDetail(int position) {
        listView.setTag(position);
        CircleV7Article article = articleAdapter.getItem(position);
        article.isTopic = true;
        ActivityUtils.startForResult(this, CircleDetailFrg.class,
            CircleDetailFrg.buildParams(article, article.user_role),
            1000);
    }

    /**
     * Only a RESULT_OK for request 1000 is handled: the tab listener is asked to reload, then the
     * stored row is removed locally.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                if (tabListener != null) {
                    tabListener.onReloadRequested();
                }
                // The tag holds a boxed Integer set by onArticleItemClick or openArticleDetail just
                // before the detail screen started.
                int manualDelete = (int) listView.getTag();
                // A tag outside the current list, such as a row that no longer exists, leaves the
                // list as it is. Example: tag 3 with 10 rows removes the fourth row and leaves 9.
                if (manualDelete >= 0 && manualDelete < ListUtils.size(articleAdapter.getData())) {
                    articleAdapter.getData().remove(manualDelete);
                    articleAdapter.notifyDataSetChanged();
                }
                // The empty header follows the list after the removal, so deleting the last row
                // shows the empty state.
                if (articleAdapter.getData() == null || ListUtils.size(articleAdapter.getData()) <= 0) {
                    noContentHeadView.showEmpty();
                    if (!isAdded()) {

                    }
                } else {
                    noContentHeadView.hideEmpty();
                }
            }
        }
    }

    /**
     * operation_type 1 asks to block the article and any other value asks to delete it; the prompt
     * text matches. The only call here passes 0.
     */
    private void deleteOrBlockArticle(final CircleV7Article article, final int operation_type) {
        String dialogRef = operation_type == 1 ?
            getString(R.string.circle_article_block_tip) :
            getString(R.string.circle_article_delete_tip);
        YesNoDialogV2.newInstance(null, dialogRef, Gravity.CENTER, true,
            new DialogCallback() {
                // The block or delete request runs only after the user confirms, with this
                // fragment as its listener.
                @Override public void onConfirm() {
                    if (operation_type == 1) {
                        ArticleBlockHelper.getInstance()
                            .block(context, article.circle_id, article.article_id, 0,
                                article.create_time, HottestFrg.this);
                    } else {
                        ArticleBlockHelper.getInstance()
                            .deleteArticle(context, article.circle_id, article, HottestFrg.this);
                    }
                }

                @Override public void onCancel() {

                }
            }).showDialog(getActivity().getSupportFragmentManager(), "delete_article_v7");
    }
}
