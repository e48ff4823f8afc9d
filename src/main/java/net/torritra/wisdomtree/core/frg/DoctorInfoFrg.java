/*
 * Shows a doctor's profile, loaded by doctorId from the fragment arguments. A header view shows
 * the avatar, name, clinic, title and hospital, above a list filled from the same response's
 * detail data. loadDoctorInfo serves the first load and every header pull, and each outcome,
 * including empty results and failures, ends the header refresh. The fragment draws its own title
 * bar. A scroll listener restyles it from transparent with white text to opaque white with dark
 * text as the header moves up.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.DoctorInfoAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.DoctorInfoRequest;
import net.torritra.wisdomtree.core.bean.DoctorInfoResult;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class DoctorInfoFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener{
    private PullToRefreshView refreshView;
    private ListView listView;
    private RelativeLayout titleBar;//标题栏
    private ImageView backButton;
    private TextView titleText;//标题
    private View titleLine;
    private View headView;//head布局
    private RelativeLayout headLayout;//head布局
    private AvatarView avatar;//医生头像
    private TextView nameText;//医生名字
    private TextView majorText;//医生科目
    private TextView jobText;//医生职称
    private TextView hospitalText;//所属医院
    private DoctorInfoAdapter adapter;
    private String doctorId;//医生id
    /**
     * Passed to the header indicator on completion; nothing here assigns it, so it stays empty.
     */
    private String refreshTime = "";

    @Override
    public int getLayoutId() {
        return R.layout.frg_doctor_info;
    }

    @Override
    public boolean hasTitleBar() {
        // The layout supplies its own title bar views, which initScrollListener restyles.
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            // doctorId stays null if no parameters were passed; the request is still sent.
            doctorId = paramsBean.getStrParam("doctorId");
        }
        refreshView = (PullToRefreshView) findRootViewById(R.id.pull_to_refresh_view);
        listView = (ListView) findRootViewById(R.id.listView);
        titleBar = (RelativeLayout) findRootViewById(R.id.rl_title_bar);
        backButton = (ImageView) findRootViewById(R.id.btn_left);
        titleText = (TextView) findRootViewById(R.id.tv_title);
        titleLine = findRootViewById(R.id.v_titlebar_line);
        // The header is inflated without a parent and added to the list below, before setAdapter.
        // Older Android versions reject addHeaderView after the adapter is set.
        headView = LayoutInflater.from(context).inflate(R.layout.frg_doctor_info_head, null);
        headLayout = (RelativeLayout) headView.findViewById(R.id.rl_head);
        avatar = (AvatarView) headView.findViewById(R.id.iv_avatar);
        avatar.setImageResource(R.drawable.icon_interrogation_doctor_biger);
        nameText = (TextView) headView.findViewById(R.id.tv_name);
        majorText = (TextView) headView.findViewById(R.id.tv_major);
        jobText = (TextView) headView.findViewById(R.id.tv_job);
        hospitalText = (TextView) headView.findViewById(R.id.tv_hospital);
        refreshView.setOnHeaderRefreshListener(this);
        // Only header refresh is used; the footer pull is switched off.
        refreshView.setRefreshFooterState(false);
        listView.addHeaderView(headView);
        // The back button routes to this fragment's onClick, which finishes the activity.
        backButton.setOnClickListener(this);
        initScrollListener();
        adapter = new DoctorInfoAdapter(context);
        listView.setAdapter(adapter);
        // The first load; later reloads come from onHeaderRefresh.
        loadDoctorInfo();
    }

    private void loadDoctorInfo(){
        DoctorInfoRequest request = new DoctorInfoRequest();
        request.doctorId = doctorId;
        NetManager.getInstance().request(context, ApiUrls.DOCTOR_INFO, request,
                DoctorInfoResult.class, new ResponseCallback<DoctorInfoResult>() {
                    @Override
                    public void onSuccess(DoctorInfoResult doctorInfoResult) throws Exception {
                        // A null result or null data leaves the current header and list as they
                        // are, and only stops the indicator.
                        if (doctorInfoResult == null || doctorInfoResult.data == null){
                            refreshView.onHeaderRefreshComplete(refreshTime);
                            return;
                        }
                        // Header fields are filled before the list data is replaced, and the
                        // indicator is stopped last.
                        showDoctorInfo(doctorInfoResult.data);
                        adapter.setData(doctorInfoResult.data.detail);
                        refreshView.onHeaderRefreshComplete(refreshTime);
                    }

                    @Override
                    public void onFailure(int errorCode, Object erroString) {
                        refreshView.onHeaderRefreshComplete(refreshTime);
                    }
                });
    }

    private void showDoctorInfo(DoctorInfoResult.ResultData resultData){
        if (resultData != null) {
            // The avatar's tag holds the last loaded image URL, so a refresh with the same URL
            // skips reloading the image; a first or changed URL loads with the large doctor icon
            // as placeholder and updates the tag.
            Object tag = avatar.getTag();
            if (tag == null || !TextUtils.equals(resultData.doctorImage, (String)tag)) {
                ImageLoader2.load(resultData.doctorImage, avatar, R.drawable.icon_interrogation_doctor_biger);
                avatar.setTag(resultData.doctorImage);
            }
            nameText.setText(resultData.doctorName);
            majorText.setText(resultData.clinicName);
            jobText.setText(resultData.levelTitle);
            hospitalText.setText(resultData.hospital);
        }
    }

    private void initScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // locationY is the header's top edge on screen, in pixels; it turns negative once
                // the header scrolls up past the top of the screen.
                int locationY = 0;
                int[] location = new int[2];
                headLayout.getLocationOnScreen(location);
                locationY = location[1];
                // Above -100 the header is mostly scrolled away, so the bar turns opaque white
                // with dark title text, a divider line and the dark back icon. Example: a header
                // top at -150 gives this style, 150 hides the controls, and 0 gives the
                // transparent style.
                if (locationY < -100) {//滑动未完成变更颜色
                    titleBar.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
                    titleLine.setVisibility(View.VISIBLE);
                    // A radius of 0 removes the shadow that the transparent style adds.
                    titleText.setShadowLayer(0, 0, 0, R.color.color_00000000);
                    titleText.setTextColor(context.getResources().getColor(R.color.color_333333));
                    backButton.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.icon_back);
                } else if (locationY > 100){
                    backButton.setVisibility(View.INVISIBLE);
                    titleText.setVisibility(View.INVISIBLE);
                } else {
                    // From -100 to 100 inclusive the bar is transparent and the title is white
                    // with a dark shadow, so it stays readable over the header image.
                    titleBar.setBackgroundColor(context.getResources().getColor(R.color.color_00000000));
                    titleText.setShadowLayer(1, 0, 1, context.getResources().getColor(R.color.color_333333));
                    titleText.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                    titleLine.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.icon_back_white);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled.
        if (v.getId() == R.id.btn_left){
            getActivity().finish();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadDoctorInfo();
    }
}
