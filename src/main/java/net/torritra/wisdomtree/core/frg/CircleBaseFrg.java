package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.LogUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.DateUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PublishBlogAct;
import net.torritra.wisdomtree.core.upload.ImageUploadTask;
import net.torritra.wisdomtree.core.adpater.BaseCircleAdapter;
import net.torritra.wisdomtree.core.adpater.ParentCircleAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Comment;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Condition;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.listener.CircleListener;
import net.torritra.wisdomtree.core.listener.CircleCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.manager.TimelineApi;
import net.torritra.wisdomtree.core.net.manager.LikeManager;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.core.view.CommentInputView;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.MsgUnreadNumberRequest;
import net.torritra.wisdomtree.net.bean.MsgUnreadNumberResult;
import net.torritra.wisdomtree.net.bean.TimeLineRequest;
import net.torritra.wisdomtree.net.bean.UpdateChildInfoRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public abstract class CircleBaseFrg extends BaseFrg
		implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		ImageUploadTask.ImageUploadListener, CircleDataListener, CircleListener, CircleCallback {
	private static final String TAG = CircleBaseFrg.class.getSimpleName();

	protected PullToRefreshView pullRefreshView;
	protected ListView listView;
	protected BaseCircleAdapter adapter;
	private CircleBaseHeadView headView;
	protected View replyInputView;
	protected CommentInputView replyHelper;
	private View noContentView;
	private final int requestCode = 99;
	private String lastRefreshTime;
	private int imageType;
	private UnreadCountListener unreadListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	protected abstract void initLayout();

	public int getClassId() {
		return App.getUserInfo().class_id;
	}

	@Override
	public int getLayoutId() {
		return R.layout.frg_circle;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	protected BaseCircleAdapter createAdapter() {
		return new ParentCircleAdapter(App.getUserInfo(), getActivity(), this);
	}

	protected String getListUrl() {
		return ApiUrls.CIRCLE_TIMELINE;
	}

	public abstract String getCacheKey();

	@Override
	public void initData(Bundle savedInstanceState) {
		initLayout();
		pullRefreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);

		listView = (ListView) findRootViewById(R.id.lv_time);
		adapter = createAdapter();
		headView = createHeadView();
		if (headView != null) {
			listView.addHeaderView(headView);
		}
		noContentView = findRootViewById(R.id.no_content_show);

		listView.setAdapter(adapter);

		loadCachedTimeline();

		// 回复输入框
		replyInputView = findRootViewById(R.id.reply_input);
		replyHelper = new CommentInputView(this, getActivity());
		// 红点
		Activity act = getActivity();
		if (act instanceof UnreadCountListener) {
			unreadListener = (UnreadCountListener) act;
		}

		refreshTimeline();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (shouldLoadUnread()) {
				loadUnreadCount();
			}
			onPageResume();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页面恢复时执行的方法
	 */
	public void onPageResume() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			refreshTimeline();
		} else if (headView != null) {
			try {
				AvatarView userAvatar = headView.getUser_avatar();
				if (userAvatar != null) {
					headView.onAvatarResult(requestCode, resultCode, data, this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onImageSelected(int imgType, String imgFirstUrl) {
		if (headView != null) {
			if (imgType == 1) {
				try {
					AvatarView userAvatar = headView.getUser_avatar();
					if (userAvatar != null) {
						userAvatar.setUrl("file:///" + imgFirstUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					ImageView backgroundIV = headView.getBackgroudIV();
					if (backgroundIV != null) {
						ImageLoader.load(backgroundIV, "file:///" + imgFirstUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		List<String> uploadFilePathList = null;
		if (!TextUtils.isEmpty(imgFirstUrl)) {
			uploadFilePathList = new ArrayList<String>();
			uploadFilePathList.add(imgFirstUrl);
		}

		this.imageType = imgType;
		new ImageUploadTask(this, uploadFilePathList, ApiUrls.UPLOAD_IMAGE, context, getFragmentManager()).execute();
	}

	public abstract CircleBaseHeadView createHeadView();

	private void refreshTimeline() {
		loadTimeline(true);
		if (headView != null) {
			try {
				headView.loadHeadData(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshTimeline();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadTimeline(false);
	}

	private int page = 1;

	protected void loadTimeline(boolean clear) {
		if (!LoginChecker.getInstance().checkLogin(context)) {
			return;
		}

		if (clear) {
			page = 1;
		} else {
			page++;
		}

		if (adapter.getCount() == 0) {
			showLoading(STATE_LOADING);
		}
		String listApiUrl = getListUrl();
		TimeLineRequest mCircleRequest = new TimeLineRequest();
		mCircleRequest.count = 20;
		mCircleRequest.type = getTimelineType();
		mCircleRequest.page = page;
		mCircleRequest.user_id = App.getUserInfo().user_id;
		mCircleRequest.class_id = getClassId();
		NetManager.getInstance().request(getActivity(), listApiUrl, mCircleRequest, TimeLineResult.class,
				new ResponseCallback<TimeLineResult>() {
					@Override
					public void onSuccess(TimeLineResult result) {
						hideLoading();
						if (page == 1) {
							lastRefreshTime = DateUtils.formatNow("HH:mm");
						}
						finishRefresh();

						ArrayList<Condition> list = result.statuses;
						if (page == 1) {
							if (ListUtils.size(list) > 0) {
								noContentView.setVisibility(View.GONE);
							} else {
								noContentView.setVisibility(View.VISIBLE);
							}

							adapter.setList(list);

							saveTimelineCache(list);
						} else {
							List<Condition> condtionList = adapter.getList();
							if (condtionList != null && condtionList.size() > 0) {
								condtionList.addAll(list);
							} else {
								adapter.setList(list);
							}
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int code, Object object) {
						hideLoading();
						if (page > 1) {
							page--;
						}
						finishRefresh();
					}
				});
	}

	protected void loadCachedTimeline() {
		ArrayList<Condition> mCircleResultList = (ArrayList<Condition>) CacheUtils.getObject(context, getCacheKey(),
				new com.google.gson.reflect.TypeToken<ArrayList<Condition>>() {
				}.getType());
		if (ListUtils.size(mCircleResultList) < 1) {
			return;
		}

		adapter.setList(mCircleResultList);
		adapter.notifyDataSetChanged();
	}

	private void saveTimelineCache(ArrayList<Condition> list) {
		CacheUtils.put(context, getCacheKey(), list);
	}

	private void finishRefresh() {
		pullRefreshView.stopRefresh();
		pullRefreshView.setLastUpdateTime(lastRefreshTime);
	}

	protected abstract boolean shouldLoadUnread();

	public abstract int getTimelineType();

	public abstract int getPublishId();

	@Override
	public void onReplyClick(View v, UserInfo userInfo, Condition condition, int groupPosition) {
		replyHelper.show(replyInputView, null, condition);
	}

	@Override
	public void onLikeClick(View v, UserInfo userInfo, Condition condition) {
		if (!LoginChecker.getInstance().checkLogin(context)) {
			return;
		}

		int userId = App.getUserInfo().user_id;
		boolean isLike = (Boolean) v.getTag();
		if (isLike) {
			LikeManager.getInstance().praise(getActivity(), userId, condition, this);
		} else {
			LikeManager.getInstance().cancelPraise(getActivity(), userId, condition, this);
		}
	}

	@Override
	public void onDeleteClick(View v, final Condition condition) {
		YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new DialogCallback() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm() {
				TimelineApi.getInstance().delete(getActivity(), condition, CircleBaseFrg.this);
			}
		}).show(getActivity().getSupportFragmentManager(), "delete_weibo");
	}

	@Override
	public void onDeleteCommentClick(View v, final int groupPosition, final int position, final Comment comment,
			final Condition condition) {
		if (comment == null || condition == null) {
			return;
		}

		final UserInfo user = App.getUserInfo();
		// 园长只记录日志，仍可继续删除
		if (user.type == 3) {
			LogUtils2.log(true, TAG, "不满足删除条件....园长");
		} else if (user.type == 2 && (condition.from_user.type == 3
				|| comment.from_user.type == 3)) {
			LogUtils2.log(true, TAG, "不满足删除条件....教师");
			return;
		} else if (user.type == 1 && comment.from_user.user_id != user.user_id) {
			LogUtils2.log(true, TAG, "不满足删除条件....家长");
			return;
		}

		String content = comment.comment_content;
		if (content.length() > 10) {
			content = content.substring(0, 10) + "...";
		}

		YesNoDialogV2.newInstance(null, String.format(getString(R.string.delete_this_weibo_format2), content),
				new DialogCallback() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onConfirm() {
						LogUtils2.log(true, TAG, "删除评论id为:" + comment.comment_id);
						if (comment.comment_id == 0) {
							Toast.makeText(context, R.string.unpost_comment, Toast.LENGTH_SHORT).show();
						} else {
							CommentDeleteRequest request = new CommentDeleteRequest();
							request.comment_id = comment.comment_id;
							request.status_id = condition.id;
							request.user_id = user.user_id;

							request.type = condition.type;
							request.mongo_timeline_id = condition.mongo_timeline_id;
							request.timeline_school_id = condition.timeline_school_id;

							NetManager.getInstance().request(context, ApiUrls.DELETE_COMMENT, request,
									BaseResult.class, new ResponseCallback<BaseResult>() {

										@Override
										public void onSuccess(BaseResult object) {
											ArrayList<Condition> list = adapter.getList();
											if (ListUtils.size(list) > groupPosition) {
												Condition conditionReal = list.get(groupPosition);
												if (conditionReal == null
														|| ListUtils.size(conditionReal.comment_list) < 1) {
													return;
												}

												int count = ListUtils.size(conditionReal.comment_list);
												if (count > position) {
													conditionReal.comment_list.remove(position);
													adapter.notifyDataSetChanged();
												}
											}
										}

										@Override
										public void onFailure(int code, Object object) {
										}
									});
						}
					}
				}).show(getActivity().getSupportFragmentManager(), "delete_weibo_comment");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_right) {
			PublishBlogAct.start(getPublishId(), requestCode, R.string.circle_parent, this,
					App.getUserInfo().type);
		}
	}

	@Override
	public void onResultChanged(int timelineId) {
		loadTimeline(true);
	}

	@Override
	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 头像变化响应方法
	 */
	@Override
	public void updateWall(String path) {
		if (!LoginChecker.getInstance().checkLogin(context)) {
			return;
		}

		UpdateChildInfoRequest updateRequest = new UpdateChildInfoRequest();
		updateRequest.avatar = path;
		updateRequest.birthday = null;
		updateRequest.user_id = App.getUserInfo().user_id;
		updateRequest.child_id = App.getUserInfo().child_id;
		updateRequest.type = imageType;
		NetManager.getInstance().request(getActivity(), ApiUrls.UPDATE_CHILD_INFO, updateRequest,
				BaseResult.class, new ResponseCallback<BaseResult>() {

					@Override
					public void onSuccess(BaseResult result) {
						Toast.makeText(context, R.string.edit_user_info_success, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int code, Object object) {
						if (headView != null) {
							headView.loadHeadData(true);
						}
					}
				});
	}

	private void loadUnreadCount() {
		if (!LoginChecker.getInstance().checkLogin(context)) {
			return;
		}

		MsgUnreadNumberRequest request = new MsgUnreadNumberRequest();
		request.user_id = App.getUserInfo().user_id;
		NetManager.getInstance().request(context, ApiUrls.MSG_UNREAD_NUMBER, request, MsgUnreadNumberResult.class,
				new ResponseCallback<MsgUnreadNumberResult>() {
					@Override
					public void onSuccess(MsgUnreadNumberResult object) {
						if (unreadListener != null) {
							unreadListener.onUnreadCountChanged(object.number);
						}
					}

					@Override
					public void onFailure(int errorId, Object msg) {
					}
				});
	}

	/**
	 * 未读消息数量回调接口，由宿主 Activity 实现
	 */
	public interface UnreadCountListener {
		/**
		 * 未读消息数量改变
		 * 
		 * @param unreadCount
		 *            未读消息数量
		 */
		void onUnreadCountChanged(int unreadCount);
	}
}
