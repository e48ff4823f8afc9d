/*
 * Shows a list of people with name, time and remark fetched from the server, while subclasses
 * supply the title, the address and extra request fields. onCreate sets the title, binds the
 * adapter, shows the loading state, then builds a request with the current user's person and
 * school id, lets the subclass fill the rest, and sends it. On success the rows are replaced and
 * the empty label is toggled; on failure only the loading state is hidden.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceListResult;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 园领导看的考勤名单 (请假、打卡)：标题、请求的地址和参数由子类给
 */
public abstract class AttendanceListActBase extends BaseFragAct {
    /**
     * Holds the rows from the last successful response; empty until then.
     */
    private BaseAdapter2<AttendanceListResult.PersonBean> adapter;
    private TextView emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.act_attendance_list;
    }

    protected abstract String getListTitle();

    protected abstract String getListUrl();

    protected abstract void fillRequest(AttendanceMonthRequest request);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getListTitle(), true);
        emptyView = (TextView) findViewById(R.id.tv_attendance_empty);
        ListView listView = (ListView) findViewById(R.id.lv_attendance);
        adapter = new BaseAdapter2<AttendanceListResult.PersonBean>(context) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A row is inflated only when the list hands in no recycled view; recycled rows
                // are refilled through findViewById on every call.
                if (view == null) {
                    view = View.inflate(context, R.layout.item_attendance_person, null);
                }
                AttendanceListResult.PersonBean person = getItem(position);
                ((TextView) view.findViewById(R.id.tv_person_name)).setText(person.personName);
                ((TextView) view.findViewById(R.id.tv_person_time)).setText(DateUtils2.formatTime(person.time, "MM-dd HH:mm"));
                ((TextView) view.findViewById(R.id.tv_person_remark)).setText(person.remark);
                return view;
            }
        };
        listView.setAdapter(adapter);
        showLoading(STATE_LOADING);
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = App.getUserInfo().user_id;
        request.schoolId = App.getUserInfo().school_id;
        // Runs after personId and schoolId are set, so a subclass may overwrite them as well as
        // add its own fields.
        fillRequest(request);
        NetManager.getInstance().request(context, getListUrl(), request, AttendanceListResult.class,
                new ResponseCallback<AttendanceListResult>() {
                    @Override
                    public void onSuccess(AttendanceListResult result) {
                        hideLoading();
                        adapter.setData(result.list);
                        // The empty label is only updated after a successful load; a failed load
                        // leaves it as it was.
                        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        hideLoading();
                    }
                });
    }
}
