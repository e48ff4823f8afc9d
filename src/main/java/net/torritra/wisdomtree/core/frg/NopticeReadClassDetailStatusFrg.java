package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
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
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeClassDetailResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeClassStatus;
import net.torritra.wisdomtree.core.notice.adapter.NoticePagerAdapter;
import net.torritra.wisdomtree.core.notice.frg.NoticeReadDetailFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 通知阅读情况
 */
public class NopticeReadClassDetailStatusFrg extends BaseFrg {

    private int noticeId = 0, classId = 0, showType = 0;
    private TextView tvNoRead, tvRead, tvJoin;
    private View viewNoRead, viewRead, viewJoin;
    private ViewPager viewPager;
    private NoticePagerAdapter pagerAdapter;
    private ArrayList<Fragment> pageFragments = new ArrayList<Fragment>();
    private LinearLayout joinLayout;

    private GardenNoticeClassDetailResult.GardenNoticeClassDetail classDetail;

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
        BundleParamsBean bean = BundleParamsBean.getParamsBean(getArguments());
        if (bean != null) {
            noticeId = bean.getIntParam("noticeId", 0);
            classId = bean.getIntParam("classId", 0);
            showType = bean.getIntParam("showType", 0);
        }

        if (classId == 0) {
            classId = App.getUserInfo().class_id;
        }

        initTabs();
        loadClassStatus();
        SCHelperUtil.getInstance().track_app_browse(context, "已读未读详情", "", "", "", "");
    }

    private void setupPager(GardenNoticeClassDetailResult.GardenNoticeClassDetail classDetail) {

        if (classDetail.hasJoin == 1) {
            NoticeReadDetailFrg unreadFrg = new NoticeReadDetailFrg();
            BundleParamsBean bean = new BundleParamsBean();
            bean.addParam("noticeId", noticeId);
            bean.addParam("showType", 0);
            bean.addParam("noticeData", classDetail);
            Bundle bundle = new Bundle();
            bundle.putString("json_params", bean.toString());
            unreadFrg.setArguments(bundle);

            NoticeReadDetailFrg readFrg = new NoticeReadDetailFrg();
            BundleParamsBean bean1 = new BundleParamsBean();
            bean1.addParam("noticeId", noticeId);
            bean1.addParam("showType", 1);
            bean1.addParam("noticeData", classDetail);
            Bundle bundle1 = new Bundle();
            bundle1.putString("json_params", bean1.toString());
            readFrg.setArguments(bundle1);

            NoticeReadDetailFrg joinFrg = new NoticeReadDetailFrg();
            BundleParamsBean bean2 = new BundleParamsBean();
            bean2.addParam("noticeId", noticeId);
            bean2.addParam("showType", 2);
            bean2.addParam("noticeData", classDetail);
            Bundle bundle2 = new Bundle();
            bundle2.putString("json_params", bean2.toString());
            joinFrg.setArguments(bundle2);

            pageFragments.add(unreadFrg);
            pageFragments.add(readFrg);
            pageFragments.add(joinFrg);

            joinLayout.setVisibility(View.VISIBLE);
        } else {
            NoticeReadDetailFrg unreadFrg = new NoticeReadDetailFrg();
            BundleParamsBean bean = new BundleParamsBean();
            bean.addParam("noticeId", noticeId);
            bean.addParam("showType", 0);
            bean.addParam("noticeData", classDetail);
            Bundle bundle = new Bundle();
            bundle.putString("json_params", bean.toString());
            unreadFrg.setArguments(bundle);

            NoticeReadDetailFrg readFrg = new NoticeReadDetailFrg();
            BundleParamsBean bean1 = new BundleParamsBean();
            bean1.addParam("noticeId", noticeId);
            bean1.addParam("showType", 1);
            bean1.addParam("noticeData", classDetail);
            Bundle bundle1 = new Bundle();
            bundle1.putString("json_params", bean1.toString());
            readFrg.setArguments(bundle1);

            pageFragments.add(unreadFrg);
            pageFragments.add(readFrg);
        }

        viewPager = (ViewPager) findRootViewById(R.id.view_pager);
        pagerAdapter = new NoticePagerAdapter(getChildFragmentManager(),
                pageFragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showType = position;
                updateTabColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(showType);
    }

    private void initTabs() {
        setTitleAndLeftButton(getString(R.string.read_unread_detail), true);
        setTopLineVisible(false);

        tvNoRead = (TextView) findRootViewById(R.id.tv_no_read);
        viewNoRead = findRootViewById(R.id.view_no_read);
        tvRead = (TextView) findRootViewById(R.id.tv_read);
        viewRead = findRootViewById(R.id.view_read);
        tvJoin = (TextView) findRootViewById(R.id.tv_join);
        viewJoin = findRootViewById(R.id.view_join);

        joinLayout = (LinearLayout)findRootViewById(R.id.ll_notice_join);

        tvJoin.setOnClickListener(this);
        tvNoRead.setOnClickListener(this);
        tvRead.setOnClickListener(this);

        updateTabColors();
    }

    private void loadClassStatus() {
        showLoading(STATE_LOADING);
        GardenNoticeClassStatus classStatus = new GardenNoticeClassStatus();
        classStatus.noticeId = noticeId;
        classStatus.role = App.getClientType();
        classStatus.schoolId = App.getUserInfo().school_id;
        classStatus.userId = App.getUserInfo().user_id;
        classStatus.classId = classId;
        NetManager.getInstance().request(context, ApiUrls.NOTICE_CLASS_READ_DETAIL, classStatus,
                GardenNoticeClassDetailResult.class,
                new ResponseCallback<GardenNoticeClassDetailResult>() {
                    @Override
                    public void onSuccess(GardenNoticeClassDetailResult result) throws Exception {
                        hideLoading();
                        if (result != null) {
                            classDetail = result.data;
                            if (classDetail != null) {
                                setupPager(classDetail);
                            }
                            refreshTabCounts();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        hideLoading();

                    }
                });
    }

    private void refreshTabCounts() {
        if (classDetail != null) {
            int total = classDetail.total;
            int read = classDetail.read;
            int join = classDetail.join;
            tvNoRead.setText("未读(" + (total - read) + ")");
            tvRead.setText("已读(" + read + ")");
            tvJoin.setText("参加(" + join + ")");
        }
    }

    private void updateTabColors() {
        if (showType == 0) {
            tvNoRead.setTextColor(getResources().getColor(R.color.color_28d19d));
            viewNoRead.setVisibility(View.VISIBLE);
            tvRead.setTextColor(getResources().getColor(R.color.color_666666));
            viewRead.setVisibility(View.INVISIBLE);

            tvJoin.setTextColor(getResources().getColor(R.color.color_666666));
            viewJoin.setVisibility(View.INVISIBLE);
        } else if (showType == 1) {
            tvNoRead.setTextColor(getResources().getColor(R.color.color_666666));
            viewNoRead.setVisibility(View.INVISIBLE);
            tvRead.setTextColor(getResources().getColor(R.color.color_28d19d));
            viewRead.setVisibility(View.VISIBLE);

            tvJoin.setTextColor(getResources().getColor(R.color.color_666666));
            viewJoin.setVisibility(View.INVISIBLE);
        } else {
            tvNoRead.setTextColor(getResources().getColor(R.color.color_666666));
            viewNoRead.setVisibility(View.INVISIBLE);
            tvRead.setTextColor(getResources().getColor(R.color.color_666666));
            viewRead.setVisibility(View.INVISIBLE);

            tvJoin.setTextColor(getResources().getColor(R.color.color_28d19d));
            viewJoin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.tv_no_read) {
            showType = 0;
            viewPager.setCurrentItem(showType);
        } else if (id == R.id.tv_read) {
            showType = 1;
            viewPager.setCurrentItem(showType);
        } else if (id == R.id.tv_join) {
            showType = 2;
            viewPager.setCurrentItem(showType);
        }
    }
}
