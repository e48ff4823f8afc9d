/*
 * Shows an abstract, paged feed of posts and ad entries with pull-to-refresh and load-more, and
 * lets the user act on its rows. initData wires the views, creates the adapter and optional head
 * view, then calls loadCache. loadCache reads the saved first page on a background task, shows it,
 * and then either starts a header refresh or reloads directly. loadTimeline asks for pages of 20,
 * keeps only entries whose is_essence is 0 to 3, replaces or appends them, and caches the first
 * page. Shared state links the steps: page, timeLineResult (non-null once the network has
 * answered) and the list view's tag (the row opened or acted on, read back by onResultChanged).
 * Subclasses supply the request type, cache key, head view and header setup, and say whether
 * refreshes follow the two-hour "circle_time" timestamp.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.DoubleClickTextView.DoubleClickListener;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.LogUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.ListViewHelper;
import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.SubscriptView;
import net.torritra.widget.UserAgentUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.widget.xlistview.PullToRefreshView.OnFooterRefreshListener;
import net.torritra.widget.xlistview.PullToRefreshView.OnHeaderRefreshListener;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.upload.ImageUploadTask;
import net.torritra.wisdomtree.core.upload.ImageUploadTask.ImageUploadListener;
import net.torritra.wisdomtree.core.adpater.circle.AdapterBase;
import net.torritra.wisdomtree.core.adpater.circle.TimelineAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.ActivityResult;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Admodel;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Condition;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.listener.CircleListener;
import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.PriseDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.core.net.manager.LikeManager;
import net.torritra.wisdomtree.core.net.manager.TimelineApi;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.CacheManager;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.CommentInputView;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.core.view.gardennotice.NoticeView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult.BannerImg;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CancelEssenceResult;
import net.torritra.wisdomtree.net.bean.ClassesListRequest;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.MsgUnreadNumberRequest;
import net.torritra.wisdomtree.net.bean.MsgUnreadNumberResult;
import net.torritra.wisdomtree.net.bean.TimeLineRequest;
import net.torritra.wisdomtree.net.bean.UpdateTeacherInfoRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.WeiboCookDeleteRequest;
import net.torritra.wisdomtree.net.bean.WeiboDeleteRequest;
import net.torritra.wisdomtree.net.bean.WeiboDeleteResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.cache.PreferenceUtils;

public abstract class EssenceCircleBaseFrg extends BaseFrg implements OnItemClickListener, DoubleClickListener,
		OnHeaderRefreshListener, OnFooterRefreshListener, ImageUploadListener, CircleDataListener, CircleListener,
		CircleActionListener
{
	/**
	 * Log tag used by the comment-deletion permission checks.
	 */
	private static final String TAG = EssenceCircleBaseFrg.class.getSimpleName();
	//主界面
	protected LinearLayout titleBar;
	protected ImageView rightButton;
	protected DoubleClickTextView titleText;

	protected ListView listView;
	protected PullToRefreshView refreshView;
	protected View replyInputView;
	protected CommentInputView commentInputBar;

	protected CircleBaseHeadView headView;
	// 活动图标
	protected ImageView lotteryButton;
	protected TextView guideContent;
	protected View lineView;
	protected View emptyView;

	/**
	 * Holds the most recent network page. loadCache clears it before the cache task starts, and
	 * showCachedList drops its cached list once this is non-null.
	 */
	protected TimeLineResult timeLineResult;
	protected AdapterBase adapter;
	private PriseDialog priseDialog; // 浮层活动

	protected ImageView backgroundImage;
	protected FrameLayout backgroundLayout;
	protected NoticeView noticeView;

	//上拉加载的底部视图
	public View footerView;
	public ProgressBar footerProgress;	//进度条
	public TextView footerText;	//提示语

	/**
	 * Type passed to the latest onImageSelected call: 1 for the avatar, anything else for the
	 * background.
	 */
	private int uploadImageType;
	/**
	 * One-based number of the page last requested. A refresh resets it to 1 and load-more raises
	 * it before the request goes out.
	 */
	private int page = 1;
	private int selectedIndex = 0;

	protected View noContentView;
	private ListViewHelper menuHelper;
	protected String refreshTime;
	/**
	 * When non-null, openItem passes this to the detail screen instead of getWeiboType().
	 */
	String weiboType;

	/**
	 * Class id sent with timeline requests. saveCache compares it with the user's own class, and
	 * comment deletion compares it too. The default is the logged-in user's class.
	 */
	public int getClassId() {
		return App.getUserInfo().class_id;
	}

	/**
	 * Value sent as is_show in every timeline request.
	 */
	public int getIsShow() {
		return 1;
	}

	/**
	 * Type passed to the detail screen when weiboType is null.
	 */
	public String getWeiboType(){
		return "";
	}

	@Override
	public int getLayoutId() {
		return R.layout.frg_circle;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Called once in initData, before the head view and footer are added and before setAdapter.
	 * The adapter reports row actions back to this fragment.
	 */
	protected AdapterBase createAdapter() {
		return new TimelineAdapter(App.getUserInfo(), getActivity(), this);
	}

	/**
	 * Runs when the lottery button is clicked. After the login check it shows the loading state
	 * and posts the user id to the draw endpoint. On code 200 it reloads the head data if the
	 * prize type is "FLOWER", then shows the prize dialog. On failure it only hides the loading
	 * state.
	 */
	public void requestActivity()
	{
		if (!LoginChecker.getInstance().checkLogin(context))
		{
			return;
		}
		this.showLoading(STATE_NORMAL);
		ClassesListRequest request = new ClassesListRequest();
		request.user_id = App.getUserInfo().user_id;
		NetManager.getInstance().request(getActivity(), ApiUrls.DRAW_LOTTERY, request, ActivityResult.class, new ResponseCallback<ActivityResult>()
		{
			@Override
			public void onSuccess(ActivityResult result)
			{
				hideLoading();
				if (200 == result.code)
				{
					if (headView != null && result.data.type.equals("FLOWER"))
					{
						headView.loadHeadData(true);
					}
					showActivityDialog(result);
				}
			}

			@Override
			public void onFailure(int errorCode, Object error)
			{
				hideLoading();
			}
		},false);
	}

	/**
	 * Builds a new PriseDialog from the prize type resource, value and count, and shows it.
	 */
	public void showActivityDialog(ActivityResult result)
	{
		priseDialog = new PriseDialog(getContext());
		priseDialog.setTypeRes(result.data.getTypeRes());
		priseDialog.setValue(result.data.value);
		priseDialog.setNum(result.data.num);
		priseDialog.setOnConfirmClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		priseDialog.show();
	}


	/**
	 * Endpoint for timeline pages. loadTimeline copies it into request.targetUrl and posts there,
	 * so a subclass can override it to point the same paging logic at another feed.
	 */
	protected String getTimelineUrl()
	{
		return ApiUrls.TIMELINE;
	}

	/**
	 * Finds and wires every view the rest of the class uses. Order matters: the adapter is created
	 * before the header and footer are added, and setAdapter comes after both, because older
	 * ListView versions only accept headers added before the adapter is set.
	 */
	@Override
	public void initData(Bundle savedInstanceState)
	{
		lotteryButton = (ImageView) findRootViewById(R.id.draw_lottery);
		lotteryButton.setOnClickListener(this);

		guideContent = (TextView) findRootViewById(R.id.guide_content);
		lineView = findRootViewById(R.id.v_line);
		rightButton = (ImageView) findRootViewById(R.id.t_btn_right);
		titleBar = (LinearLayout) findRootViewById(R.id.t_title_bar);
		titleText = (DoubleClickTextView) findRootViewById(R.id.t_tv_title);
		rightButton.setOnClickListener(this);
		titleText.setOnClickListener(this);
		// Subclass hook for title-bar setup, run after the title views are bound.
		initHeader();

		refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		listView = (ListView) findRootViewById(R.id.lv_time);
		listView.setDividerHeight(0);
		adapter = createAdapter();

		// The head view is optional. When it is null no header is added, and every later headView
		// call is guarded.
		headView = createHeadView();
		if (headView != null)
		{
			listView.addHeaderView(headView);
		}

		backgroundLayout = (FrameLayout) findRootViewById(R.id.fl_circle_bg_layout);
		backgroundImage = (ImageView) findRootViewById(R.id.bg_iv);

		noContentView = findRootViewById(R.id.no_content_show);


		// The footer is inflated without a parent. Only its progress bar and text are kept in
		// fields, for the load-more state.
		View footView = LayoutInflater.from(context).inflate(R.layout.weibo_details_frg_footer, null);

		//初始化footerView
		footerView = footView.findViewById(R.id.ll_foot_view);
		footerProgress = (ProgressBar) footView.findViewById(R.id.progressBar);
		footerText = (TextView) footView.findViewById(R.id.textView);
		listView.addFooterView(footView);

		listView.setAdapter(adapter);

		// loadCache touches the adapter, refreshView and headView, so it must run after all of
		// them are set up.
		loadCache();

		replyInputView = findRootViewById(R.id.reply_input);
		commentInputBar = new CommentInputView(this, getActivity());

		listView.setOnItemClickListener(this);
		// Used by onCommentAction to scroll the tapped view into place before the reply bar opens.
		menuHelper = new ListViewHelper(getRootView(), listView, context);
		noticeView = (NoticeView) findRootViewById(R.id.notice_view);
	}

	/**
	 * Errors from the head view's resume are printed and ignored, so the staleness check below
	 * still runs.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		try {
			if (headView != null)
			{
				headView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// For time-cached feeds, a refresh starts when no "circle_time" is stored (-1) or when it
		// is not under two hours old. For example, a time saved three hours ago gives 3.0, which
		// is not below 2.0, so the header refresh starts.
		if(isTimeCached()) {
			long time = PreferenceUtils.getLong(context, "circle_time");
			if (time == -1L
					|| !(DateUtils2.diffHours(System.currentTimeMillis(),time) < 2.0F)){
				refreshView.headerRefreshing();
			}
		}
	}

	/**
	 * True means refresh decisions follow the "circle_time" preference. False means every cache
	 * load is followed by a refresh.
	 */
	protected abstract boolean isTimeCached();

	@Override
	public void onPause()
	{
		if (headView != null)
		{
			headView.onPause();
		}

		super.onPause();
	}

	/**
	 * Public entry point that reloads from the first page.
	 */
	public void reloadData()
	{
		refreshFirst();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Code 99 reloads the whole list and code 100 removes the opened item; every other result
		// goes to the head view.
		if (requestCode == 99 && resultCode == Activity.RESULT_OK)
		{
			refreshFirst();
		}
		else if (requestCode == 100 && resultCode == Activity.RESULT_OK)
		{
			// Request code 100 matches the one used by openItem when it starts the detail screen.
			// Type 2 removes the row whose position was stored in the list view's tag.
			onResultChanged(2);
		}
		else
		{
			if (headView != null)
			{
				headView.onAvatarResult(requestCode, resultCode, data, this);
			}
		}
	}

	@Override
	public void onImageSelected(int type, String path)
	{
		if (headView != null)
		{
			if (type == 1) //更换头像
			{
				try
				{
					AvatarView userAvatar = headView.getUser_avatar();
					if (userAvatar != null)
					{
						userAvatar.setUrl("file:///" + path);
					}
					EventTracker.getInstance().trackEvent("YouEryuan_YuanSuoTongZhi_YuanSuoTongZhiTX", "click");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					ImageView backgroudIV = headView.getBackgroudIV();
					if (backgroudIV != null)
					{
						ImageLoader.load(backgroudIV, "file:///" + path);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		List<String> pathList = null;
		if (!TextUtils.isEmpty(path))
		{
			pathList = new ArrayList<String>();
			pathList.add(path);
		}

		uploadImageType = type;
		ImageUploadTask task = new ImageUploadTask(this, pathList, ApiUrls.UPLOAD_IMAGE, context, getFragmentManager());
		task.execute();
	}

	private void refreshFirst()
	{
		loadTimeline(true);
	}

	/**
	 * A pull on the header always restarts from page 1.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		refreshFirst();
	}

	/**
	 * A pull on the footer requests the next page.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		loadTimeline(false);
	}

	protected void loadTimeline(final boolean isFirst)
	{
		if (!LoginChecker.getInstance().checkLogin(context))
		{
			return;
		}
		// The page number changes before the request is sent, and a failed load-more steps it
		// back.
		if (isFirst)
		{
			page = 1;
		}
		else
		{
			page++;
		}
		// The full loading state appears only when the list is empty. Otherwise the pull indicator
		// is the only feedback.
		if (adapter.getCount() == 0)
		{
			this.showLoading(STATE_LOADING);
		}

		// 获取屏幕分辨率
		DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(context);
		// Banner height is the width times 259/720, using integer division. A 1080-pixel-wide
		// screen gives 1080*259/720 = 388.5, truncated to 388, so the value is "1080x388".
		String banner_ratio_type = metrics.widthPixels + "x" + (metrics.widthPixels * 259 / 720);// 广告位宽高比
		String screenSize = metrics.widthPixels + "x" + metrics.heightPixels;
		// Native ad width is the screen width minus 92dp. If 92dp is 276 pixels on a 1080-wide
		// screen, the width is 804 and the height is 804*259/720 = 289, giving "804x289".
		int nativeWidth = metrics.widthPixels - DensityUtils.dp2px(context, 92.0F);
		String native_ratio_type = nativeWidth + "x" + (nativeWidth * 259 / 720);// 原生广告位宽高比

		TimeLineRequest request = new TimeLineRequest();
		// Pages hold 20 entries. onResultChanged uses the same 20 when it rewrites the cached
		// first page.
		request.count = 20;
		request.type = getRequestType();
		request.page = page;
		request.user_id = App.getUserInfo().user_id;
		request.class_id = getClassId();
		request.is_show = getIsShow();
		request.connt = ScreenUtils.getNetworkType(context);
		request.school_id = App.getUserInfo().school_id;
		request.imei = ScreenUtils.getImei(context);
		request.andid = ScreenUtils.getAndroidId(context);
		request.ip = ScreenUtils.getIpAddress(context);
		request.ua = UserAgentUtils.getUserAgent(context);
		request.banner_ratio_type = banner_ratio_type; // 广告位宽高比
		request.native_ratio_type = native_ratio_type;
		request.screenSize = screenSize;
		request.density = "" + metrics.density;
		// Location fields are sent only if the saved location is younger than
		// App.LOCATION_VALID_TIME. Otherwise they stay unset.
		SaveLocationInfo saveLocationInfo = CacheUtils.getObject(context,
				"location_info", SaveLocationInfo.class);
		if (saveLocationInfo != null
				&& (System.currentTimeMillis() - saveLocationInfo.savetime) < App.LOCATION_VALID_TIME)
		{
			request.lng = saveLocationInfo.lng;
			request.lat = saveLocationInfo.lat;
			request.privince = saveLocationInfo.privince;
			request.city = saveLocationInfo.city;
			request.area = saveLocationInfo.area;
		}

		request.targetUrl = getTimelineUrl();
		request.showFailMsg = false;
		request.buseragent = true;
		NetManager.getInstance().request(getActivity(), request.targetUrl, request, TimeLineResult.class, new ResponseCallback<TimeLineResult>()
		{
			@Override
			public void onSuccess(TimeLineResult result)
			{
				hideLoading();
				// This reads the page field when the response arrives, not the isFirst argument.
				// The header time set here is what stopRefresh shows.
				if (page == 1)
				{
					refreshTime = DateUtils.formatNow("HH:mm");
				}
				stopRefresh();
				// Setting this marks that the network has answered, so a cache read that finishes
				// later is ignored.
				timeLineResult = result;

				ArrayList<Condition> addList = new ArrayList<Condition>();
				// Entries with is_essence 0 or 1 open as posts, and 2 or 3 open as ads in
				// openItem. Any other value is dropped here, so it never reaches the adapter or
				// the cache.
				if (ListUtils.size(timeLineResult.statuses) > 0)
				{
					// 只保留 is_essence 为 0、1、2、3 的条目
					for (Condition condition : timeLineResult.statuses)
					{
						if (condition.is_essence == 0 || condition.is_essence == 1 || condition.is_essence == 3 || condition.is_essence == 2)
						{
							addList.add(condition);
						}
					}
				}

				if (page == 1)
				{
					// The empty view is switched only for users whose style is 2 on client type 1,
					// and only on the first page.
					if (2 == App.getUserInfo().style
							&& App.getClientType() == 1)
					{
						if (ListUtils.size(addList) > 0)
						{
							emptyView.setVisibility(View.GONE);
						}
						else
						{
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				}

				if (page == 1)
				{
					// The first page replaces the adapter data, clears CacheManager, reloads the
					// head view (errors ignored) and saves the filtered list as the new cache.
					adapter.setData(addList);
					if (headView != null)
					{
						try {
							CacheManager.getInstance().clearCache();
							headView.loadHeadData(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					saveCache(addList);
				}
				else
				{
					// Later pages are appended in place to the adapter's own list, and only when
					// that list already has entries.
					List<Condition> conditionList = adapter.getData();
					if(conditionList != null && conditionList.size() > 0)
					{
						conditionList.addAll(addList);
					}
				}

				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int errorCode, Object error)
			{
				hideLoading();
				stopRefresh();
				// Reverts the increment from a failed load-more so the same page is asked for next
				// time. A first-page failure leaves page at 1.
				if (!isFirst && page > 1)
				{
					page--;
				}
			}
		});
	}

	protected abstract void initHeader();

	/**
	 * For time-cached feeds with a stored time under two hours old, the head view loads with false
	 * before the list is read. Clearing timeLineResult lets the cache task tell whether the
	 * network answers before it finishes.
	 */
	protected void loadCache()
	{
		if(isTimeCached()){
			long time = PreferenceUtils.getLong(context, "circle_time");
			if(time != -1L
					&& DateUtils2.diffHours(System.currentTimeMillis(),time) < 2.0F){
				if (headView != null)
				{
					headView.loadHeadData(false);
				}
			}
		}
		timeLineResult = null;
		new CachedTimelineTask().execute();
	}

	/**
	 * Reads the cached list off the main thread. onPostExecute then applies it on the main thread.
	 */
	public class CachedTimelineTask extends AsyncTask<Void, Integer, ArrayList<Condition>>
	{
		@Override
		protected ArrayList<Condition> doInBackground(Void... params)
		{
			return loadCachedList(params);
		}

		@Override
		protected void onPostExecute(ArrayList<Condition> result)
		{
			showCachedList(result);
		}

		/**
		 * Deserialises the list saved under getCacheKey() with a Gson TypeToken. Every cached item
		 * gets is_essence set to 0, so openItem treats it as a post and opens the detail screen
		 * rather than the ad path.
		 */
		protected ArrayList<Condition> loadCachedList(Void... params)
		{
			ArrayList<Condition> arrayList = null;
			arrayList = (ArrayList<Condition>) CacheUtils.getObject(context, getCacheKey(),
					new com.google.gson.reflect.TypeToken<ArrayList<Condition>>(){}.getType());
			if (arrayList != null && arrayList.size() > 0)
			{
				for (int i = 0; i < arrayList.size(); i++)
				{
					TimeLineResult.Condition item = arrayList.get(i);
					item.is_essence = 0;
				}
			}
			return arrayList;
		}

		protected void showCachedList(ArrayList<Condition> arrayList)
		{
			// A cache read that ends after the network's first answer is stale.
			if (timeLineResult != null)
			{
				return;
			}
			// A non-empty cache is shown at once. Feeds that are not time-cached then start a
			// header refresh. An empty cache clears the adapter and, for those feeds, calls
			// reloadData directly without the pull animation.
			if (ListUtils.size(arrayList) > 0)
			{
				adapter.setData(arrayList);
				if(!isTimeCached()){
					refreshView.headerRefreshing();
				}
			}
			else
			{
				adapter.setData(null);
				if(!isTimeCached()){
					reloadData();
				}
			}
			adapter.notifyDataSetChanged();

			// Time-cached feeds apply the same staleness rule as onResume. For example, a time
			// saved 1.5 hours ago gives 1.5, which is below 2.0, so no refresh starts.
			if(isTimeCached()){
				long time = PreferenceUtils.getLong(context, "circle_time");
				if (time == -1L
						|| !(DateUtils2.diffHours(System.currentTimeMillis(),time) < 2.0F)){
					refreshView.headerRefreshing();
				}
			}

		}
	}

	public abstract String getCacheKey();

	/**
	 * Writes only when getClassId() equals the user's own class id, so a list for another class is
	 * not saved under this key.
	 */
	public void saveCache(ArrayList<Condition> addList)
	{
		if(App.getUserInfo().class_id == getClassId()) {
			CacheUtils.put(context, getCacheKey(), addList);
		}
	}

	/**
	 * Ends both the header and footer indicators, whichever one started the load. The header shows
	 * refreshTime.
	 */
	public void stopRefresh()
	{
		refreshView.onFooterRefreshComplete();
		refreshView.onHeaderRefreshComplete(refreshTime);
	}

	/**
	 * Sent as request.type with every timeline page request.
	 */
	public abstract int getRequestType();

	/**
	 * 列表元素内部按钮点击事件
	 *
	 * @param v        被点击的视图
	 * @param position 在列表中的位置
	 * @param type     1 点赞，2 删除，3 屏蔽，4 园长删除，5 详情页面
	 */
	@Override
	public void onItemAction(View v, final int position, final int type)
	{
		if (!LoginChecker.getInstance().checkLogin(context))
		{
			return;
		}
		final TimeLineResult.Condition condition = adapter.getCondition(position);

		// Stores the acted-on position. onResultChanged reads it back to remove the row after a
		// deletion reported through the listener.
		listView.setTag(position);

		if (type == 1)
		{
			int userId = App.getUserInfo().user_id;
			// The like button's tag holds the action to take. True sends a praise and plays the
			// button animation on the heart icon. False cancels the praise.
			boolean isLike = (Boolean) v.getTag();
			if (isLike)
			{
				LikeManager.getInstance().praise(getActivity(), userId, condition, this);
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
				ImageView likeimage = (ImageView) v.findViewById(R.id.iv_like);
				likeimage.startAnimation(animation);
			}
			else
			{
				LikeManager.getInstance().cancelPraise(getActivity(), userId, condition, this);
			}
		}
		else if (type == 2)
		{
			YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new DialogCallback()
			{
				@Override
				public void onConfirm()
				{
					// Type-8 entries that have a recipe_time are deleted through the endpoint
					// keyed by mongo_timeline_id and timeline_school_id. All others go through
					// TimelineApi with this fragment as the listener.
					if (condition.type == 8 && !TextUtils.isEmpty(condition.recipe_time)) {
						deleteTimeline(getActivity(), condition, position);
					}else{
						TimelineApi.getInstance().delete(getActivity(), condition, EssenceCircleBaseFrg.this);
					}
				}

				@Override
				public void onCancel()
				{
				}
			}).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
		}
		else if (type == 3) // 屏蔽
		{
			YesNoDialogV2.newInstance(null, getString(R.string.shield_weibo), new DialogCallback()
			{
				@Override
				public void onConfirm()
				{
					TimelineApi.getInstance().shield(getActivity(), condition, EssenceCircleBaseFrg.this);
				}

				@Override
				public void onCancel()
				{
				}
			}).showDialog(getActivity().getSupportFragmentManager(), "Shield_weibo");
		}
		else if (type == 4) // 园长管理界面的删除
		{
			YesNoDialogV2.newInstance(null, getString(R.string.shield_this_weibo), new DialogCallback()
			{
				@Override
				public void onConfirm()
				{
					if (!LoginChecker.getInstance().checkLogin(context)) // 未登录状态或者token过期
					{
						return;
					}
					// The loading dialog is dismissed in both callbacks. Errors from dismissing
					// are ignored so the toast and list update still run.
					final LoadingDialog dialog = new LoadingDialog();
					dialog.showDialog(getFragmentManager(), "dialog_cancel_essence");

					WeiboDeleteRequest request = new WeiboDeleteRequest();
					request.id = condition.id;
					request.user_id = App.getUserInfo().user_id;
					request.type = condition.type;

					// The type-4 delete posts to the cancel-essence endpoint with the post id,
					// user id and post type.
					NetManager.getInstance().request(context, ApiUrls.CANCEL_ESSENCE, request, CancelEssenceResult.class,
							new ResponseCallback<CancelEssenceResult>()
							{
								@Override
								public void onSuccess(CancelEssenceResult result)
								{
									try
									{
										dialog.dismissDialog();
									}
									catch (Exception e)
									{
									}
									Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
									// This removes the item the dialog was opened for.
									adapter.getData().remove(condition);
									adapter.notifyDataSetChanged();

								}

								@Override
								public void onFailure(int errorCode, Object error)
								{

									try
									{
										dialog.dismissDialog();
									}
									catch (Exception e)
									{
									}

								}
							});
				}

				@Override
				public void onCancel()
				{
				}
			}).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
		}
		else if (type == 5)
		{
			openItem(position);
		}
	}

	/**
	 * Deletes entries that carry a recipe time. On success it removes the same object from the
	 * adapter list rather than removing by position, so a list that shifted meanwhile still loses
	 * the right row. Failures change nothing.
	 */
	public void deleteTimeline(final Context context, final TimeLineResult.Condition data, final int position) {

		if (!LoginChecker.getInstance().checkLogin(context)) // 未登录状态或者token过期
		{
			return;
		}

		WeiboCookDeleteRequest request = new WeiboCookDeleteRequest(); // 删除带标签的动态
		request.mongo_timeline_id = data.mongo_timeline_id;
		request.timeline_school_id = data.timeline_school_id;
		NetManager.getInstance().request(context, ApiUrls.WEIBO_COOK_DELETE, request,
				WeiboDeleteResult.class, new ResponseCallback<WeiboDeleteResult>()
				{
					@Override
					public void onSuccess(WeiboDeleteResult result)
					{
						String str = context.getString(R.string.delete_suc);
						Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
						adapter.getData().remove(data); // 刷新删除后的adapter
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errorCode, Object error)
					{
					}
				});
	}

	/**
	 * 评论的点击事件
	 *
	 * @param v             被点击的视图
	 * @param position      动态在列表中的位置
	 * @param commentIndex  评论的位置
	 * @param type          7 删除，6 回复
	 */
	@Override
	public void onCommentAction(View v, final int position, final int commentIndex, final int type)
	{
		final TimeLineResult.Condition condition = adapter.getCondition(position);

		if (type == 7)
		{
			// An index past the end of comment_list is ignored without any message.
			if (commentIndex <= (ListUtils.size(condition.comment_list) - 1))
			{
				final TimeLineResult.Comment comment = condition.comment_list.get(commentIndex);
				final UserInfo user = App.getUserInfo();
				// Permission rules. On an essence post (1), only the post author or the comment
				// author may delete. On a normal post (0), someone else's comment is blocked for
				// parents (type 1), and for teachers (type 2) when the comment type is 2 or 3 or
				// the feed's class differs from theirs. Your own comment is blocked only when it
				// is type 2 and the classes differ. Other is_essence values skip all checks.
				if (condition.is_essence == 1)// 精华帖子
				{
					if (condition.from_user.user_id != user.user_id && comment.user_id != user.user_id)
					{
						LogUtils2.d(true, TAG, "不满足精华帖删除权限");
						return;
					}
				}
				else if (condition.is_essence == 0)// 普通帖子
				{
					if (comment.user_id != user.user_id)
					{
						if ((user.type == 2) && (comment.type == 2 || comment.type == 3 || (user.class_id != getClassId())))
						{
							LogUtils2.d(true, TAG, "不满足删除条件....教师");
							return;
						}
						else if (user.type == 1)
						{
							LogUtils2.d(true, TAG, "不满足删除条件....家长");
							return;
						}
					}
					else if (comment.type == 2 && (user.class_id != getClassId()))
					{
						return;
					}
				}
				String ext ;
				// Long comments are cut to their first 10 characters plus "..." for the confirm
				// text. A 15-character comment shows 10 characters and then "...".
				if (comment.comment_content.length() > 10) {
					ext = comment.comment_content.substring(0, 10) + "...";
				} else {
					ext = comment.comment_content;
				}
				String s = String.format(getString(R.string.delete_this_weibo_format2), ext);
				YesNoDialogV2.newInstance(null, s, new DialogCallback()
				{

					@Override
					public void onConfirm()
					{
						LogUtils2.d(true, TAG, "删除评论id为:" + comment.comment_id);
						// An id of 0 marks a comment that has not reached the server, so nothing
						// is sent.
						if (comment.comment_id == 0)// 评论尚未提交成功
						{
							Toast.makeText(context, R.string.unpost_comment, Toast.LENGTH_SHORT).show();
						}
						else
						{
							CommentDeleteRequest request = new CommentDeleteRequest();
							request.comment_id = comment.comment_id;
							request.status_id = condition.id;
							request.user_id = user.user_id;
							request.type = condition.type;
							request.mongo_timeline_id = condition.mongo_timeline_id;
							request.timeline_school_id = condition.timeline_school_id;
							NetManager.getInstance().request(context, ApiUrls.COMMENT_DELETE, request, BaseResult.class,
									new ResponseCallback<BaseResult>()
									{
										@Override
										public void onSuccess(BaseResult result)
										{
											//刷新列表
											ArrayList<Condition> adapterList = adapter.getData();
											if (ListUtils.size(adapterList) > position)
											{
												Condition condition = adapterList.get(position);
												if (condition != null && ListUtils.size(condition.comment_list) >= 1
														&& (ListUtils.size(condition.comment_list) > commentIndex))// 确保是这条要删除的评论
												{
													condition.comment_list.remove(commentIndex);
													condition.comment_count--;
													adapter.notifyDataSetChanged();
												}
											}
										}

										@Override
										public void onFailure(int errorCode, Object error)
										{
										}
									});
						}
					}

					@Override
					public void onCancel()
					{
					}
				}).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo_comment");
			}
		}
		else if (type == 6)
		{
			// An index of -1, or one past the end of comment_list, leaves t_comment null, so the
			// reply goes to the post itself.
			TimeLineResult.Comment t_comment = null;
			if (commentIndex != -1)
			{
				if (commentIndex >= ListUtils.size(condition.comment_list))
				{
					t_comment = null;
				}
				else
				{
					t_comment = condition.comment_list.get(commentIndex);
				}
			}
			menuHelper.scrollToView(v);
			commentInputBar.show(replyInputView, t_comment, condition);
		}

	}


	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		int id = v.getId();
		// Opens GeMsgBoxFrg on client type 1 and MsgBoxFrg otherwise. Only client type 2 logs the
		// extra tracking event.
		if (id == R.id.btn_right || id == R.id.t_btn_right) // 消息按钮
		{
			if (App.getClientType() == 1)
			{
				EventTracker.getInstance().onEvent("3.0") ;
				ActivityUtils.start(context, GeMsgBoxFrg.class);
			}
			else
			{
				if (App.getClientType() == 2)
				{
					EventTracker.getInstance().trackEvent("DongTai-0-DongTai-YuWoXiangGuan", "click");
				}
				ActivityUtils.start(context, MsgBoxFrg.class);
			}

			// 小红点，全部已读，提示数为0
			TextView t_tc_subscript_view = (TextView)findRootViewById(R.id.tv_right_subscript_view);
			// A visible badge is reset to 0 and the badge listener is told that badge 2 now has 0,
			// because opening the message box counts as reading everything.
			if(t_tc_subscript_view != null && t_tc_subscript_view.getVisibility() == View.VISIBLE)
			{
				setRightSubscript(0);
				if (BadgeManager.getInstance().getBadgeListener() != null)
				{
					BadgeManager.getInstance().getBadgeListener().onBadgeChanged(2, 0);
				}
			}

		}
		else if (id == R.id.left_subscript_view)
		{
			ActivityUtils.start(context, MsgBoxFrg.class);

			// 小红点，全部已读，提示数为0
			SubscriptView left_subscript_view = (SubscriptView)findRootViewById(R.id.left_subscript_view);
			if(left_subscript_view != null && left_subscript_view.getVisibility() == View.VISIBLE)
			{
				left_subscript_view.setTextVisibility(View.GONE);
				if (BadgeManager.getInstance().getBadgeListener() != null)
				{
					BadgeManager.getInstance().getBadgeListener().onBadgeChanged(2, 0);
				}
			}
		}
		// 参加活动
		else if (v.getId() == R.id.draw_lottery) {
			requestActivity();
		}
	}

	// 点击进入帖子的详情界面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The detail screen reuses this class, so tapping a row there does nothing.
		if (this instanceof WeiboDetailsFrg) {
			return;
		}
		if (!LoginChecker.getInstance().checkLogin(context))
		{
			return;
		}
		// Row positions include the header views, so they are subtracted. A negative result means
		// a header was tapped and nothing opens.
		int pos=position - listView.getHeaderViewsCount();
		if (pos >= 0)
		{
			openItem(pos);
		}
	}

	/**
	 * 打开条目
	 *
	 * @param position 条目在列表中的位置
	 */
	public void openItem(int position)
	{
		if (this instanceof WeiboDetailsFrg) {
			return;
		}
		// Stores the position so onResultChanged can remove this row when the detail screen
		// returns RESULT_OK with code 100.
		listView.setTag(position);

		Condition condition = adapter.getCondition(position);
		if (condition.is_essence == 1 || condition.is_essence == 0){ // 微博内容
			BundleParamsBean paramsBean = new BundleParamsBean();
			paramsBean.addParam("user_id", App.getUserInfo().user_id);
			paramsBean.addParam("weibo", condition);
			paramsBean.addParam("class_id", getClassId());
			if(weiboType != null){
				paramsBean.addParam("type", weiboType);
			}else{
				paramsBean.addParam("type", getWeiboType());
			}
			ActivityUtils.startForResult(this, WeiboDetailsFrg.class, paramsBean,100);
		} else if (condition.is_essence == 2 || condition.is_essence == 3){ // 广告位
			// An ad with no click callback URL, no click_callback and no ads list opens its link
			// as a plain web page with its title.
			if(TextUtils.isEmpty(condition.click_callback_url) && condition.click_callback == null &&
					condition.ads == null){
				BundleParamsBean b = new BundleParamsBean();
				b.addParam("web_url" , condition.link);
				b.addParam("web_title" , condition.title);
				ActivityUtils.start(context, WebViewDetailAct.class, b);
			}
			else{
				BannerImg img = new BannerImg();

				// 有ads时使用ads的第一项，否则使用condition
				if (condition.ads != null) {
					Admodel en = condition.ads.get(0);
					img.id = en.id;
					img.target = en.link;
					img.url = en.picture;
					img.title = "";
					img.is_exposure = en.is_exposure;
					img.click_callback = en.click_callback;
					img.exposure = en.exposure;
					img.keyWord = en.keyWord;
					img.point = en.point;
					img.ownercode = en.ownercode;
					img.countType = en.countType;
				} else {
					// Non-positive ids become "0". Any other id is sent as its decimal string, for
					// example 42 becomes "42".
					img.id = condition.id <=0 ? "0" : condition.id + "";
					img.target = condition.link;
					img.url = condition.picture;
					img.title = "";
					img.is_exposure = condition.is_exposure;
					img.click_callback = condition.click_callback;
					img.exposure = condition.exposure;
				}

				img.http_method = condition.http_method;
				img.type = condition.type;
				img.position = position;
				img.exposure_url = condition.exposure_url;
				img.exposure_callback_url = condition.exposure_callback_url;
				img.click_callback_url = condition.click_callback_url;
				// The click is reported from here only when countType is 2.
				if (img.countType == 2) {
					AdClickManager.getInstance().reportClick(getContext(), img);
				}
				BundleParamsBean b = new BundleParamsBean();
				b.addParam("banner", img);
				ActivityUtils.start(context, WebViewDetailAct.class, b);
			}

			// Analytics events are sent only for is_essence 2, with a different event for each
			// client type.
			if (App.getClientType() == 1)
			{
				if(condition.is_essence == 2)
				{
					EventTracker.getInstance().onEvent("3.6") ;
				}
			}
			else if (App.getClientType() == 2)
			{
				if(condition.is_essence == 2)
				{
					EventTracker.getInstance().onEvent("4.9") ;
				}
			}
		}
	}

	// 结果改变时，删除或刷新
	@Override
	public void onResultChanged(int type)
	{
		// Type 2 removes the row stored in the list view's tag. If that row was among the first
		// 20, the cache is rewritten with the first 20 rows that remain. For example, removing row
		// 3 of 45 leaves 44 and saves rows 0 to 19, while removing row 25 leaves the cache as it
		// is. Any other type reloads the first page.
		if(type == 2){
			Integer tag = (Integer)listView.getTag();
			if(tag >= 0){

				adapter.getData().remove(tag.intValue());
				adapter.notifyDataSetChanged();
				if (adapter.getCount()< 0 || tag.intValue() >= 20)
				{
					return;
				}
				else
				{
					int count = adapter.getCount() < 20 ? adapter.getCount() : 20;
					ArrayList<Condition> temp = new ArrayList<Condition>();
					for (int i = 0; i < count; i++)
					{
						temp.add(adapter.getCondition(i));
					}
					saveCache(temp);
				}
			}
		}else{
			loadTimeline(true);
		}
	}

	@Override
	public void refreshAdapter()
	{
		adapter.notifyDataSetChanged();
	}

	// 修改园所动态或者班级动态的签名
	@Override
	public void updateWall(String wall)
	{
		// An empty text reloads the head data instead of sending anything.
		if (TextUtils.isEmpty(wall))
		{
			if (headView != null)
			{
				headView.loadHeadData(false);
			}
		}
		else
		{
			// Parents (type 1) send nothing. Teachers (type 2) use the teacher-info endpoint and
			// every other user type uses the user-info endpoint. Success stores the returned user,
			// and failure reloads the head data so the displayed text matches the server.
			if (App.getUserInfo().type != 1 && App.getUserInfo().type != 2)
			{
				UpdateTeacherInfoRequest request = new UpdateTeacherInfoRequest();
				request.user_id = App.getUserInfo().user_id;
				request.wall = wall;
				NetManager.getInstance().request(getActivity(), ApiUrls.UPDATE_USER_INFO, request, UserInfo.class, new ResponseCallback<UserInfo>()
				{
					@Override
					public void onSuccess(UserInfo userinfo)
					{
						Toast.makeText(context, R.string.edit_user_info_success, Toast.LENGTH_SHORT).show();
						LoginChecker.getInstance().saveUser(context, userinfo);
					}

					@Override
					public void onFailure(int errorCode, Object error)
					{
						if (headView != null)
						{
							headView.loadHeadData(false);
						}
					}

				});
			}
			else if (App.getUserInfo().type == 2)
			{
				UpdateTeacherInfoRequest request = new UpdateTeacherInfoRequest(); //更新个人资料
				request.user_id = App.getUserInfo().user_id;
				request.wall = wall;
				NetManager.getInstance().request(getActivity(), ApiUrls.UPDATE_TEACHER_INFO, request, UserInfo.class,
						new ResponseCallback<UserInfo>()
						{
							@Override
							public void onSuccess(UserInfo userinfo)
							{
								Toast.makeText(context, R.string.edit_user_info_success, Toast.LENGTH_SHORT).show();
								LoginChecker.getInstance().saveUser(context, userinfo);
							}

							@Override
							public void onFailure(int errorCode, Object error)
							{

								if (headView != null)
								{
									headView.loadHeadData(false);
								}
							}

						});
			}

		}

	}

	/**
	 * Updates the unread badge after the login check. Failures change nothing.
	 */
	public void loadUnreadCount()
	{
		if (!LoginChecker.getInstance().checkLogin(context))
		{
			return;
		}
		MsgUnreadNumberRequest unreadRequest = new MsgUnreadNumberRequest();
		unreadRequest.user_id = App.getUserInfo().user_id;
		NetManager.getInstance().request(context, ApiUrls.MSG_UNREAD_NUMBER, unreadRequest, MsgUnreadNumberResult.class, new ResponseCallback<MsgUnreadNumberResult>()
		{
			@Override
			public void onSuccess(MsgUnreadNumberResult result)
			{
				int totalCount = 0;
				// Client type 1 shows the sum of number and study_number on the right badge. Other
				// clients show only number on the left SubscriptView, hidden at 0 and capped as
				// "99+", so 150 shows "99+" and 7 shows "7". The badge listener gets the same
				// total under badge 2.
				if (App.getClientType() == 1)
				{
					// 总数是两个数的总和
					totalCount = result.number + result.study_number;
					setRightSubscript(totalCount);
				}
				else
				{
					SubscriptView subscriptView = (SubscriptView) findRootViewById(R.id.left_subscript_view);
					totalCount = result.number;
					if (subscriptView != null)
					{
						if (totalCount > 0)
						{
							subscriptView.setTextVisibility(View.VISIBLE);
							if (totalCount > 99)
							{
								subscriptView.setText("99+");
							}
							else
							{
								subscriptView.setText(totalCount + "");
							}

						}
						else
						{
							subscriptView.setTextVisibility(View.GONE);
						}
					}
				}

				if (BadgeManager.getInstance().getBadgeListener() != null)
				{
					BadgeManager.getInstance().getBadgeListener().onBadgeChanged(2, totalCount);
				}
			}

			@Override
			public void onFailure(int errorCode, Object error)
			{
			}
		},false);
	}

	/**
	 * A double tap on the title jumps the list to its first row before the base class handles the
	 * double tap.
	 */
	@Override
	public void onDoubleClick()
	{
		listView.setSelection(0);
		super.onDoubleClick();
	}

	/**
	 * May return null, in which case the list has no header and every headView call is skipped.
	 */
	public abstract CircleBaseHeadView createHeadView();

}
