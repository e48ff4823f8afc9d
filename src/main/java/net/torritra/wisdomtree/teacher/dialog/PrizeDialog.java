/*
 * Shows a prize popup that first plays a gif and then reveals the prize content. onCreate binds
 * the views, fills in the optional image and hint, and schedules the swap from gif to content.
 * Tapping the OK view dismisses the dialog, and dismissing notifies the "class_star" observer held
 * by BadgeManager if one is registered. onClick builds a join point for every click and reports it
 * to the click analytics aspect in a finally block, so the report is sent even when handling
 * throws.
 */
package net.torritra.wisdomtree.teacher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import net.torritra.utils.image.ImageLoader;
import net.torritra.widget.NomalGifView;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.teacher.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PrizeDialog extends Dialog implements View.OnClickListener {
    // Join point describing onClick, reported to the click analytics aspect
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Set only by the constructor; a null or empty value leaves the layout's default text or image
     * in place.
     */
    private String hintText;
    private String imageUrl;
    private LinearLayout dialogLayout;
    private TextView hintView;
    private ImageView prizeImage;
    private NomalGifView gifView;
    private TextView okView;

    static {
        // Must run before any onClick call, because onClick builds its join point from
        // onClickStaticPart.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("PrizeDialog.java", PrizeDialog.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "net.torritra.wisdomtree.teacher.dialog.PrizeDialog",
                        "android.view.View", "v", "", "void"), 105);
    }

    /**
     * Only stores the arguments; the view fields stay null until onCreate runs when the dialog is
     * first shown.
     */
    public PrizeDialog(Context context, int theme, String imageUrl, String hintText) {
        super(context, theme);
        this.imageUrl = imageUrl;
        this.hintText = hintText;
    }

    public static PrizeDialog create(Context context, String imageUrl, String hintText) {
        return new PrizeDialog(context, R.style.prize_dialog, imageUrl, hintText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prize);
        dialogLayout = (LinearLayout) findViewById(R.id.dialog_ll);
        gifView = (NomalGifView) findViewById(R.id.gif_view);
        hintView = (TextView) findViewById(R.id.prize_hint_tv);
        prizeImage = (ImageView) findViewById(R.id.prize_iv);
        okView = (TextView) findViewById(R.id.ok_tv);
        okView.setOnClickListener(this);
        // TextUtils.isEmpty is true for both null and "", so neither value triggers a load.
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoader.load(prizeImage, imageUrl);
        }
        if(!TextUtils.isEmpty(hintText)) {
            hintView.setText(hintText);
        }
        // The gif plays by itself for 1100 ms, then it is paused and removed from layout so the
        // content can take its place.
        dialogLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                gifView.setPaused(true);
                gifView.setVisibility(View.GONE);
                showWithAnimation(dialogLayout);
            }
        }, 1100);
    }

    private void showWithAnimation(LinearLayout view) {
        view.setVisibility(View.VISIBLE);
        // Scales from 0 to 1 on both axes, with the pivot at 0.5 of the view's own width and
        // height, so the content grows out of its center over 500 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f,1f,0f,1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        view.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (BadgeManager.getInstance().getObserver("class_star") != null) {
            BadgeManager.getInstance().getObserver("class_star").onStarChanged(18, null);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The join point records this dialog as both caller and target, with the clicked view
            // as its only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                switch (view.getId()){
                    case R.id.ok_tv:
                        dismiss();
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // Any Throwable is rethrown unchanged; sneakyThrow throws by itself, and the outer
            // throw only lets the compiler accept the method.
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
