/*
 * Robolectric tests for the attendance-card screens. They log in as a school or teacher account,
 * open each fragment screen and check the lists that load from the test server. They follow the
 * chosen person to the card-binding screen through the params each screen passes on, and check the
 * server-side card and application records after each action. The helpers read the next started
 * intent and find dialog fragments after idling the main looper. Each test reads its outcome
 * either from the launch params of the next screen or from the records the server handlers keep.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.attendance.AttendanceSearchAct;
import net.torritra.wisdomtree.core.barcode.CaptureActivity;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.AttendanceListFrg;
import net.torritra.wisdomtree.core.frg.InParkApplySMTfrg;
import net.torritra.wisdomtree.core.frg.RelationListFrg;
import net.torritra.wisdomtree.core.frg.SmAttendanceBindSelectTeacherFrg;
import net.torritra.wisdomtree.core.frg.SmAttendanceBindSelectTieV2Frg;
import net.torritra.wisdomtree.core.frg.TeAttendanceBindSelectTieV2Frg;
import net.torritra.wisdomtree.core.frg.TieCardV2Frg;
import standin.CardsHandlers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CardsTest extends AppTestBase {

    /** The fragment screen started last, with the params it was given. */
    private static BundleParamsBean nextParams(Activity from, Class<?> screen) {
        // Consumes the next started intent from Robolectric's queue, so each call sees a different
        // launch. If nothing was started the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fragment screens share one host activity, so the target screen is identified by the
        // fragment class name carried under KEY_FRAGMENT, not by the component.
        assertEquals(screen.getName(), intent.getStringExtra(FragmentSingleAct.KEY_FRAGMENT));
        // Decodes the intent extras back into a params bean so callers can assert on fields such
        // as bind_type or child_id.
        return BundleParamsBean.getParamsBean(intent.getExtras());
    }

    private static void clickDialog(Activity activity, int id) {
        // Idling the main looper lets pending fragment transactions finish first, so a dialog
        // shown by the last click is already attached when searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // A top-level fragment that is itself a DialogFragment is checked on its own;
            // otherwise its child fragments are searched. This covers dialogs shown from either
            // manager.
            for (Fragment f : fragment instanceof DialogFragment ? java.util.List.of(fragment)
                    : fragment.getChildFragmentManager().getFragments()) {
                // The first dialog whose view contains the id is clicked and the method returns at
                // once, so only one dialog is acted on per call.
                if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                    f.getView().findViewById(id).performClick();
                    return;
                }
            }
        }
        // Reached only when no attached dialog has a view with the id, which fails the test.
        throw new AssertionError("no dialog");
    }

    /**
     * Searches only the child fragment managers and returns the text of the first dialog that has
     * a view. It returns null when none is shown, and the waits below treat null as no dialog yet.
     */
    private static String dialogText(Activity activity, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null) {
                    return text(f.getView(), id);
                }
            }
        }
        return null;
    }

    private static CardsHandlers.Card card(CardsTest test, String cardNo) {
        // Reads the server's live card list, so it reflects binds, losses and unbinds as they
        // happen. It returns null when no card has the number, which the unbind check relies on.
        return CardsHandlers.of(test.server).cards.stream().filter(c -> c.cardNo.equals(cardNo)).findFirst().orElse(null);
    }

    @Test
    public void machinesListedByTypeAndOfflineSmartMachineOpensHelp() {
        login("13800000001", "123456");
        Activity screen = open(AttendanceListFrg.class, null);
        ExpandableListView list = screen.findViewById(R.id.elv_attendance);
        // The adapter is set only after the machine list loads, so the wait first checks for null
        // and then for two type groups.
        waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("智能考勤机", text(list.getExpandableListAdapter().getGroupView(0, true, null, list), R.id.tv_name));
        // Child 1 of group 0 is the second machine of the first type, the one the fixture marks
        // offline.
        View offline = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        assertEquals("KQ-1002", text(offline, R.id.tv_attendance_no));
        assertEquals("离线", text(offline, R.id.tv_state));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.img_off_line).getVisibility());
        // Tapping the state area of an offline machine starts the help web page rather than a
        // fragment screen.
        offline.findViewById(R.id.ll_state).performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewDetailAct.class.getName(), help.getComponent().getClassName());
    }

    @Test
    public void relationListOffersCardsAndWarnsOfOfflineMachines() {
        login("13800000001", "123456");
        Activity screen = open(RelationListFrg.class, new BundleParamsBean().addParam("bind_type", 1006));
        ListView list = screen.findViewById(R.id.relation_lv);
        // The three relation rows are available right away; only the offline hint is waited for.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("教职工考勤卡", text(row(list, 1), R.id.tv_name));
        waitUntil(() -> screen.findViewById(R.id.ll_hint).getVisibility() == View.VISIBLE);
        // The offline hint links to the machine list screen.
        screen.findViewById(R.id.tv_hint).performClick();
        nextParams(screen, AttendanceListFrg.class);

        list.performItemClick(row(list, 0), 0, 0);
        nextParams(screen, TeAttendanceBindSelectTieV2Frg.class);
        list.performItemClick(row(list, 1), 1, 1);
        nextParams(screen, SmAttendanceBindSelectTeacherFrg.class);
        list.performItemClick(row(list, 2), 2, 2);
        // bind_type 1006, given to the relation list, is passed unchanged to the card screen for
        // the third row.
        assertEquals(1006, nextParams(screen, TieCardV2Frg.class).getIntParam("bind_type"));
    }

    @Test
    public void teacherPicksChildOfOwnClassesAndSearches() {
        login("13800000003", "123456");
        Activity screen = open(TeAttendanceBindSelectTieV2Frg.class, null);
        LinearLayout root = screen.findViewById(R.id.ll_root);
        // Two child views in ll_root; the second is clicked to expand its grid of children.
        waitUntil(() -> root.getChildCount() == 2);
        root.getChildAt(1).performClick();
        GridView grid = root.getChildAt(1).findViewById(R.id.gv);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals("小刚", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
        grid.performItemClick(null, 0, 0);
        BundleParamsBean params = nextParams(screen, TieCardV2Frg.class);
        // Picking a child from the teacher's screen gives bind_type 1003 together with the child's
        // id and class name.
        assertEquals(1003, params.getIntParam("bind_type"));
        assertEquals(3003, params.getIntParam("child_id"));
        assertEquals("中一班", params.getStrParam("class_name"));

        screen.findViewById(R.id.ll_search).performClick();
        Activity search = next(screen, AttendanceSearchAct.class);
        ListView results = search.findViewById(R.id.lv_search);
        // Typing is repeated on every poll so the filter reruns once the search data has loaded; a
        // single early keystroke could filter an empty list.
        waitUntil(() -> {
            type(search, R.id.et_search, "小");
            return results.getAdapter().getCount() == 3;
        });
        // A more specific keyword narrows the three matches to one.
        type(search, R.id.et_search, "红");
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertEquals(3002, nextParams(search, TieCardV2Frg.class).getIntParam("child_id"));
    }

    @Test
    public void schoolPicksChildOfAnyClass() {
        login("13800000001", "123456");
        Activity screen = open(SmAttendanceBindSelectTieV2Frg.class, new BundleParamsBean().addParam("type", 1));
        LinearLayout root = screen.findViewById(R.id.ll_root);
        waitUntil(() -> root.getChildCount() == 2);
        root.getChildAt(0).performClick();
        GridView grid = root.getChildAt(0).findViewById(R.id.gv);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        BundleParamsBean params = nextParams(screen, TieCardV2Frg.class);
        // The school-side child picker gives bind_type 1005 and passes the name as bind_name.
        assertEquals(1005, params.getIntParam("bind_type"));
        assertEquals(3002, params.getIntParam("child_id"));
        assertEquals("小红", params.getStrParam("bind_name"));
    }

    @Test
    public void schoolPicksStaffMember() {
        login("13800000001", "123456");
        Activity screen = open(SmAttendanceBindSelectTeacherFrg.class, null);
        GridView grid = screen.findViewById(R.id.gv);
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals("张老师", text(grid.getAdapter().getView(1, null, grid), R.id.tv_name));
        grid.performItemClick(null, 1, 1);
        BundleParamsBean params = nextParams(screen, TieCardV2Frg.class);
        // Picking a staff member gives bind_type 1004 with teacher_id instead of child_id.
        assertEquals(1004, params.getIntParam("bind_type"));
        assertEquals(1003, params.getIntParam("teacher_id"));
    }

    @Test
    public void cardBindsByTypingAndScanningThenLossRecoverAndUnbind() {
        login("13800000001", "123456");
        Activity screen = open(TieCardV2Frg.class, new BundleParamsBean().addParam("bind_type", 1003)
                .addParam("child_id", 3001).addParam("bind_name", "小明").addParam("class_name", "小一班"));
        ListView bound = screen.findViewById(R.id.lv_bind);
        ListView lost = screen.findViewById(R.id.lv_loss);
        waitUntil(() -> bound.getAdapter().getCount() == 1 && lost.getAdapter().getCount() == 1);
        assertEquals("小明", text(screen.getWindow().getDecorView(), R.id.tv_name));
        // Bound card numbers are shown masked, keeping the first and last four digits.
        assertEquals("1000********4002", text(row(bound, 0), R.id.tv_card_no));

        // typed, grouped by four as it is typed
        screen.findViewById(R.id.ll_input_card).performClick();
        type(screen, R.id.et_input_card, "1000200030004001");
        // The field shows spaces every four digits, while the server stores the bare sixteen
        // digits looked up below.
        assertEquals("1000 2000 3000 4001", text(screen.getWindow().getDecorView(), R.id.et_input_card));
        screen.findViewById(R.id.tv_bind_button).performClick();
        waitUntil(() -> dialogText(screen, R.id.tv_content) != null);
        assertEquals("卡号：1000 2000 3000 4001", dialogText(screen, R.id.tv_content));
        clickDialog(screen, R.id.btn_yes);
        // Both the server record and the bound list must change; the server side alone could still
        // be ahead of the list reload.
        waitUntil(() -> card(this, "1000200030004001") != null && bound.getAdapter().getCount() == 2);
        assertEquals(3001, card(this, "1000200030004001").personId);
        // A second dialog follows a successful bind. String.valueOf turns a null result into text
        // so contains() does not throw while no dialog is shown.
        waitUntil(() -> String.valueOf(dialogText(screen, R.id.tv_content)).contains("当前园所有1台智能考勤机离线"));
        clickDialog(screen, R.id.btn_yes);

        // loss moves the card to the lost list, recover moves it back, unbind removes it
        row(bound, 0).findViewById(R.id.tv_loss_recover).performClick();
        clickDialog(screen, R.id.btn_yes);
        waitUntil(() -> lost.getAdapter().getCount() == 2);
        assertEquals(2, card(this, "1000200030004002").state);
        row(lost, 0).findViewById(R.id.tv_loss_recover).performClick();
        clickDialog(screen, R.id.btn_yes);
        // Recovering the first lost row takes the lost list back to one entry.
        waitUntil(() -> lost.getAdapter().getCount() == 1);
        row(lost, 0).findViewById(R.id.tv_unbind).performClick();
        clickDialog(screen, R.id.btn_yes);
        waitUntil(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the unbind the card number is gone from the server list entirely, not just marked
        // lost.
        assertEquals(null, card(this, "1000200030004003"));

        // scanned through the capture screen
        screen.findViewById(R.id.ll_scan_bind_card).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result is delivered as if the capture screen had returned it. The number
        // arrives already spaced and reaches the same confirm dialog as a typed one.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("card", "1000 2000 3000 4005"));
        waitUntil(() -> String.valueOf(dialogText(screen, R.id.tv_content)).equals("卡号：1000 2000 3000 4005"));
    }

    @Test
    public void cardBindRefusesEmptyUnknownAndTakenNumbers() {
        login("13800000001", "123456");
        // With bind_type 1002 and no person params, the screen loads the logged-in user's name
        // itself.
        Activity screen = open(TieCardV2Frg.class, new BundleParamsBean().addParam("bind_type", 1002));
        waitUntil(() -> !text(screen.getWindow().getDecorView(), R.id.tv_user_name).isEmpty());
        assertEquals("王老师", text(screen.getWindow().getDecorView(), R.id.tv_user_name));
        screen.findViewById(R.id.ll_input_card).performClick();
        screen.findViewById(R.id.tv_bind_button).performClick();
        // An empty field is refused locally with a toast before any request is made.
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_input_card, "9999");
        // An unknown number is reported only after the server answers.
        clickAndWait(screen, screen.findViewById(R.id.tv_bind_button));
        assertEquals("卡号不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());

        // 4004 is 张老师's card: the bind itself is refused
        type(screen, R.id.et_input_card, "1000200030004004");
        screen.findViewById(R.id.tv_bind_button).performClick();
        waitUntil(() -> dialogText(screen, R.id.tv_content) != null);
        // Recording the toast count first lets the wait detect a new toast instead of matching one
        // shown earlier.
        int toasts = ShadowToast.shownToastCount();
        clickDialog(screen, R.id.btn_yes);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("该卡已被绑定", ShadowToast.getTextOfLatestToast());
        // The refused bind leaves the card with its existing owner, person 1003.
        assertEquals(1003, card(this, "1000200030004004").personId);
    }

    @Test
    public void admissionAcceptPutsChildInClassAndRefusalKeepsReason() {
        login("13800000001", "123456");
        Activity screen = open(InParkApplySMTfrg.class, null);
        ListView list = screen.findViewById(R.id.lv_in_park_smt);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("小丽", text(row(list, 0), R.id.tv_child_name));

        row(list, 0).findViewById(R.id.tv_accept).performClick();
        clickDialog(screen, R.id.btn_yes);
        // Accepting sets the application's server status to 1; the row label updates afterwards.
        waitUntil(() -> CardsHandlers.of(server).applies.get(0).status == 1);
        waitUntil(() -> "已接受".equals(text(row(list, 0), R.id.tv_state)));
        // The teacher's class picker now lists three children, the third being the child just
        // admitted.
        LinearLayout classes = open(TeAttendanceBindSelectTieV2Frg.class, null).findViewById(R.id.ll_root);
        waitUntil(() -> classes.getChildCount() == 1);
        GridView grid = classes.getChildAt(0).findViewById(R.id.gv);
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals("小丽", text(grid.getAdapter().getView(2, null, grid), R.id.tv_name));

        // handled elsewhere meanwhile: the server's message shows and the list reloads
        CardsHandlers.of(server).applies.get(1).status = 1;
        row(list, 1).findViewById(R.id.tv_accept).performClick();
        clickDialog(screen, R.id.btn_yes);
        waitUntil(() -> "已接受".equals(text(row(list, 1), R.id.tv_state)));
        assertEquals("该申请已处理", ShadowToast.getTextOfLatestToast());
        // Reset to pending so the refusal steps start from status 0.
        CardsHandlers.of(server).applies.get(1).status = 0;

        // refusing needs a reason
        row(list, 1).findViewById(R.id.tv_refuse).performClick();
        clickDialog(screen, R.id.btn_yes);
        waitUntil(() -> "请填写拒绝原因".equals(ShadowToast.getTextOfLatestToast()));
        // Without a reason the server status stays at 0.
        assertEquals(0, CardsHandlers.of(server).applies.get(1).status);
        row(list, 1).findViewById(R.id.tv_refuse).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Here the refusal dialog is found among top-level fragments, and the reason is written
        // into its input before confirming.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                ((TextView) f.getView().findViewById(R.id.et_input)).setText("名额已满");
            }
        }
        clickDialog(screen, R.id.btn_yes);
        waitUntil(() -> CardsHandlers.of(server).applies.get(1).status == 2);
        assertEquals("名额已满", CardsHandlers.of(server).applies.get(1).refuseReason);
        // The row shows the stored reason after the refused label.
        waitUntil(() -> "已拒绝：名额已满".equals(text(row(list, 1), R.id.tv_state)));
    }
}
