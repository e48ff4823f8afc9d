/*
 * Drives the teacher's "my" tab: a header with avatar, name, level progress, red flower count,
 * ranking and sign-in state, above sections of entries built from server data. initData binds the
 * header views and draws sections from a local cache, and onResume and the pull-down refresh then
 * call requestTabMore. On success, requestTabMore fills the header through showTop2Info, rebinds
 * and caches the sections, and reports the number of entries marked new to the badge listener.
 * When the server reports the day as not signed, showTop2Info starts a sign-in, and a successful
 * sign-in reloads the tab. Picking an avatar starts an upload, and updateWall sends the new URL to
 * the server or falls back to the URL kept in the avatar view's tag.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.AttentionActivity;
import net.torritra.wisdomtree.core.act.CommonUseHelpAct;
import net.torritra.wisdomtree.core.act.ContactCustomServiceAct;
import net.torritra.wisdomtree.core.act.TeacherRankAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.upload.ImageUploadTask;
import net.torritra.wisdomtree.core.adpater.TabMoreAdapter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.PersonalHomePageFrg;
import net.torritra.wisdomtree.core.listener.CircleListener;
import net.torritra.wisdomtree.core.dialog.UpgrateShowDialog;
import net.torritra.wisdomtree.core.frg.FeedBackFrg;
import net.torritra.wisdomtree.core.frg.GeMyFavoritesFrg;
import net.torritra.wisdomtree.core.frg.MyCommentFrg;
import net.torritra.wisdomtree.core.frg.MyTrainFrg;
import net.torritra.wisdomtree.core.frg.TabMoreV3Frg;
import net.torritra.wisdomtree.core.net.error.DataRequestErrorDialogView;
import net.torritra.wisdomtree.core.net.error.DataRequestErrorFloatView;
import net.torritra.wisdomtree.core.net.error.ErrorDataCache;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.BBtreeLevelView;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.bean.MyViprequest;
import net.torritra.wisdomtree.net.bean.SignInResult;
import net.torritra.wisdomtree.net.bean.TabMoreResult;
import net.torritra.wisdomtree.net.bean.TeacherTabMoreRequest;
import net.torritra.wisdomtree.net.bean.UpdateTeacherInfoRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.act.ChooseClassActivity;

/**
 * 教师我的页面
 */
public class TeacherTabMoreFrg extends TabMoreV3Frg implements AdapterView.OnItemClickListener,
		ImageUploadTask.ImageUploadListener, CircleListener, PullToRefreshView.OnHeaderRefreshListener {

	private static final String simpleName = TeacherTabMoreFrg.class.getSimpleName();
	private TabMoreAdapter tabMoreAdapter;// 适配器
	private LinearLayout headerLayout;
	private AvatarView avatarView;
	private TextView usernameView;// 姓名
	private TextView userCallView;// 称谓

	private RelativeLayout redFlowerLayout;
	private TextView redFlowerCountView;// 小红花
	/**
	 * Filled by showTop2Info. Until a load succeeds it stays null, and the red flower click passes
	 * that null as the page URL.
	 */
	private String flowerRuleUrl;// 小红花规则页

	private RelativeLayout rankingLayout;
	private TextView rankingText;// 排名
	/**
	 * Filled by showTop2Info and handed to the ranking screen by onClick.
	 */
	private String rankingUrl;

	private RelativeLayout signLayout;
	private TextView signText;// 签到

	private ProgressBar levelProgress;
	private TextView levelText;
	private BBtreeLevelView levelStarView;
	/**
	 * Shared by onImageSelected, updateWall and onResume so that a page reload cannot overwrite
	 * the local avatar preview while an upload is pending.
	 */
	private boolean avatarUploading = false;

	@Override
	public View createHeaderView() {
		return View.inflate(context, R.layout.tab_more_head, null);
	}

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setRefreshFooterState(false);

		tabMoreAdapter = new TabMoreAdapter(context);
		setTitle(R.string.my);
		bindViews();
		// Cached sections are drawn at once so the list appears before any network reply. The
		// header fields stay empty until requestTabMore succeeds.
		loadTabCache();
	}

	/**
	 * Looks up the header views by id and routes clicks on the red flower, sign, ranking and
	 * header areas to this fragment's onClick.
	 */
	public void bindViews() {
		headerLayout = (LinearLayout) findRootViewById(R.id.ll_header);
		avatarView = (AvatarView) findRootViewById(R.id.av_head);
		usernameView = (TextView) findRootViewById(R.id.tv_username);
		userCallView = (TextView) findRootViewById(R.id.tv_usercall);
		redFlowerCountView = (TextView) findRootViewById(R.id.tv_red_flower);
		redFlowerLayout = (RelativeLayout) findRootViewById(R.id.rl_red_flower);
		signLayout = (RelativeLayout) findRootViewById(R.id.rl_sign);
		rankingLayout = (RelativeLayout) findRootViewById(R.id.rl_ranking);
		signText = (TextView) findRootViewById(R.id.tv_sign);
		rankingText = (TextView) findRootViewById(R.id.tv_ranking);
		levelProgress = (ProgressBar) findRootViewById(R.id.pb_level_progress);
		levelText = (TextView) findRootViewById(R.id.tv_level);
		levelStarView = (BBtreeLevelView) findRootViewById(R.id.ll_grade_star);
		avatarView.setClick_target(1);
		// The avatar view gets this fragment and its fragment manager so that its own dialogs and
		// the results passed on in onActivityResult can reach this fragment.
		avatarView.setFragmentManager(getFragmentManager());
		avatarView.setParentFrg(this);
		avatarView.init();

		redFlowerLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		rankingLayout.setOnClickListener(this);
		headerLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// refreshLocal has an empty body here, so the page only changes when requestTabMore gets
		// an answer.
		refreshLocal();
		// While an avatar upload is running, the reload is skipped. Otherwise showTop2Info would
		// draw the server avatar over the local preview set in onImageSelected.
		if (!avatarUploading) {
			requestTabMore(false);
		}
	}

	public void refreshLocal() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This fragment is passed along as the listener, so image picking that the avatar view
		// handles can report back through onImageSelected.
		avatarView.handleActivityResult(requestCode, resultCode, data, this);
	}

	public void showTop2Info(TabMoreResult.Top2 top2) {
		flowerRuleUrl = top2.flower_rule;
		rankingUrl = top2.teacheRanking;
		// Level progress is the fraction of the way from begin_score to next_score. For example,
		// score 150 with begin 100 and next 200 gives 50 / 100 = 0.5.
		float levelF = (float) (top2.score - top2.begin_score) / (float) ((top2.next_score - top2.begin_score) * 1.0);
		int maxProgress = levelProgress.getMax();
		// The fraction is scaled to the bar's maximum, so 0.5 on a bar with maximum 100 gives
		// progress 50.
		int progress = (int) (levelF * maxProgress);
		levelProgress.setProgress(progress);
		usernameView.setText(top2.name); // 姓名
		userCallView.setText(top2.call); // 称呼
		levelText.setText("LV " + top2.level); // 等级
		redFlowerCountView.setText(String.format(context.getString(R.string.my_small_red_flower), top2.flower + ""));
		// Sex 2 picks the female default head while the image loads or fails. Any other value, or
		// no user info, picks the male one.
		if (App.getUserInfo() != null && App.getUserInfo().sex == 2) {
			ImageLoader2.load(top2.avatar, avatarView, R.drawable.icon_default_feman_head);
		} else {
			ImageLoader2.load(top2.avatar, avatarView, R.drawable.icon_default_man_head);
		}
		levelStarView.setRatingData(top2.level_icon);
		// The tag keeps the server avatar URL so updateWall can put it back when an upload
		// yields no URL.
		avatarView.setTag(top2.avatar);

		// Status 1 shows the signed state and removes the click listener so the row cannot send
		// sign-in again. Any other status starts requestSignIn at once, whose success reloads this
		// page.
		if (top2.sign_status == 1) {
			signText.setText(context.getString(R.string.signed));
			signText.setTextColor(getResources().getColor(R.color.color_999999));
			setSignedIcon(R.drawable.icon_my_signed);
			signLayout.setOnClickListener(null);
		} else {
			requestSignIn();
		}

		rankingText.setText(String.format(getString(R.string.my_ranking), top2.ranking + ""));
	}

	public void setSignedIcon(int resId) {
		// setCompoundDrawables draws a drawable only within bounds set beforehand, so the bounds
		// are taken from the drawable's minimum size.
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		signText.setCompoundDrawables(null, drawable, null, null);
	}

	public void requestTabMore(boolean isLoadMore) {
		// Nothing is requested when checkLogin returns false.
		if (!LoginChecker.getInstance().checkLogin(context)) return;
		String userName = App.getUserInfo() != null ? App.getUserInfo().username : "";

		// The loading state is shown only when no section is drawn yet, that is, with no cache and
		// no earlier success. Otherwise the existing content stays in place while the request
		// runs.
		if (contentLayout.getChildCount() == 0) {
			showLoading(STATE_LOADING);
		}
		// The error views are looked up before the request so that both callbacks can show or hide
		// them.
		final DataRequestErrorFloatView floatView = (DataRequestErrorFloatView) findRootViewById(R.id.error_service_floatview);
		final DataRequestErrorDialogView dialogView = (DataRequestErrorDialogView) findRootViewById(R.id.error_service_dialog);

		TeacherTabMoreRequest requestBean = new TeacherTabMoreRequest();
		requestBean.user_id = App.getUserInfo().user_id;
		requestBean.userName = userName;
		NetManager.getInstance().request(context, ApiUrls.TEACHER_TAB_MORE, requestBean, TabMoreResult.class, new ResponseCallback<TabMoreResult>() {
			@Override
			public void onSuccess(TabMoreResult result) {
				hideLoading();
				refreshView.onHeaderRefreshComplete(DateUtils.formatNow("HH:mm"));
				int newCounts = 0;// 更新没有查看的消息
				TabMoreResult.Top2 top2 = result.info;
				showTop2Info(top2);
				// An empty section list leaves the drawn sections and the cache as they were. The
				// header is still updated, and a count of 0 is still reported to the badge
				// listener.
				if (ListUtils.size(result.data) > 0) {
					saveTabCache(result.data);
					for (int i = 0; i < result.data.size(); i++) {
						for (int j = 0; j < result.data.get(i).size(); j++) {
							// Every entry whose is_new is not 0 adds one to the count passed to
							// the badge listener.
							if (result.data.get(i).get(j).is_new != 0) {
								newCounts++;
							}
						}
						// The section view already at index i is reused when one exists. Otherwise
						// null is passed, because there are fewer children than sections.
						LinearLayout item = null;
						if (contentLayout.getChildCount() > i) {
							item = (LinearLayout) contentLayout.getChildAt(i);
						}
						bindSection(item, result.data.get(i), 4);
					}
					// Leftover sections from an earlier, longer list are dropped. For example, 5
					// children and 3 sections gives removeViews(3, 2).
					if (contentLayout.getChildCount() > ListUtils.size(result.data)) {
						int count = contentLayout.getChildCount() - ListUtils.size(result.data);
						contentLayout.removeViews(ListUtils.size(result.data), count);
					}
				}
				if (BadgeManager.getInstance().getBadgeListener() != null) {
					BadgeManager.getInstance().getBadgeListener().onBadgeChanged(4, newCounts);
				}
				// The callback can arrive after the fragment is detached, and
				// getChildFragmentManager cannot be used then, so the error view is touched only
				// while the fragment is added.
				if (isAdded()) {
					ErrorDataCache.getInstance(getContext(), getChildFragmentManager()).hideErrorView(floatView, dialogView, 6);
				}
			}

			@Override
			public void onFailure(int errorType, Object message) {
				hideLoading();
				// On failure the pull-down header is stopped, so the refresh indicator does not
				// stay visible.
				refreshView.stopRefresh();
				if (isAdded()) {
					ErrorDataCache.getInstance(getContext(), getChildFragmentManager()).showErrorView(floatView, dialogView, 6);
				}
			}
		}, false);
	}

	// 存初始数据
	private void saveTabCache(ArrayList<ArrayList<TabMoreResult.BaseInfo>> info) {
		// Nothing is saved without user info. The key is the same one loadTabCache reads.
		if (App.getUserInfo() == null) return;
		CacheUtils.put(context, "teacher_my_tab", info);
	}

	// 读取存的数据
	private void loadTabCache() {
		// A TypeToken carries the nested generic type, because a plain class literal cannot
		// describe a list of lists of BaseInfo for deserialization.
		ArrayList<ArrayList<TabMoreResult.BaseInfo>> baseInfo = CacheUtils
				.getObject(context, "teacher_my_tab", new com.google.gson.reflect.TypeToken<ArrayList<ArrayList<TabMoreResult.BaseInfo>>>() {}.getType());
		// With no cache, or an empty one, the content is left untouched.
		if (ListUtils.size(baseInfo) <= 0) return;
		for (int i = 0; i < baseInfo.size(); i++) {
			LinearLayout item = null;
			if (contentLayout.getChildCount() > i) {
				item = (LinearLayout) contentLayout.getChildAt(i);
			}
			bindSection(item, baseInfo.get(i), 4);
		}

		if (contentLayout.getChildCount() > ListUtils.size(baseInfo)) {
			int count = contentLayout.getChildCount() - ListUtils.size(baseInfo);
			contentLayout.removeViews(ListUtils.size(baseInfo), count);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		BundleParamsBean params;
		// Opens the rule page with the URL from the last successful load.
		if (viewId == R.id.rl_red_flower) {
			// 小红花
			params = new BundleParamsBean();
			params.addParam("web_url", flowerRuleUrl);
			params.addParam("web_title", getResources().getString(R.string.flower_rule));
			ActivityUtils.start(context, WebViewDetailAct.class, params);
			SCHelperUtil.getInstance().trackClickWithTitleType(context, "我", "小红花", "我");
		} else if (viewId == R.id.rl_sign) {
			// 签到
			EventTracker.getInstance().trackEvent("Wo-0-Wo-QianDao", "click");
			requestSignIn();
		} else if (viewId == R.id.rl_ranking) {
			// 排名
			params = new BundleParamsBean();
			params.addParam("web_url", rankingUrl);
			params.addParam("web_title", "教师排名");
			params.addParam("rightStr", "规则说明");
			ActivityUtils.start(context, TeacherRankAct.class, params);
			SCHelperUtil.getInstance().trackClickWithTitleType(context, "我", "当前排名", "我");
		} else if (v.getId() == R.id.ll_header) {
			if (App.getUserInfo() == null) return;
			SCHelperUtil.getInstance().trackClickWithTitleType(context, "我", "头部-个人主页", "我");
			params = new BundleParamsBean();
			CircleV7Article.Author user_info = new CircleV7Article.Author();
			user_info.id = App.getUserInfo().user_id;
			user_info.nick = App.getUserInfo().name + App.getUserInfo().call;
			user_info.sex = App.getUserInfo().sex;
			params.addParam("user_info", user_info);
			params.addParam("no_content_tips", getString(R.string.circle_content_null_tips));
			params.addParam("from_my_module", true);
			ActivityUtils.start(context, PersonalHomePageFrg.class, params);
		}
	}

	/**
	 * 签到接口
	 */
	public void requestSignIn() {
		// Stops when checkLogin returns false, so a logged-out user never sends the request.
		if (!LoginChecker.getInstance().checkLogin(context)) return;
		MyViprequest requestBean = new MyViprequest();
		requestBean.user_id = App.getUserInfo().user_id;
		NetManager.getInstance().request(getActivity(), ApiUrls.SIGN_IN, requestBean, SignInResult.class, new ResponseCallback<SignInResult>() {
			@Override
			public void onSuccess(SignInResult result) {
				if (result != null) {
					// Status 1 marks the row signed in the same way showTop2Info does, shows the
					// score earned, and reloads the tab so the flower count and level catch up.
					// Other statuses change nothing on screen.
					if (result.status == 1) {
						signText.setText(context.getString(R.string.signed));
						signText.setTextColor(context.getResources().getColor(R.color.color_999999));
						setSignedIcon(R.drawable.icon_my_signed);
						signLayout.setOnClickListener(null);
						UpgrateShowDialog.newInstance(result.score).showDialog(getFragmentManager(), "");
						requestTabMore(false);
					} else if (result.status == 2) {

					}
				}
			}

			@Override
			public void onFailure(int errorCode, Object error) {
				// getString needs an attached fragment, so the failure toast is shown only while
				// the fragment is added.
				if (isAdded()) {
					Toast.makeText(context, getString(R.string.requre_faild), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The pull-down refresh reloads header and sections the same way onResume does.
		requestTabMore(false);
	}

	@Override
	public void initLayout(View layout) {
		// Hides the entry's red dot at once. The clicked entry is read from the BaseInfo stored in
		// the view's tag.
		LinearLayout layoutRedCircle = (LinearLayout) layout.findViewById(R.id.red_layout);
		if (layoutRedCircle != null) {
			layoutRedCircle.setVisibility(View.GONE);
		}
		final TabMoreResult.BaseInfo baseInfo = (TabMoreResult.BaseInfo) layout.getTag();

		onBaseInfoClick(baseInfo);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TabMoreResult.BaseInfo baseInfo = tabMoreAdapter.getInfo(position);
		// Clears the new flag only locally so the adapter redraws without the dot. The badge count
		// catches up only at the next requestTabMore.
		if (baseInfo.is_new == 1) {
			baseInfo.is_new = 0;
			tabMoreAdapter.notifyDataSetChanged();
		}
		onBaseInfoClick(baseInfo);
	}

	public void onBaseInfoClick(TabMoreResult.BaseInfo baseInfo) {
		BundleParamsBean params;
		// Chooses the screen by entry type. Types 2 and 11 both pass the entry's url and title but
		// open different screens, and any unlisted type opens nothing.
		switch (baseInfo.type) {
			case 1:// 我的帖子
				// Returning here also skips the click tracking at the end, so type 1 with no user
				// info is not tracked.
				if (App.getUserInfo() == null) {
					return;
				}
				params = new BundleParamsBean();
				CircleV7Article.Author user_info = new CircleV7Article.Author();
				user_info.id = App.getUserInfo().user_id;
				user_info.nick = App.getUserInfo().name + App.getUserInfo().call;
				user_info.sex = App.getUserInfo().sex;
				params.addParam("user_info", user_info);
				params.addParam("no_content_tips", getString(R.string.circle_content_null_tips));
				params.addParam("from_my_module", true);
				ActivityUtils.start(context, PersonalHomePageFrg.class, params);
				break;
			case 2: // 通过Url打开界面
				params = new BundleParamsBean();
				params.addParam("web_url", baseInfo.url);
				params.addParam("web_title", baseInfo.title);
				ActivityUtils.start(context, WebViewDetailAct.class, params);
				break;
			case 4: // 教师我的收藏
				ActivityUtils.start(context, GeMyFavoritesFrg.class);
				break;
			case 5: // 教师接收设置
				ActivityUtils.start(context, TeacherSettingsNotifyFrg.class);
				break;
			case 6: // 教师意见反馈
				ActivityUtils.start(context, FeedBackFrg.class);
				break;
			case 7: // 教师更多设置
				ActivityUtils.start(context, TeacherMoreSettingFrg.class);
				break;
			case 8: // 我的培训
				ActivityUtils.start(context, MyTrainFrg.class);
				break;
			case 9: // 切换班级
				ChooseClassActivity.start(getActivity(), false);
				break;
			case 10: // 我的评论
				ActivityUtils.start(context, MyCommentFrg.class);
				break;
			case 11:
				params = new BundleParamsBean();
				params.addParam("web_url", baseInfo.url);
				params.addParam("web_title", baseInfo.title);
				ActivityUtils.start(context, ContactCustomServiceAct.class, params);
				break;
			case 12: //帮助说明
				ActivityUtils.start(context, CommonUseHelpAct.class);
				break;
			case 32://我的关注
				Intent intent = new Intent(context, AttentionActivity.class);
				context.startActivity(intent);
				break;
			default:
				break;
		}
		// Runs for every type that reaches the end, including unknown ones, with the entry title
		// as the tracked label.
		SCHelperUtil.getInstance().trackClickWithTitleType(context, "我", baseInfo.title, "我");
	}

	@Override
	public void onImageSelected(int type, String localPath) {
		// Set before the upload starts and cleared only in updateWall. Until then, onResume
		// skips reloading the page.
		avatarUploading = true;
		List<String> pathList = null;
		// An empty path leaves pathList null and the preview unchanged, but the upload task is
		// still started.
		if (!TextUtils.isEmpty(localPath)) {
			pathList = new ArrayList<>();
			pathList.add(localPath);
			if (avatarView != null) {
				// The picked file is shown at once as a local file URL while the upload runs.
				avatarView.setUrl("file:///" + localPath);
			}
		}
		// This fragment is passed as the task's listener, so the upload reports back here.
		new ImageUploadTask(this, pathList, ApiUrls.UPLOAD_IMAGE, getActivity(), getActivity().getSupportFragmentManager())
				.execute();
	}

	@Override
	public void updateWall(String avatar) {
		// The flag is cleared before the server update, so the next onResume reloads the page even
		// if the update fails.
		avatarUploading = false;
		// With no uploaded URL, the server avatar kept in the tag replaces the local preview.
		// Nothing is restored if no page load has set the tag yet.
		if (TextUtils.isEmpty(avatar)) {
			Object tag = avatarView.getTag();
			if (tag != null) {
				ImageLoader2.load((String) tag, avatarView, 0);
			}
		} else {
			UpdateTeacherInfoRequest request = new UpdateTeacherInfoRequest();
			// Sends the uploaded URL as the teacher's new avatar.
			request.user_id = App.getUserInfo().user_id;
			request.avatar = avatar;
			NetManager.getInstance().request(getActivity(), ApiUrls.UPDATE_TEACHER_INFO, request, UserInfo.class, new ResponseCallback<UserInfo>() {
				@Override
				public void onSuccess(UserInfo userInfo) {
					Toast.makeText(context, R.string.edit_user_info_success, Toast.LENGTH_SHORT).show();
					// On success the returned user is stored and its avatar is shown, replacing
					// the local file preview.
					LoginChecker.getInstance().saveUser(context, userInfo);
					ImageLoader2.load(userInfo.avatar, avatarView, 0);
				}

				@Override
				public void onFailure(int errorCode, Object obj) {
					// On failure the preview is swapped back to the avatar from the last page
					// load.
					Object tag = avatarView.getTag();
					if (tag != null) {
						ImageLoader2.load((String) tag, avatarView, 0);
					}
					if (isAdded()) {
						Toast.makeText(context, getString(R.string.requre_faild), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
