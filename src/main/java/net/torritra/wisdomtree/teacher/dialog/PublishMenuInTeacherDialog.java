/*
 * Full-screen publish menu. Once its layout is measured, it slides two rows of icons in from the
 * right and rotates the publish button by -45 degrees. Tapping an icon records analytics, launches
 * the matching screen and dismisses the dialog. Tapping the publish button reverses the animations
 * and then dismisses. onCreateView hands a PublishMenuAroundClosure to the fragment aspect, and
 * onClick reports every click to the click aspect in a finally block. The host fragment given to
 * the constructor supplies the context, the activity and the fragment manager, and receives some
 * of the activity results, so it must stay attached while the menu is open.
 */
package net.torritra.wisdomtree.teacher.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.media.video.picker.VideoPicker;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.SmPublishNoticeJavaAct;
import net.torritra.wisdomtree.core.act.UploadStudentOpusAct;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.CirclePublishAct;
import net.torritra.wisdomtree.core.circle_common.PublishChoiceTaskFrg;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.core.dialog.VideoOpenDialog;
import net.torritra.wisdomtree.core.frg.VipNotOpenedFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.frg.ReviewsContactFrg;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressLint("ValidFragment")
public class PublishMenuInTeacherDialog extends net.torritra.wisdomtree.core.dialog.DialogFragment implements
        Animator.AnimatorListener, View.OnClickListener {
    private View menuView;
    private ImageView publishButton;
    /**
     * Left-to-right order of the first row. Index i picks each icon's column offset in expandMenu
     * and collapseMenu.
     */
    private int[] firstRowIds = new int[]{R.id.icon_pub_notice, R.id.icon_pub_video, R.id.icon_pub_timeline, R.id.icon_pub_picture};
    /**
     * The three second-row icons use column index i + 1, so this row sits one column further left
     * than the first row at the same index.
     */
    private int[] secondRowIds = new int[]{R.id.icon_pub_task, R.id.icon_pub_comment, R.id.icon_pub_review};
    private List<TextView> firstRowViews = new ArrayList<TextView>();
    private List<TextView> secondRowViews = new ArrayList<TextView>();
    /**
     * screenWidth is set in onCreate from the activity's display metrics. It is also the starting
     * translationX for every slide-in.
     */
    private int screenWidth;
    /**
     * A quarter of the screen width by integer division. For example, a width of 1080 gives 270.
     */
    private int columnWidth;
    private boolean expanded;
    /**
     * Host fragment. onStart, onClick and the video prompt use it for context, activity, fragment
     * manager and result routing.
     */
    private Fragment fragment;
    /**
     * Null when the one-argument constructor is used. It is passed unchanged to CirclePublishAct.
     */
    private BundleParamsBean bundleParams;
    /**
     * Width of the picture icon, read after layout by the posted runnable. It is 0 until that
     * runnable runs.
     */
    int buttonWidth;
    TextView pictureButton;

    public PublishMenuInTeacherDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public PublishMenuInTeacherDialog(Fragment fragment, BundleParamsBean bundleParams) {
        this.fragment = fragment;
        this.bundleParams = bundleParams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        columnWidth = dm.widthPixels / 4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The argument array follows onCreateView's parameter order, matching the signature
            // registered in initJoinPoints.
            JoinPoint joinPoint = Factory.makeJP(onCreateViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectObject = FragmentAspectj.aspectOf();

            // Packs the dialog, the arguments and the join point into the state the closure
            // carries back to createView.
            PublishMenuAroundClosure closure = new PublishMenuAroundClosure(new Object[]{
                    this, inflater, container, savedInstanceState, joinPoint
            });
            // The aspect returns whatever the closure produced, here the menu view. Any throwable
            // is rethrown unchanged.
            return (View) aspectObject.fragmentOnCreateViewMethod2(closure.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Body of onCreateView: inflates the menu, wires clicks and expands it once laid out.
    static final View createView(final PublishMenuInTeacherDialog dialog, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        dialog.menuView = inflater.inflate(R.layout.dialog_publish_menu, container, false);
        dialog.pictureButton = (TextView) dialog.menuView.findViewById(R.id.icon_pub_picture);
        dialog.publishButton = (ImageView) dialog.menuView.findViewById(R.id.icon_publish_button);
        dialog.publishButton.setOnClickListener(dialog);
        // Views are added in id order, so firstRowViews.get(i) corresponds to firstRowIds[i].
        // expandMenu and collapseMenu rely on this pairing.
        for (int i = 0; i < dialog.firstRowIds.length; i++) {
            TextView tView = (TextView)dialog.menuView.findViewById(dialog.firstRowIds[i]);
            dialog.firstRowViews.add(tView);
            tView.setOnClickListener(dialog);
        }
        for (int i = 0; i < dialog.secondRowIds.length; i++) {
            TextView tView = (TextView)dialog.menuView.findViewById(dialog.secondRowIds[i]);
            dialog.secondRowViews.add(tView);
            tView.setOnClickListener(dialog);
        }
        // Posting defers the work until the view has been laid out, so getWidth returns the
        // measured width instead of 0 and the expand offsets come out right.
        dialog.pictureButton.post(new Runnable() {
            @Override
            public void run() {
                dialog.buttonWidth = dialog.pictureButton.getWidth();
                dialog.expandMenu();
            }
        });
        return dialog.menuView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before the superclass builds the Dialog, so the new Dialog is created
        // with it.
        setStyle(STYLE_NORMAL, R.style.publish_dialog);
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the window service through the host fragment's context, so the fragment must still
        // be attached when the dialog starts.
        final WindowManager windowManager = (WindowManager) fragment.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        getDialog().getWindow().setLayout(width, height);
    }

    /**
     * The publish button rotates from 0 to -45 degrees over 500 ms. Each icon slides from
     * screenWidth to its column offset. Durations of 1500 / (i + 2) give 750, 500, 375 and 300 ms
     * for the first row, so later icons arrive sooner.
     */
    public void expandMenu() {
        expanded = true;
        ObjectAnimator anim = ObjectAnimator.ofFloat(publishButton, "rotation", 0f, - 45f);
        anim.setDuration(500).start();
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AnticipateOvershootInterpolator());
        for (int i = 0; i < firstRowIds.length; i++) {
            // Worked example with screenWidth 1080, columnWidth 270 and buttonWidth 100. Icon i =
            // 0 ends at 0 - 0 - 135 + 50 = -85, and icon i = 3 ends at -810 - 135 + 50 = -895.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(firstRowViews.get(i), "translationX", screenWidth, 0 - columnWidth * i - columnWidth / 2 + buttonWidth / 2);
            anim1.setInterpolator(new AnticipateOvershootInterpolator(0.9f));
            anim1.setDuration(1500 / (i + 2)).start();
        }
        for (int i = 0; i < secondRowIds.length; i++) {
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(secondRowViews.get(i), "translationX", screenWidth, 0 - columnWidth * (i + 1) - columnWidth / 2 + buttonWidth / 2);
            // Only second-row animators carry this listener. They start after a 100 ms delay,
            // which is when onAnimationStart reveals the second-line container.
            anim2.addListener(this);
            anim2.setInterpolator(new AnticipateOvershootInterpolator(0.9f));
            anim2.setStartDelay(100);
            anim2.setDuration(1500 / (i + 2)).start();
        }
    }

    /**
     * Walks each row from its last icon back. Every icon animates from its expanded offset to
     * screenWidth + buttonWidth, past its slide-in start. First-row durations of 250 * (i / 2 + 1)
     * give 250, 250, 500 and 500 ms for i = 0 to 3. Second-row durations of 250 * (i / 2 + 2) give
     * 500, 500 and 750 ms.
     */
    private void collapseMenu() {
        expanded = false;
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AnticipateOvershootInterpolator());
        for (int i = firstRowIds.length - 1; i >= 0; i--) {
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(firstRowViews.get(i), "translationX", 0 - columnWidth * i - columnWidth / 2 + buttonWidth / 2, screenWidth + buttonWidth);
            anim1.setInterpolator(new AnticipateOvershootInterpolator(0.9f));
            anim1.setDuration(250 * (i / 2 + 1)).start();
        }
        for (int i = secondRowIds.length - 1; i >= 0; i--) {
            // Each start value repeats the offset from expandMenu. An icon collapsed mid-slide
            // jumps to its full expanded offset before moving out.
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(secondRowViews.get(i), "translationX", 0 - columnWidth * (i + 1) - columnWidth / 2 + buttonWidth / 2, screenWidth + buttonWidth);
            anim2.setInterpolator(new AnticipateOvershootInterpolator(0.9f));
            anim2.setStartDelay(100);
            anim2.setDuration(250 * (i / 2 + 2)).start();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Runs once for each second-row animator. Each run only sets the same container visible,
        // so repeated calls have no further effect.
        menuView.findViewById(R.id.te_menu_second_line).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            try {
                // Dispatches on the view id. The seven icon ids each have a branch, and the else
                // branch handles the publish button.
                int viewId = view.getId();
                if (viewId == R.id.icon_pub_picture) {
                    SCHelperUtil.getInstance().track_click(fragment.getContext(), SCHelperUtil.ElementType.element_click.name(), "拍照／照片", "发动态选择");
                    EventTracker.getInstance().trackEvent("DongTai-0-DongTai-SaiZhaoPian", "click");
                    Intent intent = new Intent(fragment.getContext(), PhotoSelectActivity.class);
                    intent.putExtra("num", 30);
                    // The result goes to the host fragment with request code 186, not to this
                    // dialog.
                    fragment.startActivityForResult(intent, 186);
                    dismiss();
                } else if (viewId == R.id.icon_pub_timeline) {
                    SCHelperUtil.getInstance().track_click(fragment.getContext(), SCHelperUtil.ElementType.element_click.name(), "发动态", "发动态选择");
                    EventTracker.getInstance().trackEvent("DongTai-0-DongTai-FaBuDongTai", "click");
                    // bundleParams may be null here, when the one-argument constructor was used.
                    ActivityUtils.start(getActivity(), CirclePublishAct.class, bundleParams);
                    dismiss();
                } else if (viewId == R.id.icon_pub_video) {
                    SCHelperUtil.getInstance().track_click(fragment.getContext(), SCHelperUtil.ElementType.element_click.name(), "拍视频", "发动态选择");
                    if (App.getClientType() == 1) {
                        EventTracker.getInstance().trackEvent("DongTai_DongTai_FaBuDongTai_SPPS", "click");
                    }
                    // Client type 1 with is_member 0 gets the VIP prompt. Both VIP actions open
                    // VipNotOpenedFrg, and continuing starts the picker with 0. All other users
                    // reach the final else and start the picker with 1.
                    if (App.getClientType() == 1 && App.getUserInfo().is_member == 0) { //无权限
                        VideoOpenDialog.newInstance(
                                fragment.getContext(), new VideoOpenDialog.OnActionListener() {
                                    @Override
                                    public void onOpenVip() {
                                        //跳转购买页
                                        ActivityUtils.start(fragment.getContext(), VipNotOpenedFrg.class);
                                    }

                                    @Override
                                    public void onVipDetail() {
                                        //跳转购买页
                                        ActivityUtils.start(fragment.getContext(), VipNotOpenedFrg.class);
                                    }

                                    @Override
                                    public void onContinue() {
                                        VideoPicker.getInstance().start(fragment.getActivity(),
                                                0);
                                    }
                                })
                                .show(fragment.getFragmentManager(), "");
                    } else if (App.getClientType() == 1 && App.getUserInfo().is_member == 0) { //无权限
                        VideoPicker.getInstance().start(fragment.getActivity(), 0);
                    } else {
                        VideoPicker.getInstance().start(fragment.getActivity(), 1);
                    }
                    // This dismiss runs right after the prompt is shown or the picker is started.
                    dismiss();
                } else if (viewId == R.id.icon_pub_review) {
                    SCHelperUtil.getInstance().track_click(fragment.getContext(), SCHelperUtil.ElementType.element_click.name(), "传作品", "发动态选择");
                    EventTracker.getInstance().trackEvent("DongTai-0-DongTai-ShangChuanZuoPin", "click");
                    Intent intent = new Intent(fragment.getContext(), UploadStudentOpusAct.class);
                    intent.putExtra("from", 1);
                    // Unlike the other branches, startActivityForResult here is called on this
                    // dialog rather than on the host fragment or the activity.
                    startActivityForResult(intent, 99);
                    dismiss();
                } else if (viewId == R.id.icon_pub_comment) {
                    SCHelperUtil.getInstance().track_click(fragment.getContext(), SCHelperUtil.ElementType.element_click.name(), "点评宝贝", "发动态选择");
                    EventTracker.getInstance().trackEvent("DongTai-0-DongTai-DianPing", "click");
                    // Started through the activity with request code 99.
                    ActivityUtils.startForResult(getActivity(), ReviewsContactFrg.class, 99);
                    dismiss();
                } else if (viewId == R.id.icon_pub_task) {
                    SCHelperUtil.getInstance().track_click(fragment.getContext(), SCHelperUtil.ElementType.element_click.toString(), "发布亲子任务", "班级圈快捷发布");

                    // Started through the host fragment with request code 1002.
                    ActivityUtils.startForResult(fragment, PublishChoiceTaskFrg.class, 1002);
                    dismiss();
                } else if (viewId == R.id.icon_pub_notice) {
                    // The key is built from the user id and defaults to true. Each user gets the
                    // guide page on their first tap and the notice editor on every later tap.
                    boolean isFirstClick = CacheUtils.getBoolean(getActivity(), App.getUserInfo().user_id + "notice_web_page", true);
                    if (isFirstClick) {
                        // Stores false, because isFirstClick is true inside this branch.
                        CacheUtils.putBoolean(getActivity(), App.getUserInfo().user_id + "notice_web_page", !isFirstClick);
                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        bundleParamsBean.addParam("web_url", "http://auction-static.example/app/informGarden/newGuide.html");
                        ActivityUtils.start(getActivity(), WebViewCoreAct.class, bundleParamsBean);
                    } else {
                        SmPublishNoticeJavaAct.start(1, "发通知", getActivity());
                    }
                    SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(), "通知", "发动态选择");
                    dismiss();
                } else {
                    // Rotates the button back from -45 to 0 degrees over 500 ms and slides the
                    // icons out. A separate thread sleeps 500 ms before dismissing, so the
                    // dismissal waits for the rotation to finish.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(publishButton, "rotation", -45f, 0f);
                    anim.setDuration(500).start();
                    collapseMenu();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                dismissAllowingStateLoss();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } finally {
                // Runs whether or not the branch throws, so every click is reported to the
                // analytics aspect.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased at runtime, so the cast never fails and the original throwable, checked or
        // not, propagates as is.
        throw (T) thrown;
    }

    private static JoinPoint.StaticPart onCreateViewJoinPoint = null;
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        // The static parts must exist before any onCreateView or onClick call passes them to
        // Factory.makeJP.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory(
                "PublishMenuInTeacherDialog.java", PublishMenuInTeacherDialog.class);
        // The parameter types and names are colon-separated lists in declaration order, matching
        // onCreateView's signature.
        onCreateViewJoinPoint = factory.makeSJP(
                "method-execution", factory.makeMethodSig("1", "onCreateView",
                        "net.torritra.wisdomtree.teacher.dialog.PublishMenuInTeacherDialog",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 98);
        // The onClick signature records one View parameter named view and a void return.
        onClickJoinPoint = factory.makeSJP(
                "method-execution", factory.makeMethodSig("1", "onClick",
                        "net.torritra.wisdomtree.teacher.dialog.PublishMenuInTeacherDialog",
                        "android.view.View", "view", "", "void"), 191);
    }

}
