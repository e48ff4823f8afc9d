/*
 * Shows one ventilation machine's air readings and running mode. The Machine passed in the
 * arguments is drawn at once, and then a list request filtered by its alias replaces it with the
 * first server result. showMachine either fills every field and animates the arc to the PM2.5
 * value, or, for a null, offline or non-running machine, shows dashes and resets the arc to 0. A
 * result with request code 100 and RESULT_OK reloads the same alias.
 */
package net.torritra.wisdomtree.teacher.ventilationsystem.frg;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.statusbar.StatusBarUtil;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.ventilationsystem.bean.VentilationListRequest;
import net.torritra.wisdomtree.teacher.ventilationsystem.bean.VentilationListResult;
import net.torritra.wisdomtree.teacher.ventilationsystem.widget.ArcProgress;

public class VentilationDetailFrg extends BaseFrg {
    private TextView titleText, runningModelText, pm25Text, airQualityText;
    private TextView temperatureText, carbonDioxideText, humidityText;
    private ArcProgress arcProgress;
    /**
     * The machine currently shown; it is replaced by each successful reload, and its alias is used
     * to reload.
     */
    private VentilationListResult.Machine machine;

    @Override
    public int getLayoutId() {
        return R.layout.frg_ventilation_detail;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            BundleParamsBean bean = BundleParamsBean.getParamsBean(bundle);
            if (bean != null) {
                machine = (VentilationListResult.Machine) bean.getObjectParam("machine",
                        VentilationListResult.Machine.class);
            }
        }
        // The layout has no title bar, so the status bar is made transparent over the content.
        if (StatusBarUtil.isSupported()) {
            StatusBarUtil.setTransparent(getActivity());
        }
        findRootViewById(R.id.btn_left).setOnClickListener(this);
        titleText = (TextView) findRootViewById(R.id.tv_title);
        runningModelText = (TextView) findRootViewById(R.id.tv_running_model);
        pm25Text = (TextView) findRootViewById(R.id.tv_pm25_value);
        airQualityText = (TextView) findRootViewById(R.id.tv_air_quality);
        temperatureText = (TextView) findRootViewById(R.id.tv_temperature_value);
        carbonDioxideText = (TextView) findRootViewById(R.id.tv_carbondioxide_value);
        humidityText = (TextView) findRootViewById(R.id.tv_humidity_value);
        arcProgress = (ArcProgress) findRootViewById(R.id.arc_progress);
        if (arcProgress != null) {
            // The arc's progress is the PM2.5 reading, set against a maximum of 500.
            arcProgress.setMax(500);
        }
        // The argument data is drawn before the network call; a null machine gets the placeholder
        // dashes with no title and triggers no reload.
        showMachine(machine);
        if (machine != null) {
            loadMachine(machine.alias);
        }
    }

    private void loadMachine(String alias) {
        // Without user info no request is sent, and the data already shown stays.
        if (App.getUserInfo() == null) {
            return;
        }
        VentilationListRequest request = new VentilationListRequest();
        request.sid = App.getUserInfo().school_id;
        // Only user type 2 filters by its own class; for other types classId stays null and only
        // school and alias are set.
        if (App.getUserType() == 2) {
            request.classId = App.getUserInfo().class_id;
        }
        request.alias = alias;
        NetManager.getInstance().request(context, ApiUrls.VENTILATION_LIST, request, VentilationListResult.class,
                new ResponseCallback<VentilationListResult>() {
                    @Override
                    public void onFailure(int errorType, Object data) {

                    }

                    @Override
                    public void onSuccess(VentilationListResult baseResultV2) throws Exception {
                        // Only the first machine in the list is used; a null or empty list leaves
                        // the screen unchanged.
                        if (baseResultV2 != null && ListUtils.size(baseResultV2.data) > 0) {
                            machine = baseResultV2.data.get(0);
                            showMachine(machine);
                        }
                    }
                });
    }

    private void showMachine(VentilationListResult.Machine machine) {
        // Placeholder branch: taken for a null machine, an offline one, or one whose status is
        // anything other than 1.
        if (machine == null || !machine.online || machine.status != 1) {
            if (machine != null) {
                // A classId of 0 or less puts installPosition into the title, and otherwise
                // className is used.
                titleText.setText(getString(R.string.title_ventilation_detail, machine.classId <= 0 ?
                        machine.installPosition : machine.className));
            }
            runningModelText.setText("-");
            // An offline machine gets the "未连接" label at 30dip with bottom padding, and the other
            // placeholder cases get a dash at 48dip with no padding. Both size and padding are set
            // each time because the same view switches between states.
            if (machine != null && !machine.online) {
                pm25Text.setText("未连接");
                pm25Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                pm25Text.setPadding(0, 0, 0, DensityUtils.dp2px(context, 12));
            } else {
                pm25Text.setText("-");
                pm25Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
                pm25Text.setPadding(0, 0, 0, 0);
            }
            airQualityText.setText("-");
            airQualityText.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
            temperatureText.setText("-");
            humidityText.setText("-");
            carbonDioxideText.setText("-");
            animateProgress(0);
            return;
        }
        titleText.setText(getString(R.string.title_ventilation_detail, machine.classId <= 0 ?
                machine.installPosition : machine.className));
        runningModelText.setText(buildRunningModelText(machine));
        runningModelText.setBackgroundResource(R.drawable.bg_ventilation_model);
        // The int reading widens to double for formatValue, so a PM2.5 of 35 shows as "35".
        pm25Text.setText(formatValue(machine.pm25));
        airQualityText.setText(machine.aqiLevelName);
        // The colour is picked by substrings of the level name: 轻度 or 中度 map to one colour, 重度 or
        // 严重 to another, and any other name to a third. A null name keeps the previous colour.
        if (machine.aqiLevelName != null) {
            if (machine.aqiLevelName.contains("轻度") || machine.aqiLevelName.contains("中度")) {
                airQualityText.setTextColor(ContextCompat.getColor(context, R.color.color_ffbe16));
            } else if (machine.aqiLevelName.contains("重度") || machine.aqiLevelName.contains("严重")) {
                airQualityText.setTextColor(ContextCompat.getColor(context, R.color.color_ff6666));
            } else {
                airQualityText.setTextColor(ContextCompat.getColor(context, R.color.color_28d19d));
            }
        }
        temperatureText.setText(formatValue(machine.temperature));
        humidityText.setText(formatValue(machine.humidity));
        carbonDioxideText.setText(formatValue(machine.carbonDioxide));
        animateProgress(machine.pm25);
    }

    /**
     * -999 becomes "-"; otherwise a trailing ".0" is removed, so 26.0 shows as "26" while 26.5
     * stays "26.5".
     */
    private String formatValue(double value) {
        String format;
        if (-999 == value) {
            format = "-";
        } else {
            format = String.valueOf(value);
            if (format.endsWith(".0")) {
                format = format.replace(".0", "");
            }
        }
        return format;
    }

    private String buildRunningModelText(VentilationListResult.Machine machine) {
        // A null modelName or speedName is concatenated as the text "null".
        return machine.modelName + "模式 " + machine.speedName + "风速";
    }

    private void animateProgress(int pm25Value) {
        //use ObjectAnimator to show progress animation
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(arcProgress, "progress", 0, pm25Value);
        progressAnimator.setDuration(800);
        progressAnimator.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            getActivity().onBackPressed();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK triggers a reload; any other result is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (machine != null) {
                loadMachine(machine.alias);
            }
        }
    }
}
