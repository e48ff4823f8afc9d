/*
 * Lists the school's classes as collapsible rows and lets the user pick a child from one to bind
 * an attendance card. initData reads the "type" param and finishes the activity when no params are
 * present. loadClassList then fetches the classes, and renderClassList inflates one row per class;
 * when bindType is 1, each row gets its own ChildSelectAdapter. The first time a row is expanded,
 * that class's children load into its adapter. Tapping a child marks it selected and opens
 * TieCardV2Frg with bind type 1005.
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
import net.torritra.wisdomtree.core.adpater.ChildSelectAdapter;
import net.torritra.wisdomtree.core.attendance.AttendanceSearchAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GetChildInfoRequest;
import net.torritra.wisdomtree.net.bean.GetChildInfoResult;
import net.torritra.wisdomtree.net.bean.GetClassListRequest;
import net.torritra.wisdomtree.net.bean.GetClassListResult;

public class SmAttendanceBindSelectTieV2Frg extends BaseFrg {
    private LinearLayout rootLayout;

    /**
     * Taken from the "type" param. Value 1 is the only one that sets the title, the adapters and
     * item handling; 2 only changes what the search bar opens.
     */
    private int bindType; // 1绑定孩子

    private LinearLayout searchLayout;
    private TextView searchText;

    /**
     * Filled from the class-list response; row i built by renderClassList stands for the entry at
     * index i here.
     */
    private ArrayList<GetClassListResult.ClassBean> classList;
    /**
     * Each row gets id base + i, and its click handler subtracts the base to recover the class
     * index; e.g. the third row gets base + 2 and yields index 2.
     */
    private int classRootIdBase = 0x241;

    @Override
    public int getLayoutId() {
        return R.layout.frg_sm_bind_select;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        if (null == params) {
            getActivity().finish();
            return;
        }

        bindType = params.getIntParam("type");
        rootLayout = findRootViewById(R.id.ll_root);

        searchLayout = findRootViewById(R.id.ll_search);
        searchText = findRootViewById(R.id.tv_search);
        if (bindType == 1) {
            searchText.setText(getString(R.string.search_kid_tips));
            setTitleAndLeftButton(R.string.kid_attendance_card, true);
        }
        searchLayout.setOnClickListener(this);

        loadClassList();
    }

    /**
     * Adds rows to rootLayout in class order. Each row's tag is a Boolean expanded flag that
     * starts false, and the row's grid is given its adapter only for child binding.
     */
    private void renderClassList() {
        for (int i = 0; i < classList.size(); i++) {
            View v = View.inflate(context, R.layout.item_te_attendance, null);
            LinearLayout classLayout = v.findViewById(R.id.ll_class_root);
            classLayout.setId(classRootIdBase + i);
            classLayout.setTag(false);
            TextView className = classLayout.findViewById(R.id.tv_class_name);
            GridView gv = v.findViewById(R.id.gv);

            if (bindType == 1) { // 孩子绑卡
                ChildSelectAdapter childAdapter = new ChildSelectAdapter(context);
                // The adapter keeps its class index so the item handler can look up the class name
                // from classList.
                childAdapter.setClassIndex(i);
                gv.setAdapter(childAdapter);
            }

            if (classList.get(i).className != null) {
                className.setText(classList.get(i).className);
            }
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (bindType == 1) { // 孩子绑卡
                        ChildSelectAdapter childAdapter = (ChildSelectAdapter) parent.getAdapter();

                        GetChildInfoResult.ChildBean bean = childAdapter.getChild(position);

                        // Flags only the tapped child in this class's adapter; adapters of other
                        // classes are left alone.
                        for (int i = 0; i < childAdapter.getCount(); i++) {
                            if (i == position) {
                                childAdapter.getChild(i).isSelect = true;
                            } else {
                                childAdapter.getChild(i).isSelect = false;
                            }
                        }

                        childAdapter.notifyDataSetChanged();

                        BundleParamsBean params = new BundleParamsBean();
                        params.addParam("bind_type", 1005);
                        params.addParam("child_id", bean.childId);
                        params.addParam("bind_name", bean.childName);
                        // Uses the index stored in the adapter rather than the loop variable, so
                        // the name belongs to the row that was tapped.
                        params.addParam("class_name", classList.get(childAdapter.getClassIndex()).className);
                        ActivityUtils.start(context, TieCardV2Frg.class, params);
                    }
                }
            });
            classLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recovers the class index from the row id set in renderClassList.
                    int index = v.getId() - classRootIdBase;
                    TextView className = v.findViewById(R.id.tv_class_name);
                    ImageView ivArrow = v.findViewById(R.id.iv_arrow);
                    GridView gridView = v.findViewById(R.id.gv);
                    // Tag true means the row is open: it is collapsed, with the grid hidden, grey
                    // text and a down arrow. Otherwise the grid is shown, the name is highlighted
                    // and the arrow points up.
                    if ((boolean) v.getTag()) {
                        gridView.setVisibility(View.GONE);
                        className.setTextColor(context.getResources().getColor(R.color.color_333333));
                        ivArrow.setImageResource(R.drawable.icon_timecard_arrow_down);
                    } else {
                        gridView.setVisibility(View.VISIBLE);
                        className.setTextColor(context.getResources().getColor(R.color.color_28d19d));
                        ivArrow.setImageResource(R.drawable.icon_timecard_arrow_up);

                        if (bindType == 1) { // 孩子绑卡
                            ChildSelectAdapter childAdapter = (ChildSelectAdapter) gridView.getAdapter();
                            // Children are fetched only while the adapter is empty, so reopening a
                            // loaded row sends no request. A class whose response brings no
                            // children stays empty, so the request is sent again on the next
                            // expand.
                            if (childAdapter.getCount() <= 0) {
                                loadChildren(childAdapter, classList.get(index).classId);
                            }
                        }
                    }

                    // The flag is flipped only after the views are updated, so the next click
                    // takes the opposite branch.
                    v.setTag(!(boolean) v.getTag());
                }
            });

            rootLayout.addView(classLayout);
        }
    }

    /**
     * 获取班级列表
     */
    private void loadClassList() {
        showLoading(STATE_LOADING);
        GetClassListRequest mRequest = new GetClassListRequest();
        mRequest.user_id = App.getUserInfo().user_id;
        mRequest.schoolId = App.getUserInfo().school_id;
        mRequest.main_type = 3;
        NetManager.getInstance().request(context, ApiUrls.CLASS_LIST, mRequest, GetClassListResult.class, new ResponseCallback<GetClassListResult>() {
            @Override
            public void onSuccess(GetClassListResult result) throws Exception {
                hideLoading();

                // A null result or null data leaves the screen without rows.
                if (null != result && null != result.data) {
                    classList = result.data;
                    renderClassList();
                }
            }

            @Override
            public void onFailure(int errCode, Object error) {
                hideLoading();
            }
        });
    }

    private void loadChildren(ChildSelectAdapter childAdapter, int classId) {
        showLoading(STATE_NORMAL);
        GetChildInfoRequest mChildInfoRequest = new GetChildInfoRequest();
        mChildInfoRequest.schoolId = App.getUserInfo().school_id;
        // The request takes a list of class ids; here it holds only the class being expanded.
        List<Integer> list = new ArrayList<>();
        list.add(classId);
        mChildInfoRequest.classIds = list;
        NetManager.getInstance().request(context, ApiUrls.CHILD_INFO, mChildInfoRequest, GetChildInfoResult.class, new ResponseCallback<GetChildInfoResult>() {
            @Override
            public void onSuccess(GetChildInfoResult result) throws Exception {
                hideLoading();
                if (null != result) {
                    ArrayList<GetChildInfoResult.ChildBean> childs = result.data;
                    // The adapter is filled only when the list is non-empty, so its count stays 0
                    // otherwise.
                    if (ListUtils.getSize(childs) > 0) {
                        childAdapter.setData(childs);
                        childAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int errCode, Object error) {
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.ll_search) {
            Intent intent = new Intent(context, AttendanceSearchAct.class);
            // Type 1 searches with 1005 to match child binding, type 2 with 1004; any other type
            // opens the search without a bindcard_type extra.
            if (1 == bindType) {
                intent.putExtra("bindcard_type", 1005);
            } else if (2 == bindType) {
                intent.putExtra("bindcard_type", 1004);
            }

            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.search_top_in, 0);
        }
    }
}
