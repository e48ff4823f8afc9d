/*
 * Search screen for picking a child or a teacher to bind an attendance card to. onCreate reads the
 * bind type from the intent and loads the full candidate list from the server. A text watcher then
 * narrows the list as the user types. The names and ids lists keep the loaded candidates, while
 * the adapter and shownIds hold the current matches in the same order. Picking a row opens the
 * card binding page with the chosen id and name and closes this screen.
 */
package net.torritra.wisdomtree.core.attendance;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.TieCardV2Frg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GetChildInfoRequest;
import net.torritra.wisdomtree.net.bean.GetChildInfoResult;
import net.torritra.wisdomtree.net.bean.SearchAttendanceRequest;
import net.torritra.wisdomtree.net.bean.SmSelectTeacherRequest;
import net.torritra.wisdomtree.net.bean.SmSelectTeacherResult;

/**
 * 考勤卡绑定的搜索：按名字找幼儿 (bindcard_type 1003/1005，classIds 为空时全园) 或老师 (1004)，
 * 点选后为其绑卡
 */
public class AttendanceSearchAct extends BaseFragAct {
    /**
     * Read from the intent extra bindcard_type: 1004 means teachers, and any other value means
     * children.
     */
    private int bindType;
    /** 名字与 id，同序 */
    private final List<String> names = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();
    /**
     * Ids of the rows now shown, index for index with the adapter; the click handler maps the
     * tapped position through this list.
     */
    private final List<Integer> shownIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    public int getLayoutId() {
        return R.layout.act_attendance_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.search), true);
        bindType = getIntent().getIntExtra("bindcard_type", 0);
        input = (EditText) findViewById(R.id.et_search);
        input.setHint(bindType == 1004 ? R.string.search_teacher_tips : R.string.search_kid_tips);
        ListView list = (ListView) findViewById(R.id.lv_search);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BundleParamsBean params = new BundleParamsBean();
                params.addParam("bind_type", bindType);
                // The key follows the bind type, so the binding page gets teacher_id for teachers
                // and child_id otherwise.
                params.addParam(bindType == 1004 ? "teacher_id" : "child_id", shownIds.get(position));
                params.addParam("bind_name", adapter.getItem(position));
                ActivityUtils.start(context, TieCardV2Frg.class, params);
                // Finishing removes the search screen, so going back from the binding page does
                // not return here.
                finish();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters the whole loaded list again.
                filter();
            }
        });
        if (bindType == 1004) {
            loadTeachers();
        } else {
            loadChildren();
        }
    }

    private void filter() {
        String key = input.getText().toString().trim();
        // The adapter and shownIds are cleared together to keep their positions aligned.
        adapter.clear();
        shownIds.clear();
        // An empty or blank key shows no rows at all rather than every candidate.
        if (key.isEmpty()) {
            return;
        }
        for (int i = 0; i < names.size(); i++) {
            // Plain case-sensitive substring match that skips null names, e.g. the key "an"
            // matches "Dan" but not "ANN".
            if (names.get(i) != null && names.get(i).contains(key)) {
                adapter.add(names.get(i));
                shownIds.add(ids.get(i));
            }
        }
    }

    private void loadTeachers() {
        SmSelectTeacherRequest request = new SmSelectTeacherRequest();
        request.schoolId = App.getUserInfo().school_id;
        NetManager.getInstance().request(this, ApiUrls.SCHOOL_TEACHER_LIST, request, SmSelectTeacherResult.class, new ResponseCallback<SmSelectTeacherResult>() {
            @Override
            public void onSuccess(SmSelectTeacherResult result) {
                if (result != null && result.data != null) {
                    for (SmSelectTeacherResult.SmSelectTeacherBean teacher : result.data) {
                        names.add(teacher.teacherName);
                        ids.add(teacher.teacherId);
                    }
                    // Filters again after loading, so any text typed before the response arrived
                    // is applied to the new data.
                    filter();
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadChildren() {
        GetChildInfoRequest request = new GetChildInfoRequest();
        request.schoolId = App.getUserInfo().school_id;
        request.classIds = new ArrayList<>();
        // Optional list of class ids from the intent; when it is absent, the request goes out with
        // an empty list.
        ArrayList<SearchAttendanceRequest.ClassId> classIds = (ArrayList<SearchAttendanceRequest.ClassId>) getIntent().getSerializableExtra("classIds");
        if (classIds != null) {
            for (SearchAttendanceRequest.ClassId classId : classIds) {
                request.classIds.add(classId.class_id);
            }
        }
        // Type 1003 uses the GET_CHILD_INFO endpoint; every other child type uses CHILD_INFO.
        NetManager.getInstance().request(this, bindType == 1003 ? ApiUrls.GET_CHILD_INFO : ApiUrls.CHILD_INFO, request, GetChildInfoResult.class, new ResponseCallback<GetChildInfoResult>() {
            @Override
            public void onSuccess(GetChildInfoResult result) {
                if (result != null && result.data != null) {
                    for (GetChildInfoResult.ChildBean child : result.data) {
                        names.add(child.childName);
                        ids.add(child.childId);
                    }
                    filter();
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }
}
