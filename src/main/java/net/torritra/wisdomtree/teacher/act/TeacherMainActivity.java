/*
 * Home screen whose tabs are driven by one RadioGroup: checking a button shows that tab's
 * fragment, hides the others and creates it on first use. The three arrays line up by index, so
 * entry i in JUMP_WHERE, TAB_IDS and TAB_FRAGMENTS names the same tab, and reordering one means
 * reordering all. The "jump_where" extra picks the tab both at creation and when a running
 * instance receives a new Intent.
 */
package net.torritra.wisdomtree.teacher.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.frg.CircleFrg;
import net.torritra.wisdomtree.teacher.frg.TeacherIMSessionFrg;
import net.torritra.wisdomtree.teacher.frg.TeacherParadiseFrg;
import net.torritra.wisdomtree.teacher.frg.TeacherTabMoreFrg;
import net.torritra.wisdomtree.teacher.workstate.frg.WorkStateFrg;

/**
 * 首页：园务、消息、班级圈、发现、我 五个 tab；"jump_where" 指定打开的 tab
 */
public class TeacherMainActivity extends BaseFragAct implements RadioGroup.OnCheckedChangeListener {
    /**
     * Index order matters: openTab maps a match here to the button at the same index in TAB_IDS.
     */
    private static final String[] JUMP_WHERE = {"jump_main_yw", "jump_main_xx", "jump_main_bjq", "jump_main_fx", "jump_main_w"};
    private static final int[] TAB_IDS = {R.id.rb_yw, R.id.rb_xx, R.id.rb_bjq, R.id.rb_fx, R.id.rb_w};
    /** 各 tab 的页面 */
    private static final Class<?>[] TAB_FRAGMENTS = {WorkStateFrg.class, TeacherIMSessionFrg.class, CircleFrg.class, TeacherParadiseFrg.class, TeacherTabMoreFrg.class};

    private RadioGroup tabGroup;

    @Override
    public int getLayoutId() {
        return R.layout.act_teacher_main;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        // The listener is set before openTab checks a button, so that first check runs
        // onCheckedChanged and adds the first fragment.
        tabGroup.setOnCheckedChangeListener(this);
        openTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only switches tabs; getIntent() still returns the earlier Intent because setIntent is
        // not called.
        openTab(intent);
    }

    private void openTab(Intent intent) {
        String jumpWhere = intent.getStringExtra("jump_where");
        // Falls back to tab 0 when the extra is missing or unknown; a null extra raises no
        // exception because equals is called on the array entry. Example: "jump_main_bjq" matches
        // index 2, so R.id.rb_bjq is checked.
        int tab = 0;
        for (int i = 0; i < JUMP_WHERE.length; i++) {
            if (JUMP_WHERE[i].equals(jumpWhere)) {
                tab = i;
            }
        }
        // If that button is already checked, RadioGroup.check reports no change and
        // onCheckedChanged does not run again.
        tabGroup.check(TAB_IDS[tab]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Fragments are looked up by the tag "tab" plus index, so one restored by the
            // FragmentManager after recreation is reused rather than added a second time.
            String tag = "tab" + i;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (TAB_IDS[i] == checkedId) {
                if (fragment != null) {
                    transaction.show(fragment);
                } else if (TAB_FRAGMENTS[i] != null) {
                    // Fragment.instantiate creates the fragment by reflection, which needs a
                    // public no-argument constructor.
                    transaction.add(R.id.fl_content, Fragment.instantiate(this, TAB_FRAGMENTS[i].getName()), tag);
                }
            } else if (fragment != null) {
                // Hidden rather than removed, so each visited tab keeps its fragment and view
                // while another is shown.
                transaction.hide(fragment);
            }
        }
        // Runs the transaction at once, so the next lookup by tag sees it, and does not throw if
        // the activity state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }
}
