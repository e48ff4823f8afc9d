/*
 * Hosts two task lists, TaskClassListTypeFrg instances created with type 1 and type 3, in a
 * two-page ViewPager and shapes the title bar by App.getClientType(). Type 3 gets a tappable title
 * that opens a circle filter popup, while types 1 and 2 get a right button leading to their own
 * tasks or to the publish flow. Page changes from swipes or tab taps all go through onPageSelected
 * into selectTab, which restyles the tabs and records a click event. The circle list arrives
 * through onCircleListLoaded, which builds the popup; picking an entry calls switchCircle, which
 * retitles the page and makes both child lists reload for that circle id.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adpater.TaskFragmentPagerAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.CircleListCallback;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.ClassCircleListResult;
import net.torritra.wisdomtree.core.circle_common.widget.CircleFilterPopup;
import net.torritra.wisdomtree.core.net.request.CircleRequestHelper;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;

public class TaskClassListFrg extends BaseFrg implements CircleListCallback {
	private TextView titleText;
	private TextView pushText;
	private TextView pullText;
	private Button rightButton;
	private ViewPager viewPager;
	/**
	 * Indicator views: noReadView sits under the first tab, readView under the second.
	 */
	private View readView, noReadView;
	private RelativeLayout pullLayout, pushLayout;
	private RelativeLayout titleBar3;
	/**
	 * pushFrg is page 0 and receives type 1; pullFrg is page 1 and receives type 3.
	 */
	private TaskClassListTypeFrg pushFrg, pullFrg;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private TaskFragmentPagerAdapter pagerAdapter;
	private TextView feedbackText;
	/**
	 * Page to open first, read from the "page" argument; stays 0 when no arguments are passed.
	 */
	private int initPage = 0;
	private CircleFilterPopup circlePopup;
	/**
	 * Copies of the loaded circles shown in the popup; for client type 3 the first entry is
	 * renamed to defaultTitle.
	 */
	private ArrayList<CircleInfoResult.CircleInfo> circleInfos;
	/**
	 * Title shown for client type 3 before any circle is chosen; it also replaces the first
	 * circle's name in the popup list.
	 */
	private String defaultTitle = "全部亲子任务";

	@Override
	public int getLayoutId() {
		return R.layout.frg_task_class_list;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		titleText = (TextView) findRootViewById(R.id.tv_title);
		feedbackText = (TextView) findRootViewById(R.id.tv_task_feedback);
		// Client type 3 gets the drop-down title and a circle list request; types 1 and 2 get a
		// titled bar with a right text button instead.
		if (App.getClientType() == 3) {
			SCHelperUtil.getInstance().track_app_browse(context, "园长-亲子任务", "", "", "", "");

			setTitleAndLeftButton(R.string.task_list_title, true);

			// Adds a down arrow to the right of the title with 20dp left padding; the arrow flips
			// to up while the popup is open.
			setTitleDrawable(titleText, R.drawable.icon_circle_down,20);
			titleText.setText(defaultTitle);
			titleText.setOnClickListener(this);
			CircleRequestHelper.getInstance().requestCircleList(context, this);
			titleText.setOnClickListener(this);
		} else if (App.getClientType() == 1) {
			setTitleAndRightTextButton(R.string.task_class_title, true, "我的任务");

			SCHelperUtil.getInstance().track_app_browse(context, "家长-亲子任务", "", "", "", "");

		} else if (App.getClientType() == 2) {
			SCHelperUtil.getInstance().track_app_browse(context, "教师-亲子任务", "", "", "", "");

			setTitleAndRightTextButton(R.string.task_class_title, true, "发布任务");
		}
		BundleParamsBean bean = BundleParamsBean.getParamsBean(getArguments());
		if (bean != null)
			initPage = bean.getIntParam("page");

		titleBar3 = (RelativeLayout) findRootViewById(R.id.title_bar);
		rightButton = (Button) findRootViewById(R.id.btn_right_btn);
		pushText = (TextView) findRootViewById(R.id.tv_push);
		noReadView = findRootViewById(R.id.view_no_read);
		pullText = (TextView) findRootViewById(R.id.tv_pull);
		readView = findRootViewById(R.id.view_read);
		viewPager = (ViewPager) findRootViewById(R.id.vp_task_list);
		pullLayout = (RelativeLayout) findRootViewById(R.id.rl_pull);
		pushLayout = (RelativeLayout) findRootViewById(R.id.rl_push);
		// Each child list gets its own Bundle with an int "type" argument.
		pushFrg = new TaskClassListTypeFrg();
		Bundle b1 = new Bundle();
		b1.putInt("type", 1);
		pushFrg.setArguments(b1);
		pullFrg = new TaskClassListTypeFrg();
		Bundle b2 = new Bundle();
		b2.putInt("type", 3);
		pullFrg.setArguments(b2);
		fragments.add(pushFrg);
		fragments.add(pullFrg);
		pagerAdapter = new TaskFragmentPagerAdapter(getFragmentManager(),
				viewPager, fragments);
		// The listener is registered before setAdapter so every later page change restyles the
		// tabs.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setAdapter(pagerAdapter);
		// Styled directly because setting the page the pager is already on does not fire
		// onPageSelected.
		selectTab(initPage);
		rightButton.setOnClickListener(this);
		pullLayout.setOnClickListener(this);
		pushLayout.setOnClickListener(this);
		feedbackText.setOnClickListener(this);
		CircleRequestHelper.getInstance().requestCircleList(context, this);
	}

	/**
	 * Puts the drawable to the right of the text with a 10dp gap and sets the title's left padding
	 * to paddingLeft dp.
	 */
	protected void setTitleDrawable(TextView textView, int drawable,int paddingLeft) {
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
		textView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 10));
		titleText.setPadding(DensityUtils.dp2px(context, paddingLeft), 0, 0, 0);
	}

	/**
	 * 初始化中间tab状态
	 */
	private void selectTab(int i) {
		switch (i) {
		case 0:
			viewPager.setCurrentItem(0);
			pushText.setTextColor(getResources().getColor(R.color.color_28d19d));
			noReadView.setVisibility(View.VISIBLE);
			pullText.setTextColor(getResources().getColor(R.color.color_666666));
			readView.setVisibility(View.INVISIBLE);
			// Analytics label depends on the client type; types other than 1, 2 or 3 record
			// nothing.
			if (App.getClientType() == 3) {
				SCHelperUtil.getInstance().track_click(context,
						SCHelperUtil.ElementType.element_click.toString(),
						"正在做", "园长-亲子任务");
				titleText.setOnClickListener(this);
			} else if (App.getClientType() == 1) {
				SCHelperUtil.getInstance().track_click(context,
						SCHelperUtil.ElementType.element_click.toString(),
						"正在做", "家长-亲子任务");
			} else if (App.getClientType() == 2) {
				SCHelperUtil.getInstance().track_click(context,
						SCHelperUtil.ElementType.element_click.toString(),
						"正在做", "教师-亲子任务");
			}
			break;
		case 1:
			viewPager.setCurrentItem(1);
			pullText.setTextColor(getResources().getColor(R.color.color_28d19d));
			readView.setVisibility(View.VISIBLE);
			pushText.setTextColor(getResources().getColor(R.color.color_666666));
			noReadView.setVisibility(View.INVISIBLE);
			if (App.getClientType() == 3) {
				SCHelperUtil.getInstance().track_click(context,
						SCHelperUtil.ElementType.element_click.toString(),
						"历史记录", "园长-亲子任务");
				titleText.setOnClickListener(this);
			} else if (App.getClientType() == 1) {
				SCHelperUtil.getInstance().track_click(context,
						SCHelperUtil.ElementType.element_click.toString(),
						"历史记录", "家长-亲子任务");
			} else if (App.getClientType() == 2) {
				SCHelperUtil.getInstance().track_click(context,
						SCHelperUtil.ElementType.element_click.toString(),
						"历史记录", "教师-亲子任务");
			}
			break;
		case 2:
			viewPager.setCurrentItem(2);
			pushText.setTextColor(getResources().getColor(R.color.color_666666));
			noReadView.setVisibility(View.INVISIBLE);
			pullText.setTextColor(getResources().getColor(R.color.color_666666));
			readView.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Nothing happens until the circle list has loaded and built the popup; the title's tag
		// holds the selected circle id passed to the popup.
		if (id == R.id.tv_title) {
			SCHelperUtil.getInstance().track_click(context,
					SCHelperUtil.ElementType.element_click.toString(), "切换班级",
					"园长-亲子任务");
			if (circlePopup != null) {
				String circleId = (String) titleText.getTag();
				setTitleDrawable(titleText,R.drawable.icon_circle_up,20);
				// The popup is anchored to the title and offset by half its height plus 2.
				circlePopup.showPopup(titleText, circleId, titleText.getHeight() / 2 + 2, circleInfos);
			}

		} else if (id == R.id.rl_pull) {
			// Tab taps only move the pager; onPageSelected then calls selectTab.
			viewPager.setCurrentItem(1);

		} else if (id == R.id.rl_push) {
			viewPager.setCurrentItem(0);

		} else if (id == R.id.btn_right_btn) {
			// Type 1 opens TaskListFrg; type 2 opens PublishChoiceTaskFrg with request code 100,
			// handled in onActivityResult; type 3 does nothing here.
			if (App.getClientType() == 1) {
				SCHelperUtil.getInstance().track_click(context,
						SCHelperUtil.ElementType.element_click.toString(),
						"我的任务", "家长-亲子任务");
				ActivityUtils.start(context, TaskListFrg.class);
			} else if (App.getClientType() == 2) {
				SCHelperUtil.getInstance().track_click(context,
						SCHelperUtil.ElementType.element_click.toString(),
						"发布任务", "教师-亲子任务");
				ActivityUtils.startForResult(context,
						PublishChoiceTaskFrg.class, 100);
			}

		} else if (id == R.id.tv_task_feedback) {
			BundleParamsBean bean = new BundleParamsBean();
			bean.addParam("web_url", "http://www.baidu.com");
			ActivityUtils.start(context, WebViewDetailAct.class, bean);
		}
	}

	@Override
	public void onCircleListLoaded(ClassCircleListResult result) {
		// A null or incomplete result leaves the previous circle list and popup in place.
		if (result != null && result.data != null && result.data.circles != null) {
			if (circleInfos ==null) {
				circleInfos = new ArrayList<CircleInfoResult.CircleInfo>();
			}
			// The list is reused and cleared so repeated loads do not duplicate entries; only name
			// and id are copied into new objects, so renaming the first entry does not touch the
			// result's objects.
			circleInfos.clear();
			for (CircleInfoResult.CircleInfo circle:result.data.circles) {
				CircleInfoResult.CircleInfo ci = new CircleInfoResult.CircleInfo();
				ci.name = circle.name;
				ci.id = circle.id;
				circleInfos.add(ci);
			}

			// For client type 3 the first circle stands in for the "all" choice, and its id goes
			// on the title tag so the popup starts with it selected.
			if (circleInfos.size()>0 && App.getClientType() == 3) {
				circleInfos.get(0).name = defaultTitle;
				titleText.setTag(circleInfos.get(0).id);
			}

			// A new popup is built on every load, replacing the previous one.
			circlePopup = new CircleFilterPopup(context, circleInfos);
			circlePopup.setOnPopupItemClickListener(new CircleFilterPopup.PopupItemClickListener() {
				@Override
				public void onPopupItemClick(AdapterView<?> parent, View view, int position, long id, ArrayList<CircleInfoResult.CircleInfo> circleList) {
					// Guards an empty list before reading the tapped position.
					if(ListUtils.getSize(circleList)>0){
						CircleInfoResult.CircleInfo circleInfo = circleList.get(position);
						switchCircle(circleInfo);
					}
				}
			});
			// Restores the down arrow however the popup closes.
			circlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setTitleDrawable(titleText,R.drawable.icon_circle_down,20);
				}
			});
		}
	}

	/**
	 * Dismisses the popup if it is open, then updates the title's tag and text and makes both
	 * child lists reload with refreshData(true, true, id).
	 */
	public void switchCircle(CircleInfoResult.CircleInfo circleInfo) {
		if(circlePopup != null && circlePopup.isShowing()){
			circlePopup.dismiss();
		}
		titleText.setTag(circleInfo.id);
		titleText.setText(circleInfo.name);
		if (pushFrg != null) {
			pushFrg.refreshData(true, true, circleInfo.id);
		}
		if (pullFrg != null) {
			pullFrg.refreshData(true, true, circleInfo.id);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from the publish flow (request code 100) jumps to the first tab.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			viewPager.setCurrentItem(0);
		}

		// Every result is forwarded to pushFrg, whatever the request or result code.
		if (pushFrg != null) {
			pushFrg.onActivityResult(requestCode, resultCode, data);
		}
	}
}
