/*
 * Hosts two stacked pages, each a child fragment in its own FrameLayout, and switches between them
 * with slide animations while the title bar slides out of or back into view. initData has to run
 * first: it binds the views, adds both child fragments and loads the four animations that
 * togglePages reuses. The visibility of firstLayout is the only record of which page is showing;
 * togglePages flips it, and onStart and onStop read it to decide which page restores or saves its
 * scroll position. togglePages runs from the back-to-top click here and from the second page's
 * pull-down refresh. Search and back-to-top clicks both arrive at onClick, which always hands the
 * click to the analytics aspect in its finally block.
 */
package net.torritra.wisdomtree.teacher.workstate.frg;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.teacher.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WorkStateFrg extends BaseFrg {

    private TextView kindergartenNameView;
    private ImageView searchView;
    private TextView backTopView;

    private FrameLayout firstLayout;
    private FrameLayout secondLayout;
    private WorkStatePageOneFrg pageOneFrg;
    private WorkStatePageTwoFrg pageTwoFrg;

    private Animation upOneAnim;
    private Animation upTwoAnim;
    private Animation downOneAnim;
    private Animation downTwoAnim;
    /**
     * Milliseconds applied to the page animations and to the title margin animator, so the pages
     * and the title move together.
     */
    private int animDuration = 300;// 动画时间

    private ViewGroup titleLayout;
    private String className;

    /**
     * Static join point for onClick, built once by the static initializer below and paired with
     * each click's arguments inside onClick.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WorkStateFrg.java", WorkStateFrg.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.torritra.wisdomtree.teacher.workstate.frg.WorkStateFrg", "android.view.View", "v", "", "void"), 158);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_workstate;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle bundle) {
        // initViews and initPages must run before the animations load and before togglePages,
        // onStart or onStop, all of which dereference the layouts and page fragments set here.
        initViews();
        initPages();
        // Each animation is loaded once and reused on every toggle; togglePages sets its duration
        // again before each start.
        upOneAnim = AnimationUtils.loadAnimation(context, R.anim.up_one);
        upTwoAnim = AnimationUtils.loadAnimation(context, R.anim.up_two);
        downOneAnim = AnimationUtils.loadAnimation(context, R.anim.down_one);
        downTwoAnim = AnimationUtils.loadAnimation(context, R.anim.down_two);
    }

    private void initViews() {
        kindergartenNameView = (TextView) findRootViewById(R.id.tv_kindergarten_name);
        searchView = (ImageView) findRootViewById(R.id.iv_search);
        titleLayout = (ViewGroup) findRootViewById(R.id.layout_first_title);
        backTopView = (TextView) findRootViewById(R.id.tv_back_top);

        // Both listeners route to this fragment's onClick, which tells the two apart by view id.
        searchView.setOnClickListener(this);
        backTopView.setOnClickListener(this);

        // Shows the user's class_name only when a user exists and class_name is non-empty.
        // Otherwise it shows the class_name string resource.
        className = "";
        if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().class_name)) {
            className = App.getUserInfo().class_name;
        } else {
            className = context.getString(R.string.class_name);
        }
        kindergartenNameView.setText(className);
    }

    private void initPages() {
        firstLayout = (FrameLayout) findRootViewById(R.id.first);
        secondLayout = (FrameLayout) findRootViewById(R.id.second);

        pageOneFrg = new WorkStatePageOneFrg();
        pageTwoFrg = new WorkStatePageTwoFrg();

        // Both pages are added in one transaction; commitAllowingStateLoss lets it commit even
        // after the host has saved its state, in which case the add is not kept across a restore.
        getFragmentManager().beginTransaction()
                .add(R.id.first, pageOneFrg)
                .add(R.id.second, pageTwoFrg)
                .commitAllowingStateLoss();
    }

    /**
     * The branch is chosen by firstLayout's visibility: when the first page shows, both pages
     * animate up, the second page becomes visible and the title slides up out of view; otherwise
     * the opposite happens. Either way the page being revealed reloads its cards.
     */
    public void togglePages() {
        if (firstLayout.getVisibility() == View.VISIBLE) {
            upOneAnim.setDuration(animDuration);
            firstLayout.setAnimation(upOneAnim);
            upOneAnim.start();

            upTwoAnim.setDuration(animDuration);
            secondLayout.setAnimation(upTwoAnim);
            upTwoAnim.start();

            // Visibility is switched straight after the animations start, so the next toggle and
            // onStart/onStop already see the new page.
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
            // runOnUiThread runs the task at once when called on the UI thread, as it is from a
            // click, so the cards reload before togglePages returns.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageTwoFrg.refreshCards();
                }
            });

            // The measured title height sets how far the title travels; for a 144 px title,
            // topMargin animates from 0 to -144 over 300 ms. If the title has not been measured
            // yet the height is 0 and the title stays put.
            final int titleHeight = titleLayout.getMeasuredHeight();
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -titleHeight);
            valueAnimator.setDuration(animDuration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Every frame writes the animated value into the same params object and sets
                    // it again so the title is laid out anew.
                    int margin = (Integer) (animation.getAnimatedValue());
                    params.topMargin = margin;
                    titleLayout.setLayoutParams(params);
                }
            });

            valueAnimator.start();
        } else {
            downOneAnim.setDuration(animDuration);
            firstLayout.setAnimation(downOneAnim);
            downOneAnim.start();

            downTwoAnim.setDuration(animDuration);
            secondLayout.setAnimation(downTwoAnim);
            downTwoAnim.start();

            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.GONE);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageOneFrg.refreshCards();
                }
            });

            final int titleHeight = titleLayout.getMeasuredHeight();
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
            // The reverse path takes the margin from -titleHeight back to 0, returning the title
            // to its resting place.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(-titleHeight, 0);
            valueAnimator.setDuration(animDuration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int margin = (Integer) animation.getAnimatedValue();
                    params.topMargin = margin;
                    titleLayout.setLayoutParams(params);
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {
        // The join point is created before the try so that the finally block can report the click
        // even when handling throws.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        try {
            super.onClick(v);
            int controlId = v.getId();
            if (controlId == R.id.iv_search) {
                // Request code 1002 ties the search screen's result to onActivityResult, which
                // passes OK results to the first page; the (0, 0) transition turns off the open
                // animation.
                ActivityUtils.startForResult(this, WorkStateSearchFrg.class, 1002);
                getActivity().overridePendingTransition(0, 0);
                SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.EventType.element_click.toString(), "搜索", "园务");
            } else if (controlId == R.id.tv_back_top) {
                if (pageOneFrg != null) {
                    pageTwoFrg.scrollToTop();
                }
                // The second page's list is scrolled to the top before the pages are toggled.
                togglePages();
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; requests 1001 and 1002 both go to the first page.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                if (pageOneFrg != null) {
                    pageOneFrg.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 1002) {
                if (pageOneFrg != null) {
                    pageOneFrg.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start restores and stop saves the scroll state of whichever page is visible, so the pair
        // matches only while visibility stays the same between stop and start.
        if (firstLayout.getVisibility() == View.VISIBLE) {
            pageOneFrg.restoreScrollState(true);
        } else {
            pageTwoFrg.saveOrRestorePosition(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (firstLayout.getVisibility() == View.VISIBLE) {
            pageOneFrg.restoreScrollState(false);
        } else {
            pageTwoFrg.saveOrRestorePosition(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the badge entry keyed "circle_v7" when this fragment is destroyed.
        BadgeManager.getInstance().remove("circle_v7");
    }
}
