/*
 * Screen shown when school attendance is not yet set up; it picks its title from the clickType
 * extra and shows a fixed hint.
 */
package net.torritra.wisdomtree.core.attendance.master;

import android.os.Bundle;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;

/**
 * 园所考勤尚未开通：说明要先由园长开通；clickType 3 为幼儿考勤，4 为老师考勤
 */
public class InitSchoolActivity extends BaseFragAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_init_school;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing clickType defaults to 3, so only an explicit 4 gives the teacher title; any
        // other value, such as 5, falls back to the child title.
        boolean teacher = getIntent().getIntExtra("clickType", 3) == 4;
        initTitleBar(getString(teacher ? R.string.init_school_teacher : R.string.init_school_child), true);
        ((TextView) findViewById(R.id.tv_hint)).setText(R.string.init_school_hint);
    }
}
