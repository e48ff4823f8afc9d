/*
 * Shows the result screen after a task is completed. It reads the completion result, task type and
 * id from the fragment arguments, fills in progress, title, reward lines and author, and animates
 * two stars in a loop. It then fires two independent requests: one stores share content in
 * shareCircleResult, the other loads an advert into the ad view and advertUrl. The share buttons
 * and the ad tap only act once those results have arrived. Clicks on the back arrow, the four
 * share buttons and the ad all go through onClick, which logs an analytics click before sharing.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bbtree.plugin.sharelibrary.ShareManager;
import com.bbtree.plugin.sharelibrary.bean.ShareBean;

import java.util.ArrayList;

import net.torritra.utils.DensityUtil;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.ScaleImageView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.bean.ShareCircleResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskAdvertResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskCompleteResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskShareRequest;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class TaskCompleteShareFrg extends BaseFrg implements View.OnClickListener {
    /**
     * Circle id from the arguments, sent as circle_id in the share request.
     */
    private String circleId;
    /**
     * Completion result passed in by the caller; when it is null the host activity is finished and
     * no views are set up.
     */
    private TaskCompleteResult taskCompleteResult;
    /**
     * Task type from the arguments: 1 and 2 pick different analytics page names for the browse
     * event and for every share click, and any other value logs nothing. It is also sent as type
     * in the advert request.
     */
    private int taskType;
    /**
     * Sent as task_id in the advert request.
     */
    private int taskId;
    private ImageView backView;
    private ImageView star1View;
    private ImageView star2View;
    /**
     * Stars in the order the animator walks them; even positions shrink while odd positions grow,
     * so the order of adds decides which star leads.
     */
    private ArrayList<View> starViews = new ArrayList<>();
    private TextView flowerNumView;
    private TextView rewardNumView;

    private AvatarView avatarView;
    private TextView taskCountView;
    private TextView childNameView;
    private TextView taskTitleView;
    private TextView wechatView;
    private TextView wechatFriendView;
    private TextView qqView;
    private TextView qqSpaceView;
    private ScaleImageView adView;
    /**
     * Share content from loadShareCircle; stays null until that request succeeds, and while it is
     * null share() does nothing.
     */
    private ShareCircleResult shareCircleResult;
    /**
     * Link of the loaded advert; tapping the ad opens it only when it is non-empty.
     */
    private String advertUrl;
    /**
     * Running star animator, kept so onDestroyView can cancel it; null before initData starts it
     * and after cancel.
     */
    private ValueAnimator starAnimator;

    @Override
    public int getLayoutId() {
        return R.layout.frg_task_complete_share;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Setup happens only when the arguments parse into a params bean; otherwise the screen
        // stays as inflated.
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            taskCompleteResult = bundleParamsBean.getObjectParam("task_complete", TaskCompleteResult.class);
            taskType = bundleParamsBean.getIntParam("task_type");
            taskId = bundleParamsBean.getIntParam("task_id");
            // Without a completion result there is nothing to show, so the host activity is closed
            // and no animation or request is started.
            if (taskCompleteResult == null) {
                getActivity().finish();
            } else {
                circleId = bundleParamsBean.getStrParam("task_circle_id");
                if (taskType == 1) {
                    SCHelperUtil.getInstance().track_app_browse(context, "完成模板任务详情", "", "", "", "");
                } else if (taskType == 2) {
                    SCHelperUtil.getInstance().track_app_browse(context, "完成作业详情", "", "", "", "");
                }
                backView = (ImageView) findRootViewById(R.id.iv_back);
                star1View = (ImageView) findRootViewById(R.id.iv_star1);
                star2View = (ImageView) findRootViewById(R.id.iv_star2);
                flowerNumView = (TextView) findRootViewById(R.id.tvFlowerNum);
                rewardNumView = (TextView) findRootViewById(R.id.tvRewardNum);
                avatarView = (AvatarView) findRootViewById(R.id.iv_avatar);
                taskCountView = (TextView) findRootViewById(R.id.tv_task_count);
                childNameView = (TextView) findRootViewById(R.id.tv_child_name);
                taskTitleView = (TextView) findRootViewById(R.id.tv_task_title);
                wechatView = (TextView) findRootViewById(R.id.tv_wechat);
                wechatFriendView = (TextView) findRootViewById(R.id.tv_wechat_friend);
                qqView = (TextView) findRootViewById(R.id.tv_qq);
                qqSpaceView = (TextView) findRootViewById(R.id.tv_qq_space);
                adView = (ScaleImageView) findRootViewById(R.id.iv_ad);

                // Gives the ad view a 345 by 115 size, a 3:1 ratio, before any picture is loaded.
                adView.setImageWidth(345);
                adView.setImageHeight(115);
                backView.setOnClickListener(this);
                wechatView.setOnClickListener(this);
                wechatFriendView.setOnClickListener(this);
                qqView.setOnClickListener(this);
                qqSpaceView.setOnClickListener(this);
                adView.setOnClickListener(this);

                if (starViews == null) {
                    starViews = new ArrayList<>();
                }
                starViews.add(star1View);
                starViews.add(star2View);

                // taskCompleteResult is known non-null here, but data may still be null, in which
                // case the text and avatar views keep their layout defaults.
                if (taskCompleteResult != null && taskCompleteResult.data != null) {
                    TaskCompleteResult.TaskData taskData = taskCompleteResult.data;
                    taskCountView.setText(taskData.task_progress);
                    // Caps the title at screen width minus 157dp; for example a 1080px screen at
                    // density 3 leaves about 1080 - 471 = 609px.
                    taskTitleView.setMaxWidth(DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 157));
                    taskTitleView.setText(taskData.task_title);
                    // is_overdue 0 means finished on time: each reward line shows only when its
                    // count is above zero, so flower_num 0 and grow_num 5 shows just the growth
                    // line with +5. Any other value hides the flower line and reuses the reward
                    // line for the overdue notice.
                    if (taskData.is_overdue == 0) {
                        if (taskData.flower_num > 0) {
                            flowerNumView.setVisibility(View.VISIBLE);
                            flowerNumView.setText("小红花  +" + taskCompleteResult.data.flower_num);
                        } else {
                            flowerNumView.setVisibility(View.GONE);
                        }
                        if (taskData.grow_num > 0) {
                            rewardNumView.setVisibility(View.VISIBLE);
                            rewardNumView.setText("成长值  +" + taskCompleteResult.data.grow_num);
                        } else {
                            rewardNumView.setVisibility(View.GONE);
                        }
                    } else {
                        flowerNumView.setVisibility(View.GONE);
                        rewardNumView.setVisibility(View.VISIBLE);
                        rewardNumView.setText("超期完成没有小红花和成长值");
                    }

                    // With no author, the avatar, member badge and child name keep their defaults.
                    if (taskData.author != null) {
                        avatarView.setIsMember(taskData.author.is_vip);
                        childNameView.setText(taskData.author.user_name);
                        ImageLoader2.load(taskData.author.avatar, avatarView, R.drawable.icon_parent_default);
                    }
                }

                // The share and advert requests run independently and may finish in either order;
                // neither reads the other's result.
                startStarAnimation();
                loadShareCircle();
                loadAdvert();

                // The result is set to OK as soon as the screen is built, so the caller gets OK
                // even when the user leaves with the system back key rather than the back arrow.
                getActivity().setResult(Activity.RESULT_OK);
            }
        }
    }

    /**
     * Shows the bundled default picture with corners rounded to 3dp; used while the advert loads,
     * when it fails, and when the completed load has an empty URL.
     */
    private void setDefaultAdImage(ImageView imageView) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.task_bg_default_2_1);
        imageView.setImageDrawable(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(bitmap,
                DensityUtil.dip2px(context, 3),
                0));
    }

    private void startStarAnimation() {
        // Runs 0 -> 255 -> 0 over 2000ms. At 500ms the value is 127.5, so both stars are at scale
        // 0.5. At 1000ms it is 255, so the growing star is at scale 1 and the other at 0.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 255f, 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Each frame gives even positions scale 1 - v/255 and odd positions v/255, with alpha
        // following the same fraction; at v = 51, star1 is at 0.8 and star2 at 0.2.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // the stars alternate: one grows while the next one shrinks
                boolean isLargerView = false;
                float scale = 0.0f, alpha = 0.0f;
                for (int i = 0; i < starViews.size(); i++) {
                    if (isLargerView == true) {
                        scale = (float) animator.getAnimatedValue() / 255;
                        alpha = (float) animator.getAnimatedValue();
                    } else {
                        scale = 1 - (float) animator.getAnimatedValue() / 255;
                        alpha = 255 - (float) animator.getAnimatedValue();
                    }
                    starViews.get(i).setScaleX(scale);
                    starViews.get(i).setScaleY(scale);
                    starViews.get(i).setAlpha(alpha / 255);

                    if (isLargerView == false) {
                        isLargerView = true;
                    } else {
                        isLargerView = false;
                    }
                }
                star1View.postInvalidate();
                star2View.postInvalidate();
            }

        });

        // Stored after start so onDestroyView can stop the infinite repeat.
        animator.start();
        starAnimator = animator;
    }

    @Override
    public void onDestroyView() {
        // The animator repeats forever and its listener updates the star views, so it is stopped
        // before the view goes away. It is null when initData returned early, because then it was
        // never started.
        if (starAnimator != null) {
            starAnimator.cancel();
            starAnimator = null;
        }
        super.onDestroyView();
    }

    // ad request
    private void loadAdvert() {
        TaskDetailRequest request = new TaskDetailRequest();
        request.task_id = taskId;
        request.type = taskType;
        NetManager.getInstance().request(context, ApiUrls.TASK_ADVERT, request, TaskAdvertResult.class, new ResponseCallback<TaskAdvertResult>() {
            @Override
            public void onSuccess(TaskAdvertResult taskAdvertResult) throws Exception {
                if (taskAdvertResult != null && taskAdvertResult.data != null) {
                    adView.setVisibility(View.VISIBLE);
                    advertUrl = taskAdvertResult.data.advert_url;
                    // Loads the picture with 3dp rounded corners. The listener shows the default
                    // picture while loading and on failure; on completion it draws the loaded
                    // bitmap rounded the same way, unless the URL is empty.
                    ImageLoader.display(
                            adView,
                            taskAdvertResult.data.advert_pic,
                            ImageOptions.builder().displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtil.dip2px(context, 3))),
                            new ImageLoader.ImageLoadListener() {
                                @Override
                                public void onLoadingStarted(String url, View view) {
                                    setDefaultAdImage(adView);
                                }

                                @Override
                                public void onLoadingFailed(String url, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
                                    setDefaultAdImage(adView);
                                }

                                @Override
                                public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                                    if (TextUtils.isEmpty(url)) {
                                        setDefaultAdImage(adView);
                                    } else {
                                        adView.setImageDrawable(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(bitmap,
                                                DensityUtil.dip2px(context, 3),
                                                0));
                                    }
                                }

                                @Override
                                public void onProgressUpdate(String url, View view, int current, int total) {

                                }
                            });
                } else {
                    adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, Object obj) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the share title, note, icon and link for this completion record in the given circle.
     * Success replaces shareCircleResult; failure leaves it null, so the share buttons stay inert.
     */
    private void loadShareCircle() {
        if (taskCompleteResult != null && taskCompleteResult.data != null) {
            TaskShareRequest taskShareRequest = new TaskShareRequest();
            taskShareRequest.circle_id = circleId;
            taskShareRequest.record_id = taskCompleteResult.data.record_id;
            NetManager.getInstance().request(getContext(), ApiUrls.TASK_SHARE, taskShareRequest, ShareCircleResult.class,
                    new ResponseCallback<ShareCircleResult>() {
                        @Override
                        public void onSuccess(ShareCircleResult shareCircleResult) {
                            TaskCompleteShareFrg.this.shareCircleResult = shareCircleResult;
                        }

                        @Override
                        public void onFailure(int errorCode, Object error) {

                        }

                    });
        }

    }

    /**
     * Back sets RESULT_OK again before finishing. Each share button logs a click labelled with its
     * target and a page name chosen by taskType, then passes a platform key to share. The ad
     * reacts only once advertUrl is set, and opens it in WebViewDetailAct with an empty title.
     * Other ids go to the base class.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else if (viewId == R.id.tv_wechat) {
            if (taskType == 1) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.EventType.element_click.toString(), "微信好友", "完成模板任务详情");
            } else if (taskType == 2) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.EventType.element_click.toString(), "微信好友", "完成作业详情");
            }
            share("Wechat");
        } else if (viewId == R.id.tv_wechat_friend) {
            if (taskType == 1) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.EventType.element_click.toString(), "朋友圈", "完成模板任务详情");
            } else if (taskType == 2) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.EventType.element_click.toString(), "朋友圈", "完成作业详情");
            }
            share("WechatMoments");
        } else if (viewId == R.id.tv_qq) {
            if (taskType == 1) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.EventType.element_click.toString(), "QQ好友", "完成模板任务详情");
            } else if (taskType == 2) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.EventType.element_click.toString(), "QQ好友", "完成作业详情");
            }
            share("QQ");
        } else if (viewId == R.id.tv_qq_space) {
            if (taskType == 1) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.EventType.element_click.toString(), "QQ空间", "完成模板任务详情");
            } else if (taskType == 2) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.EventType.element_click.toString(), "QQ空间", "完成作业详情");
            }
            share("QZone");
        } else if (viewId == R.id.iv_ad) {
            if (!TextUtils.isEmpty(advertUrl)) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.EventType.element_click.toString(), "查看广告运营详情", "完成任务");
                BundleParamsBean bundle = new BundleParamsBean();
                bundle.addParam("web_url", advertUrl);
                bundle.addParam("web_title", "");
                ActivityUtils.start(context, WebViewDetailAct.class, bundle);

            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Builds a ShareBean from the loaded share content and the platform key chosen by onClick.
     * Before that content arrives, or if it has no data, the tap does nothing.
     */
    private void share(String platform) {
        if (shareCircleResult != null && shareCircleResult.data != null) {
            ShareBean shareBean = new ShareBean();
            shareBean.platform = platform;
            shareBean.title = shareCircleResult.data.title;
            shareBean.content = shareCircleResult.data.note;
            shareBean.thumb_pic = shareCircleResult.data.icon;
            shareBean.share_url = shareCircleResult.data.url;
            ShareManager.getInstance(context).share(context, shareBean);
        }

    }

}
