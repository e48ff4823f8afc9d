/*
 * Shows a two-tab statistics screen: it reads task parameters from its arguments, builds two
 * TaskChildrenFrg pages that differ only by tabType, and keeps a pair of header tabs in step with
 * a ViewPager. Taps on either tab row and page swipes both go through selectTab. That method is
 * the single place that restyles the tabs, sends click tracking and moves the pager. initData must
 * find every view before it binds listeners, builds the pager and selects the first tab.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.adapter.TaskPagerAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailCommenParams;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

/**
 * 任务统计
 */
public class TaskStatisticsFrg extends BaseFrg {

    /**
     * Row for tab 0; tapping it calls selectTab(0), and updateStatusTab restyles its text and
     * icon.
     */
    private View statusLayout;

    private TextView statusText;

    private ImageView statusIcon;

    /**
     * Row for tab 1; tapping it calls selectTab(1), and updateChildrenTab restyles its text and
     * icon.
     */
    private View childrenLayout;

    private TextView childrenText;

    private ImageView childrenIcon;

    private ViewPager viewPager;

    private TaskPagerAdapter pagerAdapter;

    /**
     * Page list handed to the adapter; initPager clears it and adds two fragments, so index 0 and
     * index 1 match the two tab rows.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private int taskId;


    private int childId;

    private String circleId;

    private int userId;

    private int type;

    /**
     * When this is 1, initData relabels both tabs; the value is also passed on unchanged to both
     * pages.
     */
    private int statisticsType;

    /**
     * Tab to open first; only 1 opens the second page, and any other value opens the first.
     */
    private int tabType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.frg_task_statistics;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // If the arguments or JSON are missing, or parsing throws, every field keeps its default,
        // so type and tabType are 0 and the first tab opens.
        BundleParamsBean bundleBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleBean != null) {
            String paramsJsonString = bundleBean.getStrParam("task_page_param");
            if (!TextUtils.isEmpty(paramsJsonString)) {
                try {
                    Gson gson = new Gson();
                    TaskDetailCommenParams commenParams = gson.fromJson(paramsJsonString, TaskDetailCommenParams.class);
                    taskId = commenParams.task_id;
                    type = commenParams.type;
                    circleId = commenParams.circle_id;
                    childId = commenParams.child_id;
                    userId = commenParams.user_id;
                    tabType = commenParams.tabType;
                    statisticsType = commenParams.statistics_type;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Which browse event is recorded depends on type: 2 uses one label, 0 or 1 uses another,
        // and any other type records nothing.
        if (type == 2) {
            //sensorsdata
            SCHelperUtil.getInstance().track_app_browse(context, "作业统计", "", "", "", "");
        } else if (type == 1 || type == 0) {
            //sensorsdata
            SCHelperUtil.getInstance().track_app_browse(context, "模板任务统计", "", "", "", "");
        }
        setTitleAndLeftButton(R.string.task_statistics, true);

        statusLayout = findRootViewById(R.id.rl_task_status);
        statusText = (TextView) findRootViewById(R.id.tv_task_status);
        statusIcon = (ImageView) findRootViewById(R.id.iv_task_status);

        childrenLayout = findRootViewById(R.id.rl_task_children);
        childrenText = (TextView) findRootViewById(R.id.tv_task_children);
        childrenIcon = (ImageView) findRootViewById(R.id.iv_task_children);

        viewPager = (ViewPager) findRootViewById(R.id.view_pager);

        // Listeners and pages are set up before a tab is selected, so that setCurrentItem in
        // selectTab has an adapter with pages to move to.
        bindListeners();
        initPager();
        // With statisticsType 1 the tab labels are overwritten in code; otherwise they keep the
        // text from the layout.
        if (statisticsType == 1) {
            statusText.setText("正在做");
            childrenText.setText("历史参与");
        }
        if (tabType == 0) {
            selectTab(0);
        } else if (tabType == 1) {
            selectTab(1);
        } else {
            selectTab(0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_task_status) {
            selectTab(0);
        } else if (id == R.id.rl_task_children) {
            selectTab(1);
        } else {
            super.onClick(v);
        }
    }

    private void bindListeners() {
        statusLayout.setOnClickListener(this);
        childrenLayout.setOnClickListener(this);
        // A swipe lands here and goes through the same selectTab path as a tap on a tab row, so
        // tab styling follows the visible page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * After a tap on a different tab, setCurrentItem fires onPageSelected, which calls selectTab
     * again with the same position. That second setCurrentItem targets the page already shown, so
     * ViewPager sends no further callback and the loop ends. Positions other than 0 and 1 leave
     * the tab styles unchanged but are still passed to the pager.
     */
    public void selectTab(int position) {
        if (position == 0) {
            if (type == 2) {
                //sensorsdata
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "已提交", "作业统计");
            } else if (type == 1 || type == 0) {
                //sensorsdata
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "已提交", "模板任务统计");
            }
            updateStatusTab(true);
            updateChildrenTab(false);
        } else if (position == 1) {
            if (type == 2) {
                //sensorsdata
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "未提交", "作业统计");
            } else if (type == 1 || type == 0) {
                //sensorsdata
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "未提交", "模板任务统计");
            }
            updateStatusTab(false);
            updateChildrenTab(true);
        }
        viewPager.setCurrentItem(position);
    }

    private void initPager() {
        pagerAdapter = new TaskPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        if (fragments != null) {
            fragments.clear();
            // Both pages are the same fragment class; they differ only by tabType 0 or 1 in their
            // parameters, which also carry task_id, circle_id and statistics_type.
            Fragment fragment1 = new TaskChildrenFrg();
            Bundle bundle1 = new Bundle();
            BundleParamsBean bundleBean1 = new BundleParamsBean();
            TaskDetailCommenParams commenParams1 = new TaskDetailCommenParams();
            commenParams1.task_id = taskId;
            commenParams1.circle_id = circleId;
            commenParams1.tabType = 0;
            commenParams1.statistics_type = statisticsType;
            // Uses the task_page_param key, the same key initData reads from this fragment's own
            // arguments.
            bundleBean1.addParam("task_page_param", commenParams1);
            bundle1.putString("json_params", bundleBean1.toString());
            fragment1.setArguments(bundle1);
            fragments.add(fragment1);

            Fragment fragment2 = new TaskChildrenFrg();
            Bundle bundle2 = new Bundle();
            // Added to the list before its arguments are set; the list holds the same object, so
            // the arguments set below still reach it.
            fragments.add(fragment2);
            BundleParamsBean bundleBean2 = new BundleParamsBean();
            TaskDetailCommenParams commenParams2 = new TaskDetailCommenParams();
            commenParams2.task_id = taskId;
            commenParams2.circle_id = circleId;
            commenParams2.tabType = 1;
            commenParams2.statistics_type = statisticsType;
            bundleBean2.addParam("task_page_param", commenParams2);
            bundle2.putString("json_params", bundleBean2.toString());
            fragment2.setArguments(bundle2);

            // The adapter is attached to the pager before it receives the pages.
            pagerAdapter.setFragments(fragments);
        }
    }

    /**
     * A selected tab gets the highlight colour and a visible icon. INVISIBLE rather than GONE
     * keeps the icon's space, so unselected rows keep the same layout.
     */
    private void updateStatusTab(boolean selected) {
        statusText.setTextColor(selected ? getResources().getColor(R.color.color_28d19d) : getResources().getColor(R.color.color_666666));
        statusIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateChildrenTab(boolean selected) {
        childrenText.setTextColor(selected ? getResources().getColor(R.color.color_28d19d) : getResources().getColor(R.color.color_666666));
        childrenIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

}
