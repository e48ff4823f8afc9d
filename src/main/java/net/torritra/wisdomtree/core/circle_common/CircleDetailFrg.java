/*
 * Shows one circle article at the top of a pull-to-refresh list, with a footer below it that holds
 * two tabs: comments and praises. Each tab is backed by a RecyclerView and an inner adapter.
 * initData reads the article either from a JSON "params" string or from a passed article object,
 * builds the views, and then starts the article, top-comment, comment and praise requests. Their
 * callbacks fill articleList, the comment and praise adapters and the tab counts. The comment
 * adapter's single list keeps pinned comments first, with topCount marking how many there are, and
 * later pages, new comments, pin changes and deletions all index into it through topCount and
 * selectedCommentPosition. Taps reach onClick, onArticleItemClick, onCommentItemClick and the
 * operation dialogs, while publish and delete results come back through the listener methods near
 * the end.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.url.ImageUrlUtil;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.MTextView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.ChannelListResult;
import net.torritra.wisdomtree.core.bean.CircleCommentTopRequest;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.CircleV7ArticleResult;
import net.torritra.wisdomtree.core.bean.CircleV7ArticleShareRequest;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.CircleArticleAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleRecommendRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleTopRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleTopResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult.CircleV7Comment;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7PraisesRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7PraisesResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7PraisesResult.CircleV7Praise;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticleBlockHelper;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticleOperationHelper;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticlePlayerHelper;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleActionListener;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleDeleteListener;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleItemListener;
import net.torritra.wisdomtree.core.circle_common.listener.PraiseActionListener;
import net.torritra.wisdomtree.core.circle_common.widget.PopuLayout;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.CallbackRegistry;
import net.torritra.wisdomtree.core.utils.EmojiTextUtils;
import net.torritra.wisdomtree.core.utils.HtmlColorHelper;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.ShareHelper;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.ItemGridLayoutManager;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.DefaultResultV2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子详情页面，动态一条
 */

public class CircleDetailFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, ArticleItemListener, PraiseActionListener,
        ArticleDeleteListener, ArticleActionListener {
    /**
     * 上拉，下拉刷新
     */
    private PullToRefreshView pullRefreshView;

    /**
     * 文章列表
     */
    private ListView listView;

    /**
     * Holds at most the one article being shown; showArticle clears it and adds the article, so
     * the article adapter always renders a single row.
     */
    private ArrayList<CircleV7Article> articleList = new ArrayList<>();

    /**
     * 文章适配器
     */
    private CircleArticleAdapter articleAdapter;

    /**
     * 文章ID
     */
    private String articleId;

    /**
     * 圈子类型
     */
    public int circleType = -1;

    /**
     * 圈子ID
     */
    private String circleId;

    /**
     * Paging cursor for ordinary comments: the create_time_milli of the last loaded comment, sent
     * with the next request. loadComments(false) resets it to empty so the first page starts from
     * the newest comment.
     */
    private String lastCommentTime = "";
    /**
     * Paging cursor for praises, copied from the last praise in the adapter on a footer pull. It
     * is sent only when loading more and only when not empty.
     */
    private String lastPraiseTime = "";

    /**
     * 置顶评论数
     */
    private int topCount;

    /**
     * 选中的评论的位置
     */
    private int selectedCommentPosition = -1;
    /**
     * Footer inflated from frg_circle_detail_footer and added to the ListView. It holds the tabs,
     * the shared empty-state layout and both RecyclerViews, so all of them scroll below the
     * article row.
     */
    private View footerView;
    /**
     * Row inside the footer that the sort popup is anchored to in showPopup.
     */
    private LinearLayout footerLayout;

    /**
     * 评论tab按钮
     */
    private TextView commentTab;

    /**
     * 点赞tab按钮
     */
    private TextView likeTab;

    /**
     * 评论按钮
     */
    private TextView writeCommentText;

    /**
     * 点赞文字按钮
     */
    private TextView likeTextView;

    /**
     * 分享按钮
     */
    private TextView shareTextView;

    /**
     * 点赞图标按钮
     */
    private ImageView likeIcon;

    /**
     * 排序按钮
     */
    private TextView orderText;

    /**
     * 分享按钮
     */
    private ImageView shareIcon;

    /**
     * 评论发布dialog
     */
    private CommentPublishDialog commentPublishDialog;

    /**
     * 无内容时的提示布局
     */
    private FrameLayout emptyLayout;

    /**
     * 评论列表
     */
    private RecyclerView commentRecycler;

    /**
     * Single-column layout manager for the comment list; the praise list below gets its own
     * instance, since a layout manager serves one RecyclerView.
     */
    private ItemGridLayoutManager commentLayoutManager;

    /**
     * 点赞列表
     */
    private RecyclerView likeRecycler;

    private ItemGridLayoutManager likeLayoutManager;

    /**
     * 评论列表适配器
     */
    private CircleDetailFrg.CommentAdapter commentAdapter;

    /**
     * 点赞列表适配器
     */
    private CircleDetailFrg.PraiseAdapter praiseAdapter;


    /**
     * Sort popup, created on the first call to showSortPopup and reused afterwards. A second call
     * while it is showing closes it.
     */
    private PopupWindow popupWindow;
    /**
     * Obtained in onCreate and used only to read the display width when placing the sort popup.
     */
    private WindowManager windowManager;
    private RelativeLayout popupContainer;
    /**
     * The article on screen, first taken from the arguments and then replaced by each successful
     * loadArticle. Several click handlers return early while it is still null, for example when
     * the page was opened with only JSON ids.
     */
    private CircleV7Article article;

    private PopuLayout popuLayout;
    /**
     * Horizontal offset for the popup: display width minus popup width, computed in showPopup each
     * time it opens.
     */
    private int popupX;

    /**
     * 标志页面是从哪里被打开的
     */
    private int fromWhere;

    /**
     * 以下设置是否显示评论框
     */
    private boolean showComment;

    /**
     * 以下设置是否显示圈子名字
     */
    private boolean showCircleName;

    /**
     * Copied from the passed article in initData and handed to the article adapter as topic mode.
     */
    public boolean isTopic;
    /**
     * Channel of the passed article, given to the share helper together with the article.
     */
    private ChannelListResult.Channel channel;

    /**
     * Most recent page returned by loadComments; the adapter keeps the combined list.
     */
    private ArrayList<CircleV7Comment> moreComments;
    /**
     * Pinned comments from the last loadTopComments; topCount is set from its size.
     */
    private ArrayList<CircleV7Comment> firstComments;
    /**
     * Most recent page returned by loadPraises, either set as the whole list or appended.
     */
    private ArrayList<CircleV7Praise> praises;

    /**
     * 底部评论和点赞分割线
     */
    private View bottomLine;

    /**
     * 右侧占位图
     */
    private View placeholder1, placeholder2;

    /**
     * 评论标题布局
     */
    private RelativeLayout commentTitleLayout;

    /**
     * 评论布局
     */
    private LinearLayout commentLayout;

    /**
     * Indicator under the comment tab; switchTab shows it for tab 0 and hides it for tab 1, and
     * tab2Indicator the other way round.
     */
    private ImageView tab1Indicator;
    private ImageView tab2Indicator;

    /**
     * Active footer tab: 0 for comments and 1 for praises. showCommentTab and showLikeTab change
     * nothing unless their tab is current, so switchTab sets this before calling them.
     */
    private int currentTab;

    /**
     * 置顶评论是否已加载成功
     */
    private boolean commentsLoaded;

    /**
     * Builds the arguments for opening this page with an article object and the user's role.
     * initData reads the article back under the same "circle_detial_article" key, but it never
     * reads "circle_user_role".
     */
    public static BundleParamsBean buildParams(CircleV7Article article, int userRole) {
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("circle_user_role", userRole);
        bundleParamsBean.addParam("circle_detial_article", article);
        return bundleParamsBean;
    }

    /**
     * Same as the two-argument version, but it also sets is_show_comment, which makes initData
     * open the comment publish dialog as soon as the page is built.
     */
    public static BundleParamsBean buildParams(CircleV7Article article, int userRole, boolean showComment) {
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("is_show_comment", showComment);
        bundleParamsBean.addParam("circle_user_role", userRole);
        bundleParamsBean.addParam("circle_detial_article", article);
        return bundleParamsBean;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_circle_detail;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window manager is kept so that showPopup can read the display width from it.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Arguments come in two forms: a JSON string under "params" carrying only the circle and
        // article ids, or an article object plus display flags. In the JSON form article stays
        // null, so no row is drawn until loadArticle returns.
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            String params = bundleParamsBean.getStrParam("params");
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    // getString throws JSONException when a key is absent. The exception is only
                    // printed, so if circle_id is missing, articleId is never read and both
                    // requests go out without ids.
                    circleId = jsonObject.getString("circle_id");
                    articleId = jsonObject.getString("article_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                article = bundleParamsBean.getObjectParam("circle_detial_article",
                        CircleV7Article.class);
                // from_where, is_show_comment and is_show_circle_name are read only in the object
                // form; the JSON form leaves them at their field defaults of 0 and false.
                fromWhere = bundleParamsBean.getIntParam("from_where");
                showComment = bundleParamsBean.getBooleanParam("is_show_comment");
                showCircleName = bundleParamsBean.getBooleanParam("is_show_circle_name");
                if (null != article) {
                    circleId = article.circle_id;
                    articleId = article.article_id;
                    // circleType stays -1 when no article is passed; the share handler then uses
                    // the loaded article's own circle_type instead.
                    circleType = article.circle_type;
                    isTopic = article.isTopic;
                    channel = article.channel;
                }

            }

            // The title starts with no right icon; showArticle later adds the "more" icon when the
            // article's role allows it.
            setTitleAndLeftButton("详情", true);
            pullRefreshView = (PullToRefreshView) findRootViewById(R.id.pull_refresh_view);
            listView = (ListView) findRootViewById(R.id.listView);
            pullRefreshView.setOnHeaderRefreshListener(this);
            pullRefreshView.setOnFooterRefreshListener(this);
            // Both pull directions are wired to this fragment: the header pull reloads only the
            // article, and the footer pull pages whichever tab is active.
            pullRefreshView.setRefreshHeaderState(false);
            writeCommentText = (TextView) findRootViewById(R.id.tv_write_comment);
            likeTextView = (TextView) findRootViewById(R.id.tv_like_text);
            shareTextView = (TextView) findRootViewById(R.id.tv_share_text);
            likeIcon = (ImageView) findRootViewById(R.id.iv_like);
            bottomLine = findRootViewById(R.id.view_bottom_line);
            placeholder1 = findRootViewById(R.id.view_placeholder1);
            placeholder2 = findRootViewById(R.id.view_placeholder2);
            commentLayout = (LinearLayout) findRootViewById(R.id.ll_comment);
            shareIcon = (ImageView) findRootViewById(R.id.iv_share);

            // The footer is inflated with a null parent because ListView.addFooterView attaches it
            // itself.
            footerView = LayoutInflater.from(context).inflate(R.layout.frg_circle_detail_footer,
                    null);
            emptyLayout = (FrameLayout) footerView.findViewById(R.id.no_content_show);
            footerLayout = (LinearLayout) footerView.findViewById(R.id.ll_footer);
            commentTab = (TextView) footerView.findViewById(R.id.tv_comment);
            commentTitleLayout = (RelativeLayout) footerView.findViewById(R.id.rl_comment_title_footer);
            likeTab = (TextView) footerView.findViewById(R.id.tv_like);
            orderText = (TextView) footerView.findViewById(R.id.tv_order);
            tab1Indicator = (ImageView) footerView.findViewById(R.id.iv_tab1);
            tab2Indicator = (ImageView) footerView.findViewById(R.id.iv_tab2);

            // Tab labels start at zero and are replaced by updateArticleCounts once an article is
            // known.
            commentTab.setText(getString(R.string.ge_circle_base_comment, "0"));
            likeTab.setText(getString(R.string.ge_circle_base_like, "0"));
            commentRecycler = (RecyclerView) footerView.findViewById(R.id.comment_listview);
            likeRecycler = (RecyclerView) footerView.findViewById(R.id.like_listview);
            commentLayoutManager = new ItemGridLayoutManager(context, 1);
            commentRecycler.setLayoutManager(commentLayoutManager);
            commentRecycler.setHasFixedSize(true);
            // The fragment itself is the comment adapter's listener, so avatar, praise and reply
            // taps inside a row arrive at onCommentItemClick.
            commentAdapter = new CircleDetailFrg.CommentAdapter(this);
            commentRecycler.setAdapter(commentAdapter);
            // Nested scrolling is turned off so the RecyclerViews inside the list footer leave
            // scroll gestures to the outer ListView.
            commentRecycler.setNestedScrollingEnabled(false);
            likeLayoutManager = new ItemGridLayoutManager(context, 1);
            likeRecycler.setLayoutManager(likeLayoutManager);
            likeRecycler.setHasFixedSize(true);
            praiseAdapter = new CircleDetailFrg.PraiseAdapter();
            likeRecycler.setAdapter(praiseAdapter);
            likeRecycler.setNestedScrollingEnabled(false);

            // The footer is added before setAdapter, which older platform versions require for
            // ListView footers.
            listView.addFooterView(footerView);
            // showCircleName is passed to the article adapter, together with the flags below that
            // come from the article's circle type and topic mode.
            articleAdapter = new CircleArticleAdapter(context, this, showCircleName);
            articleAdapter.setClassFlag(circleType == 99);
            articleAdapter.setPageType(1);
            articleAdapter.setTopicMode(isTopic);
            listView.setAdapter(articleAdapter);

            // When an article was passed in, it is drawn and its counts filled right away, before
            // the server copy arrives.
            if (article != null) {
                showArticle(article);
                updateArticleCounts(article);
            }

            // For client type 1 the article's role decides whether comments load. They load when
            // there is no article yet, when there is no role, or when the role allows commenting.
            // A role that allows only sharing, or neither, loads no comments. Other client types
            // load them in every case.
            if (App.getClientType() == 1) {
                if (article == null) {
                    loadTopComments();
                    loadComments(false);
                } else if (article.role != null) { // 判断文章角色权限
                    if (article.role.canComment && article.role.canShare) {
                        loadTopComments();
                        loadComments(false);
                    } else if (article.role.canComment) {
                        loadTopComments();
                        loadComments(false);
                    } else if (article.role.canShare) {
                    }
                } else { // 无角色
                    loadTopComments();
                    loadComments(false);
                }
            } else {
                loadTopComments();
                loadComments(false);
            }
            // The article is requested even when one was passed in, so counts, praise state and
            // role reflect the server; its callback redraws the row and may reset the active tab.
            loadArticle();
            bindListeners();

            // Praises load with type 0, so the praise list is shown on arrival only if the praise
            // tab is already selected.
            loadPraises(false, 0);


            // The publish dialog opens at once when the caller asked for it through
            // is_show_comment.
            if (showComment) {
                showPublishDialog();
            }

            // Records a page-browse event for this screen with the analytics helper.
            SCHelperUtil.getInstance().track_app_browse(context, "圈子详情页", "", "", "", "");
        }
    }

    /**
     * 展示文章
     */
    private void showArticle(CircleV7Article article) {
        // The "more" icon is hidden only for circle type 7 when the role allows none of block,
        // delete or top. Without a role, the title shows no icon.
        if (articleList != null && article != null && article.role != null) {
            if (!article.role.canBlock && !article.role.canDel && !article.role.canTop && article.circle_type == 7) {
                setTitleAndLeftButton("详情", true);
            } else {
                setTitleAndRightIcon("详情", true, R.drawable.icon_attendance_more);
            }
            // The list is cleared before adding, so each reload replaces the row instead of
            // stacking a second copy.
            articleList.clear();
            articleList.add(article);
        } else {
            setTitleAndLeftButton("详情", true);
            if (articleList != null && article != null) {
                articleList.clear();
                articleList.add(article);
            }
        }

        // setData hands over the same articleList instance each time; the adapter redraws from it.
        if (articleAdapter != null) {
            articleAdapter.setData(articleList);
        }
    }

    /**
     * 加载置顶评论
     */
    public void loadTopComments() {
        // Every comment and praise request returns without doing anything unless the login checker
        // reports a logged-in user.
        if (!LoginChecker.getInstance().checkLogin(context)) return;
        CircleV7CommentsRequest request = new CircleV7CommentsRequest();
        request.circle_id = circleId;
        request.article_id = articleId;
        // Pinned comments are fetched as one page of up to 20 with an empty cursor, so the request
        // always starts from the beginning.
        request.create_time_milli = "";
        request.size = 20;

        NetManager.getInstance().request(context, ApiUrls.CIRCLE_TOP_COMMENTS, request, CircleV7CommentsResult.class,
                new ResponseCallback<CircleV7CommentsResult>() {
                    @Override
                    public void onSuccess(CircleV7CommentsResult result) throws Exception {
                        // The flag is set before the null check, so a success with no data still
                        // counts as loaded and onFooterRefresh will not retry it.
                        commentsLoaded = true;
                        if (null != result && null != result.data) {
                            firstComments = result.data.comments;
                            // topCount is the boundary between pinned and ordinary rows in the
                            // adapter; ListUtils.size gives 0 for a null list.
                            topCount = ListUtils.size(firstComments);
                            if (commentAdapter != null) {
                                // addTopComments inserts at index 0, so pinned comments end up
                                // ahead of any ordinary page that arrived first.
                                commentAdapter.addTopComments(firstComments);
                            }
                            showCommentTab();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object erroMsg) {
                        commentsLoaded = false;
                    }
                }, false);
    }

    /**
     * 设置评论置顶
     */
    public void setCommentTop(CircleCommentTopRequest commentTopRequest) {
        // The loading overlay stays until the callback hides it on either success or failure.
        showLoading(STATE_NORMAL);
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_COMMENT_TOP, commentTopRequest, BaseResultV2.class,
                new ResponseCallback<BaseResultV2>() {
                    @Override
                    public void onSuccess(BaseResultV2 baseResult) throws Exception {
                        hideLoading();
                        // Unpinning removes the comment at its position, lowers topCount, drops
                        // every row after the remaining pinned block through keepFirst, and then
                        // fetches the ordinary list again from the start so the unpinned comment
                        // reappears in its normal place. Example: 3 pinned and 20 ordinary;
                        // unpinning row 1 gives topCount 2, keepFirst(2) trims the list to 2 rows,
                        // and loadComments(false) appends a fresh first page.
                        if (commentTopRequest.top == 0) {
                            commentAdapter.removeComment(selectedCommentPosition);
                            topCount--;
                            commentAdapter.keepFirst(topCount);
                            loadComments(false); // 取消置顶后重新加载评论
                            Toast.makeText(context, getString(R.string.circle_v7_un_top_success), Toast.LENGTH_SHORT).show();
                        } else {
                            // Pinning marks the comment top=1, moves it from its position to index
                            // 0 and pushes the other pinned comments down by one. Example:
                            // topCount 10 and row 15 pinned: row 15 is removed and inserted at 0,
                            // the old rows 0–9 move to 1–10, and the one now at 10 is marked top=0
                            // while topCount stays 10.
                            CircleV7Comment topComment = commentAdapter.getComment(selectedCommentPosition);
                            topComment.top = 1;
                            commentAdapter.removeComment(selectedCommentPosition);
                            commentAdapter.addTopComment(topComment);
                            if (topCount == 10) { // 置顶已满10条时，第11条取消置顶
                                commentAdapter.getComment(10).top = 0;
                            } else {
                                topCount++;
                            }
                            Toast.makeText(context, R.string.circle_v7_top_success, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object erroMsg) {
                        hideLoading();
                    }
                });
    }

    /**
     * 加载普通评论
     */
    public void loadComments(final boolean more) {
        if (!LoginChecker.getInstance().checkLogin(context)) return;
        if (!more) {
            // A first load clears the cursor; a "more" load keeps the cursor that onFooterRefresh
            // copied from the last row.
            lastCommentTime = "";
        }
        CircleV7CommentsRequest request = new CircleV7CommentsRequest();
        request.circle_id = circleId;
        request.article_id = articleId;
        request.create_time_milli = lastCommentTime;
        // Pages hold up to 20 comments, with create_time_milli as the cursor.
        request.size = 20;

        NetManager.getInstance().request(context, ApiUrls.CIRCLE_COMMENTS, request, CircleV7CommentsResult.class,
                new ResponseCallback<CircleV7CommentsResult>() {
                    @Override
                    public void onSuccess(CircleV7CommentsResult result) throws Exception {
                        stopRefreshing();
                        if (result == null || result.data == null) {
                            return;
                        }
                        moreComments = result.data.comments;
                        // Each page is appended after whatever the adapter already holds, pinned
                        // comments included.
                        commentAdapter.addComments(moreComments);
                        showCommentTab();
                    }

                    @Override
                    public void onFailure(int errorCode, Object erroMsg) {
                        stopRefreshing();
                    }
                }, false
        );
    }

    /**
     * 加载点赞
     *
     * @param more true:加载更多 false首次加载
     * @param type 当前tab，为1时刷新点赞tab
     */
    public void loadPraises(final boolean more, final int type) {
        if (!LoginChecker.getInstance().checkLogin(context)) return;
        CircleV7PraisesRequest request = new CircleV7PraisesRequest();
        request.circle_id = circleId;
        request.target_id = articleId;
        // Type 0 with the article id as target asks for the article's praises.
        request.type = 0;
        // The cursor is set only for a "more" load with a non-empty value; otherwise the request
        // goes out without it and the first page comes back.
        if (more && !TextUtils.isEmpty(lastPraiseTime)) {
            request.create_time_milli = lastPraiseTime;
        }
        request.size = 20;

        NetManager.getInstance().request(context, ApiUrls.CIRCLE_PRAISES, request, CircleV7PraisesResult.class,
                new ResponseCallback<CircleV7PraisesResult>() {
                    @Override
                    public void onSuccess(CircleV7PraisesResult result) throws Exception {
                        stopRefreshing();
                        if (result == null || result.data == null) {
                            return;
                        }
                        praises = result.data.praises;
                        // A first load replaces the adapter's list with the returned one, while a
                        // more-load appends. If the returned list is null, getPraises later
                        // substitutes an empty list.
                        if (!more) {
                            praiseAdapter.setPraises(praises);
                        } else {//加载更多
                            praiseAdapter.addPraises(praises);
                        }

                        // type 1 means the praise tab is active, so its visibility is refreshed.
                        // The initial load passes 0 and refreshes it only if the praise tab is
                        // already selected.
                        if (type == 1 || currentTab == 1) {
                            showLikeTab();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object erroMsg) {
                        stopRefreshing();
                    }
                }, false
        );
    }

    /**
     * All six targets share this fragment as click listener, and onClick dispatches by view id.
     */
    private void bindListeners() {
        commentTab.setOnClickListener(this);
        likeTab.setOnClickListener(this);
        writeCommentText.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        orderText.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }

    /**
     * 加载文章
     */
    private void loadArticle() {
        // Unlike the comment and praise loads, this request runs without a login check.
        CircleV7ArticleRequest articleRequest = new CircleV7ArticleRequest();
        articleRequest.circle_id = circleId;
        articleRequest.article_id = articleId;
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_ARTICLE, articleRequest, CircleV7ArticleResult.class,
                new ResponseCallback<CircleV7ArticleResult>() {
                    @Override
                    public void onSuccess(CircleV7ArticleResult result) throws Exception {
                        stopRefreshing();
                        if (result == null || result.data == null) {
                            return;
                        }
                        // The loaded article replaces the field, so later clicks, shares and count
                        // updates use the server copy.
                        article = result.data;
                        showArticle(result.data);
                        updateArticleCounts(result.data);
                    }

                    @Override
                    public void onFailure(final int code, Object erroMsg) {
                        stopRefreshing();
                        // The dialog cannot be cancelled, and both confirm and cancel finish the
                        // activity, so the page closes either way. erroMsg is shown only when it
                        // is a String.
                        if (code == 103) { //内容被删除
                            OnlyYesDialog dialog = OnlyYesDialog.newInstance("", erroMsg instanceof String ? (String) erroMsg : "", Gravity.CENTER, "确定", new DialogCallback() {

                                @Override
                                public void onConfirm() {
                                    getActivity().finish();
                                }

                                @Override
                                public void onCancel() {
                                    getActivity().finish();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.showDialog(getFragmentManager(), "article_deleted_tip");
                        }
                    }
                }, false);
    }

    /**
     * 更新文章下评论、点赞等数字
     */
    private void updateArticleCounts(CircleV7Article article) {
        // Network callbacks may arrive after the fragment is detached; getString and getResources
        // need it attached, so nothing is drawn then.
        if (!isAdded()) return;
        if (article == null) return;
        commentTab.setText(getString(R.string.ge_circle_base_comment, "" + article.comments_num));
        likeTab.setText(getString(R.string.ge_circle_base_like, "" + article.praises_num));
        // The like icon shows the article's own praised flag, so it flips only when
        // article.praised changes and this runs again.
        if (article.praised) {
            likeIcon.setImageResource(R.drawable.icon_circledetails_like_on);
        } else {
            likeIcon.setImageResource(R.drawable.icon_circledetails_like);
        }

        // 判断文章角色权限
        if (article.role == null) return;
        // For client type 1, the four role cases set the starting tab and the bottom bar. A role
        // with commenting opens on the comment tab with the comment bar shown. A role without
        // commenting hides the comment title and bar and opens on the praise tab. Share rights
        // decide whether the share icon and the text labels appear. Because this runs on every
        // count update, each call also resets the active tab to that default.
        if (App.getClientType() == 1) {
            if (article.role.canComment && article.role.canShare) {
                switchTab(0, true);
                commentTitleLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                shareIcon.setVisibility(View.VISIBLE);
                shareTextView.setVisibility(View.GONE);
                likeTextView.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
            } else if (article.role.canComment) {
                switchTab(0, true);
                commentTitleLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                shareIcon.setVisibility(View.GONE);
                shareTextView.setVisibility(View.GONE);
                likeTextView.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                placeholder1.setVisibility(View.GONE);
                placeholder2.setVisibility(View.GONE);
            } else if (article.role.canShare) {
                switchTab(1, true);
                commentTitleLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                shareIcon.setVisibility(View.VISIBLE);
                shareTextView.setVisibility(View.VISIBLE);
                likeTextView.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                switchTab(1, true);
                commentTitleLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                shareIcon.setVisibility(View.GONE);
                likeTextView.setVisibility(View.VISIBLE);
                shareTextView.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                placeholder1.setVisibility(View.GONE);
                placeholder2.setVisibility(View.GONE);
            }
        } else {
            // Other client types always keep the comment bar and the comment tab; sharing only
            // toggles the share icon and the placeholders.
            if (article.role.canShare) {
                shareIcon.setVisibility(View.VISIBLE);
            } else {
                shareIcon.setVisibility(View.GONE);
                placeholder1.setVisibility(View.GONE);
                placeholder2.setVisibility(View.GONE);
            }
            commentLayout.setVisibility(View.VISIBLE);
            switchTab(0, true);
        }
    }

    /**
     * currentTab is stored before the isAdded check, so the state is right even when the views
     * cannot be touched yet.
     */
    private void switchTab(int tab, boolean isInit) {
        currentTab = tab;
        if (!isAdded()) {
            return;
        }
        // Each branch first runs its show method, which picks between the list and the empty
        // layout, then colours both labels and indicators and hides the other list.
        if (tab == 0) {
            showCommentTab();
            commentTab.setTextColor(getResources().getColor(R.color.color_28d19d));
            likeTab.setTextColor(getResources().getColor(R.color.color_666666));
            tab1Indicator.setVisibility(View.VISIBLE);
            tab2Indicator.setVisibility(View.INVISIBLE);
            likeRecycler.setVisibility(View.GONE);
        } else if (tab == 1) {
            showLikeTab();
            commentTab.setTextColor(getResources().getColor(R.color.color_666666));
            likeTab.setTextColor(getResources().getColor(R.color.color_28d19d));
            tab1Indicator.setVisibility(View.INVISIBLE);
            tab2Indicator.setVisibility(View.VISIBLE);
            commentRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * 显示评论tab，以及数量为0和大于0的布局
     */
    private void showCommentTab() {
        // Visibility follows the adapter's combined list of pinned and ordinary comments; an empty
        // list shows the shared empty layout instead.
        if (currentTab == 0) {
            if (likeRecycler != null) likeRecycler.setVisibility(View.GONE);
            if (commentAdapter != null && ListUtils.size(commentAdapter.getComments()) > 0) {
                emptyLayout.setVisibility(View.GONE);
                commentRecycler.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                commentRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示点赞tab，以及数量为0和大于0的布局
     */
    private void showLikeTab() {
        if (currentTab == 1) {
            if (commentRecycler != null) commentRecycler.setVisibility(View.GONE);
            if (praiseAdapter != null && ListUtils.size(praiseAdapter.getPraises()) > 0) {
                emptyLayout.setVisibility(View.GONE);
                likeRecycler.setVisibility(View.VISIBLE);
                // The adapter is notified each time the tab is shown with data, so a list replaced
                // or changed while hidden is redrawn.
                praiseAdapter.notifyDataSetChanged();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                likeRecycler.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads only the article; comment and praise lists stay as they are.
        loadArticle();
    }

    /**
     * 停止刷新
     */
    public void stopRefreshing() {
        // Every request callback calls this, including those for requests not started by a pull.
        pullRefreshView.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The two tab labels switch the footer tab; btn_right is the title-bar icon that opens the
        // article's operation menu.
        if (id == R.id.tv_comment) {
            switchTab(0, false);
        } else if (id == R.id.tv_like) {
            switchTab(1, false);
        } else if (id == R.id.btn_right) {
            if (article == null) return;
            // The dialog is called with 0 here and with 1 for the comment menu in
            // showOperationDialog. It also receives fromWhere, which setArticleTop updates after a
            // successful pin change.
            new CircleV7OperationDialog(context, 0, fromWhere, article, article.user_role, new CircleV7OperationDialog.OnOperationClickListener() {

                @Override
                public void onOperationClick(View itemView, ArrayList<CircleV7Operation> operations, int position, int type) {
                    if (operations == null || ListUtils.size(operations) <= 0) {
                        return;
                    }
                    // The chosen operation is looked up by position. The operate_type
                    // codes below select the action.
                    CircleV7Operation operation = operations.get(position);
                    if (operation == null) {
                        return;
                    }
                    switch (operation.operate_type) {
                        case 3: // 删除动态
                            showArticleDeleteDialog(article, 0);
                            break;
                        case 4: // 屏蔽动态
                            showArticleDeleteDialog(article, 1);
                            break;
                        case 5: // 取消置顶
                            setArticleTop(article, 0);
                            break;
                        case 0: // 置顶
                            setArticleTop(article, 1);
                            break;
                        case 11: // 推荐
                            recommendArticle(article);
                            break;
                        case 2: // 举报
                            // A report opens the report page for the article with target_type 0;
                            // comment reports use 1.
                            BundleParamsBean bundleParamsBean = new BundleParamsBean();
                            bundleParamsBean.addParam("circle_id", circleId);
                            bundleParamsBean.addParam("target_id", articleId);
                            bundleParamsBean.addParam("create_time", article.create_time);
                            bundleParamsBean.addParam("target_type", 0);
                            ActivityUtils.start(context, CircleV7ReportFrg.class, bundleParamsBean);
                            break;
                        default:
                            break;
                    }
                }
            }).show(((FragmentActivity) context).getFragmentManager(), "show_detail_operations");

        } else if (id == R.id.tv_write_comment) {
            // Commenting, liking and sharing need a loaded article, so taps before one exists do
            // nothing.
            if (article != null) {
                showPublishDialog();
            }

        } else if (id == R.id.iv_like) {
            if (article != null) {
                // The helper receives the praise adapter's own list, target type 0 for the
                // article, and this fragment as its listener. The like animation plays only when
                // praising, not when cancelling.
                if (article.praised) { // 已点赞
                    ArticleOperationHelper.getInstance().cancelPraise(context, likeIcon, article, praiseAdapter.getPraises(), circleId, articleId, 0, this);
                } else { // 未点赞
                    ArticleOperationHelper.getInstance().praise(context, likeIcon, article, praiseAdapter.getPraises(), circleId, articleId, 0, this);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
                    likeIcon.startAnimation(animation);
                }
            }

        } else if (id == R.id.tv_order) {
            showSortPopup();

        } else if (id == R.id.iv_share) {
            if (article != null) {
                CircleV7ArticleShareRequest shareRequest = new CircleV7ArticleShareRequest();
                shareRequest.circle_id = article.circle_id;
                shareRequest.article_id = article.article_id;
                shareRequest.circle_name = article.circle_name;
                // The circle type from the arguments wins when one was passed (anything but -1);
                // otherwise the article's own type is used.
                shareRequest.circle_type = circleType != -1 ? circleType : article.circle_type;
                new ShareHelper(context).share(shareRequest, article, channel);
            }
        }
    }

    /**
     * 弹出评论发表dialog
     */
    private void showPublishDialog() {
        // The request carries only the circle and article ids, with no parent, so this dialog
        // publishes a top-level comment.
        CircleV7CommentPublishRequest request = new CircleV7CommentPublishRequest();
        request.circle_id = circleId;
        request.article_id = articleId;
        // The dialog is stored in a field so that onActivityResult can forward picker and recorder
        // results to it.
        commentPublishDialog = new CommentPublishDialog(context, "", request, this);
        commentPublishDialog.setOnPublishItemClickListener(new CommentPublishDialog.OnPublishItemClickListener() {
            @Override
            public void onClick(View view, int rest, int type) {
                if (type == 0) { // 选择图片
                    // rest is the number of pictures already chosen. With a limit of 9 and 3
                    // chosen, the picker is asked for 6. Requests 186 and 1100 are matched by the
                    // dialog's onActivityResult.
                    if (PhotoSelectActivity.maxPicCount == rest) {
                        Toast.makeText(context, R.string.circle_comment_pic_max, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, PhotoSelectActivity.class);
                        intent.putExtra("num", PhotoSelectActivity.maxPicCount - rest);
                        getActivity().startActivityForResult(intent, 186);
                    }
                } else if (type == 1) { // 录制语音
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    // Voice recording opens CircleAudioFrg with empty params under request code
                    // 1100.
                    ActivityUtils.startForResult(context, CircleAudioFrg.class, paramsBean, 1100);

                }
            }
        });
        commentPublishDialog.show();
    }

    /**
     * 推荐动态
     */
    private void recommendArticle(CircleV7Article article) {
        // Recommending shows no progress; a success toast appears only when a result came back,
        // and a failure is silent.
        if (!LoginChecker.getInstance().checkLogin(context)) return;
        CircleV7ArticleRecommendRequest request = new CircleV7ArticleRecommendRequest();
        request.circleId = article.circle_id;
        request.articleId = article.article_id;

        NetManager.getInstance().request(context, ApiUrls.CIRCLE_ARTICLE_RECOMMEND, request, DefaultResultV2.class,
                new ResponseCallback<DefaultResultV2>() {
                    @Override
                    public void onSuccess(DefaultResultV2 result) throws Exception {
                        if (result != null) {
                            Toast.makeText(context, R.string.circle_v7_recommend_success, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object erroMsg) {

                    }
                }
        );
    }

    /**
     * 置顶动态
     */
    private void setArticleTop(final CircleV7Article article, int top) {
        if (!LoginChecker.getInstance().checkLogin(context)) return;
        CircleV7ArticleTopRequest request = new CircleV7ArticleTopRequest();
        request.circle_id = article.circle_id;
        request.article_id = article.article_id;
        // top is 1 to pin and 0 to unpin, matching the two operation codes in onClick.
        request.top = top;
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_ARTICLE_TOP, request, CircleV7ArticleTopResult.class,
                new ResponseCallback<CircleV7ArticleTopResult>() {
                    @Override
                    public void onSuccess(CircleV7ArticleTopResult result) throws Exception {
                        if (result != null) {
                            // fromWhere is set to the new pin state, 0 after unpinning and 1 after
                            // pinning, and the next article operation dialog receives it.
                            if (top == 0) {
                                fromWhere = 0;
                                Toast.makeText(context, getString(R.string.circle_v7_un_top_success), Toast.LENGTH_SHORT).show();
                            } else {
                                fromWhere = 1;
                                Toast.makeText(context, R.string.circle_v7_top_success, Toast.LENGTH_SHORT).show();
                            }
                            // Not RESULT_OK: the opener drops the row on RESULT_OK, which means deleted.
                            getActivity().setResult(Activity.RESULT_FIRST_USER);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object erroMsg) {

                    }
                });
    }

    /**
     * 显示评论删除dialog
     */
    private void showDeleteDialog(final String commentId, final String createTime, final int type) {
        // Type 1 blocks the comment through the block helper, with target type 1 and its create
        // time; any other type deletes it. The row is removed later in onDeleteConfirmed, which
        // goes by selectedCommentPosition and not by comment id.
        YesNoDialogV2.newInstance(null, getString(R.string.circle_comment_delete_tip), new DialogCallback() {

            @Override
            public void onConfirm() {
                if (type == 1) {
                    ArticleBlockHelper.getInstance().block(context, circleId, commentId, 1, createTime, CircleDetailFrg.this);
                } else {
                    ArticleBlockHelper.getInstance().deleteComment(context, circleId, commentId, CircleDetailFrg.this);
                }
            }

            @Override
            public void onCancel() {
            }
        }).showDialog(getActivity().getSupportFragmentManager(), "delete_comment_v7");
    }

    /**
     * 显示动态删除dialog
     */
    private void showArticleDeleteDialog(final CircleV7Article article, final int type) {
        // Type 1 blocks the article with target type 0 and its create time; any other type deletes
        // it. onArticleDeleted then closes the page.
        YesNoDialogV2.newInstance(null, getString(R.string.circle_article_delete_tip), new DialogCallback() {

            @Override
            public void onConfirm() {
                if (type == 1) {
                    ArticleBlockHelper.getInstance().block(context, circleId, articleId, 0, article.create_time, CircleDetailFrg.this);
                } else {
                    ArticleBlockHelper.getInstance().deleteArticle(context, circleId, article, CircleDetailFrg.this);
                }
            }

            @Override
            public void onCancel() {
            }
        }).showDialog(getActivity().getSupportFragmentManager(), "delete_article_v7");
    }

    /**
     * Labels for the sort popup, cleared and refilled each time it opens.
     */
    private List<String> sortItems = new ArrayList<>();

    /**
     * 排序弹窗
     */
    private void showSortPopup() {
        // A new menu and container are built on every call, but the PopupWindow is created only
        // once, with the container from the first call.
        popuLayout = new PopuLayout(context);
        sortItems.clear();
        sortItems.add("按热度");
        sortItems.add("按时间");
        popuLayout.setItems(sortItems);
        popuLayout.setOnSelectListener(new PopuLayout.OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                dismissPopup();// 点击某项菜单
                // Picking an item closes the popup, restores the arrow and shows the picked label
                // on the sort button.
                orderText.setText(sortItems.get(position));
                switch (position) {
                    default:
                        break;
                }
            }
        });
        popupContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        popupContainer.addView(popuLayout, param);
        popupContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupContainer,
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Not focusable, touchable outside and with a transparent background, so a tap outside
            // closes the popup.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!popupWindow.isShowing()) {
            showPopup();
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * 在listView的页脚中显示弹出菜单popuLayout
     */
    private void showPopup() {
        // The arrow is removed while the popup is open; the dismiss listener and dismissPopup put
        // it back.
        orderText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        orderText.setCompoundDrawablePadding(8);

        // PopupWindow.getWidth returns the width given to the constructor, here WRAP_CONTENT (-2).
        // Example: a 1080 px display gives popupX 1082, and the popup is shown 822 px right of the
        // footer row's left edge and 20 dp above its bottom.
        popupX = windowManager.getDefaultDisplay().getWidth() - popupWindow.getWidth();
        popupWindow.showAsDropDown(footerLayout, popupX - 260, DensityUtils.dp2px(context, -20.0F));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                orderText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
                orderText.setCompoundDrawablePadding(8);
            }
        });
    }

    /**
     * 关闭弹出列表菜单
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The arrow is restored even when the popup was not showing, so the sort button always
        // ends with its arrow.
        orderText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
        orderText.setCompoundDrawablePadding(8);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The comment branch is checked first, so it runs whenever the comment list is visible or
        // tab 0 is active, even if the praise list could also apply.
        if (commentRecycler.getVisibility() == View.VISIBLE || currentTab == 0) {
            ArrayList<CircleV7Comment> list = commentAdapter.getComments();
            if (list != null && ListUtils.size(list) > 0) {
                // The cursor moves only when the list holds more rows than the pinned block, so a
                // list of only pinned comments never sets it. Example: topCount 3 and 3 rows
                // leaves the cursor empty, and the next request starts again from the newest
                // comment.
                if (ListUtils.size(list) > topCount) {
                    CircleV7Comment comment = list.get(ListUtils.size(list) - 1);
                    if (comment != null) {
                        lastCommentTime = comment.create_time_milli;
                    }
                }
            }
            // A failed pinned-comment load is retried on each footer pull until one succeeds.
            if (!commentsLoaded) {
                loadTopComments(); // 置顶评论未加载成功时重新加载
            }
            loadComments(true);
        } else if (likeRecycler.getVisibility() == View.VISIBLE || currentTab == 1) {
            ArrayList<CircleV7Praise> list = praiseAdapter.getPraises();
            if (list != null && ListUtils.size(list) > 0) {
                CircleV7Praise praise = list.get(ListUtils.size(list) - 1);
                if (praise != null) {
                    lastPraiseTime = praise.create_time_milli;
                }
            }
            // currentTab is passed as the type, so showLikeTab runs when the page arrives if the
            // praise tab is active.
            loadPraises(true, currentTab);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停正在播放的语音
        if (null != ArticlePlayerHelper.currentPlayer) {
            // currentPlayer is a static field on ArticlePlayerHelper, so any voice still playing
            // from this page is stopped when the page pauses.
            ArticlePlayerHelper.currentPlayer.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker (186) and recorder (1100) results are handed to the most recent publish dialog;
        // with no dialog they go nowhere.
        if (commentPublishDialog != null) {
            commentPublishDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onArticleItemClick(View view, int position, int type) {
        // Type 4 opens the author's home page, and 13 dispatches the article through the callback
        // registry with code 1; any other type is ignored.
        CircleV7Article article = articleAdapter.getItem(position);
        switch (type) {
            case 4:
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("user_info", article.author);
                paramsBean.addParam("circle_id", article.circle_id);
                paramsBean.addParam("circle_type", article.circle_type);
                ActivityUtils.start(context, PersonalHomePageFrg.class, paramsBean);
                break;

            case 13:
                CallbackRegistry.getInstance().dispatch(context, 1, article);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCommentItemClick(View view, int position, int type) {
        // The position comes from the row's last bind and is looked up in the adapter's current
        // list.
        CircleV7Comment comment = commentAdapter.getComment(position);
        if (comment == null) {
            return;
        }
        switch (type) {
            case 4: { // 点击头像
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("user_info", comment.author);
                paramsBean.addParam("circle_id", circleId);
                // Circle type -1 is sent when the article has not loaded yet.
                paramsBean.addParam("circle_type", article == null ? -1 : article.circle_type);
                ActivityUtils.start(context, PersonalHomePageFrg.class, paramsBean);
                break;
            }
            case 11: { // 评论点赞
                if (comment.praised) {
                    // Comment praises use target type 1 and the comment id, and pass null instead
                    // of a praise list.
                    ArticleOperationHelper.getInstance().cancelPraise(context, view, comment, null, circleId, comment.comment_id, 1, this);
                    break;
                }
                ArticleOperationHelper.getInstance().praise(context, view, comment, null, circleId, comment.comment_id, 1, this);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
                ((ImageView) view.findViewById(R.id.iv_praise)).startAnimation(animation);
                break;
            }
            case 12: { // 查看评论详情
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("circle_id", circleId);
                paramsBean.addParam("article_id", articleId);
                paramsBean.addParam("comment_id", comment.comment_id);
                paramsBean.addParam("comment", comment);
                ActivityUtils.start(context, CommentDetailFrg.class, paramsBean);
                break;
            }
            default:
                break;
        }
    }

    /**
     * View holder for one comment row: avatar and name, date, text, one image, an optional voice
     * bar, up to two replies and a praise button. bind stores the comment, position and listener
     * that the click handlers read later.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AvatarView avatarView;
        TextView nameText;
        TextView dateText;
        LinearLayout repliesLayout;
        TextView moreRepliesText;
        MTextView contentText;
        MTextView replyText1;
        MTextView replyText2;
        RelativeLayout singleLayout;
        ImageView singleImage;
        TextView longTag;
        LinearLayout praiseLayout;
        ImageView praiseIcon;
        TextView praiseText;
        ViewStub audioStub; // 语音
        View lineView;

        LinearLayout audioPlayLayout;
        ImageView audioPlayIcon;
        ProgressBar audioProgress;
        ProgressBar audioStatus;
        ImageView wave1;
        ImageView wave2;
        TextView audioDuration;

        CircleV7Comment comment;
        /**
         * Adapter position captured at bind time; the row tap and the operation menu use it to
         * find the comment again.
         */
        int position;
        ArticleItemListener listener;

        public CommentViewHolder(View itemView) {
            super(itemView);

            // 日期
            dateText = (TextView) itemView.findViewById(R.id.tv_date);

            // 头像
            avatarView = (AvatarView) itemView.findViewById(R.id.avatar);

            // 昵称
            nameText = (TextView) itemView.findViewById(R.id.tv_name);

            // 评论框
            repliesLayout = (LinearLayout) itemView.findViewById(R.id.ll_comments);

            // 更多评论
            moreRepliesText = (TextView) itemView.findViewById(R.id.tv_look_more);

            // 内容
            contentText = (MTextView) itemView.findViewById(R.id.tv_weibo);

            // 评论1
            replyText1 = (MTextView) itemView.findViewById(R.id.tv_comment1);

            // 评论2
            replyText2 = (MTextView) itemView.findViewById(R.id.tv_comment2);

            // 点赞
            praiseLayout = (LinearLayout) itemView.findViewById(R.id.ll_praise);
            praiseIcon = (ImageView) itemView.findViewById(R.id.iv_praise);
            praiseText = (TextView) itemView.findViewById(R.id.tv_praise);

            // 单张图片
            singleImage = (ImageView) itemView.findViewById(R.id.iv_single);

            // 单张长图标签
            longTag = (TextView) itemView.findViewById(R.id.tv_long_tag);

            // 单张图片容器
            singleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_single);

            // 语音
            audioStub = (ViewStub) itemView.findViewById(R.id.vs_audio);
            // The voice stub is inflated once in the constructor so the audio views below can be
            // found. Later setVisibility calls on the stub then apply to the inflated layout.
            audioStub.inflate();
            lineView = itemView.findViewById(R.id.v_line);

            // 语音布局
            audioPlayLayout = (LinearLayout) itemView.findViewById(R.id.ll_audio_play);
            audioPlayIcon = (ImageView) itemView.findViewById(R.id.iv_audio_play);
            audioProgress = (ProgressBar) itemView.findViewById(R.id.pb_audio_play);
            audioStatus = (ProgressBar) itemView.findViewById(R.id.pb_audio_status);
            wave1 = (ImageView) itemView.findViewById(R.id.iv_wave1);
            wave2 = (ImageView) itemView.findViewById(R.id.iv_wave2);
            audioDuration = (TextView) itemView.findViewById(R.id.tv_audio_duration);

            // A tap anywhere else on the row opens the comment operation menu through onClick.
            itemView.setOnClickListener(this);
        }

        /**
         * count is the adapter's list size and is used only to hide the divider under the last
         * row.
         */
        void bind(CircleV7Comment comment, final int position, int count, ArticleItemListener listener) {
            this.listener = listener;
            this.comment = comment;
            this.position = position;

            // 作者头像
            bindAuthor(comment.author, position);

            if (null != dateText) {
                // The pattern gives year, month and day, with month and day not zero-padded.
                dateText.setText(DateUtils2.formatTime(this.comment.create_time, "yyyy年M月d日"));
            }

            // 评论点赞数
            if (null != praiseText) {
                praiseText.setText("" + this.comment.praises_num);
            }

            // The icon shows the comment's own praised flag, so it changes only after the flag
            // changes and the row is rebound.
            if (this.comment.praised) {
                praiseIcon.setImageResource(R.drawable.icon_circle_like_on);
            } else {
                praiseIcon.setImageResource(R.drawable.icon_circle_like);
            }

            if (null != praiseLayout) {
                // A new listener is set on each bind so it reports the current position with type
                // 11, which onCommentItemClick treats as a praise toggle.
                praiseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != CommentViewHolder.this.listener) {
                            CommentViewHolder.this.listener.onCommentItemClick(v, position, 11);
                        }
                    }
                });
            }

            // 评论内容
            bindContent(position, this.comment);

            // 评论语音
            if (null != this.comment && null != this.comment.content
                    && null != this.comment.content.audio
                    && !TextUtils.isEmpty(this.comment.content.audio.url)) {
                // The voice bar shows only when the comment has content with a non-empty audio
                // url. The player helper's key is the comment id, an underscore and the row
                // position.
                audioStub.setVisibility(View.VISIBLE);
                audioPlayLayout.setOnClickListener(new ArticlePlayerHelper((Activity) context, this.comment.content.audio,
                        audioPlayIcon, audioProgress, audioStatus, wave1, wave2, audioDuration,
                        this.comment.comment_id + "_" + position, true));
            } else {
                // Rows without audio hide the bar, since a recycled holder may still show the
                // previous comment's voice.
                audioStub.setVisibility(View.GONE);
            }

            // The last row hides its divider, and every other row shows it.
            if (position == count - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 点击评论弹出操作dialog
         */
        @Override
        public void onClick(View v) {
            showOperationDialog(position);
        }

        /**
         * 显示评论操作dialog
         */
        private void showOperationDialog(final int position) {
            // The tapped position is stored in the fragment; pin, reply publish and delete
            // callbacks later act on the row at this index.
            selectedCommentPosition = position;
            final CircleV7Comment selectedComment = commentAdapter.getComment(position);
            if (null == selectedComment) {
                return;
            }

            /*套用之前动态的权限*/
            boolean canTop = false;
            // The right to pin comments comes from the article's role and stays false without a
            // loaded article or role.
            if (article != null && article.role != null) {
                canTop = article.role.canTopComment;
            }
            new CircleV7OperationDialog(context, 1, selectedComment, selectedComment.user_role, canTop, new CircleV7OperationDialog.OnOperationClickListener() {

                @Override
                public void onOperationClick(View itemView, ArrayList<CircleV7Operation> operations, int position, int type) {
                    if (operations == null || ListUtils.size(operations) <= 0) {
                        return;
                    }
                    CircleV7Operation operation = operations.get(position);
                    if (operation == null) {
                        return;
                    }
                    switch (operation.operate_type) {
                        case 1: // 回复
                            CircleV7CommentPublishRequest request = new CircleV7CommentPublishRequest();
                            request.circle_id = circleId;
                            request.article_id = articleId;
                            // Parent and target are both the tapped comment. The dialog gets the
                            // author's nick, or an empty string, and an extra argument of 1; the
                            // picker and recorder handling below matches the top-level dialog.
                            request.parent_id = selectedComment.comment_id;
                            request.to_comment_id = selectedComment.comment_id;
                            String nick = selectedComment.author == null ? "" : selectedComment.author.nick;
                            commentPublishDialog = new CommentPublishDialog(context, nick, request, 1, CircleDetailFrg.this);
                            commentPublishDialog.setOnPublishItemClickListener(new CommentPublishDialog.OnPublishItemClickListener() {
                                @Override
                                public void onClick(View view, int rest, int type) {
                                    if (type == 0) { // 选择图片
                                        if (PhotoSelectActivity.maxPicCount == rest) {
                                            Toast.makeText(context, R.string.circle_comment_pic_max, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Intent intent = new Intent(context, PhotoSelectActivity.class);
                                            intent.putExtra("num", PhotoSelectActivity.maxPicCount - rest);
                                            getActivity().startActivityForResult(intent, 186);
                                        }
                                    } else if (type == 1) { // 录制语音
                                        BundleParamsBean paramsBean = new BundleParamsBean();
                                        ActivityUtils.startForResult(context, CircleAudioFrg.class, paramsBean, 1100);
                                    }
                                }
                            });
                            commentPublishDialog.show();
                            break;
                        case 2: // 举报
                            BundleParamsBean bundleParamsBean = new BundleParamsBean();
                            bundleParamsBean.addParam("circle_id", circleId);
                            bundleParamsBean.addParam("target_id", selectedComment.comment_id);
                            bundleParamsBean.addParam("create_time", selectedComment.create_time);
                            bundleParamsBean.addParam("target_type", 1);
                            ActivityUtils.start(context, CircleV7ReportFrg.class, bundleParamsBean);
                            break;
                        case 3: // 删除评论
                            // Deleting and blocking both go through showDeleteDialog and differ
                            // only in the type flag: 0 deletes and 1 blocks.
                            showDeleteDialog(selectedComment.comment_id, selectedComment.create_time, 0);
                            break;
                        case 9: //置顶
                            // Pin and unpin requests differ only in top, 1 or 0; setCommentTop
                            // then moves or trims rows using selectedCommentPosition.
                            CircleCommentTopRequest commentTopRequest = new CircleCommentTopRequest();
                            commentTopRequest.article_id = articleId;
                            commentTopRequest.circle_id = circleId;
                            commentTopRequest.comment_id = selectedComment.comment_id;
                            commentTopRequest.top = 1;
                            setCommentTop(commentTopRequest);
                            break;
                        case 10: // 取消置顶
                            CircleCommentTopRequest commentTopRequest2 = new CircleCommentTopRequest();
                            commentTopRequest2.article_id = articleId;
                            commentTopRequest2.circle_id = circleId;
                            commentTopRequest2.comment_id = selectedComment.comment_id;
                            commentTopRequest2.top = 0;
                            setCommentTop(commentTopRequest2);
                            break;

                        case 4: // 屏蔽评论
                            showDeleteDialog(selectedComment.comment_id, selectedComment.create_time, 1);
                            break;
                    }
                }
            }).show(((FragmentActivity) context).getFragmentManager(), "show_comment_operations");
        }

        private void bindContent(final int position, CircleV7Comment comment) {
            if (null != comment.content) {
                // The text is placed in a format string and parsed as HTML, and any spans the
                // colour helper finds are recoloured green.
                Spanned spanned = Html.fromHtml(String.format(context.getString(R.string.ge_reply_comment_format4), "" + comment.content.text));
                if (HtmlColorHelper.getInstance().containsSpan(spanned)) {
                    spanned = HtmlColorHelper.getInstance().setSpanColor(context, contentText, spanned, R.color.color_28d19d);
                }
                //设置该控件行距
                contentText.setLineSpacingDP(6);
                // Emoji are sized to the view's current text size, so they match the surrounding
                // text.
                float textSize = contentText.getTextSize();
                SpannableString spannable = new SpannableString(EmojiTextUtils.parseEmoji(context, new android.text.SpannableStringBuilder(spanned), textSize));
                // An empty result hides the text view, so a picture-only or voice-only comment
                // shows no blank line.
                if (!TextUtils.isEmpty(spannable)) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setMText(spannable);
                } else {
                    contentText.setVisibility(View.GONE);
                }

                // Only the first picture is drawn; tapping it opens the browser with the whole
                // list at position 0.
                final ArrayList<CircleV7Article.Pic> pics = comment.content.pics;
                if (pics != null && ListUtils.size(pics) > 0) {
                    singleLayout.setVisibility(View.VISIBLE);
                    CircleV7Article.Pic tempPic = pics.get(0);
                    if (tempPic != null) {
                        int placeholder = R.drawable.circle_bg_default_1_1;
                        // The parsed list is read by index: 0 is the sized url, 1 the type, and 2
                        // to 5 four pixel sizes. Integer.parseInt throws on a non-numeric entry.
                        ArrayList<String> urlWithPxs = ImageUrlUtil.parse(tempPic.url_with_px, context);
                        String type = urlWithPxs.get(1);
                        int squareWidth = Integer.parseInt(urlWithPxs.get(2));
                        int squareHight = Integer.parseInt(urlWithPxs.get(3));
                        int longWidth = Integer.parseInt(urlWithPxs.get(4));
                        int longHight = Integer.parseInt(urlWithPxs.get(5));
                        RelativeLayout.LayoutParams lp =
                                (RelativeLayout.LayoutParams) singleImage.getLayoutParams();
                        // Each entry of ImageUrlUtil.types chooses which parsed sizes become width
                        // and height and which placeholder shows while loading. A type matching
                        // none of them keeps the previous layout size and the 1:1 placeholder.
                        if (type.equals(ImageUrlUtil.types[0])) {
                            lp.width = squareWidth;
                            lp.height = squareWidth;
                            placeholder = R.drawable.circle_bg_default_1_1;
                        } else if (type.equals(ImageUrlUtil.types[1]) || type.equals(ImageUrlUtil.types[2])) {
                            lp.width = squareHight;
                            lp.height = squareWidth;
                            placeholder = R.drawable.circle_bg_default_3_4;
                        } else if (type.equals(ImageUrlUtil.types[3])) {
                            lp.width = longHight;
                            lp.height = squareWidth;
                            placeholder = R.drawable.circle_bg_default_3_4;
                        } else if (type.equals(ImageUrlUtil.types[4]) || type.equals(ImageUrlUtil.types[5])) {
                            lp.width = squareWidth;
                            lp.height = squareHight;
                            placeholder = R.drawable.circle_bg_default_4_3;
                        } else if (type.equals(ImageUrlUtil.types[6])) {
                            lp.width = squareWidth;
                            lp.height = longWidth;
                            placeholder = R.drawable.circle_bg_default_4_3;
                        }
                        singleImage.setLayoutParams(lp);
                        // The sized url is loaded when present; otherwise the picture's thumb is
                        // used.
                        if (!TextUtils.isEmpty(urlWithPxs.get(0))) {
                            ImageLoader.load(singleImage, urlWithPxs.get(0), ImageOptions.create().placeholder(placeholder));
                        } else {
                            ImageLoader.load(singleImage, tempPic.thumb, ImageOptions.create().placeholder(placeholder));
                        }
                        // 判断是不是长图
                        if (type.equals(ImageUrlUtil.types[1]) || type.equals(ImageUrlUtil.types[4])) {
                            // Types 1 and 4 show the long-image tag; all other types hide it.
                            longTag.setVisibility(View.VISIBLE);
                        } else {
                            longTag.setVisibility(View.GONE);
                        }
                        singleImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The browser intent reads article.circle_type and
                                // article.author.id, so this tap relies on the article having
                                // loaded.
                                Intent intent = new Intent(context, CircleV7PhotoBrowserAct.class);
                                intent.putExtra("pic_list", pics);
                                intent.putExtra("position", 0);
                                intent.putExtra("show_action", true);
                                intent.putExtra("article_id", articleId);
                                intent.putExtra("circle_type", article.circle_type);
                                CircleV7Article.Author author = article.author;
                                intent.putExtra("author_id", author.id);
                                context.startActivity(intent);
                            }
                        });

                        // The container copies the image's final width and height so its size
                        // matches the picture.
                        RelativeLayout.LayoutParams lpS = (RelativeLayout.LayoutParams) singleImage.getLayoutParams();
                        LinearLayout.LayoutParams lpS1 = (LinearLayout.LayoutParams) singleLayout.getLayoutParams();
                        lpS1.width = lpS.width;
                        lpS1.height = lpS.height;
                        singleLayout.setLayoutParams(lpS1);
                    } else {
                        singleLayout.setVisibility(View.GONE);
                    }
                } else {
                    singleLayout.setVisibility(View.GONE);
                }
            }
            // 绑定回复
            bindReplies(position, comment);
        }

        /**
         * 绑定回复评论信息
         */
        private void bindReplies(final int position, CircleV7Comment comment) {
            // ownerId is the comment author's id, or 0 without an author; bindReply compares each
            // reply's target with it.
            int ownerId = 0;
            if (null != comment.author) {
                ownerId = comment.author.id; // 楼主id
            }

            // count is how many replies came with the comment, and comment_num is its total. The
            // reply box shows only when both are positive and the list exists.
            int count = ListUtils.size(comment.comments);
            int comment_num = comment.comments_num;

            if (null != comment.comments && count > 0 && comment_num > 0) {
                repliesLayout.setVisibility(View.VISIBLE);
                repliesLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onCommentItemClick(v, position, 12);
                        }
                    }
                });
                // 1条评论
                if (count < 2 && count > 0) {
                    moreRepliesText.setVisibility(View.GONE);
                    CircleV7CommentsResult.CircleV7CommentLv2 comment0 = comment.comments.get(0);
                    replyText2.setVisibility(View.GONE);
                    bindReply(replyText1, comment0, ownerId);
                }
                // 2条或2条以上
                else {
                    // 2条以上
                    if (comment_num > 2) {
                        moreRepliesText.setVisibility(View.VISIBLE);
                        moreRepliesText.setText(String.format(context.getString(R.string.ge_more_comment), comment_num + ""));
                        CircleV7CommentsResult.CircleV7CommentLv2 comment0 = comment.comments.get(0);
                        bindReply(replyText1, comment0, ownerId); // 最新前2条回复

                        CircleV7CommentsResult.CircleV7CommentLv2 comment1 = comment.comments.get(1);
                        bindReply(replyText2, comment1, ownerId); // 最新前2条回复
                    }
                    // 2条
                    else {
                        moreRepliesText.setVisibility(View.GONE);
                        CircleV7CommentsResult.CircleV7CommentLv2 comment0 = comment.comments.get(0);
                        bindReply(replyText1, comment0, ownerId);

                        CircleV7CommentsResult.CircleV7CommentLv2 comment1 = comment.comments.get(1);
                        bindReply(replyText2, comment1, ownerId);
                    }
                }
            } else {
                repliesLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 绑定回复信息，包括回复人和内容
         */
        private void bindReply(final MTextView tv, CircleV7CommentsResult.CircleV7CommentLv2 reply, int ownerId) {
            // A null reply, or one with no content, hides its line.
            if (null == reply) {
                tv.setVisibility(View.GONE);
                return;
            }

            tv.setVisibility(View.VISIBLE);
            String to_user_nick = reply.to_user_nick; // 被回复人昵称
            String author_nick = reply.author_nick; // 作者昵称
            int to_user_id = reply.to_user_id; // 被回复人id

            if (null == reply.content) {
                tv.setVisibility(View.GONE);
                return;
            }

            // Audio is checked second, so a reply with both pictures and audio gets the voice
            // prefix.
            String prefix = "";
            if (reply.content.pics != null && ListUtils.size(reply.content.pics) > 0) {
                prefix = "[图片]";
            }

            if (reply.content.audio != null && !TextUtils.isEmpty(reply.content.audio.url)) {
                prefix = "[语音]";
            }

            Spanned spanned;
            // Replies aimed at someone other than the comment author use the two-name format;
            // replies to the author, or with to_user_id 0, use the one-name format.
            if (ownerId == to_user_id || to_user_id == 0) { // 回复楼主或未指定回复对象
                spanned = Html.fromHtml(String.format(context.getString(R.string.ge_reply_comment_format), author_nick, prefix + reply.content.text));
            } else { // 回复层内他人
                spanned = Html.fromHtml(String.format(context.getString(R.string.ge_reply_comment_format2), author_nick, to_user_nick, prefix + reply.content.text));
            }
            if (HtmlColorHelper.getInstance().containsSpan(spanned)) {
                spanned = HtmlColorHelper.getInstance().setSpanColor(context, tv, spanned, R.color.color_28d19d);
            }
            //设置该控件行距
            tv.setLineSpacingDP(6);
            float textSize = tv.getTextSize();
            SpannableString spannable = new SpannableString(EmojiTextUtils.parseEmoji(context, new android.text.SpannableStringBuilder(spanned), textSize));
            tv.getTag();
            // Reply lines are capped at three lines of text.
            tv.setMText(null == spannable ? "" : spannable);
            tv.setMaxLines(3);
        }

        /**
         * Returns without touching the views when author is null.
         */
        private void bindAuthor(CircleV7Article.Author author, final int position) {
            if (null == author) {
                return;
            }

            if (null != avatarView) {
                // Only type 0 authors pass their VIP value to the avatar; every other type passes
                // 0.
                if (author.type == 0) {
                    avatarView.setIsMember(author.is_vip);
                } else {
                    avatarView.setIsMember(0);
                }
                if (author.type == 1) {
                }
                String url = author.avatar;
                int mDefaultAvatar = R.drawable.icon_parent_default;
                Object avatarTag = avatarView.getTag();
                // The avatar url is stored as the view's tag, and loading is skipped when the tag
                // already matches, so rebinding the same author does not reload the image.
                if (avatarTag == null || !TextUtils.equals((CharSequence) avatarTag, url)) {
                    ImageLoader2.load(url, avatarView, mDefaultAvatar);
                    avatarView.setTag(url);
                }

                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onCommentItemClick(v, position, 4);
                        }
                    }
                });
            }

            if (null != nameText) {
                // Only type 0 VIP authors get the red name colour; everyone else gets the default
                // colour.
                if (author.type == 0 && author.is_vip == 1) { // 会员
                    nameText.setTextColor(context.getResources().getColor(R.color.color_ff6666));
                } else {
                    nameText.setTextColor(context.getResources().getColor(R.color.color_333333));
                }
                nameText.setText(TextUtils.isEmpty(author.nick) ? "" : author.nick);
            }
        }
    }

    /**
     * 评论适配器
     */
    public class CommentAdapter extends RecyclerView.Adapter {
        /**
         * One list holds the pinned comments at indexes 0 to topCount-1, followed by ordinary
         * comments in load order. The fragment's topCount tracks the boundary, and the adapter
         * does not check it.
         */
        ArrayList<CircleV7Comment> comments = new ArrayList<CircleV7Comment>();
        ArticleItemListener listener;

        public CommentAdapter(ArticleItemListener listener) {
            this.listener = listener;
            // Stable ids are on, but getItemId returns the position, so an id belongs to a slot
            // and not to a comment.
            setHasStableIds(true);
        }

        /**
         * Inserts the batch at the front, ahead of ordinary comments; a null batch changes nothing
         * and skips the notify.
         */
        void addTopComments(ArrayList<CircleV7Comment> comments) {
            if (this.comments == null) {
                this.comments = new ArrayList<>();
            }
            if (null != comments) {
                this.comments.addAll(0, comments);
                notifyDataSetChanged();
            }
        }

        /**
         * Inserts a single comment at index 0; setCommentTop uses this after a successful pin.
         */
        void addTopComment(CircleV7Comment comment) {
            if (this.comments == null) {
                this.comments = new ArrayList<>();
            }
            if (null != comment) {
                this.comments.add(0, comment);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends after everything already held, pinned rows included.
         */
        void addComments(ArrayList<CircleV7Comment> comments) {
            if (this.comments == null) {
                this.comments = new ArrayList<>();
            }
            if (null != comments) {
                this.comments.addAll(comments);
                notifyDataSetChanged();
            }
        }

        /**
         * Never returns null. Callers such as publishComment insert into the returned list
         * directly and then notify the adapter themselves.
         */
        public ArrayList<CircleV7Comment> getComments() {
            if (this.comments == null) {
                this.comments = new ArrayList<>();
            }
            return this.comments;
        }

        /**
         * Plain ArrayList lookup, which throws IndexOutOfBoundsException for a position outside
         * the list.
         */
        public CircleV7Comment getComment(int position) {
            return comments.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCommentViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCommentViewHolder((CircleDetailFrg.CommentViewHolder) holder, position);
        }

        /**
         * Removes by index and redraws every row, since ids are positions.
         */
        public void removeComment(int position) {
            comments.remove(position);
            notifyDataSetChanged();
        }

        /**
         * 只保留前topCount条评论
         */
        public void keepFirst(int topCount) {
            // Example: 12 rows and topCount 3 keeps rows 0–2. This method does not notify;
            // setCommentTop's following loadComments notifies when its page is added.
            if (ListUtils.size(comments) > topCount) {
                ArrayList<CircleV7Comment> newComments = new ArrayList<>();
                for (int i = 0; i < topCount; i++) {
                    newComments.add(comments.get(i));
                }
                comments.clear();
                comments.addAll(newComments);
            }
        }

        public CircleDetailFrg.CommentViewHolder createCommentViewHolder(ViewGroup container, int viewType) {
            // Rows are inflated with the container as parent but not attached, as RecyclerView
            // requires.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_detail_comment, container, false);
            view.getLayoutParams();
            return new CircleDetailFrg.CommentViewHolder(view);
        }

        public void bindCommentViewHolder(CircleDetailFrg.CommentViewHolder holder, int position) {
            // Each row receives the list size for its divider and the fragment as listener.
            holder.bind(comments.get(position), position, ListUtils.size(comments), listener);
        }

        @Override
        public int getItemCount() {
            if (null != comments) {
                return comments.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    /**
     * View holder for one praise row: avatar, name and divider. A tap opens the praiser's home
     * page.
     */
    class PraiseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AvatarView avatarView;
        TextView nameView;
        View lineView;

        CircleV7Praise praise;
        int position;

        public PraiseViewHolder(View itemView) {
            super(itemView);

            // 头像
            avatarView = (AvatarView) itemView.findViewById(R.id.avatar);
            // 昵称
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            // 分割线
            lineView = itemView.findViewById(R.id.v_line);

            itemView.setOnClickListener(this);
        }

        /**
         * A null author leaves the avatar and name as they were; only the divider is updated.
         */
        void bind(CircleV7Praise praise, int position, int count) {
            this.praise = praise;
            this.position = position;

            CircleV7Article.Author author = praise.author;
            if (null != author) {
                if (null != avatarView) {
                    if (author.type == 0) {
                        avatarView.setIsMember(author.is_vip);
                    } else {
                        avatarView.setIsMember(0);
                    }

                    String url = author.avatar;
                    int mDefaultAvatar = R.drawable.icon_parent_default;
                    Object avatarTag = avatarView.getTag();
                    // Same tag check as for comment avatars: the image loads only when the url
                    // differs from the tag.
                    if (avatarTag == null || !TextUtils.equals((String) avatarTag, url)) {
                        ImageLoader2.load(url, avatarView, mDefaultAvatar);
                        avatarView.setTag(url);
                    }
                }

                if (null != nameView) {
                    if (author.type == 0 && author.is_vip == 1) { // 会员
                        nameView.setTextColor(context.getResources().getColor(R.color.color_ff6666));
                    } else {
                        nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
                    }
                    nameView.setText(TextUtils.isEmpty(author.nick) ? "" : author.nick);
                }
            }

            if (position == count - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 跳转到用户主页
         */
        @Override
        public void onClick(View v) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("user_info", praise.author);
            paramsBean.addParam("circle_id", circleId);
            // Reads article.circle_type, so opening a praiser's page relies on the article having
            // loaded.
            paramsBean.addParam("circle_type", article.circle_type);
            ActivityUtils.start(context, PersonalHomePageFrg.class, paramsBean);

        }
    }

    /**
     * 点赞适配器
     */
    public class PraiseAdapter extends RecyclerView.Adapter {
        /**
         * setPraises replaces this list wholesale on a first load and may set it to null.
         * getItemCount then returns 0, and getPraises or addPraises put an empty list back.
         */
        ArrayList<CircleV7Praise> praises = new ArrayList<CircleV7Praise>();

        public PraiseAdapter() {
            setHasStableIds(true);
        }

        void setPraises(ArrayList<CircleV7Praise> praises) {
            this.praises = praises;
            notifyDataSetChanged();
        }

        /**
         * Appends a page and notifies; a null page changes nothing.
         */
        void addPraises(ArrayList<CircleV7Praise> priaises) {
            if (this.praises == null) {
                this.praises = new ArrayList<>();
            }
            if (null != priaises) {
                this.praises.addAll(priaises);
                notifyDataSetChanged();
            }
        }

        public ArrayList<CircleV7Praise> getPraises() {
            if (this.praises == null) {
                this.praises = new ArrayList<>();
            }
            return this.praises;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPraiseViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPraiseViewHolder((CircleDetailFrg.PraiseViewHolder) holder, position);
        }

        public CircleDetailFrg.PraiseViewHolder createPraiseViewHolder(ViewGroup container, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_detail_like, container, false);
            view.getLayoutParams();
            return new CircleDetailFrg.PraiseViewHolder(view);
        }

        public void bindPraiseViewHolder(CircleDetailFrg.PraiseViewHolder holder, int position) {
            // Each row receives the list size so the last row can hide its divider.
            holder.bind(praises.get(position), position, ListUtils.size(praises));
        }

        @Override
        public int getItemCount() {
            if (null != praises) {
                return praises.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    @Override
    public void onAdapterRefresh(int type) {
        // Counts and the like icon are redrawn first. type 0 then refreshes the praise tab and
        // 1 the comment tab; only the active tab changes on screen.
        updateArticleCounts(article);
        if (type == 0) {
            praiseAdapter.notifyDataSetChanged();
            showLikeTab();
        } else if (type == 1) {
            commentAdapter.notifyDataSetChanged();
            showCommentTab();
        }
    }

    @Override
    public void onPublishStart() {
        // The overlay stays until onPublishFailed or the publish callback hides it.
        showLoading(STATE_NORMAL);
    }

    @Override
    public void onPublishFailed() {
        hideLoading();
        Toast.makeText(context, R.string.comment_publish_retry, Toast.LENGTH_SHORT).show();
    }

    /**
     * 评论发布
     */
    @Override
    public void publishComment(CircleV7CommentPublishRequest request, int parent) {
        // On success, any playing voice is stopped, the dialog is closed and loading is hidden
        // before the result is checked, so an empty result still closes the dialog.
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_COMMENT_PUBLISH, request, CircleV7CommentPublishResult.class,
                new ResponseCallback<CircleV7CommentPublishResult>() {
                    @Override
                    public void onSuccess(CircleV7CommentPublishResult result) throws Exception {

                        // 若现在正在播放语音，将其停止
                        if (null != ArticlePlayerHelper.currentPlayer) {
                            ArticlePlayerHelper.currentPlayer.stop();
                        }

                        if (commentPublishDialog != null) {
                            commentPublishDialog.dismiss();
                        }
                        hideLoading();
                        if (result == null || result.data == null) {
                            return;
                        }
                        ArrayList<CircleV7Comment> comments = commentAdapter.getComments();
                        if (comments != null) {
                            if (parent == 0) { // 评论
                                // Example: with 2 pinned comments, the new comment goes to index
                                // 2, directly under them. This branch reads article, so it relies
                                // on the article having loaded.
                                comments.add(topCount, result.data); // 插入到置顶后第一位
                                commentAdapter.notifyDataSetChanged();
                                if (article.comments == null) {
                                    article.comments = new ArrayList<>();
                                }
                                // The count is raised locally and redrawn without reloading the
                                // article.
                                article.comments_num++;
                                updateArticleCounts(article);
                            } else if (parent == 1) { // 回复
                                // A reply updates the comment at selectedCommentPosition, set when
                                // its menu opened. Its reply count grows, and a second-level entry
                                // built from the result goes first, so bindReplies shows it as the
                                // newest.
                                CircleV7Comment comment = comments.get(selectedCommentPosition);
                                if (comment != null) {
                                    comment.comments_num++;
                                    CircleV7CommentsResult.CircleV7CommentLv2 temp = new CircleV7CommentsResult.CircleV7CommentLv2();
                                    CircleV7Article.Author author = result.data.author;
                                    CircleV7Article.Content content = result.data.content;
                                    if (null != author) {
                                        temp.author_id = author.id;
                                        temp.author_nick = author.nick;
                                    }
                                    if (null != content) {
                                        temp.content = content;
                                    }
                                    temp.to_user_id = result.data.to_user_id;
                                    temp.to_user_nick = result.data.to_user_nick;
                                    if (comment.comments == null) {
                                        comment.comments = new ArrayList<>();
                                    }
                                    comment.comments.add(0, temp);
                                    commentAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        showCommentTab();
                    }

                    @Override
                    public void onFailure(int errorCode, Object erroMsg) {
                        hideLoading();
                        // The retry toast appears only for code -99 while the network is up; other
                        // failures only hide the loading overlay.
                        if (errorCode == -99 && net.torritra.utils.network.NetworkChecker.isNetworkAvailable(context)) {
                            Toast.makeText(context, R.string.comment_publish_retry, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onArticleDeleted(String articleId) {
        // Sends a broadcast with action "refreshGrowthImgAction", then finishes with RESULT_OK,
        // the result the opener uses to drop the row.
        Intent draftUpdated = new Intent();
        draftUpdated.setAction("refreshGrowthImgAction");
        context.sendBroadcast(draftUpdated);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onDeleteConfirmed() {
        // The count is lowered and redrawn locally. topCount shrinks only when the removed row lay
        // in the pinned block. Example: with topCount 3, deleting row 1 gives 2, while deleting
        // row 5 leaves 3. The row removed is the one at selectedCommentPosition, the last row
        // whose menu opened.
        article.comments_num--;
        updateArticleCounts(article);
        if (selectedCommentPosition < topCount) {
            topCount--;
        }
        commentAdapter.removeComment(selectedCommentPosition);
        showCommentTab();
        // 若现在正在播放语音，将其停止
        if (null != ArticlePlayerHelper.currentPlayer) {
            ArticlePlayerHelper.currentPlayer.stop();
        }
    }
}
