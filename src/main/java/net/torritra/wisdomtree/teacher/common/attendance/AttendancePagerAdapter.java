/*
 * Provides the two pages of the teacher's attendance pager: position 0 is
 * TeacherChildAttendanceFrg and position 1 is TeacherChildAttendanceStatisticsFrg. Because
 * getCount is fixed at 2, the pager only asks for these two positions, and FragmentPagerAdapter
 * calls getItem only to create a page its FragmentManager does not already hold.
 */
package net.torritra.wisdomtree.teacher.common.attendance;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.teacher.kindergarten.attednance.TeacherChildAttendanceFrg;
import net.torritra.wisdomtree.teacher.kindergarten.attednance.TeacherChildAttendanceStatisticsFrg;

public class AttendancePagerAdapter extends FragmentPagerAdapter {

	public AttendancePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		BaseFrg fragment = null;
		if (position == 0) {
			fragment = new TeacherChildAttendanceFrg();
		} else if (position == 1) {
			fragment = new TeacherChildAttendanceStatisticsFrg(); // 孩子出勤统计
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
