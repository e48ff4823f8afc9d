/*
 * Drives the teacher app's attendance and punch screens under Robolectric against the server that
 * AppTestBase starts and registers, then checks both what the screens show and what the server
 * stored, read back through AttendanceHandlers. Each test logs in, opens a fragment screen in
 * FragmentSingleAct, and waits on the main looper for network answers before asserting. Days are
 * computed relative to the current clock with day and date, so the expected values move with the
 * run date rather than resting on fixed dates. Dialogs are found by walking fragment managers, and
 * GPS fixes are injected through the location manager's shadow before a screen reads them.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.TimePickerDialog;
import net.torritra.wisdomtree.teacher.frg.TePunchRecordFrg;
import net.torritra.wisdomtree.teacher.frg.TeacherPunchFrg;
import net.torritra.wisdomtree.teacher.frg.TeacherPunchHistoryFrg;
import net.torritra.wisdomtree.teacher.kindergarten.attednance.ChildLeaveAuditFrg;
import net.torritra.wisdomtree.teacher.kindergarten.attednance.TeacherChildAttendanceMainFrg;
import net.torritra.wisdomtree.teacher.kindergarten.attednance.TechaerResignChildAttendanceFrg;
import standin.AttendanceHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttendanceTest extends AppTestBase {

    /**
     * Returns a new Calendar at the current local time shifted back by the given number of days; a
     * negative value moves forward, so day(-1) is tomorrow, and Calendar.add rolls the month and
     * year over as needed.
     */
    private static Calendar day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return calendar;
    }

    /**
     * Formats the shifted day as yyyy-MM-dd, the form in which the server's day lookups are keyed;
     * date(0) is today and date(2) the day before yesterday.
     */
    private static String date(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day(daysAgo).getTime());
    }

    /**
     * Calendar.MONTH is zero-based, and DatePicker.updateDate takes a zero-based month too, so the
     * value passes through unchanged. Works on any root that holds both R.id.date_picker and
     * R.id.date_confirm, such as a popup's content view or a dialog's decor view.
     */
    private static void pick(View root, int daysAgo) {
        Calendar calendar = day(daysAgo);
        ((DatePicker) root.findViewById(R.id.date_picker)).updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        root.findViewById(R.id.date_confirm).performClick();
    }

    /**
     * Builds the row view from the adapter itself and passes the position both as the position and
     * as the row id.
     */
    private static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** The view of the dialog fragment showing in the activity or any of its fragments. */
    private static View dialog(Activity activity) {
        // Runs pending main-looper work first, so a dialog shown by the preceding click has been
        // committed before the fragment managers are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog(((FragmentActivity) activity).getSupportFragmentManager());
    }

    /**
     * Depth-first search in getFragments order: a fragment that is itself a showing dialog wins
     * over anything nested in its child fragments, and the first match ends the search; null means
     * no dialog is showing.
     */
    private static View dialog(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return fragment.getView();
            }
            View found = dialog(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView, Buttons included, whose whole text equals the
     * argument; returns null when none matches, so callers that chain performClick throw if the
     * label is absent.
     */
    private static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each call makes a new wrapper, but all of them share the application's one LocationManager,
     * so a provider state set earlier in a test persists into later calls.
     */
    private static ShadowLocationManagerAccess location() {
        return new ShadowLocationManagerAccess();
    }

    /** The phone's position as Robolectric's location shadow gives it. */
    private static class ShadowLocationManagerAccess {
        final LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);

        /**
         * Enables GPS and stores the given point as its last known fix, stamped with the current
         * time.
         */
        void at(double latitude, double longitude) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }

        /**
         * Disables both GPS and network providers.
         */
        void off() {
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        }
    }

    /**
     * Starts with today's attendance not yet taken, moves one absent child to the present grid,
     * submits through the confirm dialog, and checks the per-child states the server stored for
     * today.
     */
    @Test
    public void takeAttendanceMovesChildrenAndSubmitsThePresentOnes() {
        login("13800000001", "123456");
        Activity main = open(TeacherChildAttendanceMainFrg.class, null);
        AdapterView<?> inSchool = main.findViewById(R.id.in_school_gv);
        AdapterView<?> noSchool = main.findViewById(R.id.no_school_gv);
        waitUntil(() -> noSchool.getAdapter().getCount() == 2); // not taken today: 小明 and 小红 absent
        assertEquals(0, inSchool.getAdapter().getCount());
        assertTrue(text(main.getWindow().getDecorView(), R.id.attendance_date_tv).startsWith("考勤日期："));

        // Clicking a row in the absent grid moves that child to the present grid, leaving one
        // absent, which the confirm dialog then counts.
        clickRow(noSchool, 0); // 小明 comes in
        assertEquals("小明", text(row(inSchool, 0), R.id.child_name_tv));
        main.findViewById(R.id.submit_attendance).performClick();
        View confirm = dialog(main);
        assertEquals("还有1名幼儿未入园，确认提交吗？", text(confirm, R.id.tv_content));
        confirm.findViewById(R.id.btn_yes).performClick();
        // The success toast shows that the submit answer has been handled; only after it is the
        // server state read.
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // States are keyed by child id; the submitted child and the one left absent are stored
        // with different codes.
        AttendanceHandlers.Day today = AttendanceHandlers.day(server, 101, date(0));
        assertEquals(2, (int) today.states.get(3001));
        assertEquals(-4, (int) today.states.get(3002));
        assertTrue(text(main.getWindow().getDecorView(), R.id.tv_update_time).startsWith("最后提交："));
    }

    /**
     * Opening with red_tag set shows the red dot, and tapping the message link must hide it before
     * the leave audit screen opens.
     */
    @Test
    public void leaveLinkClearsTheRedTagAndPendingLeavesAreAudited() {
        login("13800000001", "123456");
        Activity main = open(TeacherChildAttendanceMainFrg.class, new BundleParamsBean().addParam("red_tag", true));
        View redTag = main.findViewById(R.id.attendance_red_tag_iv);
        assertEquals(View.VISIBLE, redTag.getVisibility());
        main.findViewById(R.id.attendance_msg_tv).performClick();
        assertEquals(View.GONE, redTag.getVisibility());

        // nextScreen consumes the newest started activity and checks that it carries the audit
        // fragment.
        Activity leaves = nextScreen(main, ChildLeaveAuditFrg.class);
        AdapterView<?> list = leaves.findViewById(R.id.lv_only);
        waitUntil(() -> list.getAdapter().getCount() == 2); // 小一班's two; 中一班's is not listed
        assertEquals("小红", text(row(list, 0), R.id.name_tv));
        assertEquals("待审核", text(row(list, 0), R.id.leave_state_tv));
        assertEquals("已同意", text(row(list, 1), R.id.leave_state_tv));

        clickRow(list, 1); // audited: read only
        View readOnly = dialog(leaves);
        assertTrue(text(readOnly, R.id.tv_content).contains("审核状态：已同意"));
        assertEquals(View.GONE, readOnly.findViewById(R.id.btn_no).getVisibility());
        // Closing the read-only dialog keeps the next dialog() lookup from returning it instead of
        // the new one.
        readOnly.findViewById(R.id.btn_yes).performClick();

        clickRow(list, 0); // pending: agree
        // The agree button is found by its label; withText returns null if no view has it, so the
        // click would throw.
        withText(dialog(leaves), "同意").performClick();
        waitUntil(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, AttendanceHandlers.leaves(server).get(0).if_leave);
        assertEquals("已同意", text(row(list, 0), R.id.leave_state_tv));

        // headerRefreshing shows the header, child 0, at once; the reload it triggers hides the
        // header again when its answer arrives.
        PullToRefreshView refresh = leaves.findViewById(R.id.main_pull_refresh_view);
        refresh.headerRefreshing();
        assertEquals(View.VISIBLE, refresh.getChildAt(0).getVisibility());
        waitUntil(() -> refresh.getChildAt(0).getVisibility() == View.GONE); // the reload ends the refresh
    }

    @Test
    public void statisticsShowTheChosenDayAndReSignAPastDay() {
        login("13800000001", "123456");
        Activity main = open(TeacherChildAttendanceMainFrg.class, null);
        View root = main.getWindow().getDecorView();
        // The second tab shows day statistics; with today not taken the count reads zero of two.
        main.findViewById(R.id.rb_tab2).performClick();
        waitUntil(() -> "0/2".equals(text(root, R.id.day_attendance_num_tv))); // today not taken

        main.findViewById(R.id.time_layout).performClick();
        // The date picker opens in a popup window; the second pick below uses this same
        // PopupWindow object, so the page has to reuse it.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick(picker.getContentView(), 1);
        waitUntil(() -> "2/2".equals(text(root, R.id.day_attendance_num_tv)));
        assertEquals("100%", text(root, R.id.day_attendance_rate_tv));
        assertEquals("本周出勤率 75%", text(root, R.id.week_attendance_rate_tv));
        assertEquals(View.GONE, main.findViewById(R.id.no_attendance_layout).getVisibility());
        assertEquals(2, ((AdapterView<?>) main.findViewById(R.id.attendance_list)).getAdapter().getCount());
        // The tencent WebView wraps a platform WebView, whose shadow records the chart page that
        // was loaded and the JavaScript bridge registered as myObject.
        android.webkit.WebView chart = ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.broken_line_wv)).getView();
        assertEquals("file:///android_asset/index.html", shadowOf(chart).getLastLoadedUrl());
        assertNotNull(shadowOf(chart).getJavascriptInterface("myObject"));

        main.findViewById(R.id.time_layout).performClick();
        pick(picker.getContentView(), 2);
        waitUntil(() -> "1/2".equals(text(root, R.id.day_attendance_num_tv)));
        AdapterView<?> absent = main.findViewById(R.id.no_attendance_list);
        assertEquals("小红", text(row(absent, 0), R.id.no_attendance_name_tv));

        // re-sign that day: 小红 came after all
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop
        }
        // The drain above leaves only this click's start in the queue.
        main.findViewById(R.id.re_sign_btn).performClick();
        // Peeking keeps the entry, so nextScreen can still consume it; the request intent is kept
        // to deliver the result back later.
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity resign = nextScreen(main, TechaerResignChildAttendanceFrg.class);
        AdapterView<?> noSchool = resign.findViewById(R.id.no_school_gv);
        waitUntil(() -> noSchool.getAdapter().getCount() == 1);
        clickRow(noSchool, 0);
        resign.findViewById(R.id.submit_attendance).performClick();
        dialog(resign).findViewById(R.id.btn_yes).performClick();
        // After the server answers, the re-sign screen finishes with RESULT_OK and the re-signed
        // date in its result intent.
        waitUntil(resign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(resign).getResultCode());
        assertEquals(date(2), shadowOf(resign).getResultIntent().getStringExtra("date"));
        assertEquals(2, (int) AttendanceHandlers.day(server, 101, date(2)).states.get(3002));
        // Robolectric does not pass a result from one built activity to another, so the statistics
        // stay stale until receiveResult delivers it by hand.
        assertEquals("1/2", text(root, R.id.day_attendance_num_tv));
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(resign).getResultIntent());
        waitUntil(() -> "2/2".equals(text(root, R.id.day_attendance_num_tv))); // the page reloads the day
    }

    @Test
    public void punchInRangeDrawsTheSchoolAndIsRecorded() {
        // Set before the screen opens, so the fix is already there when the punch page first reads
        // the location.
        location().at(39.9090, 116.3977); // about 40 m from the school
        login("13800000001", "123456");
        Activity punch = open(TeacherPunchFrg.class, null);
        View root = punch.getWindow().getDecorView();
        waitUntil(() -> "已进入考勤范围".equals(text(root, R.id.location_state)));
        assertEquals("今天已有0人打卡", text(root, R.id.punch_ranking_tv));
        MapView map = punch.findViewById(R.id.map);
        // The range circle drawn on the map has a 300 metre radius, and the map's own location
        // marker takes the injected fix.
        assertEquals(300, map.getMap().getCircles().get(0).getRadius(), 0);
        assertEquals(39.9090, map.getMap().getMyLocation().getLatitude(), 1e-9);
        assertTrue(punch.findViewById(R.id.punch_submit_layout).isEnabled());

        punch.findViewById(R.id.punch_submit_layout).performClick(); // first punch of the day goes straight
        // The new punch makes the server's list four long, so it sits at index 3.
        waitUntil(() -> AttendanceHandlers.punches(server).size() == 4);
        AttendanceHandlers.Punch sent = AttendanceHandlers.punches(server).get(3);
        assertEquals(1001, sent.user_id);
        assertTrue(sent.in_range);
        // The go-to-work time becomes an HH:mm value once the punch answer has been shown.
        waitUntil(() -> text(root, R.id.go_work_date_tv).matches("\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, punch.findViewById(R.id.punch_date_layout).getVisibility());
    }

    @Test
    public void punchWithoutSchoolPlaceOrFixIsBlockedAndOutOfRangeIsFlagged() {
        location().off();
        login("13800000001", "123456");
        // The user's school is changed on the server after login, so the punch page's first
        // request sees a school with no punch place.
        server.user(1001).school_id = 2; // a school without a punch place
        Activity punch = open(TeacherPunchFrg.class, null);
        View root = punch.getWindow().getDecorView();
        waitUntil(() -> "幼儿园还没有设置考勤位置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("定位失败，请刷新重试", text(root, R.id.location_state));
        assertFalse(punch.findViewById(R.id.punch_submit_layout).isEnabled());

        // Switched back before refreshing, so the refresh loads a place while no fix is available.
        server.user(1001).school_id = 1;
        punch.findViewById(R.id.freshen_location_iv).performClick(); // loads the place, then finds no fix
        waitUntil(() -> punch.findViewById(R.id.freshen_location_layout).getVisibility() == View.VISIBLE);
        assertEquals("定位失败，请刷新重试", text(root, R.id.location_state));
        assertFalse(punch.findViewById(R.id.punch_submit_layout).isEnabled());

        location().at(39.9300, 116.3975); // about 2.3 km away
        punch.findViewById(R.id.freshen_location_iv).performClick();
        // No wait is needed here: with the place already loaded, the range state is set during the
        // click itself.
        assertEquals("不在考勤范围内", text(root, R.id.location_state));
        punch.findViewById(R.id.punch_submit_layout).performClick();
        waitUntil(() -> AttendanceHandlers.punches(server).size() == 4);
        assertFalse(AttendanceHandlers.punches(server).get(3).in_range);
    }

    @Test
    public void punchHistoryShowsAPastDayAndRefusesFutureDates() {
        location().at(39.9090, 116.3977);
        login("13800000001", "123456");
        Activity punch = open(TeacherPunchFrg.class, null);
        // Clears earlier starts so the history screen opened next is the newest entry in the
        // queue.
        while (shadowOf(punch).getNextStartedActivity() != null) {
            // drop
        }
        punch.findViewById(R.id.btn_right_btn).performClick();
        Activity history = nextScreen(punch, TeacherPunchHistoryFrg.class);
        View root = history.getWindow().getDecorView();
        waitUntil(() -> history.findViewById(R.id.no_content_show).getVisibility() == View.VISIBLE); // none today
        String today = text(root, R.id.time_tv);

        history.findViewById(R.id.time_layout).performClick();
        // The picker dialog comes from TimePickerDialog's shared instance, which the page has just
        // shown.
        Dialog picker = TimePickerDialog.getInstance().getDialog();
        // day(-1) is tomorrow; when tomorrow falls in the next year, as on the last day of a year,
        // the picker cannot show it, so the refusal check is skipped.
        if (day(-1).get(Calendar.YEAR) == day(0).get(Calendar.YEAR)) { // the picker ends with this year
            pick(picker.getWindow().getDecorView(), -1);
            assertEquals(today, text(root, R.id.time_tv)); // tomorrow is refused
            assertTrue(picker.isShowing());
        }

        // Picking yesterday loads that day's punch list.
        pick(picker.getWindow().getDecorView(), 1);
        AdapterView<?> list = history.findViewById(R.id.punch_lv);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("08:05", text(row(list, 0), R.id.punch_time_tv));
        assertEquals("第2名", text(row(list, 0), R.id.punch_ranking_tv)); // 张老师 punched first
        assertEquals("正常", text(row(list, 0), R.id.punch_state_tv));
        assertEquals("范围外打卡", text(row(list, 1), R.id.punch_state_tv));
    }

    @Test
    public void punchRecordMarksPunchedDaysAndListsTheTappedDay() {
        login("13800000001", "123456");
        Activity record = open(TePunchRecordFrg.class, null);
        View root = record.getWindow().getDecorView();
        waitUntil(() -> record.findViewById(R.id.no_content_show).getVisibility() == View.VISIBLE); // none today
        Calendar yesterday = day(1);
        // The calendar opens on the current month; when yesterday was in the previous month, as on
        // the first day of a month, it steps back one month so that yesterday's cell is shown.
        if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            record.findViewById(R.id.iv_previous_month).performClick();
        }
        waitUntil(() -> "1天".equals(text(root, R.id.tv_punch_days)));

        // The cell is found by its day-of-month label; withText returns the first such label
        // inside the calendar view.
        View cell = withText(record.findViewById(R.id.cl_calendar), String.valueOf(yesterday.get(Calendar.DAY_OF_MONTH)));
        assertNotNull(cell.getBackground()); // marked as punched
        cell.performClick();
        AdapterView<?> list = record.findViewById(R.id.lv_day_punch_history);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, record.findViewById(R.id.rl_punch_record).getVisibility());
        assertEquals("08:05", text(row(list, 0), R.id.punch_day_time_tv));
    }
}
