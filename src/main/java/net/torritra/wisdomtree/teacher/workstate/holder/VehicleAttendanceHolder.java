/*
 * Shows school-bus attendance: children on and off the bus, on-time buses against the total, and a
 * progress ring for the on-time share. refreshData requests by school id and passes result.data to
 * updateData, or null on failure. bindData fills the views, or shows dashes when given null.
 */
package net.torritra.wisdomtree.teacher.workstate.holder;

import android.view.View;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.workstate.bean.CardVechicleAttendanceRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.CardVechicleAttendanceResult;
import net.torritra.wisdomtree.teacher.workstate.widget.CircleProgressBar;

/**
 * 接送车辆打卡情况
 *
 */
public class VehicleAttendanceHolder extends BaseCardHolder<CardVechicleAttendanceResult.SchoobBusData> {

    private final CircleProgressBar progressBar;
    private final TextView inTimeBusText, totalBusText, onBusText, offBusText;

    public VehicleAttendanceHolder(View itemView) {
        super(itemView);
        progressBar = (CircleProgressBar) findView(R.id.progress_circle);
        inTimeBusText = (TextView) findView(R.id.tv_inTimeBus);
        totalBusText = (TextView) findView(R.id.tv_totalBus);
        onBusText = (TextView) findView(R.id.tv_onBusChild);
        offBusText = (TextView) findView(R.id.tv_offBusChild);
    }

    @Override
    protected void bindData(CardVechicleAttendanceResult.SchoobBusData data) {
        super.bindData(data);
        if (data != null) {
            onBusText.setText(String.valueOf(data.onBusChild) + "人");
            offBusText.setText(String.valueOf(data.offBusChild) + "人");
            inTimeBusText.setText(String.valueOf(data.inTimeBus));
            totalBusText.setText(String.valueOf(data.totalBus));

            try {
                // The 1f factor makes the division floating-point even when the counts are
                // integers. For example, 3 on-time of 4 buses gives 3 / 4.0 * 100 = 75, and a
                // totalBus of 0 gives 0 instead of dividing by zero.
                float percent = data.totalBus == 0 ? 0 : data.inTimeBus / (data.totalBus * 1f) * 100;
                progressBar.setProgress(percent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            onBusText.setText("-人");
            offBusText.setText("-人");
            inTimeBusText.setText("-");
            totalBusText.setText("-");
        }
    }

    @Override
    protected void refreshData() {
        CardVechicleAttendanceRequest request = new CardVechicleAttendanceRequest();
        // Only the school id is sent; no user or class is included.
        request.schoolId = App.getUserInfo().school_id;

        NetManager.getInstance().request(context, ApiUrls.VEHICLE_ATTENDANCE, request,
                CardVechicleAttendanceResult.class,
                new ResponseCallback<CardVechicleAttendanceResult>() {
                    @Override
                    public void onSuccess(CardVechicleAttendanceResult result) throws Exception {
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
