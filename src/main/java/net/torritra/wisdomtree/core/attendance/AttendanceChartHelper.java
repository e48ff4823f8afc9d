/*
 * Draws a two-slice attendance pie chart. The present and absent counts are set first, and
 * showPieChart then builds its entries from whatever the counts hold at that moment. Both counts
 * are 0 until they are set.
 */
package net.torritra.wisdomtree.core.attendance;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import net.torritra.wisdomtree.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 出勤饼图：出勤和缺勤两块
 */
public class AttendanceChartHelper {
    private final Context context;
    private int attendanceNum;
    private int noAttendanceNum;

    public AttendanceChartHelper(Context context) {
        this.context = context;
    }

    public void setAttendanceNum(int attendanceNum) {
        this.attendanceNum = attendanceNum;
    }

    public void setNoAttendanceNum(int noAttendanceNum) {
        this.noAttendanceNum = noAttendanceNum;
    }

    public void showPieChart(PieChart pieChart) {
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(attendanceNum, context.getString(R.string.leader_attendance_present)));
        entries.add(new PieEntry(noAttendanceNum, context.getString(R.string.leader_attendance_absent)));
        PieDataSet dataSet = new PieDataSet(entries, "");
        // Colors follow entry order: the first is for present, the second for absent.
        dataSet.setColors(Arrays.asList(ContextCompat.getColor(context, R.color.color_28d19d),
                ContextCompat.getColor(context, R.color.color_ffbe16)));
        pieChart.setData(new PieData(dataSet));
        // invalidate makes the chart redraw with the new data.
        pieChart.invalidate();
    }
}
