/*
 * Shows child attendance as checked-in count, not-checked-in count, rate text and a circular
 * progress bar. refreshData builds the request from the signed-in user and passes result.data to
 * updateData, or null on failure. bindData fills the views, showing dashes and zero progress when
 * given null.
 */
package net.torritra.wisdomtree.teacher.workstate.holder;

import android.view.View;
import android.widget.TextView;

import net.torritra.utils.ParseUtil;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.workstate.bean.CardChildAttendanceRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.CardChildAttendanceResult;
import net.torritra.wisdomtree.teacher.workstate.widget.CircleProgressBar;

public class ClassAttendanceHolder extends BaseCardHolder<CardChildAttendanceResult.AttendanceData> {

    private final CircleProgressBar progressBar;
    private final TextView attendanceNumText, notPunchText, attendanceRateText;

    public ClassAttendanceHolder(View itemView) {
        super(itemView);
        progressBar = (CircleProgressBar) findView(R.id.progress_circle);
        attendanceNumText = (TextView) findView(R.id.tv_attendance_num);
        notPunchText = (TextView) findView(R.id.tv_not_punch);
        attendanceRateText = (TextView) findView(R.id.tv_attendance_rate);
    }

    @Override
    protected void bindData(CardChildAttendanceResult.AttendanceData data) {
        super.bindData(data);
        // The not-checked-in count is derived as childNum minus attendanceNum; for example, 30
        // children with 27 checked in shows "3人".
        if (data != null) {
            // 已打卡
            attendanceNumText.setText(String.valueOf(data.attendanceNum) + "人");
            // 未打卡
            notPunchText.setText(String.valueOf(data.childNum - data.attendanceNum) + "人");
            // 打卡率
            attendanceRateText.setText(data.attendanceRate + "%");

            try {
                // The rate text is shown as-is with a % sign and parsed separately for the bar, so
                // "92.5" gives 92.5. If parsing throws NumberFormatException, the bar keeps its
                // previous value while the text still updates.
                float percent = ParseUtil.parseFloat(data.attendanceRate);
                progressBar.setProgress(percent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // This branch covers both a failed request and a success whose data field is null.
            attendanceNumText.setText("-人");
            notPunchText.setText("-人");
            attendanceRateText.setText("-%");
            progressBar.setProgress(0.0F);
        }
    }

    @Override
    protected void refreshData() {
        CardChildAttendanceRequest request = new CardChildAttendanceRequest();
        request.attendanceType = App.getUserInfo().attendance_type;
        // When the client type is 3, the class id is sent as 0 instead of the user's own class.
        if (App.getClientType() == 3) {
            request.classId = 0;
        } else {
            request.classId = App.getUserInfo().class_id;
        }
        request.userId = App.getUserInfo().user_id;
        request.schoolId = App.getUserInfo().school_id;
        NetManager.getInstance().request(context, ApiUrls.CHILD_ATTENDANCE, request, CardChildAttendanceResult.class,
                new ResponseCallback<CardChildAttendanceResult>() {
                    @Override
                    public void onSuccess(CardChildAttendanceResult result) throws Exception {
                        // result.data may itself be null, which leads to the dash state.
                        updateData(result.data);
                    }

                    @Override
                    public void onFailure(int errorCode, Object errorData) {
                        updateData(null);
                    }
                }, false);
    }
}
