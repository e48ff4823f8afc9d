/*
 * Teacher punch screen hosted by FragmentSingleAct; onCreate names TeacherPunchFrg as the fragment
 * before the base class runs.
 */
package net.torritra.wisdomtree.core.attendance.teacher;

import android.content.Context;
import android.content.Intent;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.teacher.frg.TeacherPunchFrg;

/**
 * 教师考勤 (打卡)：承载 TeacherPunchFrg；from_client 为打开它的端 (2 教师端)
 */
public class TeacherAttendanceActivity extends FragmentSingleAct {

    public static void start(Context context, int fromClient) {
        context.startActivity(new Intent(context, TeacherAttendanceActivity.class).putExtra("from_client", fromClient));
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // This is set before super.onCreate, so it is already on the intent when the base onCreate
        // runs; any KEY_FRAGMENT a caller supplied is overwritten.
        getIntent().putExtra(KEY_FRAGMENT, TeacherPunchFrg.class.getName());
        super.onCreate(savedInstanceState);
    }
}
