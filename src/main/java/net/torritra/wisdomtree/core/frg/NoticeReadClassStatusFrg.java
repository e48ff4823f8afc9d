package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeClassResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeClassStatus;
import net.torritra.wisdomtree.core.notice.adapter.NoticePagerAdapter;
import net.torritra.wisdomtree.core.notice.frg.NoticeReadClassFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class NoticeReadClassStatusFrg extends BaseFrg {
	private GardenNoticeClassResult.GardenNoticeClass classStatus;

	private ViewPager viewPager;
	private TextView noReadTab;
	private TextView readTab;
	private TextView joinTab;
	private View noReadIndicator;
	private View readIndicator;
	private View joinIndicator;

	private NoticePagerAdapter pagerAdapter;
	private LinearLayout joinLayout;
	private int noticeId = 0;
	private Handler handler = new Handler();
	private int currentTab = 0;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
    public int getLayoutId() {
		return R.layout.notice_read_status_frg;
	}

	@Override
    public boolean hasTitleBar() {
		return true;
	}

	@Override
    public void initData(Bundle savedInstanceState) {
		BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
		if(params != null) {
			noticeId = params.getIntParam("noticeId", 0);
		}
		initViews();
		loadClassStatus();
		SCHelperUtil.getInstance().track_app_browse(context,"已读未读详情汇总","","","","");
	}

	private void setupPages(GardenNoticeClassResult.GardenNoticeClass classData){

		if(classData.hasJoin == 1){
			joinLayout.setVisibility(View.VISIBLE);
			NoticeReadClassFrg oneFrg = new NoticeReadClassFrg();
			BundleParamsBean params = new BundleParamsBean();
			params.addParam("noticeId", noticeId);
			params.addParam("showType", 0);
			params.addParam("noticeData", classData);
			Bundle bundle = new Bundle();
			bundle.putString("json_params", params.toString());
			oneFrg.setArguments(bundle);

			NoticeReadClassFrg twoFrg = new NoticeReadClassFrg();
			BundleParamsBean params2 = new BundleParamsBean();
			params2.addParam("noticeId", noticeId);
			params2.addParam("showType", 1);
			params2.addParam("noticeData", classData);
			Bundle bundle2 = new Bundle();
			bundle2.putString("json_params", params2.toString());
			twoFrg.setArguments(bundle2);

			NoticeReadClassFrg threeFrg = new NoticeReadClassFrg();
			BundleParamsBean params3 = new BundleParamsBean();
			params3.addParam("noticeId", noticeId);
			params3.addParam("showType", 2);
			params3.addParam("noticeData", classData);
			Bundle bundle3 = new Bundle();
			bundle3.putString("json_params", params3.toString());
			threeFrg.setArguments(bundle3);

			fragments.add(oneFrg);
			fragments.add(twoFrg);
			fragments.add(threeFrg);
		}else{
			NoticeReadClassFrg oneFrg = new NoticeReadClassFrg();
			BundleParamsBean params = new BundleParamsBean();
			params.addParam("noticeId", noticeId);
			params.addParam("showType", 0);
			params.addParam("noticeData", classData);
			Bundle bundle = new Bundle();
			bundle.putString("json_params", params.toString());
			oneFrg.setArguments(bundle);

			NoticeReadClassFrg twoFrg = new NoticeReadClassFrg();
			BundleParamsBean params2 = new BundleParamsBean();
			params2.addParam("noticeId", noticeId);
			params2.addParam("showType", 1);
			params2.addParam("noticeData", classData);
			Bundle bundle2 = new Bundle();
			bundle2.putString("json_params", params2.toString());
			twoFrg.setArguments(bundle2);

			fragments.add(oneFrg);
			fragments.add(twoFrg);
		}
		viewPager = (ViewPager) findRootViewById(R.id.view_pager);
		pagerAdapter = new NoticePagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentTab = position;
				updateTabColors();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	private void initViews() {
		setTitleAndLeftButton(getString(R.string.read_unread_total), true);
		setTopLineVisible(false);
		noReadTab = (TextView)findRootViewById(R.id.tv_no_read);
		noReadIndicator = findRootViewById(R.id.view_no_read);
		readTab = (TextView)findRootViewById(R.id.tv_read);
		readIndicator = findRootViewById(R.id.view_read);
		joinTab = (TextView)findRootViewById(R.id.tv_join);
		joinIndicator = findRootViewById(R.id.view_join);
		joinLayout = (LinearLayout)findRootViewById(R.id.ll_notice_join);

		joinTab.setOnClickListener(this);
		noReadTab.setOnClickListener(this);
		readTab.setOnClickListener(this);
		updateTabColors();
	}

	private void loadClassStatus() {
		showLoading(STATE_LOADING);
		GardenNoticeClassStatus request = new GardenNoticeClassStatus();
		request.noticeId = noticeId;
		request.role = App.getClientType();
		request.schoolId = App.getUserInfo().school_id;
		request.userId = App.getUserInfo().user_id;
		request.classId = App.getUserInfo().class_id;

		NetManager.getInstance().request(context, ApiUrls.NOTICE_CLASS_READ_STATUS, request, GardenNoticeClassResult.class, new ResponseCallback<GardenNoticeClassResult>() {
			@Override
			public void onSuccess(GardenNoticeClassResult result) {
				hideLoading();
				if(result != null) {
					classStatus = result.data;
					if(classStatus != null) {
						setupPages(classStatus);
						refreshTabCounts();
					}
				}
			}

			@Override
			public void onFailure(int errorCode, Object error) {
				hideLoading();
			}
		});
	}

	private void refreshTabCounts() {
		if (classStatus == null) return;
		int total = classStatus.total;
		int readCount = classStatus.read;
		int joinCount = classStatus.join;
		noReadTab.setText("未读(" + (total - readCount) + ")");
		readTab.setText("已读(" + readCount + ")");
		joinTab.setText("参加(" + joinCount + ") ");
	}

	private void updateTabColors() {
		if (currentTab == 0) {
			noReadTab.setTextColor(getResources().getColor(R.color.color_28d19d));
			noReadIndicator.setVisibility(View.VISIBLE);
			readTab.setTextColor(getResources().getColor(R.color.color_666666));
			readIndicator.setVisibility(View.INVISIBLE);
			joinTab.setTextColor(getResources().getColor(R.color.color_666666));
			joinIndicator.setVisibility(View.INVISIBLE);
		} else if (currentTab == 1) {
			noReadTab.setTextColor(getResources().getColor(R.color.color_666666));
			noReadIndicator.setVisibility(View.INVISIBLE);
			readTab.setTextColor(getResources().getColor(R.color.color_28d19d));
			readIndicator.setVisibility(View.VISIBLE);
			joinTab.setTextColor(getResources().getColor(R.color.color_666666));
			joinIndicator.setVisibility(View.INVISIBLE);
		} else {
			noReadTab.setTextColor(getResources().getColor(R.color.color_666666));
			noReadIndicator.setVisibility(View.INVISIBLE);
			readTab.setTextColor(getResources().getColor(R.color.color_666666));
			readIndicator.setVisibility(View.INVISIBLE);
			joinTab.setTextColor(getResources().getColor(R.color.color_28d19d));
			joinIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
    public void onClick(View v) {
		super.onClick(v);
		// the pager only exists once the class status has loaded
		if (viewPager == null) return;
		int viewID = v.getId();
		if (viewID == R.id.tv_no_read) {
			currentTab = 0;
			viewPager.setCurrentItem(currentTab);
		} else if (viewID == R.id.tv_read) {
			currentTab = 1;
			viewPager.setCurrentItem(currentTab);
		} else if (viewID == R.id.tv_join) {
			currentTab = 2;
			viewPager.setCurrentItem(currentTab);
		}
	}

}
