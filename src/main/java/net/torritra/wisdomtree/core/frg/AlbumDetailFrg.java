/*
 * Shows one album's detail page: a playable list of video and audio items, the album's pricing,
 * and a control to follow or unfollow its owner. Each resume reloads the album from the server.
 * The reply fills the header, the price area and the adapter, and chooses which cover to show from
 * currentIndex. Taps on the list or on the cover overlay go through a mobile-network confirmation,
 * then markPlaying, loadReadNum and playVideo. playVideo holds playLock until playUrl has switched
 * to the audio or video view. Paid items open a pay dialog instead; a successful purchase reloads
 * the detail so the pay area refreshes.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidfm.videoplayer.Player;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtil;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.widget.AudioView;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.act.ZhsNumberAct;
import net.torritra.wisdomtree.core.adpater.AlbumVideoAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.manager.AttentionNetManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.PlayerController;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AlbumDetailRequest;
import net.torritra.wisdomtree.net.bean.AlbumDetailResult;
import net.torritra.wisdomtree.net.bean.AlbumVideo;
import net.torritra.wisdomtree.net.bean.PayWisdomRequest;
import net.torritra.wisdomtree.net.bean.PayWisdomResult;
import net.torritra.wisdomtree.net.bean.ZhhAlbumBean;
import net.torritra.wisdomtree.net.bean.ZhhAlbumReadNumRequest;
import net.torritra.wisdomtree.net.bean.ZhhAlbumReadNumResult;

/**
 * Acts as its own list item click listener, and routes view clicks through onClick (listeners are
 * set with this), so views registered in initViews are handled there by id.
 */
public class AlbumDetailFrg extends BaseFrg implements AdapterView.OnItemClickListener {
    private static final String TAG = AlbumDetailFrg.class.getSimpleName();

    // views
    private AlbumVideoAdapter videoListAdapter;
    private ScrollView scrollView;
    private Player videoPlayer;
    private PlayerController playerController;
    private ImageView coverImageView;
    private View videoLayout, audioLayout;
    private LinearLayout zhhLayout, emptyLayout;
    private AudioView audioView;
    private TextView videoNameView, videoDescView, playCountView, priceView, userNameView, sourceNameView;
    private LinearLayout payLayout;
    private RelativeLayout payRootLayout, sourceRootLayout;
    private View loadingVideoView;
    private FrameLayout loadingLayout;
    private InternalListView videoListView;
    private ImageView avatarView;
    private Button buyButton, attentionButton, renewalVipButton;

    // params
    private ZhhAlbumBean albumBean;
    /**
     * wisId and albumId come from the album passed in the arguments and stay 0 when none was
     * passed; every request here sends them unchanged.
     */
    private int wisId, albumId;
    private String albumTitle;
    /**
     * currentIndex is the list position last chosen, and loadAlbumDetail uses it to pick the cover
     * after a reload. pageNumber, pendingIndex and pageSize are not read by the methods shown
     * here.
     */
    private int currentIndex = 0, pageNumber = 1, pendingIndex = 0;
    private final int pageSize = 50;
    /**
     * Guards the stop-then-start sequence in playVideo so a second play request made while the
     * lock is held elsewhere is refused with a toast instead of overlapping.
     */
    private ReentrantLock playLock = new ReentrantLock();
    /**
     * Both default to empty strings rather than null because playVideo tests them with
     * TextUtils.isEmpty and passes wisdomName straight into analytics.
     */
    private String wisdomName = "", videoClassify = "";

    /**
     * Null until the first detail reply arrives; click handlers and the orientation listener check
     * it, or catch its absence, before reading price or paid state.
     */
    private AlbumDetailResult.AlbumDetailData albumData;
    /**
     * Read once in initViews from the current user; 0 means the user is not a member.
     */
    private int memberState;
    /**
     * Mirrors the server's isAttention value: 0 means not followed, and any other value is treated
     * as followed by updateAttentionView.
     */
    private int attentionStatus;
    /**
     * Passed to the web view screen when the source row is tapped; nothing shown here assigns
     * them, so they go out as null unless set elsewhere.
     */
    private String webUrl, webTitle;

    @Override
    public int getLayoutId() {
        return R.layout.frg_album_info;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    /**
     * Reads the album and the analytics labels from the arguments before the views are built,
     * because the title bar needs albumTitle. With no arguments or no album, the ids stay 0 and
     * the generic album detail title is used.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // Keeps the screen on for as long as this window shows playback, and uses a translucent
        // pixel format for the window that hosts the video surface.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Bundle bundle = getArguments();
        if (bundle != null) {
            BundleParamsBean bundleBean = BundleParamsBean.getParamsBean(bundle);
            videoClassify = bundleBean.getStrParam("video_classify");
            wisdomName = bundleBean.getStrParam("wisdom_name");
            albumBean = (ZhhAlbumBean) bundleBean.getObjectParam("jsonStr", ZhhAlbumBean.class);
        }
        if (albumBean != null) {
            wisId = albumBean.wisId;
            albumId = albumBean.albumId;
            albumTitle = albumBean.albumTitle;
        }
        if (TextUtils.isEmpty(albumTitle)) {
            setTitleAndLeftButton(R.string.album_detail, true);
        } else {
            setTitleAndLeftButton(albumTitle, true);
        }
        initViews();
    }

    /**
     * Binds every view and registers this fragment as the click listener. It also sizes the player
     * and wires the player's loading and orientation callbacks; it must run before any network
     * reply touches these fields.
     */
    private void initViews() {
        emptyLayout = (LinearLayout) findRootViewById(R.id.ll_no_content);
        scrollView = (ScrollView) findRootViewById(R.id.frg_learning_info_scroll);
        videoLayout = findRootViewById(R.id.learning_video_view);
        audioLayout = findRootViewById(R.id.sl_audio);
        loadingLayout = (FrameLayout) findRootViewById(R.id.av_loading);
        loadingLayout.setOnClickListener(this);
        coverImageView = (ImageView) findRootViewById(R.id.iv_coverUrl);
        audioView = (AudioView) findRootViewById(R.id.av_player_no_video);
        audioView.setLineColor(getResources().getColor(R.color.white));
        loadingVideoView = findRootViewById(R.id.loading_video_pb);
        sourceRootLayout = (RelativeLayout) findRootViewById(R.id.rl_source_root);
        sourceRootLayout.setOnClickListener(this);
        videoNameView = (TextView) findRootViewById(R.id.tv_video_name);
        sourceNameView = (TextView) findRootViewById(R.id.tv_source_name);
        videoDescView = (TextView) findRootViewById(R.id.tv_video_name_desc);
        playCountView = (TextView) findRootViewById(R.id.tv_play_count);
        avatarView = (ImageView) findRootViewById(R.id.iv_avatar);
        userNameView = (TextView) findRootViewById(R.id.tv_user_name);
        zhhLayout = (LinearLayout) findRootViewById(R.id.ll_zhh);
        zhhLayout.setOnClickListener(this);
        priceView = (TextView) findRootViewById(R.id.tv_price);
        buyButton = (Button) findRootViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
        payLayout = (LinearLayout) findRootViewById(R.id.ll_pay);
        attentionButton = (Button) findRootViewById(R.id.album_attention);
        attentionButton.setOnClickListener(this);
        renewalVipButton = (Button) findRootViewById(R.id.btn_open_renewal_vip);
        renewalVipButton.setOnClickListener(this);
        payRootLayout = (RelativeLayout) findRootViewById(R.id.pay_rl);

        // Picks the VIP button label: a non-member sees "open VIP". A member whose vip_mode is
        // null or "normal" sees "renew". A member with any other mode also sees "open VIP".
        memberState = App.getUserInfo().is_member;
        if (memberState == 0) {
            renewalVipButton.setText(getString(R.string.go_open_vip));
        } else {
            if (App.getUserInfo().vip_mode == null || "normal".equals(App.getUserInfo().vip_mode)) {
                renewalVipButton.setText(getString(R.string.renewal));
            } else {
                renewalVipButton.setText(getString(R.string.go_open_vip));
            }
        }

        videoListView = (InternalListView) findRootViewById(R.id.lv_video_list);
        videoListView.setSelector(getResources().getDrawable(R.drawable.bg_attendance_item_selector));
        videoListAdapter = new AlbumVideoAdapter(context);
        videoListView.setAdapter(videoListAdapter);
        videoListView.setOnItemClickListener(this);
        videoPlayer = (Player) findRootViewById(R.id.vv_player);
        playerController = new PlayerController(context);
        videoPlayer.setController(playerController);
        videoPlayer.setContext(context);
        int screenWidth = ScreenUtils.getDisplayMetrics(context).widthPixels;
        int videoWidth = ScreenUtils.getDisplayMetrics(context).widthPixels;
        // Fixes the player to a 16:10 box across the full screen width; for example, a 1080 px
        // wide screen gives 1080 * 10 / 16 = 675 px of height, using integer division.
        int videoHeight = videoWidth * 10 / 16;
        ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
        params.width = screenWidth;
        params.height = videoHeight;
        // Shows the spinner while the player starts loading or buffers, and hides it once the
        // media is prepared.
        videoPlayer.setOnVideoLoadingListener(new Player.OnVideoLoadingListener() {
            @Override
            public void onLoadingStart() {
                loadingVideoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBuffering() {
                loadingVideoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPrepared(MediaPlayer mediaplayer) {
                loadingVideoView.setVisibility(View.GONE);
            }
        });
        videoPlayer.setVideoOrientationChangeListener(new Player.OnVideoOrientationChangeListener() {
            @Override
            public void onOrientationChange() {
                // In landscape the title bar and pay area are hidden so the video fills the
                // screen. Back in portrait, the pay area returns only if the album is unpaid;
                // before the first detail reply it is left as it was.
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setTitleBarVisibility(View.GONE);
                    payLayout.setVisibility(View.GONE);
                } else {
                    setTitleBarVisibility(View.VISIBLE);
                    if (albumData != null) {
                        payLayout.setVisibility(albumData.isPayed == 1 ? View.GONE : View.VISIBLE);
                    }
                }
            }
        });
        videoPlayer.setOnCompletionListener(new Player.OnCompletionListener() {
            @Override
            public void onCompletion() {
            }
        });
    }

    /**
     * Dispatches view clicks by id after the base class has handled the click. The tap-to-play
     * overlay starts the first item, the source row opens a web page, and the account row opens
     * the account screen. The buy button asks to pay, the follow button toggles following, and the
     * VIP button opens the gift bag popup.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.av_loading) {

            final List<AlbumVideo> videos = videoListAdapter.getData();
            // Until the detail reply fills the adapter there is nothing to play, so the overlay
            // only reports that the media is not ready.
            if (videos == null || videos.size() < 1) {
                Toast.makeText(context, getResources().getString(R.string.learning_av_not_ready), Toast.LENGTH_SHORT).show();
                return;
            }

            // Wi-Fi and no network at all both play at once; any other connection type first asks
            // the user to confirm mobile data use. The list is captured as final so the dialog
            // callback plays the same list it checked.
            if ((NetworkUtil.getNetworkType(context) == NetworkUtil.NetType.wifi)
                    || (NetworkUtil.getNetworkType(context) == NetworkUtil.NetType.noneNet)) {// 如果不是移动网络则自动播放
                final AlbumVideo video = videos.get(0);
                markPlaying(videos, 0);
                playVideo(video, video.type);
                loadReadNum(video.videoId);
            } else {// 如果是移动网络
                YesNoDialogV2.newInstance("", context.getString(R.string.play_network_check_hint),
                        context.getString(R.string.live_cancel_hint), context.getString(R.string.live_confirm_hint),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                final AlbumVideo video = videos.get(0);
                                markPlaying(videos, 0);
                                playVideo(video, video.type);
                                loadReadNum(video.videoId);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).showDialog(getFragmentManager(), "");
            }
        } else if (id == R.id.rl_source_root) {

            BundleParamsBean bundle = new BundleParamsBean();
            bundle.addParam("web_url", webUrl);
            bundle.addParam("web_title", webTitle);
            ActivityUtils.start(context, WebViewDetailAct.class, bundle);
        } else if (id == R.id.ll_zhh) {

            Intent intent = new Intent(context, ZhsNumberAct.class);
            intent.putExtra("wisdom_id", wisId);
            startActivity(intent);
        } else if (id == R.id.btn_buy) {

            // A price that is missing or not a whole number parses as 0 and is treated like an
            // empty balance; for example "30" opens a dialog for 30, while "free" or "0" only
            // shows the toast.
            if (albumData != null) {
                int wisdomQuantity = 0;
                try {
                    wisdomQuantity = Integer.parseInt(albumData.price);
                } catch (Exception e) {
                }
                if (wisdomQuantity <= 0) {
                    Toast.makeText(context, getString(R.string.zhd_pay_no_enough), Toast.LENGTH_SHORT).show();
                } else {
                    showPayDialog(wisdomQuantity, albumData.type);
                }
            }
        } else if (id == R.id.album_attention) {

            // A fresh manager is made for each tap, and its listener updates attentionStatus only
            // when the server confirms. Type 3 is the fixed kind passed for album follows, for
            // both adding and cancelling.
            AttentionNetManager netManager = new AttentionNetManager(getActivity());
            netManager.setAttentionListener(new AttentionNetManager.AttentionListener() {
                @Override
                public void attentionSuccess() {
                    attentionStatus = 1;
                    updateAttentionView(attentionStatus);
                }

                @Override
                public void cancelAttentionSuccess() {
                    attentionStatus = 0;
                    updateAttentionView(attentionStatus);
                }
            });

            if (attentionStatus == 0) {
                netManager.addAttention(wisId, App.getUserInfo().user_id, 3);
            } else {
                netManager.cancelAttention(wisId, App.getUserInfo().user_id, 3);
            }
        } else if (id == R.id.btn_open_renewal_vip) {

            // On success, the button is relabelled "renew" and the detail is reloaded so prices
            // and paid state reflect the new membership.
            new GiftBagPopupFrg(context, null, App.getUserInfo().is_member,
                    new GiftBagPopupFrg.OnGiftBagListener() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                if (renewalVipButton != null) {
                                    renewalVipButton.setText(getString(R.string.renewal));
                                }
                                loadAlbumDetail();
                            }
                        }
                    }).showPopup(getFragmentManager(), "");
        }
    }

    /**
     * Stops whatever is playing, then hands the item to playUrl, which swaps in the audio or video
     * view and releases playLock. A null item or a missing player returns before the lock is
     * taken. The analytics event is sent even when the URL was empty and nothing started.
     */
    private void playVideo(AlbumVideo video, int videoType) {
        if (video == null || videoPlayer == null) {
            return;
        }
        // The lock taken here is released by playUrl, or below when the URL is empty. Any change to
        // this flow must keep every path that gets past tryLock reaching the unlock.
        boolean allow = playLock.tryLock();
        if (!allow) {
            Toast.makeText(context, R.string.waitting_last_action, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Stopping can throw if the player was never prepared, so the failure is logged and
            // playback continues with the new item.
            boolean isPlaying = videoPlayer.isPlaying();
            if (isPlaying) {
                videoPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitleAndLeftButton(video.title, true);
        if (!TextUtils.isEmpty(video.url)) {
            playUrl(video.url, videoType);
        } else {
            Toast.makeText(context, "目标资源文件或不存在或已删除", Toast.LENGTH_SHORT).show();
            playLock.unlock();
        }

        // Type 1 is reported as video and type 2 as audio; other types send an empty event type.
        // flag 2 marks the item as charged.
        String eventType = "";
        if (video.type == 1) {
            eventType = "视频";
        } else if (video.type == 2) {
            eventType = "音频";
        }
        boolean is_charge = false;
        if (video.flag == 2) {
            is_charge = true;
        }
        // When the page was opened for an account's album and no category was passed, the default
        // account category label is used. This assignment persists, so later plays reuse it.
        if ((!TextUtils.isEmpty(wisdomName) || albumBean != null)
                && TextUtils.isEmpty(videoClassify)) {
            videoClassify = TextUtils.isEmpty(videoClassify) ? "智慧号" : videoClassify;
        }
        SCHelperUtil.getInstance().track_video_play(context, eventType, "" + video.videoId, video.title, is_charge, wisId + "", wisdomName, albumId + "", albumTitle, videoClassify);
    }

    /**
     * Drops taps that fall outside the adapter's current list, since playVideoAt indexes the list
     * without bounds checks. Otherwise it applies the same network confirmation as the cover
     * overlay.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final List<AlbumVideo> videos = videoListAdapter.getData();
        if (videos == null || videos.size() < 1) {
            return;
        }
        if (videos.size() <= position) {
            return;
        }

        if ((NetworkUtil.getNetworkType(context) == NetworkUtil.NetType.wifi)
                || (NetworkUtil.getNetworkType(context) == NetworkUtil.NetType.noneNet)) {
            // 如果不是移动网络则自动播放
            playVideoAt(position, videos);
        } else {
            YesNoDialogV2.newInstance("", context.getString(R.string.play_network_check_hint),
                    context.getString(R.string.live_cancel_hint), context.getString(R.string.live_confirm_hint), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            playVideoAt(position, videos);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).showDialog(getFragmentManager(), "");
        }
    }

    /**
     * 播放视频
     */
    public void playVideoAt(int position, List<AlbumVideo> videos) {
        // currentIndex is set before the already-playing check, so the next detail reload shows
        // this item's cover even when the tap does nothing else.
        AlbumVideo video = videos.get(position);
        currentIndex = position;
        if (video.isPlaying) {
            return;
        }
        if (!TextUtils.isEmpty(video.coverUrl)) {
            ImageLoader.getInstance().displayImage(video.coverUrl, coverImageView);
        }

        // A flag 2 item is paid content: the user gets the album pay dialog for the album price
        // instead of playback. If albumData is still null, the failed read inside the try leaves
        // the quantity at 0, and only the toast appears.
        if (video.flag == 2) {
            int wisdomQuantity = 0;
            try {
                wisdomQuantity = Integer.parseInt(albumData.price);
            } catch (Exception e) {
            }
            if (wisdomQuantity <= 0) {
                Toast.makeText(this.context, getString(R.string.zhd_pay_no_enough), Toast.LENGTH_SHORT).show();
            } else {
                showPayDialog(wisdomQuantity, video.type);
            }
            return;
        }
        // Order matters: markPlaying updates the list highlight first, loadReadNum refreshes the
        // count, and playVideo may then be refused by playLock, leaving the highlight on an item
        // that did not start.
        setTitleAndLeftButton(video.title, true);
        markPlaying(videos, position);
        loadReadNum(video.videoId);
        playVideo(video, video.type);
    }

    /**
     * Does nothing until album data has loaded. The message takes a watch verb for type 1 and a
     * listen verb otherwise, the album title or an empty string, and the amount with its unit;
     * confirming starts the purchase.
     */
    public void showPayDialog(final int wisdomQuantity, int type) {
        if (albumData != null) {
            YesNoDialogV2.newInstance("", String.format(getString(R.string.pay_tips),(type == 1 ? "观看" : "收听"),(albumData.albumTitle == null ? "" : albumData.albumTitle) ,wisdomQuantity + "智慧豆"), getString(R.string.cancel), getString(R.string.quickly_pay),new DialogCallback() {
                @Override
                public void onConfirm() {
                    purchaseAlbum(wisdomQuantity);
                }

                @Override
                public void onCancel() {

                }
            }).showDialog(getFragmentManager(), "pay_zhd");
        }
    }

    /**
     * Buys the whole album (request type 3, id is albumId as text) for the given amount. The
     * server result code decides the outcome: 0 means the balance is too low, 1 a failure, and 2
     * success. Any other code, or a null body, only hides the loading state.
     */
    public void purchaseAlbum(final int wisdomQuantity) {
        showLoading(STATE_NORMAL);
        PayWisdomRequest request = new PayWisdomRequest();
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.childId = App.getUserInfo().child_id;
        }
        request.id = albumId + "";
        request.type = 3;
        request.wisdomQuantity = wisdomQuantity;
        NetManager.getInstance().request(context, ApiUrls.PAY_WISDOM, request, PayWisdomResult.class, new ResponseCallback<PayWisdomResult>() {
            @Override
            public void onSuccess(PayWisdomResult result) throws Exception {
                hideLoading();
                if (result != null && result.data != null) {
                    // On a low balance, the top-up screen is offered and given the price that was
                    // needed, so it can suggest an amount.
                    if (result.data.result == 0) {
                        YesNoDialogV2.newInstance(getString(R.string.money_not_enough),
                                getString(R.string.wisdom_dou_not_enough),
                                getString(R.string.cancel), getString(R.string.quickly_cz),
                                new DialogCallback() {
                                    @Override
                                    public void onConfirm() {

                                        BundleParamsBean bundle = new BundleParamsBean();
                                        bundle.addParam("price", wisdomQuantity);
                                        ActivityUtils.start(AlbumDetailFrg.this.context, GetWisdomDouFrg.class, bundle);

                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }).showDialog(AlbumDetailFrg.this.getFragmentManager(), "less_zhd");
                    } else if (result.data.result == 1) {
                        if (!TextUtils.isEmpty(result.data.message)) {
                            Toast.makeText(context, result.data.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, getString(R.string.buy_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else if (result.data.result == 2) {
                        Toast.makeText(context, getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
                        // Reloading refreshes isPayed, which hides the pay area through
                        // showAlbumData.
                        loadAlbumDetail();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                hideLoading();
            }
        });
    }

    /**
     * Records a play of one item for a logged-in user and shows the count the server returns.
     * Users who are not logged in get no request, and the displayed count keeps the album total.
     * Failures are ignored.
     */
    private void loadReadNum(final int videoId) {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        ZhhAlbumReadNumRequest request = new ZhhAlbumReadNumRequest();
        request.userId = App.getUserInfo().user_id;
        request.wisId = wisId;
        request.albumId = albumId;
        request.videoId = videoId;
        NetManager.getInstance().request(context, ApiUrls.ALBUM_READ_NUM, request, ZhhAlbumReadNumResult.class, new ResponseCallback<ZhhAlbumReadNumResult>() {
            @Override
            public void onSuccess(ZhhAlbumReadNumResult result) {
                if (result != null && result.data != null) {
                    playCountView.setText(result.data.readNum + "");
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {

            }
        }, false);
    }

    /**
     * Leaves exactly one item flagged as playing, the one at position, and clears all others. For
     * example, flags [true, false, false] with position 2 become [false, false, true]. A position
     * outside the list clears every flag. The list is then handed back to the adapter and redrawn.
     */
    public void markPlaying(List<AlbumVideo> videos, int position) {
        for (int i = 0; i < videos.size(); i++) {
            if (i == position && !videos.get(i).isPlaying) {
                videos.get(i).isPlaying = true;
                videos.set(i, videos.get(i));
            } else if (i != position && videos.get(i).isPlaying) {
                videos.get(i).isPlaying = false;
                videos.set(i, videos.get(i));
            }
        }
        videoListAdapter.setData(videos);
        videoListAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the album detail and rebuilds the page from it. It runs on every resume, so
     * returning from the top-up, membership or account screens picks up new paid state. A failed
     * request or an empty video list shows the empty layout.
     */
    private void loadAlbumDetail() {
        showLoading(STATE_LOADING);
        AlbumDetailRequest request = new AlbumDetailRequest();
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.childId = App.getUserInfo().child_id;
        }
        request.albumId = albumId;
        request.wisId = wisId;
        NetManager.getInstance().request(context, ApiUrls.ALBUM_DETAIL, request, AlbumDetailResult.class, new ResponseCallback<AlbumDetailResult>() {
            @Override
            public void onSuccess(AlbumDetailResult result) throws Exception {
                hideLoading();
                if (result != null && result.data != null) {
                    // showAlbumData runs before albumData is assigned, so it must use only its
                    // argument and not the field.
                    showAlbumData(result.data);
                    albumData = result.data;
                    ArrayList<AlbumVideo> videos = albumData.videoList;
                    if (videos != null && videos.size() >= 1) {
                        // A price of exactly "0" hides the whole pay row; any other text,
                        // including an empty price, keeps it visible.
                        if (!TextUtils.isEmpty(albumData.price) && "0".equals(albumData.price)) {
                            payRootLayout.setVisibility(View.GONE);
                        } else {
                            payRootLayout.setVisibility(View.VISIBLE);
                        }

                        // currentIndex may point past a shorter list after a reload, so the cover
                        // is only changed when that index still exists.
                        if (ListUtils.size(videos) > currentIndex) {
                            AlbumVideo video = videos.get(currentIndex);
                            if (!TextUtils.isEmpty(video.coverUrl)) {
                                ImageLoader.getInstance().displayImage(video.coverUrl, coverImageView);
                            }
                        }

                        videoListAdapter.setData(videos);
                        videoListAdapter.notifyDataSetChanged();
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                hideLoading();
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills the header from a detail reply that the caller has already checked for null. It also
     * shows the price only while unpaid (isPayed 1 hides the pay area) and resets the follow state
     * to the server's value.
     */
    private void showAlbumData(AlbumDetailResult.AlbumDetailData data) {
        if (!TextUtils.isEmpty(data.headSculptureUrl)) {
            ImageLoader2.load(data.headSculptureUrl, avatarView, 0);
        }
        if (!TextUtils.isEmpty(data.name)) {
            userNameView.setText(data.name);
        }

        playCountView.setText(data.readNum + "");
        if (data.isPayed == 1) {
            payLayout.setVisibility(View.GONE);
        } else {
            payLayout.setVisibility(View.VISIBLE);
            priceView.setText(data.price);
        }
        videoNameView.setText(TextUtils.isEmpty(data.albumTitle) ? "" : data.albumTitle);
        videoDescView.setText(TextUtils.isEmpty(data.introduction) ? "" : data.introduction);
        attentionStatus = data.isAttention;
        updateAttentionView(attentionStatus);
    }

    /**
     * Only 0 shows the "follow" style; every other status value shows the "followed" style.
     */
    private void updateAttentionView(int status) {
        if (status == 0) {
            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhh_album_attention));
            attentionButton.setText(getResources().getString(R.string.attention));
        } else {
            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhh_album_attented));
            attentionButton.setText(getResources().getString(R.string.attented));
        }
    }

    /**
     * Hides the tap-to-play overlay and shows either the audio view (type 2) or the video player
     * (any other type), passing the path-encoded URL. It ends by unlocking playLock, so it may
     * only be called by a thread that holds that lock; otherwise unlock throws
     * IllegalMonitorStateException.
     */
    public void playUrl(String url, int type) {
        loadingLayout.setVisibility(View.GONE);
        if (type == 2) {
            audioView.play(encodeUrl(url));
            videoLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            // The player is stopped again just before the new URL, so a video started since
            // playVideo's stop does not keep running.
            videoPlayer.stop();
            videoPlayer.play(encodeUrl(url));
            videoPlayer.setLooping(false);
        }
        playLock.unlock();
    }

    /**
     * Besides reloading the detail, playback is resumed on return to the page. The scroll reset is
     * posted so it runs after layout, once the content height is known.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadAlbumDetail();
        try {
            if (videoPlayer != null) {
                if (!videoPlayer.isPlaying()) {
                    videoPlayer.resume();
                }
            }
            if (audioView != null) {
                audioView.resume();
            }
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.scrollTo(0, 0);
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only what is actually playing, so returning to the page can pick up where it left off
     * in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoPlayer != null) {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                }
            }
            if (audioView != null) {
                if (audioView.isPlaying()) {
                    audioView.pause();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops video and releases the audio view when the fragment goes away; errors during teardown
     * are ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (videoPlayer != null) {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.stop();
                }
            }
            if (audioView != null) {
                audioView.release();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Matches the landscape handling of the orientation listener for rotations the system delivers
     * here: landscape hides the title bar, and portrait shows it. Both scroll back to the top
     * after the new layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setTitleBarVisibility(View.GONE);
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.scrollTo(0, 0);
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setTitleBarVisibility(View.VISIBLE);
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, 0);
                        scrollView.smoothScrollTo(0, 0);
                    }
                });
            }
        }
    }

    public String encodeUrl(String videoUrl) {
        String encodeUrl = videoUrl;
        String[] urlUnit = videoUrl.split("/");
        for (int i = 1; i < urlUnit.length; i++) {
            try {
                urlUnit[i] = URLEncoder.encode(urlUnit[i], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            urlUnit[0] = urlUnit[0] + "/" + urlUnit[i];
        }
        encodeUrl = urlUnit[0];
        // URLEncoder writes spaces as "+", which a URL path reads literally, so each is turned
        // into "%20". A real "+" in the input was already encoded as "%2B" and is not affected.
        encodeUrl = encodeUrl.replaceAll("\\+", "%20");
        // Braces inside encoded segments are already "%7B" and "%7D", so these two replacements
        // only change braces left raw in the first segment.
        encodeUrl = encodeUrl.replaceAll("\\{", "%7B");
        encodeUrl = encodeUrl.replaceAll("\\}", "%7D");
        // Turns encoded colons back into ":", which keeps a host with a port, such as "host:8080",
        // readable after its segment was encoded.
        encodeUrl = encodeUrl.replaceAll("%3A", "\\:");
        return encodeUrl;
    }
}
