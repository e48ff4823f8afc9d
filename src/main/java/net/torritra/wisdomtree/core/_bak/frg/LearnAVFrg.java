/*
 * Shows one category's study items in a grid and plays the chosen item. A URL ending in .mp3 or
 * .MP3 plays as audio in the AudioView; any other URL plays as video in the Player. initData reads
 * the category from the "jsonStr" argument, sets the title, builds the views and requests one page
 * of items, which fills the StudyAdapter that both the grid and the loading overlay read from. A
 * tap goes to playStudy, which takes actionLock, fetches a detail URL when the item has none, and
 * hands the URL to playUrl, whose finally block releases the lock. Lifecycle callbacks pause,
 * resume and release both players.
 */
package net.torritra.wisdomtree.core._bak.frg;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidfm.videoplayer.Player;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import net.torritra.utils.LogUtils2;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.AudioView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.StudyAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.bean.StudyBean;
import net.torritra.wisdomtree.net.bean.StudyDetailBean;
import net.torritra.wisdomtree.net.bean.StudyDetailRequest;
import net.torritra.wisdomtree.net.bean.StudyListRequest;
import net.torritra.wisdomtree.net.bean.StudyListResult;

public class LearnAVFrg extends BaseFrg implements AdapterView.OnItemClickListener {
	private final static String TAG2 = LearnAVFrg.class.getSimpleName();// 日志用
	private CategoryBean category;
	private FrameLayout loadingLayout;
	private View videoLayout, audioLayout;
	private AudioView audioView;
	private ProgressBar loadingProgress;
	private StudyAdapter studyAdapter;
	private GridView gridView;
	private Player videoPlayer;
	// 防止上一次播放请求未完成时重复操作
	private ReentrantLock actionLock = new ReentrantLock();

	/**
	 * Only page 1 is ever requested, and nothing in this class advances it, so at most pageSize
	 * (50) items are shown.
	 */
	private int page = 1;
	private final int pageSize = 50;

	@Override
	public int getLayoutId() {
		return R.layout.frg_learning_av;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The flag is set on the host activity's window, so the screen stays on for that whole
		// window, not just this fragment's views.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle extras = getArguments();
		if (extras != null) {
			String jsonStr = extras.getString("jsonStr");
			Gson gson = new Gson();
			// With no arguments, or JSON that Gson parses to null, category stays null: the
			// default title is shown and loadStudyList only logs, leaving the grid empty.
			category = gson.fromJson(jsonStr, CategoryBean.class);
		}

		if (category == null) {
			setTitleAndLeftButton(R.string.learning_title, true);
		} else {
			setTitleAndLeftButton(category.cat_name, true);
		}

		initViews();

		loadStudyList();
	}

	private void initViews() {
		videoLayout = findRootViewById(R.id.learning_video_view);
		audioLayout = findRootViewById(R.id.sl_audio);
		loadingLayout = (FrameLayout) findRootViewById(R.id.av_loading);
		// Clicks on the overlay reach this fragment's onClick, which plays the first loaded item.
		loadingLayout.setOnClickListener(this);

		audioView = (AudioView) findRootViewById(R.id.av_player_no_video);
		audioView.setLineColor(getResources().getColor(R.color.white));

		loadingProgress = (ProgressBar) findRootViewById(R.id.loading_video_pb);
		try {
			loadingProgress.setBackgroundResource(R.drawable.progress_loading_bg);
			loadingProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		gridView = (GridView) findRootViewById(R.id.learing_av_gridview);
		studyAdapter = new StudyAdapter(context);
		gridView.setAdapter(studyAdapter);
		gridView.setOnItemClickListener(this);

		videoPlayer = (Player) findRootViewById(R.id.vv_player);

		videoPlayer.init(context);
		// 根据屏幕分辨率来进行布局大小计算
		int width = ScreenUtils.getDisplayMetrics(context).widthPixels;
		// The height comes from the width at a 16:10 ratio with integer division, so a 1080px-wide
		// screen gives a 1080 x 675 player.
		int height = ScreenUtils.getDisplayMetrics(context).widthPixels * 10 / 16;
		ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;

		// The spinner is shown while the video loads or buffers and hidden once the player is
		// prepared.
		videoPlayer.setOnVideoLoadingListener(new Player.OnVideoLoadingListener() {
			@Override
			public void onLoadingStart() {
				loadingProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onBuffering() {
				loadingProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPrepared(MediaPlayer mp) {
				loadingProgress.setVisibility(View.GONE);
			}
		});

		videoPlayer.setVideoOrientationChangeListener(new Player.OnVideoOrientationChangeListener() {
			@Override
			public void onOrientationChange() {
				// The title bar is hidden only when the activity requests landscape; any other
				// requested orientation shows it.
				if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setTitleBarVisibility(View.VISIBLE);
				} else {
					setTitleBarVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view.getId() == R.id.av_loading) {
			List<StudyBean> studies = studyAdapter.getData();
			// Until the list request has filled the adapter, the overlay only shows a "not ready"
			// toast.
			if (studies != null && studies.size() >= 1) {
				playStudy(studies.get(0));
			} else {
				Toast.makeText(context, getResources().getString(R.string.learning_av_not_ready), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void playStudy(final StudyBean bean) {
		if (bean == null || videoPlayer == null) {
			return;
		}

		// The lock stays held past this method. It is released in playUrl, or in the detail
		// callback when the data or its URL is empty or the request fails, so any new exit path
		// must also unlock it.
		if (actionLock.isLocked() || !actionLock.tryLock()) {
			Toast.makeText(context, R.string.waitting_last_action, Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			// Player exceptions are swallowed here so the method goes on to a path that releases
			// the lock it already holds.
			if (videoPlayer.isPlaying()) {
				videoPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setTitleAndLeftButton(bean.study_name, true);

		// Items without a URL are resolved through a detail request keyed by study_id and type;
		// the URL from the response is then played.
		if (TextUtils.isEmpty(bean.v_url)) {
			StudyDetailRequest request = new StudyDetailRequest();
			request.study_id = bean.study_id;
			request.type = bean.type;
			NetManager.getInstance().request(context, ApiUrls.STUDY_DETAIL, request, StudyDetailBean.class,
					new ResponseCallback<StudyDetailBean>() {
						@Override
						public void onSuccess(StudyDetailBean data) {
							if (data == null || TextUtils.isEmpty(data.v_url)) {
								actionLock.unlock();
							} else {
								playUrl(data.v_url);
							}
						}

						@Override
						public void onFailure(int errorCode, Object responseData) {
							actionLock.unlock();
						}
					});
		} else {
			playUrl(bean.v_url);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		List<StudyBean> avlist = studyAdapter.getData();
		if (avlist != null && avlist.size() >= 1) {
			// Guards against a position past the end of the adapter's current list.
			if (avlist.size() > position) {
				StudyBean bean = avlist.get(position);
				playStudy(bean);
			}
		}
	}

	private void loadStudyList() {
		if (category == null) {
			LogUtils2.e(true, TAG2, "intent.getExtras categoryBean == null");
		} else {
			StudyListRequest request = new StudyListRequest();
			request.age_type_id = 5;
			request.cat_id = category.cat_id;
			request.page = page;
			request.size = pageSize;
			request.type = category.type;
			// Sends a fixed age_type_id of 5 with the category's cat_id and type, the current page
			// and pageSize.
			NetManager.getInstance().request(context, ApiUrls.STUDY_LIST, request, StudyListResult.class,
					new ResponseCallback<StudyListResult>() {
						@Override
						public void onSuccess(StudyListResult data) {
							// The grid is replaced only when the response has no error text and at
							// least one item; otherwise, and on failure, it keeps its current
							// content.
							if (data != null && TextUtils.isEmpty(data.error)) {
								List<StudyBean> avlist = data.result;
								if (avlist != null && avlist.size() >= 1) {
									LogUtils2.d(true, TAG2, "");
									studyAdapter.setData(avlist);
									studyAdapter.notifyDataSetChanged();
								}
							}
						}

						@Override
						public void onFailure(int errorCode, Object responseData) {
						}
					});
		}
	}

	/**
	 * 可单独播放音频或视频
	 */
	public void playUrl(String url) {
		try {
			loadingLayout.setVisibility(View.GONE);
			// The media type is decided by suffix alone: "a.mp3" plays as audio, while "a.Mp3"
			// takes the video branch.
			if (url.endsWith(".mp3") || url.endsWith(".MP3")) {
				audioView.play(url);

				videoLayout.setVisibility(View.GONE);
				audioLayout.setVisibility(View.VISIBLE);
			} else {
				videoLayout.setVisibility(View.VISIBLE);
				audioLayout.setVisibility(View.GONE);
				// Audio is paused before switching to video so both players do not play at once.
				if (audioView.isPlaying()) {
					audioView.pause();
				}

				videoPlayer.stop();
				videoPlayer.play(url);
				videoPlayer.setLooping(false);
			}
		} finally {
			// Runs even if playback throws, and releases the lock on every path that reaches
			// playUrl.
			actionLock.unlock();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			if (videoPlayer != null && !videoPlayer.isPlaying()) {
				videoPlayer.resume();
			}
			// Audio resumes only while the audio layout is showing, that is, when the last played
			// item was an .mp3.
			if (audioView != null && audioLayout.getVisibility() == View.VISIBLE) {
				audioView.resume();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			if (videoPlayer != null && videoPlayer.isPlaying()) {
				videoPlayer.pause();
			}
			if (audioView != null && audioView.isPlaying()) {
				audioView.pause();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// Stops the video and releases the audio view; errors are ignored because the fragment
			// is being destroyed.
			if (videoPlayer != null && videoPlayer.isPlaying()) {
				videoPlayer.stop();
			}
			if (audioView != null) {
				audioView.release();
			}
		} catch (Throwable e) {
		}
	}
}
