/*
 * Shows one video full screen, taking its path and options from the fragment arguments. It plays a
 * local copy when one exists, otherwise the given path or URL. If loading fails, it downloads the
 * video into a movies cache and plays it from there. The right-hand button either deletes the
 * user's own video, returning action 1 to the caller, or saves another user's video to a fixed
 * folder and reports timing and size to analytics. When ad info is supplied, the player listeners
 * report start, pause, completion and 25/50/75 percent progress, and playMilestones keeps each
 * quarter to one report per pass.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidfm.videoplayer.Player;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import net.torritra.utils.FileUtils;
import net.torritra.utils.LogUtils2;
import net.torritra.utils.Md5Utils;
import net.torritra.utils.NetworkUtil;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.log.LaunchTracker;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.DisplayUtils;
import net.torritra.wisdomtree.core.utils.DownloadManager;
import net.torritra.wisdomtree.core.view.PlayerHelper;
import net.torritra.wisdomtree.net.bean.BannerAdsNewResult;

public class CircleVideoPreviewFrg extends BaseFrg {
    private Player player;
    private ImageView leftView;
    private ImageView rightView;
    private ImageView playerCtrl;
    private ImageView thumbnailView;
    private ProgressBar loadingBar;
    private TextView progressText;
    private String videoPath;
    /**
     * False means the video is the user's own, so the right button deletes it; true turns the
     * right button into a download.
     */
    private boolean isOther = false;
    private BannerAdsNewResult.AdsInfo adsInfo;
    private boolean isAdVideo;
    private PlayerHelper playerHelper;
    /**
     * Target of the manual download, placed under the root path in /BBTree/Video with the video's
     * own name.
     */
    private File savedFile;
    /**
     * Read only when isOther is false; -1 when the argument is absent.
     */
    private int childId = -1;
    /**
     * Both are updated on every download progress callback, and fileSize is formatted in megabytes
     * with two decimals (5,242,880 bytes gives "5.00M"). fileSize stays "" if the download ends
     * before any progress arrives.
     */
    private long totalSize;
    private String fileSize = "";
    private DecimalFormat sizeFormat = new DecimalFormat("0.00");
    /**
     * Holds three flags for the 25, 50 and 75 percent points. It is filled by resetPlayMilestones
     * before any progress callback can index it.
     */
    private ArrayList<Boolean> playMilestones = new ArrayList<>();

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_video_preview_v2;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Fullscreen and keep-screen-on are set on the host activity's window, so they last while
        // this fragment is shown.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.player = findRootViewById(R.id.record_preview);
        this.thumbnailView = findRootViewById(R.id.video_thumbnail_iv);
        this.playerCtrl = findRootViewById(R.id.player_ctrl_for_preview);
        this.leftView = findRootViewById(R.id.iv_left_view);
        this.rightView = findRootViewById(R.id.iv_right_view);
        this.loadingBar = findRootViewById(R.id.loading_video_pb);
        this.progressText = findRootViewById(R.id.tv_progress);
        this.progressText.setVisibility(View.GONE);
        this.leftView.setOnClickListener(this);
        this.rightView.setOnClickListener(this);

        // The player is sized to the full display in pixels, through both setScale and its layout
        // params, before DisplayUtils adapts it.
        int screenWidth = ScreenUtils.getDisplayMetrics(context).widthPixels;
        int screenHeight = ScreenUtils.getDisplayMetrics(context).heightPixels;
        this.player.setScale(screenWidth, screenHeight);
        this.player.getLayoutParams();
        this.player.getLayoutParams().width = screenWidth;
        this.player.getLayoutParams().height = screenHeight;
        DisplayUtils.adaptPlayer(this.player);

        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            videoPath = paramsBean.getStrParam("path");
            isFromClassCircle = paramsBean.getBooleanParam("fromClassCircle");
            String url = videoPath;
            // An empty path finishes the activity, and the whole else block is skipped, so no
            // listeners are set and nothing plays.
            if (TextUtils.isEmpty(videoPath)) {// 如果地址为空，关闭界面
                getActivity().finish();
            } else {
                leftView.setImageResource(R.drawable.icon_back_white);
                if (!videoPath.startsWith("file://") && !videoPath.startsWith("http")) {
                    url = "file://" + videoPath;
                } else if (videoPath.startsWith("file://")) {
                    url = videoPath;
                } else if (App.getUserInfo() != null && App.getUserInfo().style != 2) {
                    rightView.setImageResource(R.drawable.icon_download_white);
                    rightView.setVisibility(View.VISIBLE);
                }

                String thumbnailUrl = paramsBean.getStrParam("video_thumbnail_path");
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    thumbnailView.setVisibility(View.VISIBLE);
                    ImageLoader.load(thumbnailView, thumbnailUrl);
                }

                // For the user's own video the delete icon replaces any download icon set above,
                // since the last setImageResource wins.
                isOther = paramsBean.getBooleanParam("other");
                if (!isOther) {
                    rightView.setImageResource(R.drawable.icon_video_preview_delete);
                    rightView.setVisibility(View.VISIBLE);
                    childId = paramsBean.getIntParam("child_id", -1);
                }

                // Visibility of the right button is finally decided here: hidden for ad videos,
                // shown otherwise, even when no earlier branch showed it.
                isAdVideo = paramsBean.getBooleanParam("isAdVideo");
                if (isAdVideo) {
                    rightView.setVisibility(View.GONE);
                } else {
                    rightView.setVisibility(View.VISIBLE);
                }

                // May be null. Every ad-reporting callback below checks for null before reporting.
                adsInfo = (BannerAdsNewResult.AdsInfo) paramsBean.getObjectParam("ad_bannerImg",
                        BannerAdsNewResult.AdsInfo.class);

                playerHelper = new PlayerHelper(context);
                player.setPlayerHelper(playerHelper);
                player.init(context);
                // Rotation can drop fullscreen, so the flag is set again on each orientation
                // change.
                player.setVideoOrientationChangeListener(new Player.OnVideoOrientationChangeListener() {
                    @Override
                    public void onOrientationChange() {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                });

                // Called before the progress listener is set so the three flags exist before
                // reportPlayProgress reads them by index.
                resetPlayMilestones();
                player.setOnVideoLoadingListener(new Player.OnVideoLoadingListener() {
                    @Override
                    public void onLoadingStart() {
                        loadingBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed() {
                        // A visible progress text means a fallback has already begun, so repeated
                        // failure callbacks return here and do not start a second download.
                        if (progressText.getVisibility() == View.VISIBLE) {
                            return;
                        }

                        progressText.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.VISIBLE);
                        player.stopPlay();
                        // Without a network the spinner and progress text stay on screen and no
                        // fallback is tried.
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            return;
                        }

                        // Fall back to downloading the video into the movies cache and playing it locally
                        String videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
                        // The cache name is the MD5 of the last path segment in the movies
                        // directory. This is the same name the startup lookup checks, so a
                        // finished download is found the next time the video is opened.
                        String destPath = FileUtils.getDirPath(context, Environment.DIRECTORY_MOVIES) +
                                File.separator + Md5Utils.getMd5(videoName);

                        File cacheFile = new File(destPath);
                        // Downloads again when the cache is missing or 1024 bytes or smaller, or
                        // when startup playback came from a local copy (isLocalCached). In that
                        // last case an existing cache is replaced even if it looks complete. Any
                        // old file is deleted first.
                        if (!cacheFile.exists() || cacheFile.length() <= 1024 || isLocalCached) {
                            FileUtils.deleteFile(cacheFile.getAbsolutePath());
                            DownloadManager.getInstance().download(
                                    videoPath,
                                    destPath,
                                    new DownloadManager.DownloadCallback() {

                                        @Override
                                        public void onProgress(final long current, final long total) {
                                            // A zero total would divide by zero, so no text is set
                                            // then; 512,000 of 2,048,000 bytes shows "25%".
                                            if (total != 0) {
                                                final int percent = (int) (current * 100 / total);
                                                progressText.setText(percent + "%");
                                            }
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            progressText.setVisibility(View.GONE);
                                            thumbnailView.setVisibility(View.GONE);
                                            // The cached copy starts playing, and if an activity
                                            // is still attached, a media-scanner broadcast makes
                                            // the file visible to other apps.
                                            player.play("file://" + destPath);

                                            if (null != getActivity()) {
                                                getActivity().sendBroadcast(new Intent(
                                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                                        .fromFile(file)));
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable error) {
                                            // On failure only the indicators are hidden; the
                                            // player stays stopped from the failure handler.
                                            progressText.setVisibility(View.GONE);
                                            loadingBar.setVisibility(View.GONE);
                                        }

                                    });

                        } else {
                            // A valid cache that was not the startup source is played directly,
                            // with no download.
                            player.play("file://" + destPath);
                        }
                    }

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        try {
                            // If media volume is 0, the player volume is set to 5. Any exception
                            // here is ignored so the preparation UI below still updates.
                            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                            final int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (current == 0) {
                                player.setVolume(5);
                            }
                        } catch (Exception e) {

                        }
                        thumbnailView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        progressText.setVisibility(View.GONE);
                    }
                });
                player.setPlayStatusListener(new Player.PlayStatusListener() {
                    @Override
                    public void onPlayPause() {
                        LogUtils2.log("player", "播放暂停=============");
                        // A pause is reported to the ad server with status "stop" on the detail
                        // page.
                        if (adsInfo != null) {
                            adsInfo.playAddr = "detailPage";
                            adsInfo.playStatus = "stop";
                            AdClickManager.getInstance().reportVideoPlayStatus(context, adsInfo);
                        }
                    }

                    @Override
                    public void onPlayStart() {
                        LogUtils2.log("player", "开始播放=============");
                        if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
                            loadingBar.setVisibility(View.GONE);
                        }
                        if (adsInfo != null) {
                            adsInfo.playAddr = "detailPage";
                            adsInfo.playStatus = "start";
                            AdClickManager.getInstance().reportVideoPlayStatus(context, adsInfo);
                        }
                    }
                });
                player.setPlayProgressListener(new Player.PlayProgressListener() {
                    @Override
                    public void onPlayProgress(float currentPercent) {
                        // Forwards the percentage to the milestone logic, passing the adsInfo
                        // field read at call time.
                        reportPlayProgress(currentPercent, adsInfo);
                    }
                });
                player.setOnCompletionListener(new Player.OnCompletionListener() {
                    @Override
                    public void onCompletion() {
                        LogUtils2.log("player", "播放完毕=============");
                        // Clearing the flags on completion lets a replay report 25, 50 and 75
                        // percent again.
                        resetPlayMilestones();
                        if (adsInfo != null) {
                            adsInfo.playAddr = "detailPage";
                            adsInfo.playStatus = "complete";
                            AdClickManager.getInstance().reportVideoPlayStatus(context, adsInfo);
                        }
                    }
                });

                // Startup lookup order: first /BBTree/Video/<name> under the root path, where the
                // manual download saves, then the MD5-named movies cache, then the URL itself.
                // Files of 1024 bytes or less are ignored.
                String videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath
                        .length());
                String localPath = FileUtils.getRootPath(context)
                        + "/BBTree/Video/" + videoName;
                File localFile = new File(localPath);
                boolean isValidLocalFile = localFile.exists() && localFile.length() > 1024;
                if (isValidLocalFile) {
                    isLocalCached = true;
                    player.play("file://" + localPath);
                } else {
                    String destPath = FileUtils.getDirPath(context, Environment.DIRECTORY_MOVIES) +
                            File.separator + Md5Utils.getMd5(videoName);
                    File cacheFile = new File(destPath);
                    isValidLocalFile = cacheFile.exists() && cacheFile.length() > 1024;
                    if (isValidLocalFile) {
                        isLocalCached = true;
                        player.play("file://" + destPath);
                    } else {
                        player.play(url);
                    }
                }
                playerCtrl.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Left button pauses playback if running and closes the activity.
        int id = v.getId();
        if (id == R.id.iv_left_view) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            getActivity().finish();
        } else if (id == R.id.iv_right_view) {
            if (!isOther) {
                // On confirm the file at videoPath is deleted and the caller gets RESULT_OK with
                // action 1 before the activity finishes; cancel does nothing.
                YesNoDialogV2.newInstance("", getString(R.string.video_delete),
                        new DialogCallback() {

                            @Override
                            public void onConfirm() {
                                FileUtils.deleteFile(videoPath);

                                Intent intent = new Intent();
                                intent.putExtra("action", 1);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .showDialog(getChildFragmentManager(), "show_dialog");
            } else {
                // Video length in ms becomes seconds truncated to one decimal, so 12,345 ms gives
                // "12.3秒". The value is kept for the download analytics.
                float duration = ((float) player.getDuration()) / 1e3f;
                BigDecimal decimal = new BigDecimal("" + duration);
                String writeDuration = decimal.setScale(1, BigDecimal.ROUND_DOWN).toString() + "秒";
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "视频下载", "班级");

                // Same path as the startup lookup, so a saved video plays locally the next time it
                // is opened.
                String videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
                String localPath = FileUtils.getRootPath(context)
                        + "/BBTree/Video/" + videoName;
                savedFile = new File(localPath);
                boolean captureSucceed = savedFile.exists() &&
                        savedFile.length() > 1024;
                // A copy larger than 1024 bytes counts as already saved: its path is shown and no
                // download starts.
                if (captureSucceed) {
                    Toast.makeText(context,
                            String.format(
                                    getString(R.string.alway_save_video),
                                    savedFile.getAbsoluteFile()), Toast.LENGTH_LONG)
                            .show();
                } else {
                    long spaceSize = ScreenUtils
                            .getAvailableStorageSize(context);
                    // At least 30 MB (31,457,280 bytes) of free storage is required, or the
                    // download is refused with a toast.
                    if (spaceSize < 30 * 1024 * 1024) {
                        Toast.makeText(context, R.string.download_sd_low,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Start time for measuring how long the download takes, read by both outcome
                    // callbacks.
                    final long startTime = System.currentTimeMillis();
                    DownloadManager.getInstance().download(
                            videoPath,
                            localPath,
                            new DownloadManager.DownloadCallback() {

                                @Override
                                public void onProgress(final long current, final long total) {
                                    totalSize = total;
                                    fileSize = sizeFormat.format(totalSize / 1024.0 / 1024.0) + "M";
                                    // Size is recorded even when the fragment is hidden, but the
                                    // progress toast is shown only while it is visible.
                                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                                    if (!CircleVideoPreviewFrg.this
                                            .isVisible()) {
                                        return;
                                    }
                                    Toast.makeText(
                                            context,
                                            getString(
                                                    R.string.save_video_wait_moment,
                                                    percent + "%"),
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // If the fragment is no longer visible on success, nothing is
                                    // shown, tracked or broadcast.
                                    if (!CircleVideoPreviewFrg.this
                                            .isVisible()) {
                                        return;
                                    }

                                    // Only videos opened from the class circle send analytics.
                                    // Elapsed time is truncated like writeDuration, so 3,456 ms
                                    // gives "3.4秒", and is sent with fileSize and video length.
                                    if (isFromClassCircle) {
                                        long endTime = System.currentTimeMillis();
                                        float duration = ((float) (endTime - startTime)) / 1e3f;
                                        BigDecimal decimal = new BigDecimal("" + duration);
                                        String dur = decimal.setScale(1, BigDecimal.ROUND_DOWN).toString() + "秒";

                                        SCHelperUtil.getInstance().circle_video_download(context,
                                                SCHelperUtil.ElementType.circle_video_download.toString(),
                                                "动态",
                                                dur,
                                                fileSize,
                                                writeDuration,
                                                true,
                                                "");

                                        BundleParamsBean paramsBean = new BundleParamsBean();
                                        paramsBean.addParam("is_success", true);
                                        paramsBean.addParam("error", "");
                                        LaunchTracker.getInstance().trackSuccess(LaunchTracker.Module.video,
                                                LaunchTracker.Event.circle_video_download,
                                                LaunchTracker.Action.click,
                                                paramsBean);
                                    }
                                    Toast.makeText(
                                            context,
                                            String.format(
                                                    getString(R.string.save_video_success),
                                                    file.getAbsoluteFile()), Toast.LENGTH_LONG)
                                            .show();

                                    if (null != getActivity()) {
                                        getActivity().sendBroadcast(new Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                                .fromFile(file)));
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    // Unlike success, the failure path does not check visibility.
                                    // The error always goes to the crash reporter and a toast,
                                    // with analytics only for class-circle videos.
                                    if (isFromClassCircle) {
                                        long endTime = System.currentTimeMillis();
                                        float duration = ((float) (endTime - startTime)) / 1e3f;
                                        BigDecimal decimal = new BigDecimal("" + duration);
                                        String dur = decimal.setScale(1, BigDecimal.ROUND_DOWN).toString() + "秒";

                                        SCHelperUtil.getInstance().circle_video_download(context,
                                                SCHelperUtil.ElementType.circle_video_download.toString(),
                                                "动态",
                                                dur,
                                                fileSize,
                                                writeDuration,
                                                false,
                                                error.toString());
                                        BundleParamsBean paramsBean = new BundleParamsBean();
                                        paramsBean.addParam("is_success", false);
                                        paramsBean.addParam("error", error.toString());
                                        LaunchTracker.getInstance().trackFailure(LaunchTracker.Module.video,
                                                LaunchTracker.Event.circle_video_download,
                                                LaunchTracker.Action.click,
                                                paramsBean);
                                    }
                                    CrashReport.postCatchedException(error);
                                    Toast.makeText(context, "下载失败，请重新下载",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                    // Tracked right after the download is requested, not when it finishes.
                    EventTracker.getInstance().trackEvent("JZ_DongTai_XiaZai", "click");
                }
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses a running video; onResume does not restart it.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Any Throwable from stopPlay is caught so super.onDestroy still runs.
        try {
            if (null != player)
                player.stopPlay();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 重置播放点的完成情况
     */
    private void resetPlayMilestones() {
        // The first call creates three false entries and later calls clear them in place, so the
        // list always holds exactly three flags.
        if (playMilestones.size() == 0) {
            playMilestones.add(false);
            playMilestones.add(false);
            playMilestones.add(false);
        } else {
            for (int i = 0; i < playMilestones.size(); i++) {
                playMilestones.set(i, false);
            }
        }
    }

    /**
     * A milestone is sent once per pass and only after all earlier ones. If progress jumps from 10
     * to 60, the 25 flag is still false, so 50 is skipped and 75 is later skipped too.
     */
    public void reportPlayProgress(float currentPercent, BannerAdsNewResult.AdsInfo adsInfo) {
        if (adsInfo == null)
            return;
        adsInfo.playAddr = "detailPage";
        int percent;
        // Values below 25, and 100 or above, fall through every branch and report nothing.
        if (currentPercent >= 25 && currentPercent < 50) {
            percent = 25;
            if (!playMilestones.get(0)) {
                LogUtils2.log("player", "播放进度：" + percent);
                adsInfo.playStatus = "percent" + percent;
                AdClickManager.getInstance().reportVideoPlayStatus(context, adsInfo);
                playMilestones.set(0, true);
            }
        } else if (currentPercent >= 50 && currentPercent < 75) {
            percent = 50;
            if (!playMilestones.get(1) && playMilestones.get(0)) {
                LogUtils2.log("player", "播放进度：" + percent);
                adsInfo.playStatus = "percent" + percent;
                AdClickManager.getInstance().reportVideoPlayStatus(context, adsInfo);
                playMilestones.set(1, true);
            }
        } else if (currentPercent >= 75 && currentPercent < 100) {
            percent = 75;
            if (!playMilestones.get(2) && playMilestones.get(1) && playMilestones.get(0)) {
                LogUtils2.log("player", "播放进度：" + percent);
                adsInfo.playStatus = "percent" + percent;
                AdClickManager.getInstance().reportVideoPlayStatus(context, adsInfo);
                playMilestones.set(2, true);
            }
        }

    }

    /**
     * Set from the "fromClassCircle" argument; decides whether download outcomes are sent to
     * analytics.
     */
    private boolean isFromClassCircle;
    /**
     * True when startup playback used a local copy, which makes the loading-failure fallback
     * replace the cache.
     */
    private boolean isLocalCached = false;
}
