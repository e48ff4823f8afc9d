/*
 * Displays one notice in a pull-to-refresh list, with a footer that holds a comments tab and a
 * likes tab, a bottom comment bar, and, for sign-up notices, an attend/absent bar. initData wires
 * the views, reads the arguments in initParams (which may render preview data at once), then
 * requests the notice detail, the comments and the likes; each network callback stops the refresh
 * spinners and updates the tab counters. The fields noticeId, extendType, banComment and
 * noticeDetail are set by initParams and setNoticeDetail and read later by join, vote, like, reply
 * and menu actions, so those actions depend on a loaded detail. Each tab keeps its own page
 * counter, and a footer pull loads the next page of whichever list is visible. The top-right menu
 * is rebuilt by initMenu for every detail and dispatched by item id in onMenuItemClick.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListViewHelper;
import net.torritra.utils.LogUtils2;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.widget.InternalListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.widget.xlistview.PullToRefreshView.OnFooterRefreshListener;
import net.torritra.widget.xlistview.PullToRefreshView.OnHeaderRefreshListener;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.SmPublishNoticeJavaAct;
import net.torritra.wisdomtree.core.adpater.NoticeCommentAdapter;
import net.torritra.wisdomtree.core.adpater.NoticeDetailAdapter;
import net.torritra.wisdomtree.core.adpater.NoticePraiseAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.LeaveReasonResult.TypeBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Comment;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult.NoticeListPull;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult.NoticeMsgDetail;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListRequest;
import net.torritra.wisdomtree.core.bean.gardennotice.NewSingleCommentLikeResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeRequest;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeResult.DetailCommentLike;
import net.torritra.wisdomtree.core.circle_common.bean.NoticeShareRequest;
import net.torritra.wisdomtree.core.dialog.MenuDialog;
import net.torritra.wisdomtree.core.dialog.MenuDialog.OnMenuItemClickListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.core.listener.DetailActionListener;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.net.manager.LikeManager;
import net.torritra.wisdomtree.core.net.manager.TimelineApi;
import net.torritra.wisdomtree.core.notice.bean.NoticeExtend;
import net.torritra.wisdomtree.core.notice.bean.NoticeJoinOrVoteRequest;
import net.torritra.wisdomtree.core.notice.bean.NoticeJoinOrVoteResult;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.utils.HtmlColorHelper;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.ShareHelper;
import net.torritra.wisdomtree.core.view.CommentInputView;
import net.torritra.wisdomtree.core.view.GuideTipsPopup;
import net.torritra.wisdomtree.core.view.NoticeVoteDetailView.OnVoteListener;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * @function : 通知公告详情
 */
public class GardenNoticeDetailFrg extends BaseFrg implements OnHeaderRefreshListener,
		OnFooterRefreshListener, CircleDataListener, DetailActionListener, OnMenuItemClickListener {
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	private View footerView;
	private TextView commentTab;// 评论tab
	private TextView likeTab;// 点赞tab
	private ImageView commentTabIndicator;
	private ImageView likeTabIndicator;
	private int classId;// 班级id
	private String refreshTime;
	/**
	 * Page numbers are 1-based: a fresh load resets them to 1, and a load-more adds 1 before
	 * sending the request.
	 */
	private int commentPage;// 评论当前页数
	private int likePage;// 点赞当前页数
	private NoticeDetailAdapter noticeAdapter;
	private InternalListView commentListView;// 评论列表
	private InternalListView likeListView;// 点赞列表
	private NoticeCommentAdapter commentAdapter;// 评论适配器
	private NoticePraiseAdapter likeAdapter;// 点赞适配器
	private View footLayout;// 底部评论栏
	private View noticeJoinLayout;
	private View joinAttendView;
	private View joinAbsentView;
	private TextView writeCommentView;// 写评论
	private ImageView expressionView;// 表情按钮
	private TextView commentNumView;// 评论数目
	private ImageView likeView;// 点赞按钮
	private MenuDialog menuDialog;
	private ArrayList<TypeBean> menuItems;
	private CommentInputView commentInputView;
	private View replyInputView;
	/**
	 * Holds the last successful comment page response; it is written here but never read elsewhere
	 * in this class.
	 */
	private NoticeDetailCommenLikeResult.NoticeDetailCommentLike commentLikeResult;// 详情评论点赞结果
	private ListViewHelper listViewHelper;
	private RelativeLayout commentLayout;
	private int noticeId;// 通知id
	private NoticeMsgDetail noticeDetail;
	/**
	 * Base key for the one-time guide tip flag. initParams appends the user id, so user 42 uses
	 * "NOTICE_RIGHT_TOP_MENU42" and each user sees the tip once.
	 */
	private String menuCacheKey = "NOTICE_RIGHT_TOP_MENU";// 缓存name
	/**
	 * Stays 0 until setNoticeDetail reads a non-null extend. It decides what joinOrVote sends and
	 * whether updateJoinViews shows the attend/absent bar.
	 */
	private int extendType = 0;// 通知扩展类型，1为报名，2为投票
	/**
	 * Compared with "pull" in updateJoinViews: any other non-empty title always shows the comment
	 * bar on sign-up notices.
	 */
	private String pageTitle; // 页面标题，用于区分从哪里进入
	/**
	 * A value of 1 hides the bottom comment bar, but only on notices that are not sign-up notices.
	 */
	private int banComment; // 是否禁止评论

	@Override
	public int getLayoutId() {
		return R.layout.frg_ge_base_circle;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	/**
	 * Builds the screen, then starts loading. initParams must run before the three loads because
	 * they send noticeId. Note that switchTab(0) already requests comment page 1, so the explicit
	 * loadComments(false) that follows sends a second identical request.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleAndLeftButton("详情", true);
		// The loading state stays until a loadNoticeDetail callback calls hideLoading.
		showLoading(STATE_LOADING);

		pullToRefreshView = (PullToRefreshView) findRootViewById(R.id.pull_refresh_view);
		listView = (ListView) findRootViewById(R.id.listView);

		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// Only the header pull is enabled here; footer paging is enabled in setNoticeDetail once a
		// detail exists.
		pullToRefreshView.setRefreshHeaderState(true);

		footLayout = findRootViewById(R.id.ll_foot);
		writeCommentView = (TextView) findRootViewById(R.id.tv_write_comment);
		expressionView = (ImageView) findRootViewById(R.id.iv_expression);
		commentLayout = (RelativeLayout) findRootViewById(R.id.rl_comment);
		commentNumView = (TextView) findRootViewById(R.id.tv_comment_num);
		likeView = (ImageView) findRootViewById(R.id.iv_like);
		replyInputView = findRootViewById(R.id.reply_input);

		// *******通知报名部分*********
		noticeJoinLayout = findRootViewById(R.id.ll_notice_join);
		joinAttendView = findRootViewById(R.id.join_attend);
		joinAbsentView = findRootViewById(R.id.join_absent);

		// 初始化listview底部
		footerView = LayoutInflater.from(context).inflate(R.layout.frg_ge_base_circle_footer, null);

		commentTab = (TextView) footerView.findViewById(R.id.tv_comment);
		likeTab = (TextView) footerView.findViewById(R.id.tv_like);
		commentTabIndicator = (ImageView) footerView.findViewById(R.id.iv_tab1);
		likeTabIndicator = (ImageView) footerView.findViewById(R.id.iv_tab2);

		// Counters start at 0 until list or detail data replaces them through refreshCount.
		commentTab.setText(getString(R.string.ge_circle_base_comment, "0"));
		likeTab.setText(getString(R.string.ge_circle_base_like, "0"));

		commentListView = (InternalListView) footerView.findViewById(R.id.comment_listview);
		likeListView = (InternalListView) footerView.findViewById(R.id.like_listview);

		commentAdapter = new NoticeCommentAdapter(context);
		commentListView.setAdapter(commentAdapter);

		likeAdapter = new NoticePraiseAdapter(context);
		likeListView.setAdapter(likeAdapter);

		// The footer is added before setAdapter, which older Android ListView versions require for
		// footers to be shown.
		listView.addFooterView(footerView);

		noticeAdapter = new NoticeDetailAdapter(context);
		noticeAdapter.setType(1);
		listView.setAdapter(noticeAdapter);

		initListener();
		initParams();
		switchTab(0);
		loadNoticeDetail(true);
		loadComments(false);
		loadLikes(false);

		// The comment input reports back through the DetailActionListener callbacks of this
		// fragment, onCommentAdded among them.
		commentInputView = new CommentInputView((DetailActionListener) this, getActivity());

		// Used when a comment is tapped, to scroll that row into view above the reply input.
		listViewHelper = new ListViewHelper(getRootView(), listView, context);
		SCHelperUtil.getInstance().track_app_browse(context, "园所通知详情", "", "", "", "");

		joinAttendView.setOnClickListener(this);
		joinAbsentView.setOnClickListener(this);
	}

	/**
	 * 读取上一个界面传入的参数
	 */
	private void initParams() {
		// With no arguments every step here is skipped, so noticeId stays 0 and menuCacheKey keeps
		// its base value.
		BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
		if (paramsBean != null) {
			menuCacheKey = menuCacheKey + App.getUserInfo().user_id;
			classId = App.getUserInfo().class_id;
			noticeId = paramsBean.getIntParam("noticeId", 0);
			// A push payload such as "noticeId=123" is cut after the first '=' to "123" and parsed
			// to 123. If parsing fails, id stays 0 and noticeId is left at 0.
			if (noticeId == 0) {// 通过推送进入时，从params中取值
				String params = paramsBean.getStrParam("params");
				if (params.startsWith("noticeId=")) {
					int start = params.indexOf("=");
					String noticeIdText = params.substring(start + 1, params.length());
					int id = 0;
					try {
						id = Integer.valueOf(noticeIdText);
					} catch (Exception e) {

					}
					if (id != 0) {
						noticeId = id;
					}
				}

			}

			// The read flag defaults to 0 when absent and is only forwarded to the adapter.
			int isReadFlag = paramsBean.getIntParam("KEY_IS_READ_FLAG", 0);
			noticeAdapter.setReadFlag(isReadFlag);
			// 通过获取上一个界面传过来的page_title,判断是否要显示签到
			pageTitle = paramsBean.getStrParam("page_title");
			noticeAdapter.setPageTitle(pageTitle);

			// 预览时直接显示数据
			NoticeMsgDetail previewData = (NoticeMsgDetail) paramsBean.getObjectParam(
					"PREVIEW_DATA", NoticeMsgDetail.class);
			setNoticeDetail(previewData);
		}

	}

	// 引导页
	private boolean isFirstTips = true;

	/**
	 * 页面的引导tips框
	 * @param icon 引导图片
	 */
	private void showTips(final int icon) {
		// Shows the tip only while the cached flag for this user is still true (its default) and
		// only once per fragment instance. onClick clears the flag when the menu button is tapped.
		// post defers the popup until the button has been laid out, so the anchor has a position.
		if (CacheUtils.getBoolean(context, menuCacheKey, true) && isFirstTips) {
			ImageView imageView = (ImageView) findRootViewById(R.id.btn_right);
			imageView.post(new Runnable() {
				@Override
				public void run() {
					GuideTipsPopup tipsPopup = new GuideTipsPopup(context, icon);
					View anchor = findRootViewById(R.id.btn_right);
					tipsPopup.show(anchor);
					isFirstTips = false;
				}
			});
		}
	}

	/**
	 * Sends a request only when the login check passes. The page counter changes before the
	 * request, so a failed load-more still advances it: loading more from page 1 sends curPage 2.
	 */
	public void loadComments(final boolean loadMore) {
		if (LoginChecker.getInstance().checkLogin(context)) {
			if (loadMore) {
				commentPage += 1;
			} else {
				commentPage = 1;
			}

			NoticeDetailCommenLikeRequest request = new NoticeDetailCommenLikeRequest();
			request.noticeId = noticeId;
			request.userId = App.getUserInfo().user_id;
			request.curPage = commentPage;
			NetManager.getInstance().request(context, ApiUrls.NOTICE_COMMENT_LIST, request,
					NoticeDetailCommenLikeResult.class,
					new ResponseCallback<NoticeDetailCommenLikeResult>() {
						@Override
						public void onSuccess(NoticeDetailCommenLikeResult result) {
							// refreshComplete stops both the header and footer spinners, whichever
							// pull started the load.
							refreshComplete();
							if (result.data != null) {
								commentLikeResult = result.data;

								// A fresh load replaces the rows and a load-more appends them.
								if (!loadMore) {
									commentAdapter.setData(commentLikeResult.items);
								} else {
									commentAdapter.addData(commentLikeResult.items);
								}
								// Counts come from adapter rows, not server totals, so after two
								// pages of n rows the tab shows 2n.
								refreshCount(null, false);// 使用列表中的数目，所以传false
							}
						}

						@Override
						public void onFailure(int errorCode, Object msg) {
							refreshComplete();
						}
					});
		}
	}

	/**
	 * Mirrors loadComments, with its own likePage counter and the praise list endpoint.
	 */
	public void loadLikes(final boolean loadMore) {
		if (LoginChecker.getInstance().checkLogin(context)) {
			if (loadMore) {
				likePage += 1;
			} else {
				likePage = 1;
			}

			NoticeDetailCommenLikeRequest request = new NoticeDetailCommenLikeRequest();
			request.noticeId = noticeId;
			request.userId = App.getUserInfo().user_id;
			request.curPage = likePage;
			NetManager.getInstance().request(context, ApiUrls.NOTICE_PRAISE_LIST, request,
					NoticeDetailCommenLikeResult.class,
					new ResponseCallback<NoticeDetailCommenLikeResult>() {
						@Override
						public void onSuccess(NoticeDetailCommenLikeResult result) {
							refreshComplete();
							if (result.data != null && result.data.items != null) {
								if (!loadMore) {
									likeAdapter.setData(result.data.items);
								} else {
									likeAdapter.addData(result.data.items);

								}

								refreshCount(null, false);// 使用列表中的数目，所以传false
							} else if (result.data != null && result.data.items == null) {
								likeAdapter.setData(new ArrayList<DetailCommentLike>());
								refreshCount(null, false);
							}
						}

						@Override
						public void onFailure(int errorCode, Object msg) {
							refreshComplete();
						}
					});
		}
	}

	/**
	 * 设置点击事件
	 */
	private void initListener() {
		commentTab.setOnClickListener(this);
		likeTab.setOnClickListener(this);
		writeCommentView.setOnClickListener(this);
		expressionView.setOnClickListener(this);
		commentLayout.setOnClickListener(this);

		likeView.setOnClickListener(this);

		// The position from the inner list indexes commentAdapter data directly. A tap opens the
		// reply input aimed at that comment.
		commentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DetailCommentLike commentLike = commentAdapter.getData().get(position);
				listViewHelper.scrollToView(view);
				commentInputView.show(replyInputView, commentLike, noticeDetail);
			}
		});

		// Always returns true so the long press is consumed. It offers deletion only when
		// canDelete holds. Example: another user's comment of type 1, viewer type 2 in the same
		// class gives (false || true) && true = true; a viewer of type 1 always gets false; a
		// viewer of type 3 gets true for any comment.
		commentListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				final DetailCommentLike commentLike = commentAdapter.getData().get(position);
				if (commentLike == null) {
					return true;
				}

				if (App.getUserInfo() != null && noticeDetail != null) {
					final UserInfo userInfo = App.getUserInfo();
					boolean canDelete;
					// classId was copied from the same user info in initParams, so the class check
					// compares the user's current class with the one recorded when the page
					// opened.
					if (commentLike.userId != userInfo.user_id) {
						// 不是自己发布的评论：身份为1时无法删除；身份为2时只能删除本班且类型不为2、3的评论
						canDelete = (userInfo.type != 2
								|| commentLike.type != 2 && commentLike.type != 3 && userInfo.class_id == classId)
								&& userInfo.type != 1;
					} else {
						// 自己发布的评论：类型为2时只能在本班删除
						canDelete = commentLike.type != 2 || userInfo.class_id == classId;
					}
					if (!canDelete) {
						return true;
					}

					// A 14-character comment shows its first 10 characters followed by "...";
					// shorter text is shown whole.
					String shortContent = commentLike.context;
					if (shortContent.length() > 10) {
						shortContent = shortContent.substring(0, 10) + "...";
					}

					String content = String.format(
							getString(R.string.delete_this_weibo_format2), shortContent);

					YesNoDialogV2.newInstance(null, content, new DialogCallback() {
						@Override
						public void onConfirm() {
							LogUtils2.log("jijc","删除评论id为:"+commentLike.commentId);
							// A commentId of 0 marks a comment with no server id, so a toast is
							// shown instead of sending a delete request.
							if(commentLike.commentId == 0){
								Toast.makeText(context,R.string.unpost_comment,Toast.LENGTH_SHORT).show();
								return;
							}else{
								NoticeDetailCommenLikeRequest request = new NoticeDetailCommenLikeRequest();
								request.noticeId = commentLike.noticeId;
								request.userId = userInfo.user_id;
								request.commentId = commentLike.commentId;
								NetManager.getInstance().request(context, ApiUrls.NOTICE_COMMENT_DELETE, request,
										NewSingleCommentLikeResult.class,
										new ResponseCallback<NewSingleCommentLikeResult>() {
											@Override
											public void onSuccess(
													NewSingleCommentLikeResult result) {
												if (result != null) {
													int status = result.data.status;
													// Status 0 means the delete succeeded; switchTab(0)
													// then reloads comment page 1, which also refreshes
													// the counts.
													if (0 == status) {
														switchTab(0);
													}
												}
											}

											@Override
											public void onFailure(int errorCode, Object msg) {

											}
										});
							}

						}

						@Override
						public void onCancel() {

						}
					}).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo_comment1");

				}
				return true;
			}
		});
	}

	/**
	 * 获取通知详情
	 */
	private void loadNoticeDetail(boolean isCache) {
		// Uses the notice list endpoint filtered by noticeId with page 1, and treats the first
		// returned item as the detail. Only role 2 also sends a class id.
		if (LoginChecker.getInstance().checkLogin(context)) {
			GardenNoticeListRequest request = new GardenNoticeListRequest();
			request.userId = App.getUserInfo().user_id;
			request.role = App.getClientType();

			if (App.getClientType() == 2) {
				request.classId = App.getUserInfo().class_id;
			}

			request.noticeId = noticeId;
			request.childId = App.getUserInfo().child_id;
			request.curPage = 1;
			NetManager.getInstance().request(context, ApiUrls.GARDEN_NOTICE_LIST, request,
					GardenNoticeListPullResult.class,
					new ResponseCallback<GardenNoticeListPullResult>() {
						@Override
						public void onSuccess(GardenNoticeListPullResult result) throws Exception {
							hideLoading();
							// The time, formatted as HH:mm, is passed to the header in
							// refreshComplete as the last refresh time.
							refreshTime = DateUtils.formatNow("HH:mm");

							refreshComplete();
							if (null != result.data && null != result.data) {
								NoticeListPull noticeList = result.data;
								if (noticeList.items != null && noticeList.items.size() > 0) {
									NoticeMsgDetail contentData = noticeList.items.get(0);
									if (contentData != null && contentData.content != null && contentData.content.rich != null) {
										// Rich HTML content goes through HtmlColorHelper before
										// display; a missing content or rich field skips this
										// step.
										contentData.content.rich = HtmlColorHelper.getInstance().convert(contentData.content.rich);
									}
									setNoticeDetail(contentData);

									// The vote listener is registered again after each successful
									// load. Votes pass -1 as choiceType, which joinOrVote uses
									// only for sign-up notices.
									noticeAdapter.setOnVoteListener(new OnVoteListener() {
										@Override
										public void onVote(String choiceId) {
											joinOrVote(choiceId, -1);
										}
									});
								}
							}
						}

						@Override
						public void onFailure(int errorCode, Object msg) {
							hideLoading();
							refreshTime = DateUtils.formatNow("HH:mm");
							refreshComplete();
						}
					});
		}
	}

	/**
	 * 显示通知详情
	 * @param contentData 通知内容
	 */
	private void setNoticeDetail(NoticeMsgDetail contentData) {
		// Null input is ignored. A non-null detail must have a non-null author, because initMenu
		// reads author.id. When extend is null, extendType keeps its previous value.
		if (contentData != null) {
			banComment = contentData.banComment;
			initMenu(contentData.author.id);

			NoticeExtend extend = contentData.extend;
			if (extend != null)
				extendType = extend.type;

			List<NoticeMsgDetail> tempNoticeDetails = new ArrayList<NoticeMsgDetail>();
			tempNoticeDetails.add(contentData);
			// convertPics may return a new one-item list whose item has pics filled, or the same
			// list unchanged.
			tempNoticeDetails = convertPics(tempNoticeDetails);
			noticeAdapter.setData(tempNoticeDetails);

			// noticeDetail is read back from the adapter after conversion. Reply, like and join
			// actions use it.
			noticeDetail = noticeAdapter.getData().get(0);
			// The counters use the server totals on the detail, unlike list loads, which count
			// rows.
			refreshCount(noticeDetail, true);
			pullToRefreshView.setRefreshFooterState(true);
			//掌管显示什么控件
			updateJoinViews(contentData.isJoin);
		}
	}

	/**
	 * 刷新评论和点赞数目
	 */
	private void refreshCount(NoticeMsgDetail detail, boolean isCount) {
		// The isAdded guard matters because this runs from async callbacks, and getString throws
		// when the fragment is detached. When isCount is true, detail must be non-null.
		if (isAdded()) {
			if (isCount) {// 使用item中的评论点赞数目
				// 评论，赞
				commentTab.setText(getString(R.string.ge_circle_base_comment, detail.comments_num
						+ ""));
				likeTab.setText(getString(R.string.ge_circle_base_like, detail.praises_num + ""));
				setCommentNum(detail.comments_num);
			} else {// 使用评论点赞列表中的数目
				commentTab.setText(getString(R.string.ge_circle_base_comment, commentAdapter.getCount()
						+ ""));
				likeTab.setText(getString(R.string.ge_circle_base_like, likeAdapter.getCount()
						+ ""));
				setCommentNum(commentAdapter.getCount());
			}
			refreshLikeState();
		}
	}

	/**
	 * Requires a non-empty list whose first item has content. It returns the input unchanged when
	 * there are no pictures, the two arrays differ in length or they are empty. Otherwise it
	 * builds one PictureBean per entry, sets them as pics on the first item and returns a new list
	 * holding only that item.
	 */
	private List<NoticeMsgDetail> convertPics(List<NoticeMsgDetail> items) {
		List<NoticeMsgDetail> list = new ArrayList<NoticeMsgDetail>();
		String[] bigPics = items.get(0).content.bigPics;
		String[] thumbPics = items.get(0).content.bigPics;

		NoticeMsgDetail detail = items.get(0);
		ArrayList<PictureBean> pics = new ArrayList<PictureBean>();
		if (bigPics == null)
			return items;
		int length = bigPics.length;
		if (length != thumbPics.length || length <= 0)
			return items;

		for (int i = 0; i < length; i++) {
			PictureBean bean = new PictureBean();
			bean.orig_pic = bigPics[i];
			bean.thumb_pic = thumbPics[i];
			bean.original_pic = bigPics[i];
			pics.add(bean);
		}
		detail.pics = pics;
		list.add(detail);
		return list;
	}

	/**
	 * Hidden at 0. Values from 1 to 999 are shown as they are, and 1000 or more shows "999+", so
	 * 1500 becomes "999+".
	 */
	private void setCommentNum(int count) {
		commentNumView.setVisibility(View.GONE);
		if (count > 0) {
			commentNumView.setVisibility(View.VISIBLE);
			if (count < 1000) {
				commentNumView.setText(count + "");
			} else {
				commentNumView.setText("999+");
			}
		}
	}

	/**
	 * The tag records what the next tap does: true means like, false means cancel. onClick reads
	 * it. The check only sees like pages already loaded.
	 */
	private void refreshLikeState() {
		if (!canPraise()) { // 已经赞过
			likeView.setTag(Boolean.valueOf(false));
			likeView.setImageResource(R.drawable.icon_circledetails_like_on);
		} else { // 没赞过
			likeView.setTag(Boolean.valueOf(true));
			likeView.setImageResource(R.drawable.icon_circledetails_like);
		}
	}

	/**
	 * 切换评论/点赞tab
	 * @param tab 0评论，1点赞
	 */
	private void switchTab(int tab) {
		// Each switch reloads page 1 of the chosen tab, so its paging starts over. Values other
		// than 0 and 1 do nothing.
		if (isAdded()) {
			if (tab == 0) {
				commentTab.setTextColor(getResources().getColor(R.color.color_28d19d));
				likeTab.setTextColor(getResources().getColor(R.color.color_666666));
				commentTabIndicator.setVisibility(View.VISIBLE);
				likeTabIndicator.setVisibility(View.INVISIBLE);
				commentListView.setVisibility(View.VISIBLE);
				likeListView.setVisibility(View.GONE);
				loadComments(false);
			} else if (tab == 1) {
				commentTab.setTextColor(getResources().getColor(R.color.color_666666));
				likeTab.setTextColor(getResources().getColor(R.color.color_28d19d));
				commentTabIndicator.setVisibility(View.INVISIBLE);
				likeTabIndicator.setVisibility(View.VISIBLE);
				commentListView.setVisibility(View.GONE);
				likeListView.setVisibility(View.VISIBLE);
				loadLikes(false);
			}
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling the header reloads only the notice detail; the comment and like lists are not
		// reloaded here.
		loadNoticeDetail(false);
	}

	public void refreshComplete() {
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete(refreshTime);
	}

	/**
	 * For sign-up notices, choiceType 1 sends the "attend" string and any other value sends the
	 * "absent" string. For votes the key is choiceId. For any other extendType the key is left
	 * unset. On failure only the loading state is cleared.
	 */
	public void joinOrVote(String choiceId, int choiceType) {
		showLoading(STATE_NORMAL);
		final NoticeJoinOrVoteRequest request = new NoticeJoinOrVoteRequest();
		if (extendType == 1) {
			request.key = choiceType == 1 ? getString(R.string.attend) : getString(R.string.absent);
		} else if (extendType == 2) {
			request.key = choiceId;
		}
		request.noticeId = noticeId;
		if (App.getUserInfo() != null) {
			request.userId = App.getUserInfo().user_id;
			request.classId = App.getUserInfo().class_id;
			request.childId = App.getUserInfo().child_id;
			request.schoolId = App.getUserInfo().school_id;
			request.role = App.getClientType();
		}

		NetManager.getInstance().request(context, ApiUrls.NOTICE_JOIN_OR_VOTE, request,
				NoticeJoinOrVoteResult.class,
				new ResponseCallback<NoticeJoinOrVoteResult>() {

					@Override
					public void onSuccess(NoticeJoinOrVoteResult result)
							throws Exception {
						hideLoading();
						// 报名和投票之后都需刷新显示
						if (extendType == 1) {
							// After answering, choiceType is 1 or 2, never 0, so updateJoinViews
							// swaps the attend/absent bar for the comment bar.
							updateJoinViews(choiceType);
							noticeAdapter.setJoinState(choiceType);
						} else if (extendType == 2) {
							noticeAdapter.setJoinState(1);
							noticeAdapter.setVoteKey(choiceId);
							noticeAdapter.setVoteResult(1, choiceId);
						}
						noticeAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errorCode, Object msg) {
						hideLoading();

					}

				});
	}

	/**
	 * 设置是否显示参与view
	 * @param choiceType 报名状态
	 */
	private void updateJoinViews(int choiceType) {
		// On sign-up notices the bar is chosen this way: a non-empty title other than "pull"
		// always shows the comment bar; otherwise an answer of 0 shows the attend/absent bar and
		// hides both the comment bar and the list footer.
		if (extendType == 1) {

			if (!TextUtils.isEmpty(pageTitle)
					&& !pageTitle.equals("pull")) {
				footLayout.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.VISIBLE);
				noticeJoinLayout.setVisibility(View.GONE);
			} else {
				if (choiceType == 0) {
					footLayout.setVisibility(View.GONE);
					footerView.setVisibility(View.GONE);
					noticeJoinLayout.setVisibility(View.VISIBLE);
				} else {
					footLayout.setVisibility(View.VISIBLE);
					footerView.setVisibility(View.VISIBLE);
					noticeJoinLayout.setVisibility(View.GONE);
				}
			}
		}else if(1 == banComment){
			// 禁止评论时隐藏底部评论栏
			footLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Menu ids map to actions in onMenuItemClick: 4 share, 1 republish or forward, 2 delete, 3
	 * cancel. Client type 1 gets only share and returns before showTips, so no guide tip is shown.
	 */
	private void initMenu(int authorId) {
		menuItems = new ArrayList<TypeBean>();
		setTitleAndRightIcon("详情", true, R.drawable.icon_attendance_more);
		// 分享
		TypeBean share = new TypeBean();
		share.id = 4;
		share.type = "分享该通知";
		menuItems.add(share);
		if (App.getClientType() == 1) { // 只能分享
			return;
		}
		// 再次发布
		TypeBean republish = new TypeBean();
		republish.id = 1;
		int icon = 0;
		// 自己发布的为再次发布，否则为转发
		if (App.getUserInfo().user_id == authorId) {
			republish.type = "再次发布该通知";
			icon = R.drawable.tips_notice5;
		} else {
			republish.type = "转发该通知";
			icon = R.drawable.tips_notice5_1;
		}
		menuItems.add(republish);

		// 删除选项，作者本人或角色为3时可删除该通知
		if (App.getUserInfo().user_id == authorId || App.getClientType() == 3) {
			TypeBean deleteMsg = new TypeBean();
			deleteMsg.id = 2;
			deleteMsg.type = "删除通知";
			menuItems.add(deleteMsg);
		}

		TypeBean cancel = new TypeBean();
		cancel.id = 3;
		cancel.type = "取消";
		menuItems.add(cancel);
		showTips(icon);
	}

	@Override
	public void onClick(View view) {
		// super.onClick runs first, so the base class also sees every click before this dispatch.
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.tv_comment) {// 评论tab
			switchTab(0);
		} else if (id == R.id.tv_like) {// 赞tab
			switchTab(1);
		} else if (id == R.id.btn_right) {
			menuDialog = new MenuDialog(context);
			menuDialog.setItems(menuItems);
			menuDialog.setOnMenuItemClickListener(this);
			menuDialog.show(getActivity().getFragmentManager(), "rightTopMenu");
			// 第一次点击后，更新缓存
			CacheUtils.putBoolean(context, menuCacheKey, false);
		} else if (id == R.id.tv_write_comment) {// 写评论
			EventTracker.getInstance().trackEvent("JZ_BanJiQuan_DongTaiXiangQing_PingLun", "click");
			commentInputView.show(replyInputView, null, noticeDetail);
		} else if (id == R.id.iv_expression) {// 表情
			commentInputView.show(replyInputView, null, noticeDetail);
		} else if (id == R.id.rl_comment) {// 评论条目
			switchTab(0);
			// Position 0 is the single detail row, so position 1 is the footer that holds the
			// comment list.
			listView.setSelection(1);
		} else if (id == R.id.iv_like) { // 赞
			// A missing tag is treated as "not liked", so the tap likes.
			boolean support = true;
			Object tag = likeView.getTag();

			if (tag != null) {
				support = ((Boolean) tag).booleanValue();
			}

			ArrayList<DetailCommentLike> commentlist = likeAdapter.getData();
			if (support) {
				// 赞
				EventTracker.getInstance().trackEvent("JZ_BanJiQuan_DongTaiXiangQing_DianZan", "click");
				// The loaded like list and this fragment are passed on, and refreshAdapter can
				// then reload the likes tab.
				LikeManager.getInstance().like(getActivity(), likeView, commentlist, noticeDetail, this);
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
				likeView.startAnimation(animation);
			} else {
				// 取消赞
				LikeManager.getInstance().cancelLike(getActivity(), likeView, commentlist, noticeDetail, this);
			}
		} else if (id == R.id.join_attend) {
			// 点击参与
			joinOrVote(null, 1);
		} else if (id == R.id.join_absent) {
			// 点击不参与
			joinOrVote(null, 2);
		}
	}

	/**
	 * @return 当前用户还没有赞过时返回true
	 */
	protected boolean canPraise() {

		// Returns false as soon as any loaded like carries the current user's id. With no user, or
		// an empty or null list, it returns true.
		boolean notLiked = true;
			if (App.getUserInfo() != null) {
				int userid = App.getUserInfo().user_id;
				ArrayList<DetailCommentLike> commentlist = likeAdapter.getData();
				if (commentlist != null && commentlist.size() >= 1) {
					try {
						for (DetailCommentLike commentLike : commentlist) {
							if (commentLike.userId == userid) {
								return false;
							}
						}
						notLiked = true;
					} catch (Exception e) {

					}

				}
			}
		return notLiked;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// switchTab keeps exactly one inner list visible, and that list decides which tab pages
		// forward.
		if (commentListView.getVisibility() == View.VISIBLE) {
			loadComments(true);// 评论下翻页
		} else if (likeListView.getVisibility() == View.VISIBLE) {
			loadLikes(true);// 点赞下翻页
		}
	}

	@Override
	public void onResultChanged(int data) {
		// Any result closes the host activity, whatever the data value.
		getActivity().finish();
	}

	@Override
	public void refreshAdapter() {
		// Switching to the likes tab reloads likes page 1, which also refreshes the counts and the
		// like button.
		switchTab(1);
		likeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCommentAdded(Comment comment) {
		// The new comment itself is not used; switching to the comments tab reloads page 1 from
		// the server.
		switchTab(0);
		commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onMenuItemClick(TypeBean contentType) {
		// 分享，再发一份，删除，取消用contentType里的id，判断
		switch (contentType.id) {
			// Serializes the adapter's notice to JSON with Gson and opens the publish screen with
			// it.
			case 1:
				NoticeMsgDetail msg_transmit = noticeAdapter.getNoticeDetail();

				String noticeJson = new com.google.gson.Gson().toJson(msg_transmit);

				SmPublishNoticeJavaAct.start(noticeJson, this);

				SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(), contentType.type, "通知详情");
				break;
			case 2:
				// menuDialog is non-null once the menu has been shown, and that is the only way
				// this item can be clicked.
				if (menuDialog != null) {
					final NoticeMsgDetail notice = noticeAdapter.getItem(0);
					// 删除通知
					String content = getString(R.string.delete_this_notice);
					YesNoDialogV2.newInstance(null, content, new DialogCallback() {

						@Override
						public void onConfirm() {
							// 删除通知
							TimelineApi.getInstance().deleteNotice(getActivity(), notice, GardenNoticeDetailFrg.this);
						}

						@Override
						public void onCancel() {

						}
					}).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
				}
				break;
			case 3:
				// 取消
				menuDialog.dismiss();
				break;
			// Sharing needs only noticeId, so it works for every client type, including type 1
			// whose menu has only this item.
			case 4:
				// 分享
				SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(), "分享该通知", "通知详情");
				NoticeShareRequest request = new NoticeShareRequest();
				request.noticeId = noticeId;
				new ShareHelper(context).share(request);
				break;
			default:
				break;
		}
	}

}
