/*
 * Shows the task list screen as a three-page ViewPager, each page a TaskListTypeFrg given a
 * different type argument, with three tab rows above it. initData builds the pages and tab views
 * and opens the requested page through selectTab. selectTab highlights the chosen tab, sends an
 * analytics click and asks that page to reload from the first page. Tab taps only move the pager,
 * and the page-change listener sends every selection back through selectTab, so highlighting and
 * reloading happen in one place. An OK result from the add-task screen reloads only the page
 * currently shown.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adpater.TaskFragmentPagerAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;

public class TaskListFrg extends BaseFrg {
	/**
	 * Used both to launch the add-task screen and to match its result in onActivityResult, so the
	 * two uses must stay equal.
	 */
	public int requestCodeAdd = 40;
	private ViewPager vpTaskList;
	private TaskFragmentPagerAdapter pagerAdapter;
	private TextView tvPush;
	private View viewNoRead;
	private TextView tvPull;
	private View viewRead;
	private RelativeLayout rlPush;
	private RelativeLayout rlPull;
	private RelativeLayout rlOther;
	private TextView tvOther;
	private View viewOther;
	private List<Fragment> fragments = new ArrayList<>();
	private TaskListTypeFrg unfinishedFrg;
	private TaskListTypeFrg finishedFrg;
	private TaskListTypeFrg expiredFrg;
	/**
	 * Index of the first page shown, taken from the "page" argument. selectTab does nothing for
	 * values outside 0 to 2, so no tab is highlighted.
	 */
	private int initialPage = 0;
	private TextView tvTaskFeedback;
	public static boolean sReloadPending = false;

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Only client type 1 gets a title with a right text button, which onClick handles as the
		// add-task entry; other clients get the left-button title.
		if (App.getClientType() == 1) {
			setTitleAndRightTextButton(R.string.task_list_title, true, "添加任务");
		} else {
			setTitleAndLeftButton(R.string.task_list_title, true);
		}
		//app浏览-我的任务
		SCHelperUtil.getInstance().track_app_browse(context, "我的任务","","","","");

		// With no bundle or params bean, initialPage stays at 0.
		Bundle bundle = getArguments();
		BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(bundle);
		if (paramsBean != null) {
			initialPage = paramsBean.getIntParam("page");
		}
		tvPush = (TextView) findRootViewById(R.id.tv_push);
		viewNoRead = findRootViewById(R.id.view_no_read);

		tvPull = (TextView) findRootViewById(R.id.tv_pull);
		viewRead = findRootViewById(R.id.view_read);

		vpTaskList = (ViewPager) findRootViewById(R.id.vp_task_list);

		rlPull = (RelativeLayout) findRootViewById(R.id.rl_pull);

		rlPush = (RelativeLayout) findRootViewById(R.id.rl_push);

		rlOther = (RelativeLayout) findRootViewById(R.id.rl_other);

		tvOther = (TextView) findRootViewById(R.id.tv_other);

		tvTaskFeedback = (TextView) findRootViewById(R.id.tv_task_feedback);
		tvTaskFeedback.setOnClickListener(this);
		viewOther = findRootViewById(R.id.view_other);

		unfinishedFrg = new TaskListTypeFrg();
		Bundle unfinishedBundle = new Bundle();
		unfinishedBundle.putInt("type", 1);
		unfinishedFrg.setArguments(unfinishedBundle);

		finishedFrg = new TaskListTypeFrg();
		Bundle finishedBundle = new Bundle();
		finishedBundle.putInt("type", 3);
		finishedFrg.setArguments(finishedBundle);

		expiredFrg = new TaskListTypeFrg();
		Bundle expiredBundle = new Bundle();
		expiredBundle.putInt("type", 2);
		expiredFrg.setArguments(expiredBundle);

		// Pages are added as unfinished, expired, finished, so pager index 0 holds type 1, index 1
		// type 2 and index 2 type 3. selectTab and onActivityResult both depend on this order.
		fragments.add(unfinishedFrg);
		fragments.add(expiredFrg);
		fragments.add(finishedFrg);
		pagerAdapter = new TaskFragmentPagerAdapter(getFragmentManager(), vpTaskList, fragments);
		// Every page change, whether swiped or set from a tab tap, reaches selectTab through this
		// listener.
		vpTaskList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
		vpTaskList.setAdapter(pagerAdapter);
		selectTab(initialPage);

		rlPull.setOnClickListener(this);
		rlPush.setOnClickListener(this);
		rlOther.setOnClickListener(this);

	}

	//切换页面
	private void selectTab(int position) {
		// Each case moves the pager, gives the chosen tab the highlight colour and shows its
		// underline, greys and hides the other two, logs the click, and reloads that page from
		// page 1 with its loading header. When called from onPageSelected the pager is already on
		// this position, so setCurrentItem triggers no further selection.
		switch (position) {
			case 0:
				vpTaskList.setCurrentItem(0);
				tvPush.setTextColor(getResources().getColor(R.color.color_28d19d));
				viewNoRead.setVisibility(View.VISIBLE);
				tvPull.setTextColor(getResources().getColor(R.color.color_666666));
				viewRead.setVisibility(View.INVISIBLE);
				tvOther.setTextColor(getResources().getColor(R.color.color_666666));
				viewOther.setVisibility(View.INVISIBLE);
				//页面待完成按钮点击
				SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "待完成", "我的任务");
				if(unfinishedFrg != null){
					unfinishedFrg.loadData(true, true);
				}
				break;

			case 1:
				vpTaskList.setCurrentItem(1);
				tvPull.setTextColor(getResources().getColor(R.color.color_28d19d));
				viewRead.setVisibility(View.VISIBLE);
				tvPush.setTextColor(getResources().getColor(R.color.color_666666));
				viewNoRead.setVisibility(View.INVISIBLE);
				tvOther.setTextColor(getResources().getColor(R.color.color_666666));
				viewOther.setVisibility(View.INVISIBLE);
				//页面已过期按钮点击
				SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "已过期", "我的任务");
				if(expiredFrg != null){
					expiredFrg.loadData(true, true);
				}
				break;

			case 2:
				vpTaskList.setCurrentItem(2);
				tvOther.setTextColor(getResources().getColor(R.color.color_28d19d));
				viewOther.setVisibility(View.VISIBLE);
				tvPush.setTextColor(getResources().getColor(R.color.color_666666));
				viewNoRead.setVisibility(View.INVISIBLE);
				tvPull.setTextColor(getResources().getColor(R.color.color_666666));
				viewRead.setVisibility(View.INVISIBLE);
				//页面已完成按钮点击
				SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "已完成", "我的任务");
				if(finishedFrg != null){
					finishedFrg.loadData(true, true);
				}
				break;
			// Any other index changes nothing.
			default:
				break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.frg_task_list;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.btn_right_btn) {// 添加任务
			SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "添加任务", "我的任务");
			// The result comes back to onActivityResult under requestCodeAdd.
			ActivityUtils.startForResult(context, TaskListAddFrg.class, requestCodeAdd);
		} else if (id == R.id.rl_pull) {
			// Only moves the pager; highlighting and loading follow through onPageSelected.
			// Tapping the tab already shown does not move the pager, so it does not reload.
			vpTaskList.setCurrentItem(1);
		} else if (id == R.id.rl_push) {
			vpTaskList.setCurrentItem(0);
		} else if (id == R.id.rl_other) {
			vpTaskList.setCurrentItem(2);
		} else if (id == R.id.tv_task_feedback) {
			BundleParamsBean paramBean = new BundleParamsBean();
			paramBean.addParam("web_url", "http://www.baidu.com");
			ActivityUtils.start(context, WebViewDetailAct.class, paramBean);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result counts. The visible page alone is reloaded from page 1; the other
		// pages reload when next selected, because selectTab always reloads.
		if (requestCode == requestCodeAdd && resultCode == Activity.RESULT_OK) {
			if (vpTaskList.getCurrentItem() == 0 && unfinishedFrg != null){
				unfinishedFrg.loadData(true, true);
			}else if(vpTaskList.getCurrentItem() == 1 && expiredFrg != null){
				expiredFrg.loadData(true, true);
			}else if(vpTaskList.getCurrentItem() == 2 && finishedFrg != null){
				finishedFrg.loadData(true, true);
			}
		}
	}
}
