/*
 * Hosts two pages in a ViewPager, attendance and statistics, each tied to a radio button. Checking
 * a button sets the page, and selecting a page checks the button. The cycle ends because
 * re-checking a checked button fires no listener, and setting the page that is already current
 * selects nothing. Switching to page 1 reloads the statistics fragment. Activity results are
 * forwarded to the child fragments. A red tag passed in the arguments marks unread leave
 * information until the message label is tapped.
 */
package net.torritra.wisdomtree.teacher.kindergarten.attednance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.common.attendance.AttendancePagerAdapter;

public class TeacherChildAttendanceMainFrg extends BaseFrg implements ViewPager.OnPageChangeListener,
        CompoundButton.OnCheckedChangeListener {

    private ImageView backButton;
    private RadioButton tab1Button, tab2Button;
    /**
     * Public, so other code can switch pages directly.
     */
    public ViewPager viewPager;
    private AttendancePagerAdapter pagerAdapter;
    private ImageView redTagImage;
    private TextView msgTextView;

    @Override
    public int getLayoutId() {
        return R.layout.frg_teacher_child_attendance_main;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        backButton = (ImageView) findRootViewById(R.id.btn_left);
        msgTextView = (TextView) findRootViewById(R.id.attendance_msg_tv);
        redTagImage = (ImageView) findRootViewById(R.id.attendance_red_tag_iv);
        tab1Button = (RadioButton) findRootViewById(R.id.rb_tab1);
        tab2Button = (RadioButton) findRootViewById(R.id.rb_tab2);
        tab1Button.setOnCheckedChangeListener(this);
        tab2Button.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        msgTextView.setOnClickListener(this);
        viewPager = (ViewPager) findRootViewById(R.id.attendance_pager);
        // The child fragment manager owns the pages, so onPageSelected and onActivityResult look
        // the pages up through it.
        pagerAdapter = new AttendancePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            // The red tag is shown only when the red_tag argument is true.
            if (paramsBean.getBooleanParam("red_tag")) {
                redTagImage.setVisibility(View.VISIBLE);
            }
        }
        EventTracker.getInstance().trackEvent("YouErYuan-YouErKaoQin-KaoQin-P", "load");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the radio buttons in step when the page is changed by swiping.
        selectTab(position);
        FragmentManager frgManager = getChildFragmentManager();
        List<Fragment> fraList = frgManager.getFragments();
        // Only page 1 is handled. The fragment at index 1 of the manager's list is reloaded if it
        // is the statistics fragment, and the tab view is tracked.
        if (fraList != null && position == 1) {
            Fragment baseFragment = fraList.get(position);
            if (baseFragment instanceof TeacherChildAttendanceStatisticsFrg) {
                TeacherChildAttendanceStatisticsFrg frg = (TeacherChildAttendanceStatisticsFrg) baseFragment;
                frg.reload();
            }
            EventTracker.getInstance().trackEvent("YouErYuan-YouErKaoQin-KaoQin-TongJi", "click");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            getActivity().finish();// 去做退出operation...
        } else if (v.getId() == R.id.attendance_msg_tv) { // 考勤状态
            // Tapping the message clears the red tag before opening the leave-audit screen.
            if (redTagImage.getVisibility() == View.VISIBLE) {
                redTagImage.setVisibility(View.GONE);
            }
            ActivityUtils.start(context, ChildLeaveAuditFrg.class);
            EventTracker.getInstance().trackEvent("YouErYuan-YouErKaoQin-KaoQin-QingJiaXinXi", "click");

        } else {
            super.onClick(v);
        }
    }

    /**
     * 选择tab按钮
     */
    public void selectTab(int position) {
        if (position == 0) {
            tab1Button.setChecked(true);
        } else {
            tab2Button.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both buttons report here. The newly checked one turns white, gets its shaped background
        // and moves the pager without animation; the one that lost its check turns green.
        int textColorGreen = getResources().getColor(R.color.color_28d19d);
        int textColorWhite = getResources().getColor(R.color.color_ffffff);

        if (isChecked) {
            buttonView.setTextColor(textColorWhite);
            int viewId = buttonView.getId();
            if (viewId == R.id.rb_tab1) {
                tab1Button.setBackgroundResource(R.drawable.child_attendance__tab1_shape);
                tab2Button.setBackgroundResource(R.color.transparent);
                viewPager.setCurrentItem(0, false);
            } else if (viewId == R.id.rb_tab2) {
                tab2Button.setBackgroundResource(R.drawable.child_attendance__tab2_shape);
                tab1Button.setBackgroundResource(R.color.transparent);
                viewPager.setCurrentItem(1, false);
            }
        } else {
            buttonView.setTextColor(textColorGreen);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results reach this fragment instead of the pages, so each non-null child gets them. This
        // is how TeacherChildAttendanceFrg receives its request-code-99 reload.
        FragmentManager frgManager = getChildFragmentManager();
        List<Fragment> list = frgManager.getFragments();
        int listSize = ListUtils.size(list);
        for (int i = 0; i < listSize; i++) {
            Fragment fragment = list.get(i);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
