/*
 * A pull-to-refresh list fragment that shows a circle's articles under a subclass-supplied header,
 * with ads and promoted items merged into the feed. A refresh first shows the cached first page,
 * then `loadData` sends the article request and, when ads are needed, an ad request for the client
 * type. The `adLoaded` and `articlesLoaded` flags join the two replies, and `handleDataResource`
 * inserts ads into `articles` before the merged list reaches the adapter. Paging uses the last
 * item's `create_time_milli` as a cursor. The list view's tag holds the last tapped position,
 * which later result, top and delete callbacks read to find the item.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.LogUtils2;
import net.torritra.utils.NetworkUtil;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.network.NetworkChecker;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.ChannelListResult;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.ClassCircleADsResult;
import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.CircleArticleAdapter;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticleBlockHelper;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticleOperationHelper;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticlePlayerHelper;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleActionListener;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleDeleteListener;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleItemListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleRecommendRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleTopRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleTopResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.listener.AdListener;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.FromBottomDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.download.ad.DownloadService;
import net.torritra.wisdomtree.core.frg.TopicDetailFrg;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.core.net.error.DataRequestErrorDialogView;
import net.torritra.wisdomtree.core.net.error.DataRequestErrorFloatView;
import net.torritra.wisdomtree.core.net.error.ErrorDataCache;
import net.torritra.wisdomtree.core.net.view.NetworkRemindView;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.AdJumpManager;
import net.torritra.wisdomtree.core.utils.AdsConverter;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.NativeJumpManager;
import net.torritra.wisdomtree.core.utils.remedy_ad.RemedyAdControl;
import net.torritra.wisdomtree.core.utils.remedy_ad.RemedyAdManager;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.bean.BannerAdsNewResult;
import net.torritra.wisdomtree.net.bean.DefaultResultV2;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;

/**
 * 基础首页列表
 * 包括头像部分 以及下部列表
 */

public abstract class BaseCircleMainFrg extends BaseFrg implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		ArticleItemListener, ArticleDeleteListener, ArticleActionListener,AdListener, BadgeManager.ClassStarObserver {

	/**
	 * Custom empty-list message; when empty, `emptyContentText` (chosen in `initData`) is shown
	 * instead.
	 */
	protected String emptyTip;
	private String adSizeRatio;
	/**
	 * Paging cursor sent as `create_time_milli`: empty for a first page, otherwise the last list
	 * item's timestamp. An empty value also marks a first-page reply, which is the only kind
	 * written to the cache.
	 */
	protected String lastCreateTime;
	protected PullToRefreshView pullRefreshView;
	protected ListView listView;
	protected RelativeLayout emptyView;
	protected TextView emptyTextView;
	protected LinearLayout loadingView;
	/**
	 * Passed to `setLastUpdateTime` each time refreshing stops.
	 */
	protected String listKey;
	/**
	 * Id whose articles are listed; 0 means no user filter. It is also part of the cache key and
	 * decides which empty message is used.
	 */
	protected int userId = 0;
	public boolean showAll;
	protected ChannelListResult.Channel channel;
	/**
	 * Scratch holder for the cached first page. It is re-read from `CacheUtils` before each change
	 * and written back with `CacheUtils.put`.
	 */
	private CircleArticleListResult cachedResult;
	protected int pageIndex;
	protected String circleId;
	protected CircleArticleAdapter adapter;
	protected CircleV7BaseHeadView headView;
	private String emptyContentText;
	protected ImageView backButton;
	protected TextView titleView;
	protected RelativeLayout titleBar2;
	protected String sourceTag;
	/**
	 * Selects the circle-specific behavior: 99 sets the adapter's class flag and the widest ad
	 * handling, 3 shares the merge path, and 1, 2, 4 and 5 map to their own remedy ad slots.
	 */
	protected int circleType;
	/**
	 * Group ads returned for client type 1. They are converted to articles and inserted into
	 * `articles` during the merge.
	 */
	public ArrayList<BannerAdsNewResult.AdsInfo> adList = new ArrayList<>();
	/**
	 * First page of a refresh for circle types 99 and 3, held here until the ad reply arrives;
	 * `handleDataResource` inserts ads into it and hands it to the adapter.
	 */
	public ArrayList<CircleV7Article> articles = new ArrayList<>();
	/**
	 * Join flags. Each reply sets its own flag, and whichever reply finds both set runs
	 * `handleDataResource`, which clears them again. They are volatile because the callbacks write
	 * them.
	 */
	public volatile boolean adLoaded = false;
	public volatile boolean articlesLoaded = false;
	/**
	 * Class-client ads, already in article form, inserted into `articles` by the non-group merge
	 * branch.
	 */
	public ArrayList<CircleV7Article> tempAdList = new ArrayList<>();
	protected String extraParam;
	private FromBottomDialog bottomDialog;
	/**
	 * Labels for the long-press menu in `showArticleMenu`: index 0 blocks the ad and index 1 only
	 * closes the menu.
	 */
	private ArrayList<String> dialogItems;

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	@Override
	public int getLayoutId() {
		return R.layout.frg_circle_main;
	}

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	/**
	 * 是否需要请求广告数据
	 */
	protected boolean isNeedRequestAdData() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// When viewing another user's list (a non-zero `userId` that is not the logged-in user),
		// the personal empty message is used.
		if (userId != 0 && App.getUserInfo() != null && App.getUserInfo().user_id != userId) {
			emptyContentText = getString(R.string.content_null_personal);
		} else {
			emptyContentText = getString(R.string.content_null);
		}
		pullRefreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		titleBar2 = (RelativeLayout) findRootViewById(R.id.rl_title_bar);
		backButton = (ImageView) findRootViewById(R.id.iv_back);
		titleView = (TextView) findRootViewById(R.id.tv_title);

		listView = (ListView) findRootViewById(R.id.lv_time);
		listView.setDividerHeight(0);
		headView = getHeadView();

		// The empty, no-content and loading views live inside the header view, so they scroll with
		// it above the articles.
		emptyView = (RelativeLayout) headView.findViewById(R.id.no_content_show);
		emptyTextView = (TextView) headView.findViewById(R.id.tv_no_content);
		loadingView = (LinearLayout) headView.findViewById(R.id.ll_base_loading);

		if (headView != null) listView.addHeaderView(headView);
		adapter = new CircleArticleAdapter(context, this);
		// Type 99 is the only circle type that puts the adapter into class mode.
		adapter.setClassFlag(circleType == 99);
		adapter.setCircleType(circleType);
		adapter.setShowAll(showAll);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		adapter.setItemListener(this);

		// Built once here and reused by every `showArticleMenu` call.
		dialogItems = new ArrayList<>();
		dialogItems.add("屏蔽广告");
		dialogItems.add("取消");
		refreshListData();
	}

	public void refreshListData() {
		if (adapter != null) {
			// The scroll to the top and the remedy ad refresh are posted so they run after the
			// cleared list has been laid out. Only types 99 (slot 2) and 3 (slot 7) refresh ads
			// here, while a pull-down also covers the other types.
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.requestFocusFromTouch();
					listView.setSelection(0);
					if (circleType == 99) {
						RemedyAdControl.getInstance().refreshAd(2);
						RemedyAdManager.getInstance().refreshAd(2);
					} else if (circleType == 3) {
						RemedyAdControl.getInstance().refreshAd(7);
						RemedyAdManager.getInstance().refreshAd(7);
					}
				}
			});
			// The old items are dropped first so a missing cache leaves an empty list instead of
			// stale rows.
			adapter.getData().clear();
			adapter.notifyDataSetChanged();
		}

		// The cache key combines `circleId` and `userId`, so each circle and user pair keeps its
		// own first page.
		cachedResult = CacheUtils.getObject(context, getCacheKey(), CircleArticleListResult.class);
		// A non-empty cache is shown at once and reloaded without the spinner. With no usable
		// cache, `loadData(true)` shows the spinner because the adapter is empty.
		if (cachedResult != null && cachedResult.data != null && cachedResult.data.articles != null && ListUtils.size(cachedResult.data.articles) > 0) {
			emptyView.setVisibility(View.GONE);
			adapter.setData(cachedResult.data.articles);
			loadData(false);
		} else {
			loadData(true);
		}
	}

	public void showLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			ImageView ivCircleLoading = (ImageView)findRootViewById(R.id.iv_base_loading);
			ivCircleLoading.setBackgroundResource(R.drawable.loading_anim);
			AnimationDrawable anim = (AnimationDrawable)ivCircleLoading.getBackground();
			anim.start();
		}
	}

	public void hideLoading2() {
		if (loadingView != null) {
			ImageView ivCircleLoading = (ImageView)findRootViewById(R.id.iv_base_loading);
			ivCircleLoading.setBackgroundResource(R.drawable.loading_anim);
			AnimationDrawable anim = (AnimationDrawable)ivCircleLoading.getBackground();
			anim.stop();
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a refresh round: the previous round's buffers and flags are cleared so stale ads or
	 * articles cannot merge into the new round.
	 */
	public void loadData(boolean showLoadingView) {
		if(ListUtils.size(adList) > 0) {
			adList.clear();
		}

		if(ListUtils.size(tempAdList) > 0) {
			tempAdList.clear();
		}

		if(ListUtils.size(articles) > 0) {
			articles.clear();
		}

		// 收到数据后判断ad和必须字段是否加载成功
		adLoaded = false;
		articlesLoaded = false;
		// The article request is sent before the ad request, but either reply may arrive first;
		// the flags make the merge wait for both.
		loadArticles(true,showLoadingView);

		LogUtils2.d(true, "BaseCircleMainFrg", "isNeedRequestAdData>>>>" + isNeedRequestAdData());
		// Client type 1 takes group ads (kept as `AdsInfo` in `adList`); other clients take class
		// ads (already articles in `tempAdList`).
		if(isNeedRequestAdData()) {
			if (App.getClientType() == 1) {
				requestGroupAds();
			} else {
				requestClassAds();
			}
		} else {
			// When no ads are wanted, the ad half of the join counts as done at once, so the
			// article reply alone can trigger the merge.
			adLoaded = true;
			if(adLoaded && articlesLoaded) {
				handleDataResource();
			}
		}

		if(headView != null) {
			headView.updateHead(true);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.iv_back) {/*返回*/
			getActivity().finish();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Maps the circle type to a remedy ad slot: 99→2, 3→7, 1→8, 2→9, 4→10, 5→11, matching
		// `showBannerAds`. Other types refresh no ad slot.
		if (circleType == 99) {
			RemedyAdControl.getInstance().refreshAd(2);
			RemedyAdManager.getInstance().refreshAd(2);
		} else if (circleType == 3) {
			RemedyAdControl.getInstance().refreshAd(7);
			RemedyAdManager.getInstance().refreshAd(7);
		} else if (circleType == 1) {
			RemedyAdControl.getInstance().refreshAd(8);
			RemedyAdManager.getInstance().refreshAd(8);
		} else if (circleType == 2) {
			RemedyAdControl.getInstance().refreshAd(9);
			RemedyAdManager.getInstance().refreshAd(9);
		} else if (circleType == 4) {
			RemedyAdControl.getInstance().refreshAd(10);
			RemedyAdManager.getInstance().refreshAd(10);
		} else if (circleType == 5) {
			RemedyAdControl.getInstance().refreshAd(11);
			RemedyAdManager.getInstance().refreshAd(11);
		}
		// A pull-down reloads without the spinner because the pull header already shows progress.
		loadData(false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Load-more passes `isRefresh` false, so the request pages from the last item's timestamp
		// and skips the ad merge.
		loadArticles(false,false);
	}

	@Override
	public void onArticleItemClick(View view, int position, int action) {
		// Ignores positions past the end, such as a stale index after the list shrank.
		if (position <= adapter.getCount() - 1) {
			// The tapped position is saved on the list view's tag. `setArticleTop`,
			// `onActivityResult` and `onArticleDeleted` read it back to find the item.
			listView.setTag(position);
			final CircleV7Article article = adapter.getItem(position);
			switch (action) {
				// Action 1 toggles praise. Only the praise path plays the like animation, on the
				// `iv_like` child of the tapped view.
				case 1:
					if (article.praised) {
                        ArticleOperationHelper.getInstance().cancelPraise(context, view, article, null, article.circle_id, article.article_id, 0, this);
					} else {
                        ArticleOperationHelper.getInstance().praise(context, view, article, null, article.circle_id, article.article_id, 0, this);
						Animation shake = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
						ImageView ivLike = (ImageView) view.findViewById(R.id.iv_like);
						ivLike.startAnimation(shake);
					}
					break;
				case 4: // 打开个人主页
					BundleParamsBean bean = new BundleParamsBean();
					bean.addParam("user_info", article.author);
					bean.addParam("circle_id", article.circle_id);
					bean.addParam("circle_type", article.circle_type);
					ActivityUtils.start(context, PersonalHomePageFrg.class, bean);
					break;
				case 5:// 打开评论
					ActivityUtils.startForResult(this, CircleDetailFrg.class, CircleDetailFrg.buildParams(article, article.user_role),
							1000);
					break;
				// Same as action 5 but passes an extra `true` to `buildParams`. Both open the
				// detail with request code 1000, so `onActivityResult` handles the return.
				case 14:
					ActivityUtils.startForResult(this, CircleDetailFrg.class, CircleDetailFrg.buildParams(article, article.user_role, true),
							1000);
					break;
				// Action 10 opens the operations dialog, whose chosen `operate_type` picks the
				// follow-up: 0 pins, 2 reports, 3 deletes, 4 blocks and 11 recommends.
				case 10:
					new CircleV7OperationDialog(context, 0, article, article.user_role,
							new CircleV7OperationDialog.OnOperationClickListener() {
								@Override
								public void onOperationClick(View anchor,
										ArrayList<CircleV7Operation> operations, int position, int extra) {
									if (operations != null && ListUtils.size(operations) > 0) {
										CircleV7Operation operation = operations.get(position);
										if (operation != null) {
											// Unlisted operation types fall through and do
											// nothing.
											switch (operation.operate_type) {
												case 0:  /*置顶*/
													setArticleTop(article);
													break;
												case 2:  /*举报*/
													BundleParamsBean bundle = new BundleParamsBean();
													bundle.addParam("circle_id", article.circle_id);
													bundle.addParam("target_id", article.article_id);
													bundle.addParam("create_time", article.create_time);
													bundle.addParam("target_type", 0);
													ActivityUtils.start(context, CircleV7ReportFrg.class, bundle);
													break;
												case 3: /*删除*/
													blockOrDeleteArticle(article, 0);
													break;
												case 4:   /*屏蔽内容*/
													blockOrDeleteArticle(article, 1);
													break;
												case 11: /*推荐*/
													recommendArticle(article);
													break;

											}
										}
									}
								}
							}).show(((FragmentActivity)context).getFragmentManager(), "show_operations");
					break;
			}
		}
	}

	private void recommendArticle(CircleV7Article article) {
		if (LoginChecker.getInstance().checkLogin(context)) {
			// Only a logged-in user gets this far. A failed reply is ignored, and success only
			// shows a toast.
			CircleV7ArticleRecommendRequest recommendRequest = new CircleV7ArticleRecommendRequest();
			recommendRequest.circleId = article.circle_id;
			recommendRequest.articleId = article.article_id;

			NetManager.getInstance().request(context, ApiUrls.CIRCLE_ARTICLE_RECOMMEND,
					recommendRequest, DefaultResultV2.class, new ResponseCallback<DefaultResultV2>() {
						@Override
						public void onSuccess(DefaultResultV2 data) throws Exception {
							if (data != null) {
								Toast.makeText(context, R.string.circle_v7_recommend_success, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int code, Object object) {
						}
					});
		}
	}

	private void setArticleTop(CircleV7Article article) {
		if (LoginChecker.getInstance().checkLogin(context)) {
			CircleV7ArticleTopRequest topRequest = new CircleV7ArticleTopRequest();
			topRequest.circle_id = article.circle_id;
			topRequest.article_id = article.article_id;
			// `top` is always 1, so this method only pins and never unpins.
			topRequest.top = 1;

			NetManager.getInstance().request(context, ApiUrls.CIRCLE_ARTICLE_TOP,
					topRequest, CircleV7ArticleTopResult.class, new ResponseCallback<CircleV7ArticleTopResult>() {
						@Override
						public void onSuccess(CircleV7ArticleTopResult data) throws Exception {
							if (data != null) {
								Toast.makeText(context, R.string.circle_v7_top_success, Toast.LENGTH_SHORT).show();
								if (headView != null) {
									headView.reload();
								}
								// The position comes from the tag set by the tap that opened the
								// dialog, not from the request. The header reloads before the
								// adapter moves that row.
								int position = (Integer) listView.getTag();
								adapter.setTop(position);
							}
						}

						@Override
						public void onFailure(int code, Object object) {
						}
					});
		}
	}

	private void blockOrDeleteArticle(final CircleV7Article article, final int type) {
		// One confirm dialog serves both actions: type 1 blocks the article and any other type
		// deletes it. Both helpers receive this fragment as the delete listener.
		YesNoDialogV2.newInstance(
				null,
				type == 1 ? getString(R.string.circle_article_block_tip) :
						getString(R.string.circle_article_delete_tip),
				Gravity.CENTER, true, new DialogCallback() {

					@Override
					public void onConfirm() {
						if (type == 1) {
							ArticleBlockHelper.getInstance().block(context, article.circle_id, article.article_id,
									0, article.create_time, BaseCircleMainFrg.this);
						} else {
							ArticleBlockHelper.getInstance().deleteArticle(context, article.circle_id, article, BaseCircleMainFrg.this);
						}
					}

					@Override
					public void onCancel() {
					}

				}).showDialog(getActivity().getSupportFragmentManager(), "delete_article_v7");

	}

	@Override
	public void onCommentItemClick(View view, int position, int type) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (LoginChecker.getInstance().checkLogin(context)) {
			// `ListView` positions include header rows. Subtracting `getHeaderViewsCount()` gives
			// the adapter index, which is negative for a tap on the header.
			int pos = position - listView.getHeaderViewsCount();
			View view1 = view.findViewById(R.id.recording_id);
			if (pos >= 0) { // 点击头部无效
				onArticleClicked(pos, view1);
			}
		}
	}

	private void onArticleClicked(int pos, View view1) {
		listView.setTag(pos);
		CircleV7Article itemArticle = adapter.getItem(pos);
		// `is_essence` picks the handling: 2 or 3 is an ad, 4 is an activity, and any other value
		// is a normal article.
		if (itemArticle.is_essence == 2
				|| itemArticle.is_essence == 3) {// 广告
			// An ad with no click callback URL, no click callback and no ads has nowhere to go, so
			// it opens the detail page like a plain article.
			if(TextUtils.isEmpty(itemArticle.click_callback_url) && itemArticle.click_callback == null && ListUtils.size(itemArticle.ads) <= 0) {
				ActivityUtils.startForResult(this, CircleDetailFrg.class,
						CircleDetailFrg.buildParams(itemArticle, itemArticle.user_role), 1000);
				return;
			}
			// A null conversion stops the click without any navigation.
			BannerAdsNewResult.AdsInfo bean = AdsConverter.getInstance().toAdsInfo(itemArticle);
			if(bean == null) {
				return;
			}
			// A deep link takes priority over every other jump and skips the click count.
			if(!TextUtils.isEmpty(bean.deepLink)) {
				AdJumpManager.getInstance().openDeepLink(getContext(), bean);
				return;
			}
			// Only `countType` 2 reports the click here, before the jump is chosen.
			if(bean.countType == 2) {
				AdClickManager.getInstance().countClick(context, bean);
			}
			// Without a link title the ad does not navigate. With one, `jumpType` 2 opens a native
			// page, 3 starts a download, 4 opens a page, 5 opens a plugin, and any other value
			// falls through to the web view.
			if (!TextUtils.isEmpty(itemArticle.linkTitle)) {
				if(bean.jumpType == 2) {
					NativeJumpManager.getInstance().openNative(bean.linkNative);
					return;
				} else if(bean.jumpType == 3) {
					// Starts `DownloadService` with the start action string, so the ad's file
					// downloads in the service, not on this screen.
					Intent intent = DownloadService.createIntent(bean, "net.torritra.wisdomtree.core.download.start");
					context.startService(intent);
					return;
				} else if(bean.jumpType == 4){
					AdJumpManager.getInstance().openPage(bean , getContext());
					return;
				} else if(bean.jumpType == 5){
					AdJumpManager.getInstance().openPlugin(bean, context);
					return;
				}
				BundleParamsBean paramsBean = new BundleParamsBean();
				paramsBean.addParam("banner", bean);
				ActivityUtils.start(context, WebViewDetailAct.class, paramsBean);
			}

		} else if (itemArticle.is_essence == 4) {// 活动
			// Tracking label: 99 is reported as the class circle and any other type as a general
			// circle.
			String elementPosition = circleType == 99 ? "班级圈" : "圈子";
			SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "参加活动", elementPosition);
			BundleParamsBean paramsBean = new BundleParamsBean();
			itemArticle.channel = channel;
			paramsBean.addParam("article", itemArticle);
			paramsBean.addParam("bundle_from_circle_type",circleType);
			// Activity clicks are counted only when the article converts to ad info; the topic
			// page opens either way.
			BannerAdsNewResult.AdsInfo bean = AdsConverter.getInstance().toAdsInfo(itemArticle);
			if (bean != null) {
				AdClickManager.getInstance().countClick(context, bean);
			}
			ActivityUtils.start(context, TopicDetailFrg.class, paramsBean);
		} else {
			ActivityUtils.startForResult(this, CircleDetailFrg.class,
					CircleDetailFrg.buildParams(itemArticle, itemArticle.user_role), 1000);
		}
	}

	/**
	 * 加载作品
	 */
	protected void loadArticles(final boolean isRefresh, final boolean showLoadingView) {
		// Nothing is requested unless the user is logged in, and the join flags are then left
		// unset.
		if (LoginChecker.getInstance().checkLogin(context)) {
			// 加载作品
			if (showLoadingView) {
				if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
					emptyView.setVisibility(View.GONE);
				}
				// The spinner appears only when the list has nothing to show, so cached rows stay
				// visible during a reload.
				if (ListUtils.size(adapter.getData()) < 1) {
					showLoading();
				}
			}

			final CircleArticleListRequest articleListRequest = new CircleArticleListRequest();
			articleListRequest.circle_id = circleId;

			// A refresh stops any playing media and clears the cursor to ask for the first page.
			// Load-more takes the cursor from the adapter's last item, which may be a merged ad
			// carrying the smallest timestamp.
			if (isRefresh) {
				if (ArticlePlayerHelper.currentPlayer != null) {
					ArticlePlayerHelper.currentPlayer.stop();
				}
				lastCreateTime = "";

			} else {
				ArrayList<CircleV7Article> articles = adapter.getData();
				if (ListUtils.size(articles) > 0) {
					CircleV7Article itemArticle = articles.get(ListUtils.size(articles) - 1);
					if (itemArticle != null && !TextUtils.isEmpty(itemArticle.create_time_milli)) {
						lastCreateTime = itemArticle.create_time_milli;
					}
				}
			}
			articleListRequest.create_time_milli = lastCreateTime;
			// Page size 20, which matches the 20-item bound used for cache edits in
			// `onActivityResult` and `onArticleDeleted`.
			articleListRequest.size = 20;

			if (userId != 0) {
				articleListRequest.user_id = userId;
			}

			DisplayMetrics screenInfo = ScreenUtils.getDisplayMetrics(context);
			String screenSize = screenInfo.widthPixels + "x" + screenInfo.heightPixels;

			// Ad slot size in pixels: screen width minus 92dp, at a 720:259 ratio. For example, a
			// 1080 px wide screen at density 3 gives 1080 − 276 = 804, and 804 × 259 / 720 = 289
			// after integer division, so "804x289".
			int width = screenInfo.widthPixels - DensityUtils.dp2px(context,92.0F);
			int height = width * 259 / 720;
			String ratio_type = width + "x" + height;

			// List type by client: 1→24, 2→102, any other→202.
			if (App.getClientType() == 1) {
				articleListRequest.type = 24;
			} else if (App.getClientType() == 2) {
				articleListRequest.type = 102;
			} else {
				articleListRequest.type = 202;
			}

			articleListRequest.ratio_type = ratio_type;
			articleListRequest.appType = App.getClientType();
			// Only `is_member` 1 is sent as "vip"; every other value is sent as "nomal".
			if (App.getUserInfo().is_member == 1) {
				articleListRequest.userType = "vip";
			} else {
				articleListRequest.userType = "nomal";
			}
			articleListRequest.screenSize = screenSize;
			articleListRequest.density = screenInfo.density + "";
			articleListRequest.connt = ScreenUtils.getNetworkType(context);
			articleListRequest.imei = ScreenUtils.getImei(context);
			articleListRequest.andid = ScreenUtils.getAndroidId(context);

			SaveLocationInfo locationInfo = CacheUtils.getObject(context, "location_info", SaveLocationInfo.class);
			// The cached location is sent only while it is younger than App.LOCATION_VALID_TIME.
			// Otherwise the location fields stay unset.
			if(locationInfo != null && System.currentTimeMillis() - locationInfo.savetime < App.LOCATION_VALID_TIME) {
				articleListRequest.lng = locationInfo.lng;
				articleListRequest.lat = locationInfo.lat;
				articleListRequest.privince = locationInfo.privince;
				articleListRequest.city = locationInfo.city;
				articleListRequest.area = locationInfo.area;
			}

			// The error views are looked up once here and captured by both callbacks, which show
			// or hide them.
			final DataRequestErrorFloatView floatView = (DataRequestErrorFloatView) findRootViewById(R.id.error_service_floatview);
			final DataRequestErrorDialogView dialogView = (DataRequestErrorDialogView) findRootViewById(R.id.error_service_dialog);
			NetManager.getInstance().request(context, ApiUrls.CIRCLE_ARTICLE_LIST, articleListRequest,
					CircleArticleListResult.class, new ResponseCallback<CircleArticleListResult>() {
						@Override
						public void onSuccess(CircleArticleListResult data) throws Exception {
							if (showLoadingView) {
								hideLoading2();
							}
							if (isAdded()) {
								ErrorDataCache.getInstance(getContext(), getChildFragmentManager()).hideErrorView(floatView, dialogView, 4);
							}
							stopRefreshing();
							if (data != null) {

								// Only a first-page reply is cached. For types 99 and 3 this is
								// the raw page, which `handleDataResource` later overwrites with
								// the ad-merged list.
								if (TextUtils.isEmpty(lastCreateTime)) {
									CacheUtils.put(context, getCacheKey(), data);
								}

								// For types 99 and 3, a refresh reply is held in `articles` and
								// only reaches the adapter through the merge, which runs now if
								// the ad reply came first.
								if (circleType == 99 ||
										circleType == 3) {
									if (isRefresh) {
										articlesLoaded = true;
										articles = data.data.articles;
										if(articlesLoaded && adLoaded) {
											handleDataResource();
										}
										return;
									}
								}

								// Other types take the refresh page directly. Types 1, 2, 3 and 5
								// then tell the "refresh_circle_list" observer, if one is
								// registered, with action 16.
								if (isRefresh) {
									adapter.setData(data.data.articles);
									if (circleType == 1 ||
											circleType == 2 ||
											circleType == 3 ||
											circleType == 5) {
										BadgeManager.ClassStarObserver listener = BadgeManager.getInstance().getObserver("refresh_circle_list");
										if (listener != null) {
											listener.onStarChanged(16, null);
										}
									}
								} else {
									// An empty cursor here means no earlier page set one, so the
									// reply replaces the list instead of appending.
									if (TextUtils.isEmpty(lastCreateTime)) {
										adapter.setData(data.data.articles);
									} else {
										adapter.addData(data.data.articles);
									}
								}
								// The cursor advances to the last displayed item's timestamp, and
								// the empty view follows whether any rows remain.
								ArrayList<CircleV7Article> articles = adapter.getData();
								if (articles != null && ListUtils.size(articles) > 0) {
									emptyView.setVisibility(View.GONE);
									CircleV7Article itemArticle = articles.get(ListUtils.size(articles) - 1);
									if (itemArticle != null && !TextUtils.isEmpty(itemArticle.create_time_milli)) {
										lastCreateTime = itemArticle.create_time_milli;
									}

								} else {
									emptyView.setVisibility(View.VISIBLE);
									if (isAdded()) {
										emptyTextView.setText(TextUtils.isEmpty(emptyTip) ? emptyContentText : emptyTip);
									}
								}
							}
						}

						@Override
						public void onFailure(int code, Object object) {
							// A failed article request still counts as loaded so a later ad reply
							// can finish the round. This callback does not run the merge itself.
							articlesLoaded = true;
							if (showLoadingView) {
								hideLoading2();
							}
							stopRefreshing();
							// Code 103 shows a dialog that cannot be dismissed by cancelling, and
							// both of its buttons close the screen.
							if (code == 103) {
								String message = object instanceof String ? (String) object : "";
								OnlyYesDialog dialog = OnlyYesDialog.newInstance("", message, Gravity.CENTER, "确定", new DialogCallback() {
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
								dialog.showDialog(getFragmentManager(), "circle_deleted_tip");
							} else if(code == 102) {
								String message = object instanceof String ? (String) object : "";
								emptyView.setVisibility(View.VISIBLE);
								if(isAdded()) {
									adapter.setData(null);
									emptyTextView.setText(message);
								}
								return;
							}
							// Rows already shown stay visible after a failed load, and the generic
							// empty message appears only when the list is empty.
							if (ListUtils.size(adapter.getData()) < 1) {
								emptyView.setVisibility(View.VISIBLE);
								if(!isAdded()) return;
								emptyTextView.setText(getString(R.string.circle_content_null));
							} else {
								emptyView.setVisibility(View.GONE);
							}
							// The server error view is shown only while the network is up and a
							// network reminder view exists. The listener hides the float view
							// whenever the reminder becomes visible.
							if(NetworkChecker.isNetworkAvailable(getContext())) {
								NetworkRemindView remindView = (NetworkRemindView) findRootViewById(R.id.network_remind);
								if (remindView != null) {
									remindView.setOnVisibilityChangedListener(new NetworkRemindView.OnVisibilityChangedListener() {
										@Override
										public void onVisibilityChanged(View view, int visibility) {
											if (visibility == View.VISIBLE) {
												floatView.setVisibility(View.GONE);
											}
										}
									});
									if (isAdded()) {
										ErrorDataCache.getInstance(getContext(), getChildFragmentManager()).showErrorView(floatView, dialogView, 4);
									}
								}
							}
						}
					}, false);
		}
	}

	protected void showBannerAds(ArrayList<BannerAdsNewResult.AdsInfo> list) {
		if (ListUtils.size(list) == 0) {
			return;
		}
		// Same circle-type to slot mapping as `onHeaderRefresh`; unmapped types use slot 0. The
		// list is stored, prepared and shown in that order.
		int type = 2;
		if (circleType == 99) {//班级圈
			type = 2;
		} else if (circleType == 3) {//圈子
			type = 7;
		} else if (circleType == 1) {
			type = 8;
		} else if (circleType == 2) {
			type = 9;
		} else if (circleType == 4) {
			type = 10;
		} else if (circleType == 5) {
			type = 11;
		} else {
			type = 0;
		}
		RemedyAdManager.getInstance().setAdList(type, list);
		RemedyAdManager.getInstance().prepareAd(type);
		RemedyAdManager.getInstance().showAd(context, type);
	}

	protected void handleDataResource() {
		// Client type 1 merges group ads (converted from `AdsInfo`), other clients merge class ads
		// that are already articles.
		if(App.getClientType() == 1) {
			LogUtils2.e(true, "xu", "handleDataResourceV6() adList.size=" + adList.size());
			if (ListUtils.size(adList) > 0 && ListUtils.size(articles) > 0) {

				// The last article carries the smallest timestamp. Ads copy it, so the load-more
				// cursor stays correct even when an ad ends the page.
				String time = articles.get(articles.size() - 1).create_time_milli;//取时间戳最小的一个
				for (int i = 0; i < adList.size(); i++) {
					BannerAdsNewResult.AdsInfo adsInfo = adList.get(i);

					CircleV7Article timelineAd = AdsConverter.getInstance().toArticle(adsInfo);
					// `order` is a 1-based slot. Ads whose order is past the current list size,
					// which grows with each insert, are skipped.
					if (timelineAd != null && timelineAd.order <= articles.size()) {
						if (!TextUtils.isEmpty(time)) {
							timelineAd.create_time_milli = time;
						}
						// Inserting at order + i − 1 accounts for the ads already placed. For
						// example, with orders 3 and 6, the first ad goes to index 2 and the
						// second to index 6 + 1 − 1 = 6.
						int position = (timelineAd.order + i - 1) < 0 ? 0 : (timelineAd.order + i - 1);
						articles.add(position, timelineAd);
					}
				}
			}
		} else {
			LogUtils2.e(true, "xu" , "handleDataResourceV6() tempAdList.size=" + tempAdList.size() );
			if (ListUtils.size(tempAdList) > 0 && ListUtils.size(articles) > 0) {

				String time = articles.get( articles.size()-1).create_time_milli;//取时间戳最小的一个
				for (int i = 0; i < tempAdList.size(); i++) {
					CircleV7Article adsInfo = tempAdList.get(i);
					if(adsInfo != null && adsInfo.order <= articles.size()) {
						if(!TextUtils.isEmpty(time)) {
							adsInfo.create_time_milli = time;
						}
						// Same 1-based slot rule as the group path, shifted by the number of ads
						// already inserted. An order of 0 or less is clamped to index 0.
						int position = (adsInfo.order + i - 1) < 0 ? 0 : (adsInfo.order + i - 1);
						articles.add(position , adsInfo);
					}
				}
			}

			// On a first-page round the merged list, ads included, replaces the cached page, so
			// the next cold start shows the ads too.
			if(TextUtils.isEmpty(lastCreateTime)) {
				cachedResult = CacheUtils.getObject(context, getCacheKey(), CircleArticleListResult.class);
				if(cachedResult == null) {
					cachedResult = new CircleArticleListResult();
					cachedResult.data = new CircleArticleListResult.CircleListData();
				}
				cachedResult.data.articles = articles;
				CacheUtils.put(context, getCacheKey(), cachedResult);
			}
		}

		// A non-empty merge replaces the adapter data. An empty merge keeps any rows already
		// shown, such as cached ones, and shows the empty message only when nothing is on screen.
		if (ListUtils.size(adapter.getData()) > 0) {
			if (ListUtils.size(articles) > 0) {
				adapter.setData(articles);
			}

		} else {
			if (ListUtils.size(articles) > 0) {
				adapter.setData(articles);
			}
			else {
				emptyView.setVisibility(View.VISIBLE);
				if(!isAdded()) return;
				emptyTextView.setText(TextUtils.isEmpty(emptyTip) ? emptyContentText : emptyTip);
			}
		}

		// Any data in the adapter hides the empty view, whichever branch above ran.
		if(adapter != null && ListUtils.size(adapter.getData()) > 0) {
			emptyView.setVisibility(View.GONE);
		}

		// Clearing both flags ends the round, so a late duplicate callback cannot merge again
		// until the next `loadData`.
		adLoaded = false;
		articlesLoaded = false;
	}
	protected void requestGroupAds() {
		String adPosition;
		// Type 99 asks for the class slot; every other circle type asks for the topic slot.
		if (circleType == 99) {
			adPosition = "group_class_native";
		} else {
			adPosition = "group_topic_native";
		}
		DisplayMetrics screenInfo = ScreenUtils.getDisplayMetrics(context);
		// Same width and 720:259 ratio as in `loadArticles`, stored in `adSizeRatio` for the
		// request.
		int width = screenInfo.widthPixels - DensityUtils.dp2px((context), 92.0F);
		int height = width * 259 / 720;
		adSizeRatio = width + "x" + height;
		AdClickManager.getInstance().requestGroupAds(context, adPosition, new ResponseCallback<BannerAdsNewResult>() {
			@Override
			public void onSuccess(BannerAdsNewResult data) throws Exception {
				// `adList` is replaced only when the reply has code "000" and a non-empty
				// `groupAd`. Otherwise it stays as `loadData` cleared it.
				if (data != null && data.data != null && ListUtils.size(data.data.groupAd) > 0
						&& TextUtils.equals(data.code, "000")) {
					adList = data.data.groupAd;// 替换为接口数据
				}
				// The ads are handed to the remedy ad manager before the merge, so they go both to
				// that slot and into the feed.
				adLoaded = true;
				if(ListUtils.size(adList) > 0) {
					showBannerAds(adList);
				}

				if(adLoaded && articlesLoaded) {
					handleDataResource();
				}

			}

			@Override
			public void onFailure(int code, Object data) {
				// A failed ad request still marks ads as loaded so the articles are not held back
				// waiting for it.
				adLoaded = true;
				if(adLoaded && articlesLoaded) {
					handleDataResource();
				}
			}
		}, adSizeRatio, circleId, circleType,extraParam);
	}

	protected void requestClassAds() {
		AdClickManager.getInstance().requestClassAds(context , new ResponseCallback<ClassCircleADsResult>() {
			@Override
			public void onSuccess(ClassCircleADsResult data) throws Exception {
				if(data != null) {
					// Only code "000" replaces `tempAdList`; any other code leaves it empty for
					// this round.
					if(TextUtils.equals(data.code, "000")){
						tempAdList = data.data;
					}
				}
				// Success and failure both mark ads loaded and try the join, so the article side
				// never waits on a lost ad reply.
				adLoaded = true;
				if(adLoaded && articlesLoaded) {
					handleDataResource();
				}
			}

			@Override
			public void onFailure(int code, Object data) {
				// Failure leaves `tempAdList` empty, so the merge shows the articles alone.
				adLoaded = true;
				if(adLoaded && articlesLoaded) {
					handleDataResource();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any shared player when the fragment pauses, so audio does not keep playing
		// off-screen.
		if (ArticlePlayerHelper.currentPlayer != null) {
			ArticlePlayerHelper.currentPlayer.stop();
		}
	}

	/**
	 * 停止刷新列表, 设置更新时间
	 */
	public void stopRefreshing() {
		// Types 0 and 99 never have the second title bar forced visible.
		if(circleType != 0 && circleType != 99) {
			if (titleBar2.getVisibility() == View.GONE) {
				titleBar2.setVisibility(View.VISIBLE);
			}
		}
		pullRefreshView.stopRefresh();
		// `listKey` is the key under which the pull view records its last update time.
		pullRefreshView.setLastUpdateTime(listKey);
	}

	@Override
	public void onStarChanged(int action, Object data) {
		// Action 0 carries a newly posted article as `data`.
		if (action == 0) { // 添加作品成功
			if (ArticlePlayerHelper.currentPlayer != null) {
				ArticlePlayerHelper.currentPlayer.stop();
			}
			CircleV7Article article = (CircleV7Article) data;

			if (article != null && App.getUserInfo() != null) {
				// The article is shown when this is the user's school circle, when it was posted
				// to this circle, or when one of its region ids equals this circle id.
				boolean shouldAdd = false;
				if (TextUtils.equals(circleId, "SCHOOL_" + App.getUserInfo().school_id)) {
					shouldAdd = true;
				} else if (!TextUtils.equals(article.circle_id, circleId)) {
					ArrayList<CircleV7Article.Region> regions = article.regions;
					if (regions != null && ListUtils.size(regions) > 0) {
						for (CircleV7Article.Region region : regions) {
							if (TextUtils.equals(region.id, circleId)) {
								shouldAdd = true;
								break;
							}
						}
					}
				} else {
					shouldAdd = true;
				}

				if (shouldAdd) {
					// Prepending keeps newest-first order.
					adapter.addItem(0, article);
					// Turning stack-from-bottom on and back off makes the list redo its layout
					// after the prepend.
					if (!listView.isStackFromBottom()) {
						listView.setStackFromBottom(true);
					}
					listView.setStackFromBottom(false);
					// The cached first page gets the same prepend, or a new one-item cache is
					// created, so a cold start shows the new post.
					cachedResult = CacheUtils.getObject(context, getCacheKey(), CircleArticleListResult.class);
					if (cachedResult != null && cachedResult.data != null && cachedResult.data.articles != null) {
						cachedResult.data.articles.add(0, article);
						CacheUtils.put(context, getCacheKey(), cachedResult);
					} else {
						cachedResult = new CircleArticleListResult();
						cachedResult.data = new CircleArticleListResult.CircleListData();
						cachedResult.data.articles = new ArrayList<CircleV7Article>();
						cachedResult.data.articles.add(0, article);
						CacheUtils.put(context, getCacheKey(), cachedResult);
					}

					if (adapter.getData() != null && ListUtils.size(adapter.getData()) > 0) {
						emptyView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.VISIBLE);
						if(!isAdded()) return;
						emptyTextView.setText(TextUtils.isEmpty(emptyTip) ? emptyContentText : emptyTip);
					}
					// Type 99 skips the header refresh on a new post; every other type updates it.
					if (circleType != 99 && headView != null) {
						headView.updateHead(true);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) { // 打开评论列表数据更新
			// Request code 1000 comes from the detail page. An OK result removes the tapped row,
			// whose position is read from the tag.
			if (requestCode == 1000) {
				if (headView != null) {
					headView.updateHead(true);
				}

				// The tag must have been set by the tap that opened the detail page.
				int position = (Integer) listView.getTag();
				CircleV7Article removed = null;
				if (position >= 0) {
					// The row is removed by position; the cache below is matched by article id
					// instead.
					removed = adapter.getData().remove(position);
					adapter.notifyDataSetChanged();
				}

				// The cache holds only the first page, which may differ from the list by merged
				// ads, so the removal is mirrored in the cache by matching the article id.
				if (position < 20 && removed != null) { // 缓存前20个
					cachedResult = CacheUtils.getObject(context, getCacheKey(), CircleArticleListResult.class);
					if (cachedResult != null && cachedResult.data != null && cachedResult.data.articles != null) {
						for (int i = 0; i < cachedResult.data.articles.size(); i++) {
							CircleV7Article cached = cachedResult.data.articles.get(i);
							if (cached != null && TextUtils.equals(cached.article_id, removed.article_id)) {
								cachedResult.data.articles.remove(i);
								CacheUtils.put(context, getCacheKey(), cachedResult);
								break;
							}
						}
					}
				}

				if (adapter.getData() != null && ListUtils.size(adapter.getData()) > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					if(isAdded()) emptyTextView.setText(TextUtils.isEmpty(emptyTip) ? emptyContentText : emptyTip);
				}
			} else if (requestCode == 1001) {
				headView.handleActivityResult(requestCode, resultCode, data, null);
			}
		} else if (requestCode == 10086) {
			if (App.getClientType() == 1) {
				if (NetworkUtil.getNetworkType(context) == NetworkUtil.NetType.wifi ||
						NetworkUtil.getNetworkType(context) == NetworkUtil.NetType.noneNet) {
					if (adapter.adLoader != null && adapter.adLoadPending) {
						adapter.adLoader.load();
					}
				}
			}
		}
	}

	@Override
	public void onAdapterRefresh(int type) {
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onArticleDeleted(String articleID) {
		if (ArticlePlayerHelper.currentPlayer != null) {
			ArticlePlayerHelper.currentPlayer.stop();
		}
		if (headView != null) {
			headView.updateHead(true);
		}
		// Uses the position saved by the tap. The row is removed only when its article id matches
		// `articleID`, so a stale tag cannot delete the wrong row.
		int position = (Integer) listView.getTag();
		if (position > (adapter.getCount() - 1)) {
			return;
		}
		if (position >= 0) {
			CircleV7Article article = adapter.getData().get(position);
			if (!TextUtils.equals(articleID, article.article_id)) {
				return;
			}
			adapter.getData().remove(position);
			adapter.notifyDataSetChanged();
		}

		// The cached first page is edited by the same index, which lines up only while the cache
		// order matches the list.
		if (position < 20) { // 缓存前20个
			cachedResult = CacheUtils.getObject(context, getCacheKey(), CircleArticleListResult.class);
			if (cachedResult != null && cachedResult.data != null && cachedResult.data.articles != null && ListUtils.size(cachedResult.data.articles) > position) {
				cachedResult.data.articles.remove(position);
				CacheUtils.put(context, getCacheKey(), cachedResult);
			}
		}

		if (adapter.getData() != null && ListUtils.size(adapter.getData()) > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			if(isAdded()) emptyTextView.setText(TextUtils.isEmpty(emptyTip) ? emptyContentText : emptyTip);
		}
	}

	@Override
	public void onDeleteConfirmed() {

	}

	public String getCacheKey() {
		// For example, circle "abc" with `userId` 0 gives "circle_v7_articles_abc_0".
		return "circle_v7_articles_" + circleId + "_" + userId;
	}

	/**
	 * Subclasses supply the header, which `initData` adds above the list. `initData` also looks up
	 * the empty, no-content and loading views inside it.
	 */
	protected abstract CircleV7BaseHeadView getHeadView();

	@Override
	public void showArticleMenu(final int position) {
		// The article is captured when the menu opens, so the callbacks act on the row pressed
		// even if the list changes meanwhile.
		final CircleV7Article article = adapter.getItem(position);
		bottomDialog = new FromBottomDialog(context, dialogItems, position,
				new FromBottomDialog.OnItemSelectListener() {
					@Override
					public void onMoreItemClick(int itemPosition) {
						// Only index 0 acts; index 1 closes the menu.
						if (itemPosition == 0) {
							// The article's close callback URL is hit with a raw request: no
							// failure message, user agent sent and no AES.
							if(!TextUtils.isEmpty(article.closeCallBack)) {
								RequestCfgBean cfgBean = new RequestCfgBean();
								cfgBean.showFailMsg = false;
								cfgBean.targetUrl = article.closeCallBack;
								cfgBean.buseragent = true;
								cfgBean.needAES = false;

								NetManager.getInstance().sendRawRequest(context, cfgBean, null);
							}

							// Only members are tracked, and only when the first ad entry exists.
							if (App.getUserInfo() != null && App.getUserInfo().is_member == 1) {
								if (ListUtils.size(article.ads) > 0){
									if (article.ads.get(0) != null) {
										String ad_id = article.ads.get(0).id;
										SCHelperUtil.getInstance().track_advert(context,
												(TextUtils.isEmpty(ad_id) ? "" : ad_id),"","信息流","广告",
												"图文","屏蔽",App.getUserInfo().is_member == 1,"班级");
									}
								}
							}
							// The blocked item is removed from the list only; the cache is not
							// edited here.
							adapter.getData().remove(position);
							adapter.notifyDataSetChanged();
						}
					}
				});
		bottomDialog.showDialog(getFragmentManager(), "shield_v7");
	}
}
