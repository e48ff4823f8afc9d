/*
 * Shows one timeline post in detail: the post is the single row of a ListView, and a footer below
 * it holds a comments tab and a likes tab, each with its own paged list. loadCondition takes
 * either a full post object or only an id from the arguments, shows what it has at once (the
 * passed post or a cached copy) and then calls loadDetail to fetch fresh data from the server.
 * Pull-down reloads the post, and pull-up loads the next page of whichever tab's list is visible.
 * The field condition is the shared current post; like, comment, reply and delete actions all read
 * it. initData must create every view and adapter before loadCondition runs, because loadCondition
 * writes to detailAdapter and bindHeader writes to the tab labels and like icon.
 */
package net.torritra.wisdomtree.core.generalparent.circle;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ListViewHelper;
import net.torritra.utils.LogUtils2;
import net.torritra.widget.InternalListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CommentListResult;
import net.torritra.wisdomtree.core.bean.LikeListResult;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.dialog.FromBottomDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.core.listener.DetailActionListener;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.net.manager.LikeManager;
import net.torritra.wisdomtree.core.net.manager.TimelineApi;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.ShareHelper;
import net.torritra.wisdomtree.core.view.CommentInputView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.KindergartenShareRq;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.WeiboDetailsRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * The fragment registers itself as the click listener for several views in bindListeners, and
 * onClick routes each click by view id. It also receives callbacks from the pull-to-refresh view,
 * the comment input, like actions and the bottom menu.
 */
public class GeBaseCircleDetailFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, CircleDataListener, DetailActionListener,
		FromBottomDialog.OnItemSelectListener {
	/**
	 * User id from the arguments. It is sent with every request and compared with the post
	 * author's id to decide whether the title shows the more icon.
	 */
	private int userId;
	private int fromTypeValue = 0;
	/**
	 * The post currently shown. It stays null until loadCondition reads it from the arguments or
	 * loadDetail returns. Like, comment input and delete checks all read it.
	 */
	private TimeLineResult.Condition condition;
	/**
	 * Post id, sent as object_id in list requests and as status_id when a comment is deleted.
	 */
	private int weiboId;
	private int classId;
	private PullToRefreshView refreshView;
	private ListView listView;
	private TextView writeCommentText;
	private ImageView expressionIcon;
	private ImageView commentIcon;
	private TextView commentNumText;
	private RelativeLayout commentLayout;
	private ImageView likeIcon;
	private FromBottomDialog moreDialog;
	private ArrayList<String> moreItems;
	private CircleDetailAdapter detailAdapter;
	/**
	 * Assigned only on the id-only path of loadCondition, as "WeiboDetails" followed by the post
	 * id. loadDetail writes fresh results under this key.
	 */
	private String cacheKey;
	private CircleDetailAdapter2 commentAdapter;
	private LikeAdapter likeAdapter;
	/**
	 * Page numbers start at 1. commentPage and likePage are kept apart so each tab keeps its own
	 * paging position. detailPage is reset to 1 on every detail load.
	 */
	private int commentPage;
	private int likePage;
	private int detailPage;
	private ListViewHelper listHelper;
	/**
	 * Holds the wrapper from the most recent successful comment page, whose comment_list feeds
	 * commentAdapter.
	 */
	private CommentListResult.CommentList commentList;

	// for comment reply
	private View replyInputView;
	/**
	 * Created in initData. It opens the reply box in replyInputView and reports a new comment back
	 * through onCommentAdded.
	 */
	private CommentInputView inputView;
    private String type;
    private String mongoTimelineId;
    private String timelineSchoolId;
    /**
     * Sent as type in every request. It comes from circle_type in the arguments or from the passed
     * post's type.
     */
    private int circleType;
    /**
     * Essence flag taken from the arguments or the passed post. loadDetail writes it over the
     * server's is_essence, so the value given on entry wins.
     */
    private int essenceState;

	/**
	 * Writes the user id, the post object, the class id and the type under the keys that initData
	 * and loadCondition read. A non-null condition sends loadCondition down the object path. Keys
	 * such as weibo_id, from and circle_type are not written here, so the getter defaults apply to
	 * them.
	 */
	public static BundleParamsBean buildArgs(int userId,
			TimeLineResult.Condition condition, int classId, String type) {
		BundleParamsBean params = new BundleParamsBean();
		params.addParam("user_id", userId);
		params.addParam("weibo", condition);
		params.addParam("class_id", classId);
		params.addParam("type", type);
		return params;
	}

	// footer

	private InternalListView commentListView;
	private InternalListView likeListView;
	private TextView commentTabText;
	private TextView likeTabText;
	private ImageView commentTabIcon;
	private ImageView likeTabIcon;
	private View footerView;
	/**
	 * Time of the last successful detail load, formatted as HH:mm. finishRefresh shows it as the
	 * last-update time, so after a failure the older time stays on screen.
	 */
	private String timeText;

	@Override
	public int getLayoutId() {
		return R.layout.frg_ge_base_circle;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	/**
	 * Does nothing when the fragment has no arguments bundle. Otherwise it builds views, adapters
	 * and the footer, loads the post, binds listeners, opens the comments tab, and starts the
	 * first comment and like requests in that order.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
		if (params != null) {
			userId = params.getIntParam("user_id");
			classId = params.getIntParam("class_id", 0);
			fromTypeValue = params.getIntParam("from");
            type = params.getStrParam("type");

			// The title starts with only a back button. loadCondition or loadDetail adds the more
			// icon later if the author's id equals userId.
			setTitleAndLeftButton("详情", true);
			// The order here fixes the menu positions: index 0 shares and index 1 deletes, as
			// onMoreItemClick expects.
			moreItems = new ArrayList<String>();
			moreItems.add("分享");
			moreItems.add("删除");
		
			refreshView = (PullToRefreshView) findRootViewById(R.id.pull_refresh_view);
			listView = (ListView) findRootViewById(R.id.listView);
			refreshView.setOnHeaderRefreshListener(this);
			refreshView.setOnFooterRefreshListener(this);
			refreshView.setRefreshHeaderState(false);
			writeCommentText = (TextView) findRootViewById(R.id.tv_write_comment);
			expressionIcon = (ImageView) findRootViewById(R.id.iv_expression);
			commentIcon = (ImageView) findRootViewById(R.id.iv_comment);
			commentLayout = (RelativeLayout) findRootViewById(R.id.rl_comment);
			commentNumText = (TextView) findRootViewById(R.id.tv_comment_num);
			likeIcon = (ImageView) findRootViewById(R.id.iv_like);
			replyInputView = findRootViewById(R.id.reply_input);

			// two tabs
			footerView = LayoutInflater.from(context).inflate(
					R.layout.frg_ge_base_circle_footer, null);
			commentTabText = (TextView) footerView.findViewById(R.id.tv_comment);
			likeTabText = (TextView) footerView.findViewById(R.id.tv_like);
			commentTabIcon = (ImageView) footerView.findViewById(R.id.iv_tab1);
			likeTabIcon = (ImageView) footerView.findViewById(R.id.iv_tab2);
			// Both tab labels show a count of 0 until bindHeader fills in the real counts.
			commentTabText.setText(getString(R.string.ge_circle_base_comment, 0));
			likeTabText.setText(getString(R.string.ge_circle_base_like, 0));
			commentListView = (InternalListView) footerView
					.findViewById(R.id.comment_listview);
			likeListView = (InternalListView) footerView
					.findViewById(R.id.like_listview);
			commentAdapter = new CircleDetailAdapter2(context);
			commentListView.setAdapter(commentAdapter);
			likeAdapter = new LikeAdapter(context);
			likeListView.setAdapter(likeAdapter);
			// The footer is attached before setAdapter, which older Android versions require for
			// ListView footers.
			listView.addFooterView(footerView);

			detailAdapter = new CircleDetailAdapter(context);
			detailAdapter.setMode(1);
			listView.setAdapter(detailAdapter);
			// loadCondition must run before the comment and like requests, because it sets
			// weiboId, circleType and the timeline ids those requests send.
			loadCondition();
			bindListeners();
			switchTab(0);
			loadComments(false);
			loadLikes(false);
			this.inputView = new CommentInputView((DetailActionListener) this,
					getActivity());
			// Used by the comment item click to scroll the tapped row into view above the input
			// box.
			listHelper = new ListViewHelper(getRootView(), listView, context);

            // Only the types "dt" and "tz" record a browse event; any other value records nothing.
            if(TextUtils.equals(type,"dt")){
                SCHelperUtil.getInstance().track_app_browse(context, "动态详情", "", "", "", "");
            }else if(TextUtils.equals(type,"tz")){
                SCHelperUtil.getInstance().track_app_browse(context, "通知详情", "", "", "", "");
            }

		}

	}

    private int remindId;

	/**
	 * Runs only when the login check passes. Load-more raises commentPage before the request, and
	 * a failure lowers it again so the next pull asks for the same page. For example, with page 2
	 * loaded a pull-up requests page 3; if that fails, the counter goes back to 2.
	 */
	public void loadComments(boolean loadMore) {
		if (LoginChecker.getInstance().checkLogin(context)) {
			if (loadMore) {
				commentPage++;
			} else {
				commentPage = 1;
			}
			WeiboDetailsRequest params = new WeiboDetailsRequest();
			params.object_id = weiboId;
			params.user_id = userId;
            params.type = circleType;
            params.page = commentPage;
            params.mongo_timeline_id = mongoTimelineId;
            params.timeline_school_id = timelineSchoolId;
			NetManager.getInstance().request(context, ApiUrls.WEIBO_COMMENT_LIST, params,
					CommentListResult.class,
					new ResponseCallback<CommentListResult>() {
						@Override
						public void onSuccess(CommentListResult result) {
							finishRefresh();
							// A null or empty response leaves the list as it is. Only the first
							// element of statuses is used.
							if (result == null || ListUtils.size(result.statuses) == 0) {
								return;
							}
							commentList = result.statuses.get(0);
							// A refresh replaces the rows, while load-more appends them. An empty
							// appended page turns pull-up off and tags the list as exhausted.
							if (!loadMore) {
								commentAdapter.setData(commentList.comment_list);
							} else {
								commentAdapter.addData(commentList.comment_list);
								if (ListUtils.size(commentList.comment_list) == 0) {
									refreshView.setRefreshFooterState(false);
									commentListView.setTag(false);
								}
							}
						}

						@Override
						public void onFailure(int status, Object error) {
							finishRefresh();
							if (loadMore) {
								commentPage--;
							}
						}
					});
		}
	}

	/**
	 * Works like loadComments, but for the users who liked the post, using likePage and
	 * praise_user.
	 */
	public void loadLikes(boolean loadMore) {
		if (LoginChecker.getInstance().checkLogin(context)) {
			if (loadMore) {
				likePage++;
			} else {
				likePage = 1;
			}
			WeiboDetailsRequest params = new WeiboDetailsRequest();
			params.object_id = weiboId;
			params.user_id = userId;
            params.type = circleType;
			params.page = likePage;
            params.mongo_timeline_id = mongoTimelineId;
            params.timeline_school_id = timelineSchoolId;
			NetManager.getInstance().request(context, ApiUrls.WEIBO_PRAISE_LIST, params,
					LikeListResult.class,
					new ResponseCallback<LikeListResult>() {
						@Override
						public void onSuccess(LikeListResult result) {
							finishRefresh();
							if (!loadMore) {
								likeAdapter
										.setData(result.statuses.get(0).praise_user);
							} else {
								likeAdapter
										.addData(result.statuses.get(0).praise_user);
								if (ListUtils.size(result.statuses.get(0).praise_user) == 0) {
									refreshView.setRefreshFooterState(false);
									likeListView.setTag(false);
								}
							}
						}

						@Override
						public void onFailure(int status, Object error) {
							finishRefresh();
							if (loadMore) {
								likePage--;
							}
						}
					});
		}
	}

	/**
	 * The fragment itself handles clicks on both tab labels, the write-comment text, the
	 * expression icon, the comment badge area and the like icon. A tap on a comment opens a reply
	 * to it, and a long press may offer deletion.
	 */
	private void bindListeners() {
		commentTabText.setOnClickListener(this);
		likeTabText.setOnClickListener(this);
		writeCommentText.setOnClickListener(this);
		expressionIcon.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		likeIcon.setOnClickListener(this);
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// No header views are added to commentListView here, so position indexes
				// commentAdapter's data directly.
				TimeLineResult.Comment comment = commentAdapter.getData().get(position);
				listHelper.scrollToView(view);
				// Passing the comment makes the input a reply to that comment. onClick passes null
				// instead, which comments on the post itself.
				inputView.show(replyInputView, comment, condition);
			}
		});
		commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The checks below end the gesture with true and show no dialog whenever the
				// current user may not delete this comment. Any case that falls through reaches
				// the confirmation dialog.
				final TimeLineResult.Comment comment = commentAdapter.getData().get(
						position);
				if (comment != null) {
					if (App.getUserInfo() != null && condition != null) {
						final UserInfo userInfo = App.getUserInfo();

						if (condition.is_essence == 1) {// 发表者，或者评论者 可以删除
							if (condition.from_user.user_id == userInfo.user_id
									|| comment.user_id == userInfo.user_id) {
							} else {
								return true;
							}
						} else if (condition.is_essence == 0) {
							if (comment.user_id == userInfo.user_id) {
								if (comment.type == 2 && userInfo.class_id != classId) {
									return true;
								}
							} else if (userInfo.type == 1) {
								return true;
							} else if (userInfo.type == 2) {
								if (comment.type == 2 || comment.type == 3
										|| userInfo.class_id != classId) {
									return true;
								}
							}
						}
						// Shortens the preview to its first 10 characters plus "..."; for example,
						// a 14-character comment shows 10 characters and then the ellipsis.
						String text = comment.comment_content;
						if (text.length() > 10) {
							text = text.substring(0, 10) + "...";
						}

						YesNoDialogV2
								.newInstance(null,
										String.format(
												getString(R.string.delete_this_weibo_format2),
												text), new DialogCallback() {
									@Override
									public void onCancel() {
									}

									@Override
									public void onConfirm() {

										LogUtils2.log(
												"jijc",
												"删除评论id为:"
														+ comment.comment_id);

										// A comment_id of 0 means the comment has no server id
										// yet, so a toast is shown and no delete request is sent.
										if (comment.comment_id == 0) {
											Toast.makeText(
													context,
													R.string.unpost_comment,
													Toast.LENGTH_SHORT).show();
										} else {
													CommentDeleteRequest params = new CommentDeleteRequest();
                                                    params.comment_id = comment.comment_id;
                                                    params.status_id = weiboId;
                                                    params.user_id = App.getUserInfo().user_id;
                                                    params.type = circleType;
                                                    params.mongo_timeline_id = GeBaseCircleDetailFrg.this.mongoTimelineId;
                                                    params.timeline_school_id = GeBaseCircleDetailFrg.this.timelineSchoolId;
                                                    NetManager.getInstance().request(context, ApiUrls.COMMENT_DELETE, params,
                                                            BaseResult.class,
                                                            new ResponseCallback<BaseResult>() {
                                                                @Override
                                                                public void onSuccess(
                                                                        BaseResult result) {
                                                                    // The deletion counts only when the result has an
                                                                    // empty error field. The row at the captured
                                                                    // position is then removed, the post's comment_count
                                                                    // goes down by one, and the tab label and badge are
                                                                    // updated.
                                                                    if (result != null
                                                                            && TextUtils
                                                                            .isEmpty(result.error)) {
                                                                        commentAdapter
                                                                                .removeItem(position);
                                                                        condition.comment_count-=1;
                                                                        int count = condition.comment_count;
                                                                        commentTabText.setText(getString(
                                                                                R.string.ge_circle_base_comment,
                                                                                count + ""));
                                                                        updateCommentCount(count);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(
                                                                        int status,
                                                                        Object error) {
                                                                }
                                                            });


										}
									}
								}).showDialog(
										getActivity()
												.getSupportFragmentManager(),
										"delete_weibo_comment1");
					}
				}
				// Always returns true, so the long press never also fires a normal item click.
				return true;
			}
		});
	}

    /**
     * On the id-only path it reads the ids from the arguments and shows any cached post list under
     * cacheKey, so the screen is not empty while loading. On the object path it shows the passed
     * post at once and copies its ids. Both paths then bind the header and request fresh details.
     */
    protected void loadCondition() {
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        if (params != null) {
            condition = params.getObjectParam("weibo",
                    TimeLineResult.Condition.class);
            if (condition == null) {
                weiboId = params.getIntParam("weibo_id");
                cacheKey = "WeiboDetails" + weiboId;
                remindId = params.getIntParam("remind_id");
                circleType = params.getIntParam("circle_type",0);
                essenceState = params.getIntParam("is_essence",0);
                mongoTimelineId = params.getStrParam("mongo_timeline_id");
                timelineSchoolId = params.getStrParam("timeline_school_id");
                // 读取缓存
                TypeToken<ArrayList<TimeLineResult.Condition>> token = new TypeToken<ArrayList<TimeLineResult.Condition>>() {
                };
                ArrayList<TimeLineResult.Condition> weiboList = CacheUtils
                        .getObject(context, cacheKey, token.getType());
                if (ListUtils.size(weiboList) > 0) {
                    detailAdapter.setData(weiboList);
                }
            } else {
                ArrayList<TimeLineResult.Condition> weiboList = new ArrayList<TimeLineResult.Condition>();
                weiboList.add(condition);
                detailAdapter.setData(weiboList);
                weiboId = condition.id;
                remindId = -1;
                circleType = condition.type;
                essenceState = condition.is_essence;
                mongoTimelineId = condition.mongo_timeline_id;
                timelineSchoolId = condition.timeline_school_id;

                // The more icon (share and delete) appears only when the post's author is userId.
                if (condition.from_user != null && condition.from_user.user_id == userId) {
                    setTitleAndRightIcon("详情", true,
                            R.drawable.icon_attendance_more);
                } else {
                    setTitleAndLeftButton("详情", true);
                }
            }
            // On the id-only path condition is still null here, so bindHeader returns without
            // doing anything.
            bindHeader(condition);
            loadDetail(true);
        }
    }

    /**
     * The loading state is shown only when no post row is displayed yet, meaning neither a passed
     * post nor a cache entry existed. The timeline ids are sent only when timelineSchoolId is
     * non-empty.
     */
    protected void loadDetail(boolean showLoading) {
        if (LoginChecker.getInstance().checkLogin(context)) {
            detailPage = 1; // 重置
            if (detailAdapter.getCount() == 0) {
                this.showLoading(STATE_LOADING);
            }
            WeiboDetailsRequest params = new WeiboDetailsRequest();
            if(!TextUtils.isEmpty(timelineSchoolId)){
                params.mongo_timeline_id = mongoTimelineId;
                params.timeline_school_id = timelineSchoolId;
            }
            params.object_id = weiboId;
            params.user_id = userId;
            params.type = circleType;
            params.page = detailPage;
            NetManager.getInstance().request(context, ApiUrls.WEIBO_DETAILS, params,
                    TimeLineResult.class,
                    new ResponseCallback<TimeLineResult>() {
                        @Override
                        public void onSuccess(TimeLineResult result) {
                            hideLoading();
                            timeText = DateUtils
                                    .formatNow("HH:mm");
                            finishRefresh();
                            if (ListUtils.size(result.statuses) > 0) {
                                // The title is decided again from the fresh author on every
                                // successful load.
                                if(userId ==result.statuses.get(0).from_user.user_id){
                                    setTitleAndRightIcon("详情", true, R.drawable.icon_attendance_more);
                                }else{
                                    setTitleAndLeftButton("详情", true);
                                }
                                // condition is the same object as the first status, so setting
                                // is_essence on it also changes condition.
                                condition = result.statuses.get(0);
                                result.statuses.get(0).is_essence = essenceState;
                                detailAdapter.setData(result.statuses);
                                detailAdapter.notifyDataSetChanged();
                                // The fresh list is cached so that a later id-only open can show
                                // it before its own request returns.
                                CacheUtils.put(context,
                                        cacheKey,
                                        result.statuses);

                                int commentCount = result.statuses.get(0).comment_count;
                                int commentListSize = ListUtils.size(result.statuses.get(0).comment_list);
                                bindHeader(result.statuses.get(0));
                                // For type 7 posts, pull-up is turned off and the visible tab is
                                // filled from the comment_list or praise_user included in the
                                // detail response. All other types turn pull-up paging on.
                                if (result.statuses.get(0).type == 7) {
                                    refreshView.setRefreshFooterState(false);
                                    if (commentListView.getVisibility() == View.VISIBLE) {
                                        commentAdapter
                                                .setData(result.statuses.get(0).comment_list);
                                    } else if (likeListView.getVisibility() == View.VISIBLE) {
                                        likeAdapter.setData(result.statuses.get(0).praise_user);
                                    }
                                } else {
                                    refreshView.setRefreshFooterState(true);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int status, Object error) {
                            hideLoading();
							finishRefresh();
						}
					}, false);
		}
	}
	
	
	/**
	 * The isAdded check keeps getString from running on a fragment that is no longer attached. The
	 * method fills both tab counts, the comment badge and the like icon from the given post.
	 */
	private void bindHeader(TimeLineResult.Condition condition) {
		if (!isAdded() || condition == null) {
			return;
		}
		commentTabText.setText(getString(R.string.ge_circle_base_comment,
				condition.comment_count));
		likeTabText.setText(getString(R.string.ge_circle_base_like,
				condition.praise_count));
		updateCommentCount(condition.comment_count);
		
		// Tag true means the next tap likes, and tag false means it cancels, which is what the
		// iv_like branch of onClick reads.
		if(!isNotLikedByMe()) {
			likeIcon.setTag(false);
			likeIcon.setImageResource(R.drawable.icon_circledetails_like_on);
		} else {
			likeIcon.setTag(true);
			likeIcon.setImageResource(R.drawable.icon_circledetails_like);
		}
		
	}
	
	/**
	 * 0 or less hides the badge, 42 shows "42", and 1000 or more shows "999+".
	 */
	private void updateCommentCount(int count){
		if (count > 0) {
			commentNumText.setVisibility(View.VISIBLE);
			if (count < 1000) {
				commentNumText.setText(count + "");
			} else {
				commentNumText.setText("999+");
			}
		} else {
			commentNumText.setVisibility(View.GONE);
		}
	}
	/**
	 * Acts only when the chosen list is not already visible, so tapping the active tab does
	 * nothing. Pull-up is turned back on only if the list has not been tagged as exhausted and the
	 * post is not type 7; a null condition, before details arrive, counts as not type 7.
	 */
	private void switchTab(int tab) {
		if (!isAdded()) {
			return;
		}
		if (tab == 0) {
			if (commentListView.getVisibility() != View.VISIBLE) {
				commentTabText.setTextColor(getResources().getColor(
						R.color.color_28d19d));
				likeTabText.setTextColor(getResources()
						.getColor(R.color.color_666666));
				commentTabIcon.setVisibility(View.VISIBLE);
				likeTabIcon.setVisibility(View.INVISIBLE);
				commentListView.setVisibility(View.VISIBLE);
				likeListView.setVisibility(View.GONE);
				if (commentListView.getTag() == null && (condition == null || condition.type != 7)) {
					refreshView.setRefreshFooterState(true);
				}
			}
		} else if (tab == 1) {
			if (likeListView.getVisibility() != View.VISIBLE) {
				commentTabText.setTextColor(getResources()
						.getColor(R.color.color_666666));
				likeTabText.setTextColor(getResources().getColor(
						R.color.color_28d19d));
				commentTabIcon.setVisibility(View.INVISIBLE);
				likeTabIcon.setVisibility(View.VISIBLE);
				commentListView.setVisibility(View.GONE);
				likeListView.setVisibility(View.VISIBLE);
				if (likeListView.getTag() == null && (condition == null || condition.type != 7)) {
					refreshView.setRefreshFooterState(true);
				}
			}
		}
	}

	/**
	 * Pull-down reloads only the post. The comment and like lists change only if the post is type
	 * 7, when they are refilled from the detail response.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadDetail(false);
	}

	/**
	 * Called from every request callback, on success or failure, so the pull spinner always stops.
	 */
	public void finishRefresh() {
		refreshView.stopRefresh();
		refreshView.setLastUpdateTime(timeText);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.tv_comment) {
			switchTab(0);
		} else if (id == R.id.tv_like) {
			switchTab(1);
		} else if (id == R.id.btn_right) {
			moreDialog = new FromBottomDialog(context, moreItems,this);
			moreDialog.showDialog(getFragmentManager(), "deleteorshare");
		} else if (id == R.id.tv_write_comment) {
			EventTracker.getInstance().trackEvent(
					"JZ_BanJiQuan_DongTaiXiangQing_PingLun",
					"click");
			inputView.show(replyInputView, null, condition);
		} else if (id == R.id.iv_expression) {
			inputView
					.show(replyInputView, null, condition);
		} else if (id == R.id.rl_comment) {
			switchTab(0);
			// With a single post row, position 1 is the footer, so this scrolls the list to the
			// tabs.
			listView.setSelection(1);
		} else if (id == R.id.iv_like) {
			// With no tag yet, which means bindHeader has not run, a tap is treated as a like.
			boolean like = true;
			if(likeIcon.getTag() != null) {
				like = (Boolean)likeIcon.getTag();
			}
			ArrayList<UserInfo> userList = likeAdapter.getData();
			if (like) {
				EventTracker.getInstance().trackEvent(
						"JZ_BanJiQuan_DongTaiXiangQing_DianZan", "click");
				// LikeManager gets the icon, the current like list and the post, with this
				// fragment as the listener; only a like plays the press animation.
				LikeManager.getInstance().like(getActivity(), likeIcon, userList, condition,
						this);
				Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.btn_paraise);
				likeIcon.startAnimation(anim);
			} else {
				LikeManager.getInstance().cancelLike(getActivity(), likeIcon, userList, condition,
                        this);
            }
        }
    }

    /**
     * Scans condition.praise_user for the logged-in user's id. The local userId here shadows the
     * field, so it compares against the logged-in user and not the user from the arguments. It
     * returns true when no one is logged in or the list is null or empty.
     */
    protected boolean isNotLikedByMe() {
        boolean notLiked = true;
        if (App.getUserInfo() != null) {
            int userId = App.getUserInfo().user_id;
            ArrayList<UserInfo> userInfos = condition.praise_user;
            if (userInfos != null && userInfos.size() >= 1) {
                try {
                    for (UserInfo info : userInfos) {
                        if (info.user_id == userId) {
                            notLiked = false;
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return notLiked;
    }

    /**
     * Pages whichever list is visible; if neither is visible, nothing is loaded.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (commentListView.getVisibility() == View.VISIBLE) {
            loadComments(true);
        } else if (likeListView.getVisibility() == View.VISIBLE) {
            loadLikes(true);
        }
    }

	/**
	 * Ignores type, sets RESULT_OK on the host activity and closes it.
	 */
	@Override
	public void onResultChanged(int type) {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	/**
	 * Rebinds the counts and like icon from condition, brings the likes tab forward, and redraws
	 * the like list.
	 */
	@Override
	public void refreshAdapter() {
		bindHeader(condition);
		switchTab(1);
		likeAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends straight into the adapter's backing list and redraws it, so the new comment shows
	 * without another request.
	 */
	@Override
	public void onCommentAdded(TimeLineResult.Comment comment) {
		commentAdapter.getData().add(comment);
		commentAdapter.notifyDataSetChanged();
		// The total shown here is the post's comment_count, which CommentInputView has already
		// raised for the new comment.
		int count = condition.comment_count;
		commentTabText.setText(getString(R.string.ge_circle_base_comment,
				count + ""));
		updateCommentCount(count);
	}

    private String buildVideoUrl(String bucket, String domain, String videoName) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://").append(bucket).append(".").append(domain)
                .append(videoName);
        return sb.toString();
    }

	/**
	 * Positions follow the moreItems order. Both branches need moreDialog, which is set when the
	 * more icon is tapped, and both act on the first post row in detailAdapter.
	 */
	@Override
	public void onMoreItemClick(int position) {
		if (position == 0) {// 分享
			if (moreDialog != null) {
				TimeLineResult.Condition cds = detailAdapter.getItem(0);
				KindergartenShareRq rq = new KindergartenShareRq();
				rq.mongo_timeline_id = cds.mongo_timeline_id;
				// The share icon is the first picture's thumbnail. Without pictures, it is the
				// video URL with ".mp4" replaced by ".jpg", but only when the video name has a dot
				// after its first character; otherwise icon stays unset. With neither pictures nor
				// a video, it is an empty string.
				if (cds.pics != null && cds.pics.size() > 0) {
					rq.icon = cds.pics.get(0).thumb_pic;
				} else if (!TextUtils.isEmpty(cds.video_name)) {
					String url = buildVideoUrl(cds.bucket, cds.domain, cds.video_name);
					if (cds.video_name.lastIndexOf(".") > 0) {
						rq.icon = url.replace(".mp4", ".jpg");
					}
				} else {
					rq.icon = "";
				}
				// 菜谱分享
				if (cds.type == 8 && !TextUtils.isEmpty(cds.recipe_time)) {
					rq.recipe_time = cds.recipe_time;
					rq.shareType = "recipe";
				} else {
					rq.object_id = cds.id;
					rq.shareType = "grouptimeline";
				}
				rq.timeline_school_id = cds.timeline_school_id;
				new ShareHelper(context).share(rq, "grouptimeline");
			}
		} else if (position == 1 && moreDialog != null) {
			final TimeLineResult.Condition cds = detailAdapter.getItem(0);
			YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo),
					new DialogCallback() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onConfirm() {
							// Deletion is requested only for posts that are not type 8 recipe
							// entries with a recipe_time, and this fragment is passed as the
							// listener.
							if (cds.type != 8 || TextUtils.isEmpty(cds.recipe_time)) {
								TimelineApi.getInstance().delete(getActivity(), cds, GeBaseCircleDetailFrg.this);
							}
						}
					}).showDialog(getActivity().getSupportFragmentManager(),
					"delete_weibo");
		}

	}
}
