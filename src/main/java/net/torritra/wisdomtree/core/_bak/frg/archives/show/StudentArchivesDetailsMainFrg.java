/*
 * Hosts two student-archive pages, base info and guardian, in a ViewPager driven by a TabHost,
 * with two radio buttons acting as the visible tab bar. initData must run first: it builds the
 * tabs in ArchivesTab order, passes the same arguments bundle to both pages and wires the
 * listeners. A radio check selects the TabHost tab by ordinal. onTabChanged then checks the
 * matching radio and moves the pager to the same index, so all three stay in step. The edit button
 * and activity results are forwarded to whichever page fragment is current, found by the pager's
 * fragment tag.
 */
package net.torritra.wisdomtree.core._bak.frg.archives.show;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import net.torritra.utils.LogUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.FragmentTabAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.LoginChecker;

public class StudentArchivesDetailsMainFrg extends BaseFrg implements CompoundButton.OnCheckedChangeListener,
    TabHost.OnTabChangeListener {
    private static final String logTag = StudentArchivesDetailsMainFrg.class.getSimpleName();

    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private TabHost tabHost;

    /**
     * Constant order is the tab index, because ordinals match the order in which initData adds the
     * tabs. Each name is also that tab's tag, which onTabChanged maps back with valueOf.
     */
    private enum ArchivesTab {
        BASE_INFO,
        GUARDIAN
    }

    private RadioButton baseInfoRadio;
    private RadioButton guardianRadio;

    private ImageButton editButton;
    private ImageButton backButton;

    @Override
    public int getLayoutId() {
        return R.layout.frg_student_archives_details;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // A check change can arrive before initData has set up the TabHost, and building it here
        // keeps tabHost from being null below.
        if (tabHost == null) {
            initData(null);
        }

        // Checked radios get white text and unchecked ones the color_28d19d resource, so the
        // selected tab stands out.
        int uncheckedColor = getResources().getColor(R.color.color_28d19d);
        int checkedColor = getResources().getColor(R.color.white);
        if (isChecked) {
            buttonView.setTextColor(checkedColor);

            int id = buttonView.getId();
            // Selecting a tab triggers onTabChanged, which re-checks this same radio (no state
            // change, so no new callback) and moves the pager.
            if (id == R.id.rb_base_info) {
                tabHost.setCurrentTab(ArchivesTab.BASE_INFO.ordinal());
            } else if (id == R.id.rb_guardian) {
                tabHost.setCurrentTab(ArchivesTab.GUARDIAN.ordinal());
            }
        } else {
            buttonView.setTextColor(uncheckedColor);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        tabHost = (TabHost) findRootViewById(android.R.id.tabhost);
        tabHost.setup();

        Bundle args = getArguments();
        // A missing bundle is only logged; both pages are still created, with null arguments.
        if (args == null) {
            LogUtils2.e(true, logTag, ">>>>>>>>>>>>Bundle is null");
        }

        viewPager = (ViewPager) findRootViewById(R.id.view_pager);
        pagerAdapter = new FragmentTabAdapter(this.context, getFragmentManager(), tabHost, viewPager);

        pagerAdapter.addTab(tabHost.newTabSpec(ArchivesTab.BASE_INFO.name()).setIndicator(ArchivesTab.BASE_INFO.name()),
            StudentArchivesBaseInfoFrg.class, args);
        pagerAdapter.addTab(tabHost.newTabSpec(ArchivesTab.GUARDIAN.name()).setIndicator(ArchivesTab.GUARDIAN.name()),
            StudentArchivesGuardianFrg.class, args);

        tabHost.setOnTabChangedListener(this);

        // Runs after both tabs exist, since setCurrentTabByTag can only select a tab that has been
        // added.
        restoreTab(savedInstanceState);

        baseInfoRadio = (RadioButton) findRootViewById(R.id.rb_base_info);
        guardianRadio = (RadioButton) findRootViewById(R.id.rb_guardian);

        baseInfoRadio.setOnCheckedChangeListener(this);
        guardianRadio.setOnCheckedChangeListener(this);

        editButton = (ImageButton) findRootViewById(R.id.user_info_edit);
        editButton.setOnClickListener(this);
        boolean hasLogin = LoginChecker.getInstance().checkLogin(this.context);
        // For a logged-in user whose type is anything other than 1, the edit button is hidden;
        // INVISIBLE keeps its layout space.
        if (hasLogin && App.getUserInfo().type != 1) {
            editButton.setVisibility(View.INVISIBLE);
        }

        backButton = (ImageButton) findRootViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
    }

    private void restoreTab(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null && tabHost != null) {
                // Any failure while restoring the tag is printed, and the TabHost keeps its
                // current tab.
                String currentTabTag = savedInstanceState.getString("tab_StudentArchives");
                tabHost.setCurrentTabByTag(currentTabTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        try {
            // Exceptions here are only printed, so the pager move below still runs.
            if (tabId.equals(ArchivesTab.BASE_INFO.name())) {
                baseInfoRadio.setChecked(true);
            } else if (tabId.equals(ArchivesTab.GUARDIAN.name())) {
                guardianRadio.setChecked(true);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The tag is an ArchivesTab name, so its ordinal is the pager page. An unknown tag
            // throws IllegalArgumentException and the pager stays where it is.
            ArchivesTab tab = ArchivesTab.valueOf(tabId);
            viewPager.setCurrentItem(tab.ordinal());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    // Tag under which the view pager's fragment adapter registers its pages
    private static String getFragmentTag(int viewPagerId, long id) {
        // For a pager with id 2131 and tab 1, the result is android:switcher:2131:1.
        return "android:switcher:" + viewPagerId + ":" + id;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.user_info_edit) {
            LogUtils2.e(true, logTag, ">>>>>>>>>>>>>>>>>>>>>onClick>>>>>>>>>>>>>>>>>>" + viewPager.getId());
            // The TabHost index equals the pager position, so this finds the visible page's
            // fragment, provided the pager has already created it.
            int currentTab = tabHost.getCurrentTab();
            StudentArchivesFrg fragment = (StudentArchivesFrg) getFragmentManager().findFragmentByTag(
                getFragmentTag(viewPager.getId(), currentTab));
            fragment.editArchives(this.context);
        } else if (id == R.id.btn_back) {
            // Back closes the whole host activity, not just this fragment.
            this.getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to the current page, which reloads its archive on RESULT_OK. A
        // failed lookup or cast is swallowed, so super still runs.
        int currentTab = tabHost.getCurrentTab();
        try {
            StudentArchivesFrg fragment = (StudentArchivesFrg) getFragmentManager().findFragmentByTag(
                getFragmentTag(viewPager.getId(), currentTab));
            fragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
