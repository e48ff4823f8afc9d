/*
 * Shows one banner advertisement in a card list, sized from the screen width, with its tap
 * handling and exposure reporting. The constructor fixes the image size once. bindData and
 * refreshData are empty, so a caller has to pass a banner item to updateData to load the picture
 * and attach the click listener. A tap may send a click report, then opens a native jump, an
 * article or a web detail page, and records analytics. When the image finishes loading, a show
 * report is sent only if LoadingManager has not already marked that id and position as exposed.
 */
package net.torritra.wisdomtree.teacher.workstate.holder;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import m.framework.utils.Utils;

import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.ArticleJumpUtils;
import net.torritra.wisdomtree.core.utils.JumpUtils;
import net.torritra.wisdomtree.core.utils.LoadingManager;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.teacher.R;

public class BannerAdHolder extends BaseCardHolder<BannerADsResult.BannerImg> {

    public ImageView adImage;

    public BannerAdHolder(View itemView) {
        super(itemView);
        adImage = (ImageView) findView(R.id.iv_ad);
        // The cast assumes the image's parent in the layout is a LinearLayout; any other parent
        // type throws ClassCastException here.
        LinearLayout.LayoutParams ivParam = (LinearLayout.LayoutParams) adImage.getLayoutParams();

        DisplayMetrics windowsDm = ScreenUtils.getDisplayMetrics(context);
        // Width is the screen width minus 30dp, and height is a third of that, giving a 3:1
        // banner. For example, a 1080px-wide screen at 3x density gives 1080 - 90 = 990px wide and
        // 330px high.
        ivParam.width = windowsDm.widthPixels - Utils.dipToPx(context, 30);
        ivParam.height = (windowsDm.widthPixels - Utils.dipToPx(context, 30)) / 3;
        adImage.setLayoutParams(ivParam);
    }

    /**
     * Left empty because this card draws only through updateData; binding from the base class
     * changes nothing here.
     */
    @Override
    protected void bindData(BannerADsResult.BannerImg data) {

    }

    @Override
    protected void refreshData() {

    }

    /**
     * Each call replaces the click listener and starts a new image load, so taps always act on the
     * most recently passed item.
     */
    public void updateData(final BannerADsResult.BannerImg img) {

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only items whose countType is 2 send a click report; other values skip the
                // report but still navigate and track.
                if (img.countType == 2) {
                    AdClickManager.getInstance().reportClick(context, img);
                }

                // jumpType 2 goes to targetNative. Any other value opens target, as an in-app
                // article when isZhhArticle is set, otherwise as a web detail page that receives
                // the whole item under the "banner" key.
                if (img.jumpType == 2) {
                    JumpUtils.getInstance().jump(img.targetNative);
                } else {
                    // 根据跳转地址打开对应的文章详情
                    if (img.isZhhArticle) {
                        ArticleJumpUtils.getInstance().openArticle(context, img.target, img.commentType, img);
                    } else {
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("banner", img);
                        ActivityUtils.start(context, WebViewDetailAct.class, paramsBean);
                    }
                }
                // Analytics run after navigation, whichever path was taken.
                trackAdvertEvent(img, "点击");
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "卡片-广告", "园务");
            }
        });

        // The placeholder shows until the image arrives, and the displayer rounds the corners by
        // 4dp.
        ImageLoader.display(adImage, img.url, ImageOptions.builder().placeholder(R.drawable.circle_bg_default_3_1)
                    .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dp2px(context, 4.0F)))
            ,new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Exposure is reported only when is_exposure is 1 and this id/position pair is not
                // yet marked. The pair is marked before reporting, so a later load of the same
                // pair fails this check.
                if(!LoadingManager.getInstance().hasExposed(img.id,img.position) && 1==img.is_exposure){
                    LoadingManager.getInstance().markExposed(img.id,img.position);
                    AdClickManager.getInstance().reportShow(context,img);
                    trackAdvertEvent(img, "展示");
                }
            }

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });
    }

    /**
     * adType 1 is labelled as an advertisement and any other value as an activity; the remaining
     * event fields are fixed for this card.
     */
    private void trackAdvertEvent(BannerADsResult.BannerImg img, String imageTrigger) {
        String actTypeStr = img.adType == 1 ? "广告" : "活动";
        SCHelperUtil.getInstance().track_advert(context, img.id, "", "信息流", actTypeStr, "图文", imageTrigger, true, "园务");
    }
}
