package net.torritra.wisdomtree.core.attendance.teacher;

import android.app.Activity;
import android.content.Intent;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.teacher.frg.TeacherPunchFrg;

/**
 * 老师考勤 (打卡)：装着 TeacherPunchFrg；from 为打开的来源
 */
public class TeacherAttendanceActivity extends FragmentSingleAct {

    public static void start(Activity activity, int from) {
        Intent intent = ActivityUtils.getIntent(activity, TeacherPunchFrg.class, new BundleParamsBean().addParam("from", from));
        activity.startActivity(intent.setClass(activity, TeacherAttendanceActivity.class));
    }
}
