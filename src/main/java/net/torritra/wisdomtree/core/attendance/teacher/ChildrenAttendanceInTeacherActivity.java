/*
 * Opens the teacher's child-attendance screen: start builds an intent through
 * ActivityUtils.getIntent that names TeacherChildAttendanceMainFrg with class_id and class_name
 * params, then points that intent at this FragmentSingleAct host.
 */
package net.torritra.wisdomtree.core.attendance.teacher;

import android.app.Activity;
import android.content.Intent;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.teacher.kindergarten.attednance.TeacherChildAttendanceMainFrg;

/**
 * 老师的幼儿考勤：装着 TeacherChildAttendanceMainFrg (考勤与统计)
 */
public class ChildrenAttendanceInTeacherActivity extends FragmentSingleAct {

    public static void start(Activity activity, int classId, String className) {
        BundleParamsBean params = new BundleParamsBean().addParam("class_id", classId).addParam("class_name", className);
        Intent intent = ActivityUtils.getIntent(activity, TeacherChildAttendanceMainFrg.class, params);
        // setClass only changes the target component, so the extras ActivityUtils.getIntent put in
        // stay on the intent.
        activity.startActivity(intent.setClass(activity, ChildrenAttendanceInTeacherActivity.class));
    }
}
