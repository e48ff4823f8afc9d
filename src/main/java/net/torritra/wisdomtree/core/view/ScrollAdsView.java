/*
 * Carousel of ad images in a FrameLayout: setAds puts one ImageView per ad into the inner
 * AdContentView, which shows one child at a time and advances on a main-thread Handler. Height can
 * be tied to width through setScale. Tapping an ad records an event and opens its target page, and
 * an optional close button on top hides the whole view. Auto-scroll keeps reposting itself until
 * stopAutoScroll or pauseScroll removes it, so callers pair start and stop calls with the host's
 * lifecycle.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.image.ImageLoader;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.bean.BannerADsResult;

/**
 * 轮播广告：宽高按 setScale 的比例，一次显示一张，自动翻页；点击打开广告的网页
 */
public class ScrollAdsView extends FrameLayout {
    private final AdContentView adContentView;
    /**
     * Ratio set by setScale; while either value is 0, the height follows the normal measure spec.
     */
    private int scaleWidth;
    private int scaleHeight;
    /**
     * Called by AdContentView.show with the index that became visible.
     */
    private ScrollCurrentItemListener listener;
    private TextView closeButton;

    public ScrollAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adContentView = new AdContentView(context);
        addView(adContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScale(int width, int height) {
        scaleWidth = width;
        scaleHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaleWidth > 0 && scaleHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is exactly width times scaleHeight over scaleWidth: with a scale of 750:300
            // and a width of 1080, the height is 432.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * scaleHeight / scaleWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public AdContentView getAdContentView() {
        return adContentView;
    }

    public void setScrollCurrentItemListener(ScrollCurrentItemListener listener) {
        this.listener = listener;
    }

    /**
     * @param position 广告位，点击时随埋点记下
     */
    public void setAds(List<BannerADsResult.BannerImg> ads, final int position) {
        // Rebuilding drops the old images; the auto-scroll state is left as it was.
        adContentView.removeAllViews();
        for (final BannerADsResult.BannerImg ad : ads) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(ad.title);
            ImageLoader.load(image, ad.url);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event name combines the slot position and the ad id, so position 1 and
                    // ad 7 give ad_1_7.
                    EventTracker.getInstance().trackEvent("ad_" + position + "_" + ad.id, "click");
                    // Ads without a target still record the click but open nothing.
                    if (!TextUtils.isEmpty(ad.target)) {
                        BundleParamsBean params = new BundleParamsBean();
                        params.addParam("web_url", ad.target);
                        params.addParam("web_title", ad.title);
                        ActivityUtils.start(getContext(), WebViewDetailAct.class, params);
                    }
                }
            });
            adContentView.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Shows the first ad; if currentId was already 0, there is no fade.
        adContentView.show(0);
    }

    public void startAutoScroll() {
        adContentView.startAutoScroll();
    }

    public void resumeScroll() {
        // Identical to startAutoScroll.
        adContentView.startAutoScroll();
    }

    public void pauseScroll() {
        adContentView.stopAutoScroll();
    }

    /** 关闭按钮的可见性 (VISIBLE、GONE)：点击隐藏整个轮播 */
    public void setCloseButtonView(int visibility) {
        // The button is created and added once, after the ad view, so it is drawn above the
        // images; later calls only change its visibility.
        if (closeButton == null) {
            closeButton = new TextView(getContext());
            closeButton.setText("×");
            closeButton.setPadding(20, 10, 20, 10);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping first keeps the timer from running for a view that is gone.
                    stopAutoScroll();
                    setVisibility(GONE);
                }
            });
            addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
        }
        closeButton.setVisibility(visibility);
    }

    public void stopAutoScroll() {
        adContentView.stopAutoScroll();
    }

    /** 关闭轮播时回调 (同时显示关闭按钮) */
    public void setCloseButtonClickLis(final CloseButtonClickListener listener) {
        setCloseButtonView(VISIBLE);
        // Replaces the default click handler, adding the callback after the hide.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAutoScroll();
                setVisibility(GONE);
                listener.onCloseClick();
            }
        });
    }

    public interface CloseButtonClickListener {
        void onCloseClick();
    }

    public interface ScrollCurrentItemListener {
        void onScrollCurrentItem(int pos);
    }

    /** 广告页：只显示当前一张 */
    public class AdContentView extends FrameLayout {
        /**
         * Bound to the main looper so each step touches views on the UI thread; the class is inner
         * so show can reach the outer listener.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private long delayMillis = 3000;
        private int currentId;
        private boolean animation = true;
        private final Runnable next = new Runnable() {
            @Override
            public void run() {
                // Wraps to 0 after the last child: with 3 ads, index 2 goes to 0. Math.max avoids
                // a zero modulus when there are no children. The runnable then reposts itself, so
                // it runs every delayMillis until removed.
                show((currentId + 1) % Math.max(1, getChildCount()));
                handler.postDelayed(this, delayMillis);
            }
        };

        AdContentView(Context context) {
            super(context);
        }

        public void setDelayMillis(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        public int getCrruentId() {
            return currentId;
        }

        /** 关掉时翻页不淡入 */
        public void setIsAnimation(boolean animation) {
            this.animation = animation;
        }

        void show(int id) {
            // Fades in over 300 ms only when moving to a different child that exists.
            if (animation && id != currentId && getChildAt(id) != null) {
                getChildAt(id).setAlpha(0f);
                getChildAt(id).animate().alpha(1f).setDuration(300);
            }
            currentId = id;
            // All other children are GONE, so only the current ad takes space and is drawn.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(i == id ? VISIBLE : GONE);
            }
            // The listener is told even when id did not change.
            if (listener != null) {
                listener.onScrollCurrentItem(id);
            }
        }

        public void startAutoScroll() {
            // Removing pending steps first keeps repeated starts from stacking timers that would
            // advance faster.
            handler.removeCallbacks(next);
            handler.postDelayed(next, delayMillis);
        }

        void stopAutoScroll() {
            handler.removeCallbacks(next);
        }
    }
}
