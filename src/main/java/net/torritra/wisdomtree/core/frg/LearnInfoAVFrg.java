/*
 * Shows the study items of one category as a list and plays a chosen item, either as audio through
 * the audio view or as video through the player. initData reads the category from the fragment
 * arguments, builds the views, loads the list and requests audio focus. A tap on the loading
 * layout or on a list row passes a mobile-network confirmation first. It then marks the row as
 * playing, starts playback through playStudy, loads the item's info and updates its play count.
 * playStudy takes playLock, and the lock stays held until playVideo or a failed detail request
 * releases it. The lifecycle methods pause, resume and stop playback.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidfm.videoplayer.Player;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import net.torritra.utils.LogUtils2;
import net.torritra.utils.NetworkUtil;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.AudioView;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adpater.StudyListAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.manager.NetConfigManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.bean.StudyBean;
import net.torritra.wisdomtree.net.bean.StudyDetailBean;
import net.torritra.wisdomtree.net.bean.StudyDetailRequest;
import net.torritra.wisdomtree.net.bean.StudyInfoResult;
import net.torritra.wisdomtree.net.bean.StudyListRequest;
import net.torritra.wisdomtree.net.bean.StudyListResult;
import net.torritra.wisdomtree.net.bean.UpdateDwonCountResult;

public class LearnInfoAVFrg extends BaseFrg implements AdapterView.OnItemClickListener {

    private InternalListView videoListView;
    private Player player;

    private View videoView;
    private FrameLayout loadingLayout;
    private RelativeLayout sourceRootLayout;
    /**
     * URL and title for the source row, filled by loadStudyInfo and opened in a web view when that
     * row is clicked.
     */
    private String sourceUrl;
    private String sourceName;

    private AudioManager audioManager;
    private AudioFocusListener audioFocusListener;

    private LinearLayout emptyLayout;
    private TextView emptyTipView;
    private TextView videoNameView;
    private TextView sourceNameView;
    private TextView videoDescView;
    private TextView playCountView;
    private ScrollView scrollView;

    // 音频
    private AudioView audioView;
    private View audioLayout;
    private View loadingView;

    /**
     * Category parsed from the fragment arguments; when it is null no list is requested and the
     * title falls back to the default string.
     */
    private CategoryBean category;

    /**
     * Index of the item being played; set by playItem and advanced by the audio completion handler
     * to pick the next track.
     */
    private int currentIndex = 0;

    // 避免用户连续点击条目
    private ReentrantLock playLock = new ReentrantLock();

    /**
     * Only the first page of up to pageSize items is ever requested; page is not changed anywhere
     * here.
     */
    private int page = 1;
    private final int pageSize = 50;
    private StudyListAdapter adapter;

    private static final String TAG = LearnInfoAVFrg.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.frg_learning_info_av;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Keeps the screen awake for as long as this fragment's window is shown, so playback is
        // not interrupted by the screen timing out.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The category arrives serialized under the "jsonStr" parameter and is deserialized
            // into a CategoryBean.
            BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(bundle);
            if (paramsBean != null) {
                category = (CategoryBean) paramsBean.getObjectParam("jsonStr",
                        CategoryBean.class);
            }
        }
        if (category == null) {
            setTitleAndLeftButton(R.string.learning_title, true);
        } else {
            setTitleAndLeftButton(category.cat_name, true);
        }
        initViews();

        // The list request starts before audio focus is requested; its callback fills the adapter
        // that playback later reads.
        loadStudyList();

        // 注册AudioFocus监听器
        audioManager = (AudioManager) getActivity()
                .getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener();
        // Request audio focus for playback
        audioManager.requestAudioFocus(audioFocusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        SCHelperUtil.getInstance().track_app_browse(context, "儿童专区详情", "", "", "", "");
    }

    /**
     * 功能描述：初始化显示
     */
    private void initViews() {

        emptyLayout = (LinearLayout) this.findRootViewById(R.id.ll_no_content);
        emptyTipView = (TextView) this.findRootViewById(R.id.tv_no_content_tip);

        scrollView = (ScrollView) this.findRootViewById(R.id.frg_learning_info_scroll);
        videoView = this.findRootViewById(R.id.learning_video_view);
        audioLayout = this.findRootViewById(R.id.sl_audio);
        loadingLayout = (FrameLayout) this.findRootViewById(R.id.av_loading);
        // The loading layout doubles as the play button for the first item; clicks are handled in
        // onClick.
        loadingLayout.setOnClickListener(this);
        audioView = (AudioView) this.findRootViewById(R.id.av_player_no_video);
        audioView.setLineColor(getResources().getColor(R.color.white));
        loadingView = this.findRootViewById(R.id.loading_video_pb);
        sourceRootLayout = (RelativeLayout) this.findRootViewById(R.id.rl_source_root);
        sourceRootLayout.setOnClickListener(this);
        videoNameView = (TextView) this.findRootViewById(R.id.tv_video_name);
        sourceNameView = (TextView) this.findRootViewById(R.id.tv_source_name);
        videoDescView = (TextView) this.findRootViewById(R.id.tv_video_name_desc);
        playCountView = (TextView) this.findRootViewById(R.id.tv_play_count);
        audioView.setOnCompletionListener(new AudioView.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // 200ms之后进入下一首
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances with wrap-around: with 3 items, index 1 becomes 2 and index 2
                        // becomes 0; an index of -1 also resets to 0.
                        if (currentIndex != -1 && currentIndex < adapter.getCount() - 1) {
                            currentIndex++;
                        } else {
                            currentIndex = 0;
                        }
                        List<StudyBean> studyBeans = adapter.getData();
                        refreshPlayingState(studyBeans, currentIndex);

                        // Automatic advance plays the item and loads its info but does not call
                        // updateDownCount, unlike a manual selection.
                        playStudy(adapter.getStudy(currentIndex));
                        loadStudyInfo(adapter.getStudy(currentIndex));
                    }
                }, 200);
            }
        });

        videoListView = (InternalListView) this.findRootViewById(R.id.lv_video_list);
        videoListView.setSelector(getResources().getDrawable(
                R.drawable.bg_attendance_item_selector));
        adapter = new StudyListAdapter(context);
        videoListView.setAdapter(adapter);
        videoListView.setOnItemClickListener(this);

        player = (Player) this.findRootViewById(R.id.vv_player);
        player.init(context);

        // Sizes the player to the full screen width at a 16:10 ratio, e.g. 1080 px wide gives 1080
        // * 10 / 16 = 675 px high (integer division).
        int width = ScreenUtils.getDisplayMetrics(context).widthPixels;
        int height = ScreenUtils.getDisplayMetrics(context).widthPixels * 10 / 16;
        ViewGroup.LayoutParams lp = player.getLayoutParams();
        lp.width = width;
        lp.height = height;
        // The progress indicator is shown while the video starts or buffers and hidden once the
        // media player is prepared.
        player.setOnVideoLoadingListener(new Player.OnVideoLoadingListener() {

            @Override
            public void onLoadingStart() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBuffering() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                loadingView.setVisibility(View.GONE);
            }
        });

        // Hides the title bar when the player switches the activity to landscape and shows it for
        // any other requested orientation.
        player.setVideoOrientationChangeListener(new Player.OnVideoOrientationChangeListener() {
            @Override
            public void onOrientationChange() {
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setTitleBarVisibility(View.VISIBLE);
                } else {
                    setTitleBarVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tap on the loading layout plays the first list item, after the same network check as a
        // list-row tap.
        if (v.getId() == R.id.av_loading) {
            // 网络类型为WIFI或无网络时直接播放,否则提醒播放
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NetType.wifi
                    || NetworkUtil.getNetworkType(context) == NetworkUtil.NetType.noneNet) {
                playFirstItem();
            } else {

                FragmentManager fm = ((FragmentActivity) context)
                        .getSupportFragmentManager();
                // The dialog text depends on NetConfigManager.isDirectPlay, choosing between the
                // two warning strings.
                YesNoDialogV2 dialog = YesNoDialogV2.newInstance(
                        "",
                        NetConfigManager.isDirectPlay(context) ? context
                                .getString(R.string.direct_play_video_warning)
                                : context.getString(R.string.play_video_warning),
                        context.getString(R.string.no_play),
                        context.getString(R.string.go_play),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                playFirstItem();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                dialog.showDialog(fm, "warning_dialog");
            }
        } else if (v.getId() == R.id.rl_source_root) {
            // Opens the source page with the URL and title last stored by loadStudyInfo.
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", sourceUrl);
            paramsBean.addParam("web_title", sourceName);
            ActivityUtils.start(context, WebViewDetailAct.class, paramsBean);
        }
    }

    /**
     * 功能描述：播放列表中的第一个条目
     */
    private void playFirstItem() {
        List<StudyBean> studyBeans = adapter.getData();
        // An empty or not-yet-loaded list only shows a toast, so a tap before the list arrives
        // does nothing else.
        if (studyBeans == null || studyBeans.size() < 1) {
            Toast.makeText(context, getResources().getString(R.string.learning_av_not_ready), Toast.LENGTH_SHORT).show();
            return;
        }

        StudyBean studyBean = studyBeans.get(0);
        refreshPlayingState(studyBeans, 0);
        playStudy(studyBean);
        loadStudyInfo(studyBean);
        updateDownCount(studyBean.study_id);
    }

    /**
     * 功能描述：播放指定条目，没有播放地址时先请求详情
     */
    private void playStudy(StudyBean study) {
        // A null study returns before the lock is taken, so no unlock is needed on this path.
        if (study == null) {
            return;
        }
        // 避免用户连续点击条目
        if (playLock.isLocked() || !playLock.tryLock()) {
            Toast.makeText(context, R.string.waitting_last_action,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Any running video is stopped first; errors from the player are logged and ignored so the
        // new item still starts.
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title bar shows the name of the item being played.
        setTitleAndLeftButton(study.study_name, true);

        // Items without a play URL need a detail request first; playVideo runs from its success
        // callback with the URL returned by the server.
        if (TextUtils.isEmpty(study.v_url)) {
            StudyDetailRequest request = new StudyDetailRequest();
            request.study_id = study.study_id;
            request.type = study.type;

            NetManager.getInstance().request(context,
                    ApiUrls.STUDY_DETAIL, request,
                    StudyDetailBean.class,
                    new ResponseCallback<StudyDetailBean>() {
                        @Override
                        public void onSuccess(StudyDetailBean result) {
                            // A null detail result or a failed request must release the lock here,
                            // otherwise every later play request would be refused with the wait
                            // toast.
                            if (result == null) {
                                playLock.unlock();
                            } else {
                                playVideo(result.v_url,result.study_id + "", result.study_name);
                            }
                        }

                        @Override
                        public void onFailure(int code, Object error) {
                            playLock.unlock();
                        }
                    });
        } else {
            // With a URL already present, playback starts synchronously and playVideo releases the
            // lock before this method returns.
            playVideo(study.v_url, study.study_id + "", study.study_name);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Same network gate as the loading-layout tap: direct play on Wi-Fi or with no network,
        // otherwise confirmation.
        if (NetworkUtil.getNetworkType(context) == NetworkUtil.NetType.wifi
                || NetworkUtil.getNetworkType(context) == NetworkUtil.NetType.noneNet) {
            playItem(position);
        } else {
            FragmentManager fm = ((FragmentActivity) context)
                    .getSupportFragmentManager();
            YesNoDialogV2 dialog = YesNoDialogV2.newInstance(
                    "",
                    NetConfigManager.isDirectPlay(context) ? context
                            .getString(R.string.direct_play_video_warning)
                            : context.getString(R.string.play_video_warning),
                    context.getString(R.string.no_play),
                    context.getString(R.string.go_play),
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            playItem(position);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            dialog.showDialog(fm, "warning_dialog");
        }
    }

    private void playItem(int position) {
        List<StudyBean> studyBeans = adapter.getData();
        // Empty lists and positions past the end are ignored, e.g. position 5 in a list of 5
        // returns without playing.
        if (studyBeans == null || studyBeans.size() < 1) {
            return;
        }
        if (studyBeans.size() <= position) {
            return;
        }

        currentIndex = position;
        StudyBean study = studyBeans.get(position);
        // A row that is already playing is not restarted, though currentIndex has already been
        // moved to it.
        if (study.isPlaying) {
            return;
        }

        // Marks the row first so the list redraws before the possibly asynchronous play request.
        refreshPlayingState(studyBeans, position);
        playStudy(study);
        loadStudyInfo(study);
        updateDownCount(study.study_id);
    }

    /**
     * 更新播放数量
     */
    private void updateDownCount(int study_id) {
        // The play count is only updated for logged-in users, since the request carries the user
        // id.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        StudyDetailRequest request = new StudyDetailRequest();
        request.study_id = study_id;
        request.user_id = App.getUserInfo().user_id;
        NetManager.getInstance().request(context,
                ApiUrls.UPDATE_DOWN_COUNT,
                request,
                UpdateDwonCountResult.class,
                new ResponseCallback<UpdateDwonCountResult>() {
                    @Override
                    public void onSuccess(UpdateDwonCountResult result) {
                        // The count returned by the server replaces the displayed one.
                        playCountView.setText(String.valueOf(result.result.down_count));
                    }

                    @Override
                    public void onFailure(int status, Object result) {
                    }
                },false);
    }

    /**
     * 功能描述：刷新正在播放状态
     */
    public void refreshPlayingState(List<StudyBean> studyBeans, int position) {
        // Only flags that differ are changed: with item 1 playing and position 2, item 1 becomes
        // false and item 2 true, and the others are left alone.
        for (int i = 0; i < studyBeans.size(); i++) {
            if (i == position && !studyBeans.get(i).isPlaying) {
                studyBeans.get(i).isPlaying = true;
                // Writes the same object back at its index; the flag change itself happened on the
                // line above.
                studyBeans.set(i, studyBeans.get(i));
            } else if (i != position && studyBeans.get(i).isPlaying) {
                studyBeans.get(i).isPlaying = false;
                studyBeans.set(i, studyBeans.get(i));
            }
        }
        // Hands the list back to the adapter and redraws so the playing marker moves.
        adapter.setData(studyBeans);
        adapter.notifyDataSetChanged();
    }

    /**
     * 功能描述：加载学习专区单个文件的信息
     */
    private void loadStudyInfo(StudyBean study) {
        // Info is only requested for logged-in users; otherwise the name, description and count
        // views keep their current text.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        // A null study means the first list item, as used right after the list loads; this reads
        // index 0 of the adapter data.
        int studyID = (study == null) ? adapter.getData().get(0).study_id : study.study_id;
        StudyDetailRequest request = new StudyDetailRequest();
        request.study_id = studyID;
        request.user_id = App.getUserInfo().user_id;
        NetManager.getInstance().request(context,
                ApiUrls.STUDY_INFO,
                request,
                StudyInfoResult.class,
                new ResponseCallback<StudyInfoResult>() {
                    @Override
                    public void onSuccess(StudyInfoResult result) {
                        // Each text is taken from the server result, with an empty string kept as
                        // empty.
                        videoNameView.setText((result.result.cat_name.isEmpty()) ? "" : result.result.cat_name);
                        videoDescView.setText((result.result.cat_desc.isEmpty()) ? "" : result.result.cat_desc);
                        playCountView.setText((result.result.down_count.isEmpty()) ? "" : (result.result.down_count + ""));

                        // When the name is empty, the previous sourceName is kept but the source
                        // link is hidden; an empty url clears sourceUrl.
                        if (result.result.source_name.isEmpty() || TextUtils.equals(result.result.source_name, "")) {
                            sourceRootLayout.setVisibility(View.GONE);
                        } else {
                            sourceRootLayout.setVisibility(View.VISIBLE);
                            // 跳转页面的标题
                            sourceName = result.result.source_name;
                        }
                        // A non-empty URL is stored for the source row; otherwise sourceUrl is
                        // cleared.
                        if (!result.result.source_url.isEmpty() && !TextUtils.equals(result.result.source_url, "")) {
                            // 跳转过去的url
                            sourceUrl = result.result.source_url;

                        } else {
                            sourceUrl = "";
                        }
                        // The source label mirrors the name from the result, empty when the server
                        // sent none.
                        sourceNameView.setText((result.result.source_name.isEmpty()) ? "" : result.result.source_name);

                    }

                    @Override
                    public void onFailure(int status, Object result) {
                    }

                });

    }

    /**
     * 功能描述：加载学习专区列表
     */
    private void loadStudyList() {
        // Without a category the list is never requested, and the empty layout stays hidden.
        if (category == null) {
            LogUtils2.e(true, TAG, "intent.getExtras categoryBean == null");
            return;
        }
        showLoading(STATE_LOADING);
        StudyListRequest studyListRequest = new StudyListRequest();
        // Request for the first page of this category's items, with age_type_id fixed to 5 and the
        // type taken from the category.
        studyListRequest.age_type_id = 5;
        studyListRequest.cat_id = category.cat_id;
        studyListRequest.page = page;
        studyListRequest.size = pageSize;
        studyListRequest.type = category.type;

        NetManager.getInstance().request(context,
                ApiUrls.STUDY_LIST,
                studyListRequest,
                StudyListResult.class,
                new ResponseCallback<StudyListResult>() {
                    @Override
                    public void onSuccess(StudyListResult result) {
                        hideLoading();
                        List<StudyBean> studyBeans = result.result;
                        // A non-empty result fills the adapter and loads the info of the first
                        // item; an empty one shows the no-resource tip instead.
                        if (studyBeans != null && studyBeans.size() >= 1) {
                            LogUtils2.d(true, TAG, "");
                            adapter.setData(studyBeans);
                            adapter.notifyDataSetChanged();

                            loadStudyInfo(null);
                        } else {
                            emptyTipView
                                    .setText(R.string.album_no_resource);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int status, Object result) {
                        // A failed request hides the loading state and shows the loading-failure
                        // tip in the empty layout.
                        hideLoading();
                        emptyTipView.setText(R.string.loading_fail);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 功能描述：播放视频，或者音频
     */
    public void playVideo(String url, String studyID, String studyName) {
        // Hides the play-button layout once any item starts.
        loadingLayout.setVisibility(View.GONE);
        // 播放音频

        if (url.endsWith(".mp3") || url.endsWith(".MP3")) {
            audioView.play(url);
            videoView.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
            EventTracker.getInstance().trackEvent("JZ_ChengZhang_BBTT_ZhuanJi_XiangQing", "click");
        } else {
            // 去掉最后一个http://之前的内容
            if (url.lastIndexOf("http://") != -1) {
                url = url.substring(url.lastIndexOf("http://"), url.length());
            }
            videoView.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            // The audio view is paused so audio and video never play at the same time.
            if (audioView.isPlaying()) {
                audioView.pause();
            }
            player.stop();
            player.play(url);
            player.setLooping(false);
            EventTracker.getInstance().trackEvent("JZ_ChengZhang_BBKK_ZhuanJi_XiangQing", "click");
        }
        // Releases the lock taken in playStudy; this must run for every item that reached
        // playStudy, or later taps only show the wait toast.
        playLock.unlock();

        String contentType = "视频";
        String learnType = "宝宝看看";
        // The same suffix test chooses the analytics labels; trimming the URL above leaves the
        // suffix unchanged.
        if (url.endsWith(".mp3") || url.endsWith(".MP3")) {
            contentType = "音频";
            learnType = "宝宝听听";
        }

        // Reports the play with the category id and name, so category must be set when playback
        // happens.
        SCHelperUtil.getInstance().track_video_play(context, contentType, studyID, studyName,
                false, "", "", category.cat_id + "", category.cat_name, learnType);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (player != null) {
                // Resumes the video only when it is not already playing; the audio view is resumed
                // only while its layout is shown.
                if (!player.isPlaying()) {
                    player.resume();
                }
            }
            if (audioView != null && audioLayout.getVisibility() == View.VISIBLE) {
                audioView.resume();
            }

            // Posting runs the scroll after the pending layout pass, so the view returns to the
            // top once it has been measured.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                    scrollView.smoothScrollTo(0, 0);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Only the video is paused here; the audio view keeps playing.
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stops video, releases the audio view and gives up audio focus; any exception during
            // teardown is ignored.
            if (player != null && player.isPlaying()) {
                player.stop();
            }

            if (audioView != null) {
                audioView.release();
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the title bar and portrait shows it; both scroll back to the top after
        // layout so the player stays in view.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setTitleBarVisibility(View.GONE);

            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                    scrollView.smoothScrollTo(0, 0);
                }
            });

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            setTitleBarVisibility(View.VISIBLE);

            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Reacts to audio focus changes requested in initData; only the audio view is paused, the
     * video player is untouched.
     */
    private class AudioFocusListener implements
            AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                // Permanent or temporary loss pauses audio; regaining focus does not resume it,
                // and each change is logged.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    if (audioView != null && audioView.isPlaying()) {
                        audioView.pause();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            LogUtils2.e(true, TAG, "focusChange=" + focusChange);
        }
    }

}
