/*
 * Reuses the attendance screen to re-submit attendance for a given date, showing a title bar and
 * hiding the update-time label. After a successful submit it returns the date with RESULT_OK and
 * closes its activity.
 */
package net.torritra.wisdomtree.teacher.kindergarten.attednance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.teacher.R;

public class TechaerResignChildAttendanceFrg extends TeacherChildAttendanceFrg {
    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onSubmitSuccess() {
        Intent intent = new Intent();
        intent.putExtra("date",currentDate);
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // super.initData must run first, because it reads the date argument into currentDate (or
        // today, if none) and creates updateTimeTv.
        super.initData(savedInstanceState);
        // The title shows currentDate, parsed as yyyy-MM-dd and reformatted as month and day.
        setTitleAndLeftButton(getString(R.string.resign_child_attendance,DateUtils2.format(DateUtils2.parseDate(currentDate,"yyyy-MM-dd").getTime(),"MM月dd日")), true);
        updateTimeTv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only calls the parent, so the submit dialog is handled there.
        super.onClick(view);
    }

}
