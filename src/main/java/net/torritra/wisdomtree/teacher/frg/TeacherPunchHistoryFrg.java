/*
 * Shows one teacher's punch-card log for a chosen day. initData binds the views and adapter, sets
 * today's date and fetches at once. Tapping the date row opens a picker, and an accepted choice
 * comes back through onDateSelected to setDate and a new fetch. currentDate is the state shared
 * here: setDate writes it and loadPunchHistory puts it in the request, so it must be set before
 * each fetch.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import net.torritra.utils.ListUtils;
import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.TimePickerDialog;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TePunchHistoryRequest;
import net.torritra.wisdomtree.net.bean.TePunchHistoryResult;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.common.attendance.PunchHistoryAdapter;

public class TeacherPunchHistoryFrg extends BaseFrg implements TimePickerDialog.TimePickerListener {
    /**
     * Day sent to the server as yyyy-MM-dd; null until setDate runs.
     */
    private String currentDate;//当前日期

    private TextView timeTextView;
    private View timeLayout;
    private ListView punchListView;//列表
    private View noContentView;//数据为空布局
    private PunchHistoryAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.frg_teacher_punch_history;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.punch_history, true);

        timeLayout=findRootViewById(R.id.time_layout);
        timeTextView = (TextView) findRootViewById(R.id.time_tv);
        punchListView = (ListView) findRootViewById(R.id.punch_lv);
        // The click goes to this fragment's onClick, which matches time_layout and opens the
        // picker.
        timeLayout.setOnClickListener(this);

        noContentView = findRootViewById(R.id.no_content_show);
        adapter = new PunchHistoryAdapter(context);
        punchListView.setAdapter(adapter);

        // Must come after the timeTextView lookup, since setDate writes the label, and before
        // loadPunchHistory, which sends currentDate.
        setDate(Calendar.getInstance());
        loadPunchHistory();



        EventTracker.getInstance().trackEvent("YouErYuan-JiaoShiKaoQin-DaKaLiShi-P","load");
    }

    public void loadPunchHistory() {
        // Without a login no request is made and no loading state is shown.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        showLoading(STATE_LOADING);
        TePunchHistoryRequest request = new TePunchHistoryRequest();
        request.current_date = currentDate;
        // User id, attendance type and school id all come from the logged-in user held by App.
        request.user_id = App.getUserInfo().user_id;
        request.attendance_type = App.getUserInfo().attendance_type;
        request.school_id = App.getUserInfo().school_id;
        NetManager.getInstance().request(context, ApiUrls.PUNCH_HISTORY, request, TePunchHistoryResult.class,
                new ResponseCallback<TePunchHistoryResult>() {

                    @Override
                    public void onSuccess(TePunchHistoryResult result) {
                        hideLoading();
                        // A null result only clears the loading state; list and empty view keep
                        // what they showed before.
                        if (result != null) {
                            // The empty view shows for zero records, and the adapter is handed the
                            // list in both cases.
                            if (ListUtils.size(result.punch_card_log_list) > 0) {
                                noContentView.setVisibility(View.GONE);
                            } else {
                                noContentView.setVisibility(View.VISIBLE);
                            }
                            adapter.setPunchHistories(result.punch_card_log_list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object msg) {
                        // On failure the records already on screen stay as they were.
                        hideLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //日期
            case R.id.time_layout:
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                // Offers only the previous and current year: if now is year Y the range is {Y-1,
                // Y}.
                TimePickerDialog.getInstance().show(getActivity(), getString(R.string.choose_time),
                        new int[]{currentYear - 1, currentYear}, findRootViewById(R.id.base_layout), this);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    public void setDate(Calendar calendar) {
        currentDate = DateUtils2.format(calendar.getTimeInMillis(), "yyyy-MM-dd");
        // The label leaves out the year, so dates a year apart look the same on screen.
        String des = DateUtils2.format(calendar.getTimeInMillis(), "MM月dd日");
        timeTextView.setText(des);
    }

    //选中时间
    @Override
    public boolean onDateSelected(Calendar cal) {
        // A negative result from comparing now with the chosen time rejects the pick, and nothing
        // changes and no request is sent.
        if (DateUtils.compare(Calendar.getInstance().getTime(), cal.getTime()) < 0) {
            return false;
        }
        setDate(cal);
        // 请求后台数据
        loadPunchHistory();
        return true;
    }
}
