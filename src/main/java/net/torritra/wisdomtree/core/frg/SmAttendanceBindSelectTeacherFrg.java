/*
 * Shows every teacher of the user's school in a grid so one can be picked for attendance-card
 * binding. initData wires the search bar and grid, then loadTeachers fetches the list under a
 * loading state and fills TeacherSelectAdapter. Tapping a teacher marks only that entry selected
 * and opens TieCardV2Frg with bind type 1004 and the teacher's id and name. Tapping the search bar
 * opens AttendanceSearchAct with the same bind type.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.TeacherSelectAdapter;
import net.torritra.wisdomtree.core.attendance.AttendanceSearchAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.SmSelectTeacherRequest;
import net.torritra.wisdomtree.net.bean.SmSelectTeacherResult;

public class SmAttendanceBindSelectTeacherFrg extends BaseFrg implements AdapterView.OnItemClickListener {
    private LinearLayout searchLayout;
    private TextView searchText;
    private GridView teacherGrid;
    private TeacherSelectAdapter teacherAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.frg_sm_attendance_select_teacher;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        searchLayout = findRootViewById(R.id.ll_search);
        searchText = findRootViewById(R.id.tv_search);
        searchText.setText(getString(R.string.search_teacher_tips));

        setTitleAndLeftButton(R.string.teacher_attendance_card, true);

        searchLayout.setOnClickListener(this);

        teacherGrid = findRootViewById(R.id.gv);
        teacherAdapter = new TeacherSelectAdapter(context);
        teacherGrid.setAdapter(teacherAdapter);
        teacherGrid.setOnItemClickListener(this);

        // Runs with the loading state shown, since the grid starts empty.
        loadTeachers(true);
    }

    /**
     * 院方用-绑定所有老师（用于老师绑卡）
     */
    private void loadTeachers(boolean showProgress) {
        if (showProgress) {
            showLoading(STATE_LOADING);
        }
        SmSelectTeacherRequest request = new SmSelectTeacherRequest();
        // Without user info the request is sent with schoolId left at its default.
        if (App.getUserInfo() != null) {
            request.schoolId = App.getUserInfo().school_id;
        }
        NetManager.getInstance().request(context, ApiUrls.SCHOOL_TEACHER_LIST, request, SmSelectTeacherResult.class, new ResponseCallback<SmSelectTeacherResult>() {
            @Override
            public void onSuccess(SmSelectTeacherResult result) throws Exception {
                // hideLoading runs first in both callbacks, so the loading state clears whatever
                // the outcome.
                hideLoading();
                // A null result or null data leaves the grid unchanged.
                if (result != null && result.data != null) {
                    teacherAdapter.setData(result.data);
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
            intent.putExtra("bindcard_type", 1004);
            startActivity(intent);
            // The search screen enters with the top slide-in animation; 0 means this screen gets
            // no exit animation.
            getActivity().overridePendingTransition(R.anim.search_top_in, 0);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped bean is taken first because its id and name go into the params below.
        SmSelectTeacherResult.SmSelectTeacherBean bean = this.teacherAdapter.getTeacher(position);

        // Visits every item so that only the tapped teacher is flagged; e.g. tapping position 2 of
        // 5 sets item 2 true and items 0, 1, 3 and 4 false.
        for (int i = 0; i < this.teacherAdapter.getCount(); i++) {
            if (i == position) {
                this.teacherAdapter.getTeacher(i).isSelect = true;
            } else {
                this.teacherAdapter.getTeacher(i).isSelect = false;
            }
        }
        this.teacherAdapter.notifyDataSetChanged();

        BundleParamsBean params = new BundleParamsBean();
        // 1004 is the same bindcard_type the search bar passes, so both paths lead to teacher-card
        // binding.
        params.addParam("bind_type", 1004);
        params.addParam("teacher_id", bean.teacherId);
        params.addParam("bind_name", bean.teacherName);
        ActivityUtils.start(context, TieCardV2Frg.class, params);
    }
}
