/*
 * Shows a teacher's classes, each with a grid of its children, so that a card can be bound to one
 * child. The class list comes from the cached user info, or from a server request whose result is
 * saved back. Each class's children are fetched into that class's ChildGridAdapter. Tapping a
 * child marks it as the only selected item and opens TieCardV2Frg with the child's id, name and
 * class name. The search row opens AttendanceSearchAct with the ids of every loaded class.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.ChildGridAdapter;
import net.torritra.wisdomtree.core.attendance.AttendanceSearchAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ClassesListRequest;
import net.torritra.wisdomtree.net.bean.GetChildInfoRequest;
import net.torritra.wisdomtree.net.bean.GetChildInfoResult;
import net.torritra.wisdomtree.net.bean.KindergarentClassInfoBean;
import net.torritra.wisdomtree.net.bean.SearchAttendanceRequest;

/**
 * 教师绑定卡
 */

public class TeAttendanceBindSelectTieV2Frg extends BaseFrg {
    /**
     * Container that receives one inflated class block per class, in the order of classList.
     */
    private LinearLayout rootLayout;

    /**
     * Null until classes come from the user info or the server. The grid click handlers look up
     * the class name here by the adapter's class index, so positions must stay in step with the
     * built views.
     */
    private ArrayList<KindergarentClassInfoBean> classList;
    /**
     * Evaluates to 577, so class headers get ids 577, 578, and so on, and the header click handler
     * subtracts this base to get back the class index.
     */
    private int classViewIdBase=0x24*0x10+1;
    private LinearLayout searchLayout;


    @Override
    public int getLayoutId() {
        return R.layout.frg_te_bind_select;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    /**
     * The search row listener is set before the login check, so search still opens when no one is
     * logged in, just with an empty class id list.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.kid_attendance_card), true);
        rootLayout=(LinearLayout) findRootViewById(R.id.ll_root);
        searchLayout = (LinearLayout) findRootViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);

        if (LoginChecker.getInstance().checkLogin(context)){
            // A non-null cached list is used as is, even if empty, and only a null list triggers a
            // server request.
            if(App.getUserInfo().classes!=null){
                classList=App.getUserInfo().classes;
                fillClassViews();
            } else {
                requestClasses();
            }
        }

    }

    /**
     * Builds views only from the current classList and appends to rootLayout without removing
     * earlier children.
     */
    private void fillClassViews() {
        if(classList!=null){
            // With exactly one class the grid is shown at once, without a title, and its children
            // are requested right away. With several classes each grid starts collapsed and loads
            // on first expand.
            if (classList.size() == 1) {
                View view = View.inflate(context, R.layout.item_te_attendance, null);
                LinearLayout ll_class_root = (LinearLayout) view.findViewById(R.id.ll_class_root);
                LinearLayout ll_class_title = (LinearLayout) view.findViewById(R.id.ll_class_title);
                ll_class_title.setVisibility(View.GONE);
                GridView kindergarten_grid = (GridView) view
                        .findViewById(R.id.gv);
                kindergarten_grid.setVisibility(View.VISIBLE);
                final ChildGridAdapter adapter = new ChildGridAdapter(context);
                // The class index is what the click handler uses to find the class name, so it
                // must match the class's position in classList.
                adapter.setClassIndex(0);
                kindergarten_grid.setAdapter(adapter);
                //加载并绑定数据到小孩的gridview
                loadChildrenToGrid(adapter, classList.get(0).class_id);

                kindergarten_grid.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> listView,
                                                    View view, int position, long rowId) {

                                ChildGridAdapter adp = (ChildGridAdapter) listView.getAdapter();
                                GetChildInfoResult.ChildBean item = (GetChildInfoResult.ChildBean) listView.getAdapter().getItem(position);

                                // Clears every other child's flag so at most one child in this
                                // grid is selected when the grid is redrawn.
                                for (int i = 0; i < adp.getCount(); i++) {
                                    if (i == position) {
                                        adp.getChild(i).isSelect = true;
                                    } else {
                                        adp.getChild(i).isSelect = false;
                                    }
                                }
                                adp.notifyDataSetChanged();
                                BundleParamsBean mParams = new BundleParamsBean();
                                // The same bind type value is passed to the search screen as
                                // bindcard_type, so both paths start binding the same way.
                                mParams.addParam("bind_type", 1003);
                                mParams.addParam("child_id", item.childId);
                                mParams.addParam("bind_name", item.childName);
                                mParams.addParam("class_name", classList.get(adp.getClassIndex()).class_name);
                                ActivityUtils.start(context, TieCardV2Frg.class, mParams);
                            }
                        }
                );
                rootLayout.addView(ll_class_root);
            } else {
                // Each iteration builds an independent header and grid, and its adapter is tagged
                // with the loop index.
                for (int index=0;index<classList.size();index++) {
                    View view = View.inflate(context, R.layout.item_te_attendance, null);
                    LinearLayout ll_class_root = (LinearLayout) view.findViewById(R.id.ll_class_root);
                    // Encodes the class index in the view id. For example, the third class, index
                    // 2, gets id 579, and 579 minus 577 gives 2 in the click handler.
                    ll_class_root.setId(classViewIdBase+index);
                    // The tag holds the expanded state as a Boolean, and false means collapsed.
                    // The click handler casts it back to boolean, so it must be set before any
                    // click.
                    ll_class_root.setTag(false);
                    TextView tv_min_name = (TextView) ll_class_root.findViewById(R.id.tv_class_name);
                    GridView kindergarten_grid = (GridView) view
                            .findViewById(R.id.gv);
                    final ChildGridAdapter adapter = new ChildGridAdapter(context);
                    adapter.setClassIndex(index);
                    kindergarten_grid.setAdapter(adapter);
                    kindergarten_grid.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> listView,
                                                        View view, int position, long rowId) {

                                    ChildGridAdapter adp = (ChildGridAdapter) listView.getAdapter();
                                    GetChildInfoResult.ChildBean item = (GetChildInfoResult.ChildBean) listView.getAdapter().getItem(position);

                                    for (int i = 0; i < adp.getCount(); i++) {
                                        if (i == position) {
                                            adp.getChild(i).isSelect = true;
                                        } else {
                                            adp.getChild(i).isSelect = false;
                                        }
                                    }
                                    adp.notifyDataSetChanged();
                                    BundleParamsBean mParams = new BundleParamsBean();
                                    mParams.addParam("bind_type", 1003);
                                    mParams.addParam("child_id", item.childId);
                                    mParams.addParam("bind_name", item.childName);
                                    mParams.addParam("class_name", classList.get(adp.getClassIndex()).class_name);
                                    ActivityUtils.start(context,TieCardV2Frg.class,mParams);
                                }
                            }
                    );
                    // A null class name leaves the header text as the layout's default.
                    if (classList.get(index).class_name != null) {
                        tv_min_name
                                .setText(classList.get(index).class_name);
                    }
                    ll_class_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Relies on the id set above rather than the loop variable, so one
                            // listener body serves any header.
                            int position=v.getId()-classViewIdBase;
                            TextView tv_min_name = (TextView) v.findViewById(R.id.tv_class_name);
                            ImageView iv_arrow = (ImageView) v
                                    .findViewById(R.id.iv_arrow);
                            GridView kindergarten_grid = (GridView) v
                                    .findViewById(R.id.gv);
                            boolean isVisi = (boolean) v.getTag();
                            if (!isVisi) {
                                kindergarten_grid.setVisibility(View.VISIBLE);
                                tv_min_name.setTextColor(context.getResources().getColor(R.color.color_28d19d));
                                iv_arrow.setImageResource(R.drawable.icon_timecard_arrow_up);
                                ChildGridAdapter adapter = (ChildGridAdapter) kindergarten_grid.getAdapter();
                                // Children are fetched only while the adapter is empty. A class
                                // whose earlier request returned no children or failed is
                                // requested again on every expand.
                                if(adapter.getCount()>0){
                                    //已经有数据就不再加载
                                }else {
                                    //加载并绑定数据到小孩的gridview
                                    loadChildrenToGrid(adapter, classList.get(position).class_id);
                                }
                            } else {
                                kindergarten_grid.setVisibility(View.GONE);
                                tv_min_name.setTextColor(context.getResources().getColor(R.color.color_333333));
                                iv_arrow.setImageResource(R.drawable.icon_timecard_arrow_down);
                            }
                            // Flips the stored state so the next tap takes the other branch.
                            v.setTag(!isVisi);
                        }
                    });
                    rootLayout.addView(ll_class_root);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_search) {
            Intent intent2 = new Intent(context, AttendanceSearchAct.class);
            ArrayList<SearchAttendanceRequest.ClassId> classIds=new ArrayList();
            if (classList != null) {
                for(int i=0;i<classList.size();i++){
                    // ClassId is an inner class, so it needs a SearchAttendanceRequest instance to
                    // be created.
                    SearchAttendanceRequest.ClassId classId=new SearchAttendanceRequest().new ClassId();
                    classId.class_id=classList.get(i).class_id;
                    // Since i always equals the current size, this inserts at the end and keeps
                    // the order of classList.
                    classIds.add(i,classId);
                }
            }
            intent2.putExtra("classIds",classIds);
            intent2.putExtra("bindcard_type", 1003);
            startActivity(intent2);
            // Called after startActivity, so the search screen slides in from the top with no exit
            // animation for this one.
            getActivity().overridePendingTransition(R.anim.search_top_in, 0);
        }
    }

    /**
     * 获取班级列表
     */
    private void requestClasses() {
        showLoading(STATE_LOADING);
        ClassesListRequest request = new ClassesListRequest();
        request.user_id = App.getUserInfo().user_id;
        NetManager.getInstance().request(context, ApiUrls.CLASSES_LIST, request, KindergarentClassInfoBean[].class, new ResponseCallback<KindergarentClassInfoBean[]>() {
            @Override
            public void onSuccess(KindergarentClassInfoBean[] result) {
                hideLoading();
                // A null or empty response leaves classList and the views unchanged, so the screen
                // stays without classes.
                if (result != null && result.length > 0) {
                    if (classList == null) {
                        classList = new ArrayList<>();
                    }
                    // Clearing keeps the same list object, so any holder of this reference sees
                    // the new contents.
                    classList.clear();
                    for (int i = 0; i < result.length; i++) {
                        classList.add(result[i]);
                    }

                    // The list is stored in the user info and saved with the user, and also saved
                    // on its own below, so later visits can skip this request.
                    if (App.getUserInfo() != null) {
                        App.getUserInfo().classes = classList;
                        LoginChecker.getInstance().saveUser(context, App.getUserInfo());
                    }
                    LoginChecker.getInstance().saveClasses(context, classList);
                    if(classList!=null){
                        fillClassViews();
                    }
                }
            }

            @Override
            public void onFailure(int errCode, Object msg) {
                hideLoading();
            }
        }, false);
    }

    /**
     * 获取班级小孩列表
     */
    private void loadChildrenToGrid(final ChildGridAdapter adapter, int classId) {
        // Shown with a different state than the class request. The loading indicator is hidden in
        // both callbacks.
        showLoading(STATE_NORMAL);
        GetChildInfoRequest request = new GetChildInfoRequest();
        request.schoolId = App.getUserInfo().school_id;
        List<Integer> classIds = new ArrayList<>();
        // Sends a single class id, so the response is expected to hold only this class's children.
        classIds.add(classId);
        request.classIds = classIds;

        NetManager.getInstance().request(context, ApiUrls.GET_CHILD_INFO, request, GetChildInfoResult.class, new ResponseCallback<GetChildInfoResult>() {
            @Override
            public void onSuccess(GetChildInfoResult getChildInfoResult) throws Exception {
                hideLoading();
                if (getChildInfoResult != null) {
                    ArrayList<GetChildInfoResult.ChildBean> result = getChildInfoResult.data;
                    // Only a non-empty list replaces the adapter data. Otherwise the adapter keeps
                    // its current items, which stays empty on first load.
                    if (ListUtils.getSize(result) > 0) {
                        adapter.setData(result);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Object msg) {
                hideLoading();
            }
        });
    }
}
