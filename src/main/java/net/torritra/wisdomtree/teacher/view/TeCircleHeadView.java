/*
 * Header for the teacher's circle page: it shows the teacher's avatar, wallpaper, rank, flower
 * count, level and a scrolling banner ad, and sends taps to the ranking, home-page, flower-rule
 * and level screens. loadHeadData acts only when the shown class is the logged-in user's own
 * class. It either fetches fresh header info, and a successful fetch caches it and then requests
 * banner ads, or it redraws from the cached header and ad entries. setClassRankState switches
 * between the own-class layout and a single ranking line for another class. A wallpaper tap opens
 * a picture-source dialog, and the photo comes back through onAvatarResult, which sends a gallery
 * pick or camera shot to cropping and hands the cropped path to the listener.
 */
package net.torritra.wisdomtree.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.FileUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.LogUtils2;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.photo.ImageUrlUtil;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.frg.RankingSingleFrg;
import net.torritra.wisdomtree.core.frg.TeHomePageFrg;
import net.torritra.wisdomtree.core.listener.CircleListener;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.AvatarUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.core.view.BBtreeLevelView;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.TeacherHeadInfoRequest;
import net.torritra.wisdomtree.net.bean.TeacherHeadInfoResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.cache.PreferenceUtils;
import net.torritra.wisdomtree.teacher.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TeCircleHeadView extends CircleBaseHeadView implements
        View.OnClickListener, ChoosePicDialog.PicChooseListener {
    /**
     * Crop size sent with each crop request; the wallpaper tap sets it to 720 by 440 before the
     * dialog opens, and onAvatarResult reads it later.
     */
    private int cropWidth, cropHeight;
    private static final String logTag = TeCircleHeadView.class.getSimpleName();

    /**
     * Passed to each LogUtils2 call in this class as its on/off switch.
     */
    private boolean logEnabled = true;
    private ImageView backgroundImage;
    private AvatarView avatarView;
    private TextView rankNumView;
    private TextView flowerNumView;
    private TextView gradeNumView;
    private TextView otherClassRankView;
    private BBtreeLevelView levelStarView;
    private LinearLayout avatarLayout, homePageLayout, flowerLayout, gradeLayout, otherClassRankLayout;// 其它班级的排名
    private RelativeLayout rankAndFlowerLayout;
    public RelativeLayout teacherInfoLayout;

    /**
     * Handed to CircleListener.onImageSelected with the cropped path; the wallpaper tap sets it to
     * 2.
     */
    private int actionType;
    private File photoFile;
    private String imagePath;
    /**
     * Class whose header is shown. It starts as the user's own class and is changed only by
     * setClassRankState, and loadHeadData compares it with the user's class before loading
     * anything.
     */
    private int classId;

    // 跳转用
    private String flowerInfo, levelInfo, flowerUrl;
    // 广告信息
    private ScrollAdsView adsView;
    private Context context;
    private Fragment parentFragment;
    private Activity activity;

    /**
     * Supplied by the host through setFragmentManager; the picture-source and level dialogs are
     * shown with it, so it must be set before those taps.
     */
    private FragmentManager fragmentManager;
    public LinearLayout openRankLayout;

    public TeCircleHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TeCircleHeadView(Context context) {
        super(context);
        initView(context);
    }

    /*获取头部数据*/
    @Override
    public void loadHeadData(boolean flag) {
        // 加载头部数据
        if(App.getUserInfo() != null && classId == App.getUserInfo().class_id){
            // With flag true the network path runs, and its success also refreshes the cache and
            // the ads. With flag false, only what the last successful fetch cached is redrawn, and
            // an entry that was never cached draws nothing.
            if (flag) {
                requestHeadInfo();
            } else {
                TeacherHeadInfoResult headInfo = CacheUtils.getObject(context, "circle_head_info",
                        TeacherHeadInfoResult.class);
                if (headInfo != null) {
                    setHeadViewData(headInfo);
                }

                // The ads are stored as a generic list, so a Gson TypeToken supplies the full
                // ArrayList<BannerImg> type that is needed to rebuild the items.
                ArrayList<BannerADsResult.BannerImg> adsCache = (ArrayList<BannerADsResult.BannerImg>) CacheUtils.getObject(context, "circle_ad",
                        new com.google.gson.reflect.TypeToken<ArrayList<BannerADsResult.BannerImg>>() {
                        }.getType());
                // Only a cached list holding at least one ad is shown; otherwise the ad view is
                // left as it is.
                if (ListUtils.size(adsCache) > 0) {
                    showAds(adsCache);
                }
            }
        }
    }

    @Override
    public AvatarView getUser_avatar() {
        return avatarView;
    }

    public AvatarViewVip getUser_avatarvip() {
        return null;
    }

    @Override
    public ImageView getBackgroudIV() {
        return backgroundImage;
    }

    /**
     * Called from both constructors. It inflates the header into this view, binds the child views
     * and click targets, configures the ad view, and seeds classId from the logged-in user so that
     * loadHeadData treats the first load as the own class.
     */
    public void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so full-width, wrap-height layout params are set by hand
        // before the view is added.
        View view = View.inflate(this.context, R.layout.view_circle_te_head_view, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.addView(view);
        avatarView = (AvatarView) view.findViewById(R.id.circle_child_avatar);
        openRankLayout = (LinearLayout) view.findViewById(R.id.te_circle_open_rank);
        openRankLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // From here on, findViewById runs on this view, which finds the same children because the
        // inflated layout was already added.
        rankAndFlowerLayout = (RelativeLayout) findViewById(R.id.rl_rank_and_flower_layout);
        backgroundImage = (ImageView) findViewById(R.id.bg_iv);
        backgroundImage.setOnClickListener(this);
        rankNumView = (TextView) findViewById(R.id.tv_rank_num);
        flowerNumView = (TextView) findViewById(R.id.tv_flower_num);
        gradeNumView = (TextView) findViewById(R.id.tv_grade_num);
        levelStarView = (BBtreeLevelView) findViewById(R.id.ll_grade_star);
        homePageLayout = (LinearLayout) findViewById(R.id.ll_teacher_home_page);
        homePageLayout.setOnClickListener(this);
        avatarLayout = (LinearLayout) findViewById(R.id.ll_avatar_view);
        avatarLayout.setOnClickListener(this);
        flowerLayout = (LinearLayout) findViewById(R.id.te_circle_open_flower);
        flowerLayout.setOnClickListener(this);
        gradeLayout = (LinearLayout) findViewById(R.id.te_circle_open_grade);
        gradeLayout.setOnClickListener(this);

        // activity is set only for an Activity context; the photo requests fall back to it when no
        // parent fragment is set.
        this.context = context;
        if (context instanceof Activity)
            activity = (Activity) context;
        adsView = (ScrollAdsView) findViewById(R.id.scroll_ads_view);
        // A 720:259 aspect ratio, the same ratio requestBannerAds uses to size the image it
        // requests.
        adsView.setScale(720, 259);
        // A failure while setting the placeholder background is swallowed so the rest of the setup
        // still runs.
        try {
            adsView.setBackgroundResource(R.drawable.circle_ads_def);
        } catch (Throwable tr) {
        }

        // The banner advances every 3500 ms.
        adsView.getAdContentView().setDelayMillis(3500);

        teacherInfoLayout = (RelativeLayout) findViewById(R.id.ll_teacher_info);
        otherClassRankLayout = (LinearLayout) findViewById(R.id.ll_other_class_reaking);
        otherClassRankView = (TextView) findViewById(R.id.tv_other_class_reaking);

        if (App.getUserInfo() != null)
            classId = App.getUserInfo().class_id;
    }

    /**
     * 设置班级名称和班级排名
     *
     * @param classID
     */
    public void setClassRankState(int classID, String className, int rank) {

        // Calling again with the class already shown changes nothing, so the views are not reset.
        if (this.classId == classID)
            return;
        this.classId = classID;
        // Own class: the rank/flower block, avatar, home-page entry and teacher info are shown,
        // and the wallpaper tap is re-enabled.
        if (classID == App.getUserInfo().class_id) {
            rankAndFlowerLayout.setVisibility(View.VISIBLE);
            otherClassRankLayout.setVisibility(View.GONE);

            avatarLayout.setVisibility(View.VISIBLE);
            homePageLayout.setVisibility(View.VISIBLE);
            teacherInfoLayout.setVisibility(View.VISIBLE);
            backgroundImage.setOnClickListener(this);

        } else {
            // Other class: only the class_ranking line is shown, filled with className and rank
            // and rendered as HTML, and the wallpaper is reset to the default with its tap removed
            // so it cannot be changed here.
            rankAndFlowerLayout.setVisibility(View.GONE);
            otherClassRankLayout.setVisibility(View.VISIBLE);
            otherClassRankView.setText(Html.fromHtml(context.getString(R.string.class_ranking,
                    className, rank)));

            backgroundImage.setImageResource(R.drawable.dynamic_head_bg);
            backgroundImage.setOnClickListener(null);

            avatarLayout.setVisibility(View.GONE);
            homePageLayout.setVisibility(View.GONE);
            teacherInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each tap builds a join point, and the finally block hands it to the click aspect even if
        // a branch throws. Each branch catches its own Exception, so only other Throwables reach
        // the outer catch.
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
            int id = view.getId();
            if (id == R.id.te_circle_open_rank) {
                try {
                    BundleParamsBean bundle = new BundleParamsBean();
                    bundle.addParam("target", 2);
                    bundle.addParam("from", 1);
                    ActivityUtils.start(context, RankingSingleFrg.class, bundle);
                    //埋点-排名
                    EventTracker.getInstance().trackEvent("DongTai-0-DongTai-DangQianPaiMing", "click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.bg_iv) {
                try {
                    // The wallpaper flow stores actionType 2 and a 720×440 crop before opening the
                    // dialog, because the picture result arrives later in onAvatarResult and reads
                    // these fields.
                    actionType = 2;
                    cropWidth = 720;
                    cropHeight = 440;
                    showChoosePicDialog();
                    //埋点-换背景
                    EventTracker.getInstance().trackEvent("V5.1_4.1", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.ll_teacher_home_page) {
                try {
                    BundleParamsBean bundle = new BundleParamsBean();
                    // The home-page entry and the avatar both open the current user's home page,
                    // but only this entry records an analytics event.
                    bundle.addParam("user", App.getUserInfo());
                    ActivityUtils.start(context, TeHomePageFrg.class, bundle);
                    EventTracker.getInstance().trackEvent("DongTai-0-DongTai-WoDeZhuYe", "click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.circle_child_avatar) {

                try {
                    BundleParamsBean bundle = new BundleParamsBean();
                    bundle.addParam("user", App.getUserInfo());
                    ActivityUtils.start(context, TeHomePageFrg.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (id == R.id.te_circle_open_flower) {
                try {
                    // flowerUrl comes from the last setHeadViewData call. Until header data
                    // arrives it is empty, and the tap only records the event.
                    if (!TextUtils.isEmpty(flowerUrl)) {

                        BundleParamsBean bundle = new BundleParamsBean();
                        bundle.addParam("web_url", flowerUrl);
                        bundle.addParam("web_title", getResources().getString(R.string.flower_rule));
                        ActivityUtils.start(context, WebViewDetailAct.class, bundle);
                    }
                    //埋点-小红花
                    EventTracker.getInstance().trackEvent("DongTai-0-DongTai-XiaoHongHua", "load");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.te_circle_open_grade) {
                try {
                    // levelInfo, also set by setHeadViewData, becomes the dialog body; the dialog
                    // is shown with the fragment manager the host supplied.
                    OnlyYesDialog.newInstance(getResources().getString(R.string.grow_level), levelInfo, android.view.Gravity.CENTER, null, null).showDialog(getFragmentManager(), getResources().getString(R.string.me_title));
                    //埋点-等级
                    EventTracker.getInstance().trackEvent("4.5", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // rethrowUnchecked throws the caught Throwable unchanged, which lets a checked one
            // leave onClick even though onClick cannot declare it.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Static description of onClick that each click's join point is built from; the static
     * initializer fills it once, before any instance exists.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    private static void initJoinPoints() {
        Factory factory = new Factory("TeCircleHeadView.java", TeCircleHeadView.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.torritra.wisdomtree.teacher.view.TeCircleHeadView", "android.view.View", "v", "", "void"), 216);
    }

    static {
        initJoinPoints();
    }

    /**
     * Opens the source chooser only when a user is logged in. This view registers itself as the
     * listener, so the choice arrives in onPicSourceSelected.
     */
    public void showChoosePicDialog() {
        if (App.getUserInfo() != null) {
            ChoosePicDialog.newInstance(this).showDialog(fragmentManager, "dialog");
        }
    }

    @Override
    public void onPicSourceSelected(int which) {
        // 0 starts the camera into a new file under the pictures directory, 1 opens the gallery,
        // and other values do nothing. When a parent fragment is set the request goes through it,
        // otherwise through the activity.
        switch (which) {
            case 0:
                // Kept in a field because the camera result (REQUEST_CAMERA) only reports success.
                // The path is read back from here.
                photoFile = new File(FileUtils.getDirPath(
                        getContext(), Environment.DIRECTORY_PICTURES), ImageUrlUtil.createPhotoName());
                if (parentFragment != null) {
                    ImageUrlUtil.takePhoto(parentFragment, photoFile);
                } else {
                    ImageUrlUtil.takePhoto(activity, photoFile);
                }
                break;
            case 1:
                if (parentFragment != null) {
                    ImageUrlUtil.pickPhoto(parentFragment);
                } else {
                    ImageUrlUtil.pickPhoto(activity);
                }
                break;
        }
    }

    @Override
    public void onAvatarResult(int requestCode, int resultCode, Intent data, CircleListener listener) {
        // Results that are not RESULT_OK are only logged.
        if (resultCode != Activity.RESULT_OK) {
            LogUtils2.d(logEnabled, logTag, "this activity result does not match avatar result code");
        } else {
            // A gallery pick and a camera shot both go on to cropping.
            switch (requestCode) {
                // Gallery: the returned URI is resolved to a file path, and that path goes to
                // cropping with the stored size.
                case ImageUrlUtil.REQUEST_PICK:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        imagePath = FileUtils.getPath(getContext(), selectedImage);
                        if (parentFragment != null) {
                            ImageUrlUtil.cropPhoto(parentFragment, imagePath, cropWidth, cropHeight);
                        } else {
                            ImageUrlUtil.cropPhoto(activity, imagePath, cropWidth, cropHeight);
                        }
                    }
                    break;
                case ImageUrlUtil.REQUEST_CAMERA:
                    // Camera: the path comes from the file created when the camera was chosen, not
                    // from the intent.
                    imagePath = photoFile.getAbsolutePath();
                    if (parentFragment != null) {
                        ImageUrlUtil.cropPhoto(parentFragment, imagePath, cropWidth, cropHeight);
                    } else {
                        ImageUrlUtil.cropPhoto(activity, imagePath, cropWidth, cropHeight);
                    }
                    break;
                case ImageUrlUtil.REQUEST_CROP:
                    if (data != null) {
                        // Cropping returns the saved file's path in the "image-path" extra. A
                        // non-empty path goes to the listener with actionType, for example 2 for a
                        // new wallpaper.
                        imagePath = data.getStringExtra("image-path");
                        if (TextUtils.isEmpty(imagePath)) {
                            LogUtils2.e(logEnabled, logTag, "CROP PIC RECEIVED NOTHING");
                        } else {
                            if (listener != null) {
                                listener.onImageSelected(actionType, imagePath);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public Fragment getParentFrg() {
        return parentFragment;
    }

    public void setParentFrg(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    private void requestBannerAds() {// 请求广告
        if (!LoginChecker.getInstance().checkLogin(context))
            return;
        // The ad image size follows the screen width at 720:259. For example, a 1080-pixel screen
        // asks for 1080x388, since 1080*259/720 = 388.5 and integer division cuts it to 388.
        DisplayMetrics size = ScreenUtils.getDisplayMetrics(context);
        int adWidth = size.widthPixels, adHeight = adWidth * 259 / 720;
        String size_pic = adWidth + "x" + adHeight;
        AdClickManager.getInstance().requestBannerAds((Activity) context, 4, new ResponseCallback<BannerADsResult>() {

            @Override
            public void onSuccess(final BannerADsResult param) {

                // An error-free reply with pictures records the fetch time, caches the list for
                // loadHeadData(false) and shows it. An empty list removes the cached ads, so later
                // cache loads show none. A failure changes nothing.
                if (param != null && TextUtils.isEmpty(param.error)) {
                    if (ListUtils.size(param.pics) > 0) {
                        PreferenceUtils.putLong(context, "ad_time", System.currentTimeMillis());
                        CacheUtils.put(context, "circle_ad", param.pics);
                        showAds(param.pics);
                    } else {
                        CacheUtils.remove(context, "circle_ad");
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object msg) {
            }
        }, size_pic);
    }

    private void showAds(final List<BannerADsResult.BannerImg> ads) {
        adsView.setVisibility(View.VISIBLE);
        adsView.setAds(ads, 1);


        adsView.setCloseButtonClickLis(new ScrollAdsView.CloseButtonClickListener() {

            @Override
            public void onCloseClick() {
                // Closing the banner records the current date in the cache; this class does not
                // read that key back.
                CacheUtils.put(context, "TeacherAlbum_banner_time_stamp", DateUtils.formatNow("yyy-MM-dd"));

            }
        });
    }

    /**
     * Runs only when logged in. On success the header is drawn and cached for loadHeadData(false),
     * and only then are ads requested, so ads load only after a successful header fetch. A failure
     * leaves the current header as it is.
     */
    private void requestHeadInfo() {
        if (!LoginChecker.getInstance().checkLogin(context))
            return;
        TeacherHeadInfoRequest headInfoRequest = new TeacherHeadInfoRequest();
        headInfoRequest.user_id = App.getUserInfo().user_id;
        headInfoRequest.type = 1;
        NetManager.getInstance().request(context, ApiUrls.TEACHER_HEAD_INFO,
                headInfoRequest, TeacherHeadInfoResult.class, new ResponseCallback<TeacherHeadInfoResult>() {

                    @Override
                    public void onSuccess(final TeacherHeadInfoResult param) {
                        setHeadViewData(param);
                        CacheUtils.put(context, "circle_head_info", param);
                        requestBannerAds();
                    }

                    @Override
                    public void onFailure(int errorType, Object msg) {
                    }
                }, false);
    }

    /**
     * 设置头部数据
     *
     * @param headInfo
     */
    public void setHeadViewData(TeacherHeadInfoResult headInfo) {

        // Fills every header widget from one result and keeps the flower URL and level text that
        // the flower and grade taps read later. The avatar default depends on the user's sex.
        ImageLoader2.load(headInfo.avatar, avatarView,
                AvatarUtils.getDefaultAvatar(App.getUserInfo().sex));
        if (!TextUtils.isEmpty(headInfo.wall)) {
            ImageLoader.load(backgroundImage, headInfo.wall);
        } else {
            // An empty wall value falls back to the default background, the same image used for
            // other classes.
            backgroundImage.setImageResource(R.drawable.dynamic_head_bg);
        }
        // The labels are built by concatenation; for example, level 3 shows as "LV3".
        rankNumView.setText("当前排名：" + headInfo.ranking);
        flowerNumView.setText("小红花：" + headInfo.flower);
        gradeNumView.setText("LV" + headInfo.level);
        levelStarView.setRatingData(headInfo.level_icon);
        flowerInfo = headInfo.flower_info;
        levelInfo = headInfo.level_info;
        flowerUrl = headInfo.flower_url;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ad scrolling pauses with the host and resumes with it.
        if (adsView != null) {
            adsView.pauseScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adsView != null) {
            adsView.resumeScroll();
        }
    }

    // 以非受检方式重新抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown without
        // wrapping and the method never returns. The RuntimeException return type only lets
        // callers write throw.
        throw (T) thrown;
    }

}
