/*
 * Robolectric tests that drive the teacher app's contact screens against the base class's test
 * server. They cover adding and editing accounts, managing parents, the keyword monitor, invite
 * cards, family invitations, chats, group muting, the address book and child profiles. Most tests
 * log in, build an activity, act on its views and wait with waitUntil for replies that arrive
 * asynchronously. They then check the latest toast, the views and the records the server kept,
 * read back through ContactsHandlers.of(server) or server.user. Static state carries across tests:
 * TUpdateTeacherInfoAct's selectedChengwei and selectedClasses, and NimCloud's collections, which
 * the IM tests empty with NimCloud.clear() before seeding them.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.dialog.ChooseContantDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.adpater.KeywordAdapter;
import net.torritra.wisdomtree.core.frg.KeywordFilterFrg;
import net.torritra.wisdomtree.core.frg.KeywordListFrg;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.bean.KindergarentClassInfoBean;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.teacher.act.AddIDAct;
import net.torritra.wisdomtree.teacher.act.TAddIDChengWeiAct;
import net.torritra.wisdomtree.teacher.act.TTorMInfoAct;
import net.torritra.wisdomtree.core.im.wangyi.activity.OpenNewImMessageActivity;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import net.torritra.wisdomtree.core.im.frg.IMSessionFrg;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.torritra.wangyilibrary.act.WYChatActivity;
import android.view.View;
import android.widget.EditText;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;
import net.torritra.wisdomtree.teacher.act.TAddIDChooseClassAct;
import net.torritra.wisdomtree.teacher.act.TUpdateTeacherInfoAct;
import net.torritra.wisdomtree.teacher.dialog.AddChildCodeDialog;
import net.torritra.wisdomtree.teacher.dialog.AddChildDialog;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InviteCreateRequest;
import net.torritra.wisdomtree.net.bean.InviteCreateResult;
import net.torritra.wisdomtree.teacher.dialog.ArrayPickDialog;
import net.torritra.wisdomtree.teacher.dialog.HintContactsDialog;
import net.torritra.wisdomtree.teacher.frg.ManageParentsFrg;
import standin.ContactsHandlers;
import net.torritra.wisdomtree.core.act.ChildNameUpdateAct;
import net.torritra.wisdomtree.teacher.act.TChildInfoAct;
import net.torritra.wisdomtree.teacher.frg.TeContactMainFrg;
import net.torritra.wisdomtree.core.act.InviteFamilyMainAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.bundle.InviteFamily;
import net.torritra.wisdomtree.core.im.wangyi.activity.TaemMuteListAcitivity;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import standin.StandInServer.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Uses the login, type, text, next, waitUntil and clickAndWait helpers and the server field
 * inherited from AppTestBase. Assertions read the server back to confirm that a screen's request
 * reached it, not only that the screen showed a success toast.
 */
public class ContactsTest extends AppTestBase {

    /**
     * btn_right_btn is the save button on every screen passed here: AddIDAct,
     * TUpdateTeacherInfoAct, ChildNameUpdateAct and InviteFamilyMainAct. The click goes through
     * clickAndWait rather than performClick because the callers check the toast from the server's
     * reply straight after.
     */
    private static void submit(Activity screen) {
        clickAndWait(screen, screen.findViewById(R.id.btn_right_btn));
    }

    /**
     * ShadowToast keeps every toast shown, so this only tells the newest text. A test expecting a
     * repeat of the same text must compare ShadowToast.shownToastCount() before and after, as
     * manageParents does.
     */
    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The new parent's mobile is one no seeded account uses, so the server accepts it. The server
     * then files the parent under class 101.
     */
    @Test
    public void addParentAccount() {
        login("13800000001", "123456");
        AddIDAct add = Robolectric.buildActivity(AddIDAct.class).setup().get();
        type(add, R.id.et_name, "周妈妈");
        type(add, R.id.et_phone, "13900000010");
        submit(add);
        assertEquals("添加成功", lastToast());
        assertTrue(add.isFinishing());
        // Looking the record up by mobile proves the server stored the name the screen sent, not
        // just that the toast appeared.
        User parent = ContactsHandlers.of(server).byMobile("13900000010");
        assertEquals("周妈妈", parent.name);
        assertEquals(101, parent.class_id);
    }

    /**
     * Walks the checks in the order the screen applies them. An empty name is refused before the
     * mobile is read, and the "@" is dropped while typing, so the field keeps only the three
     * characters. A 10-digit mobile is refused on the device. Only an 11-digit mobile reaches the
     * server.
     */
    @Test
    public void addParentRules() {
        login("13800000001", "123456");
        AddIDAct add = Robolectric.buildActivity(AddIDAct.class).setup().get();
        submit(add);
        assertEquals("请输入1-16个字的姓名", lastToast());
        type(add, R.id.et_name, "周妈妈@");
        assertEquals("周妈妈", text(add.getWindow().getDecorView(), R.id.et_name));
        type(add, R.id.et_phone, "1390000001");
        submit(add);
        assertEquals("请输入11位手机号", lastToast());
        // a mobile already in use: the server's message in a dialog
        type(add, R.id.et_phone, "13800000002");
        // The refusal for a taken mobile arrives as a dialog tagged "error", not as a toast. So
        // the click is plain and the wait polls the fragment manager until the dialog is added.
        add.findViewById(R.id.btn_right_btn).performClick();
        waitUntil(() -> add.getSupportFragmentManager().findFragmentByTag("error") != null);
        YesNoDialogV2 dialog = (YesNoDialogV2) add.getSupportFragmentManager().findFragmentByTag("error");
        assertEquals("该手机号已被使用", dialog.getArguments().getString("content"));
        // None of the refused attempts created an account under the mobile that addParentAccount
        // adds.
        assertNull(ContactsHandlers.of(server).byMobile("13900000010"));
    }

    /**
     * The teacher record passed as the "UserInfo" extra to the edit and profile screens. It has
     * user 1003, type 2, title 老师 and a single class, 101. updateTeacherRefusedMobile checks that
     * its mobile, 13800000003, is still stored after a refused change.
     */
    private static UserInfo teacher() {
        UserInfo teacher = new UserInfo();
        teacher.user_id = 1003;
        teacher.type = 2;
        teacher.name = "张老师";
        teacher.mobile = "13800000003";
        teacher.call = "老师";
        teacher.classes = new ArrayList<>();
        KindergarentClassInfoBean classInfo = new KindergarentClassInfoBean();
        classInfo.class_id = 101;
        classInfo.class_name = "小一班";
        teacher.classes.add(classInfo);
        return teacher;
    }

    /**
     * Kept so a test can run pause().resume() on the edit screen after a child screen closes. The
     * edit screen's labels only show choices made on the title and class screens after that cycle,
     * as the asserts that follow each cycle show.
     */
    private ActivityController<TUpdateTeacherInfoAct> controller;

    /**
     * Checks that the class label is filled from the extra's class list before the title and class
     * lists load from the server. Tests that change classes start from this one-class state.
     */
    private TUpdateTeacherInfoAct openUpdate() {
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TUpdateTeacherInfoAct.class);
        intent.putExtra("UserInfo", teacher());
        controller = Robolectric.buildActivity(TUpdateTeacherInfoAct.class, intent).setup();
        TUpdateTeacherInfoAct update = controller.get();
        assertEquals("小一班", text(update.getWindow().getDecorView(), R.id.tv_class));
        return update;
    }

    /**
     * Changes title, classes and name in one pass, then confirms all three on the server after a
     * single save.
     */
    @Test
    public void updateTeacherWithNewTitle() {
        TUpdateTeacherInfoAct update = openUpdate();
        assertEquals("老师", text(update.getWindow().getDecorView(), R.id.tv_chengwei));
        // the title list once loaded, with the current title checked
        waitUntil(() -> TUpdateTeacherInfoAct.selectedChengwei.type_id == 12);
        update.findViewById(R.id.ll_choose_chengwei).performClick();
        TAddIDChengWeiAct chengwei = next(update, TAddIDChengWeiAct.class);
        ListView list = chengwei.findViewById(R.id.lv_chengwei);
        assertEquals(4, list.getAdapter().getCount());
        // Picking row 0 both sets the title and finishes the chooser, so no OK button is needed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(chengwei.isFinishing());
        controller.pause().resume();
        assertEquals("园长", text(update.getWindow().getDecorView(), R.id.tv_chengwei));

        // classes: the current one checked, 中一班 added
        update.findViewById(R.id.ll_choose_class).performClick();
        TAddIDChooseClassAct choose = next(update, TAddIDChooseClassAct.class);
        GridView grid = choose.findViewById(R.id.myGridView);
        // The class grid fills asynchronously with the two classes the server holds for this
        // account.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        // The view is rebuilt from the adapter because the grid is not laid out under Robolectric.
        // Clicking its name cell adds the second class to the one already checked.
        TextView second = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_name);
        second.performClick();
        choose.findViewById(R.id.btn_check_ok).performClick();
        controller.pause().resume();
        // Classes are joined with a comma in grid order: the first class from the extra, then the
        // added one.
        assertEquals("小一班,中一班", text(update.getWindow().getDecorView(), R.id.tv_class));

        type(update, R.id.et_name, "张园长");
        submit(update);
        assertEquals("修改成功", lastToast());
        assertEquals("张园长", server.user(1003).name);
        assertEquals("园长", ContactsHandlers.of(server).title(1003));
        // The stored class ids follow the same order as the label, 101 then 102.
        assertEquals(Arrays.asList(101, 102), server.user(1003).class_ids);
    }

    /**
     * An empty name is refused on the device. The logged-in account's own mobile gets past that
     * check, but the server refuses it, and the stored mobile stays as teacher() gave it.
     */
    @Test
    public void updateTeacherRefusedMobile() {
        TUpdateTeacherInfoAct update = openUpdate();
        type(update, R.id.et_name, "");
        submit(update);
        assertEquals("请输入1-16个字的姓名", lastToast());
        type(update, R.id.et_name, "张老师");
        type(update, R.id.et_phone, "13800000001");
        submit(update);
        assertEquals("该手机号已被使用", lastToast());
        assertEquals("13800000003", server.user(1003).mobile);
    }

    @Test
    public void chooseClasses() {
        login("13800000001", "123456");
        // No edit screen is open, so the static selection is cleared. Otherwise a selection left
        // by another test would pre-check cells here.
        TUpdateTeacherInfoAct.selectedClasses = null; // no edit screen open
        TAddIDChooseClassAct choose = Robolectric.buildActivity(TAddIDChooseClassAct.class).setup().get();
        GridView grid = choose.findViewById(R.id.myGridView);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name);
        assertEquals("小一班", first.getText().toString());
        first.performClick();
        // The row view is fetched again after the click, so the color reflects the adapter's
        // updated state. Selection shows only as the color_28d19d text color.
        first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name);
        assertEquals(choose.getResources().getColor(R.color.color_28d19d), first.getCurrentTextColor());
        choose.findViewById(R.id.btn_check_ok).performClick();
        assertTrue(choose.isFinishing());
    }

    /** The fragment screen opened through FragmentSingleAct, as ActivityUtils opens it. */
    private static FragmentActivity open(Class<?> screen) {
        // Callers reach the hosted fragment as the first entry of the returned activity's support
        // fragment manager.
        return Robolectric.buildActivity(FragmentSingleAct.class,
                ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), screen, null)).setup().get();
    }

    /**
     * Builds a new row view with no convertView, so the text reflects the adapter's current data.
     * Header and group-title rows count as positions.
     */
    private static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /**
     * The row copy is never on screen. The click still reaches the listener the adapter binds
     * while building the row.
     */
    private static void rowAction(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.tv_action).performClick();
    }

    /** The dialog the screen's fragment shows under this tag, once shown. */
    private static <T> T dialog(FragmentActivity host, String tag) {
        // The cast ties this helper to hosts whose first fragment is ManageParentsFrg. Idling the
        // main looper runs pending fragment transactions before the wait, because the dialog is
        // added to that fragment's child manager. The return is an unchecked cast to whatever type
        // the caller assigns.
        ManageParentsFrg frg = (ManageParentsFrg) host.getSupportFragmentManager().getFragments().get(0);
        shadowOf(getMainLooper()).idle();
        waitUntil(() -> frg.getChildFragmentManager().findFragmentByTag(tag) != null);
        return (T) frg.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The list has 6 rows in two groups. Row 0 heads the not-activated parents (未开通) and row 3
     * heads the activated ones (已开通). The keyword is matched against a romanized form of the
     * names, so "liu" narrows the list to 3 rows, and clearing it restores all six.
     */
    @Test
    public void manageParents() {
        login("13800000001", "123456");
        FragmentActivity host = open(ManageParentsFrg.class);
        ListView list = host.findViewById(R.id.lv_parents);
        waitUntil(() -> list.getAdapter().getCount() == 6);
        assertEquals("未开通", rowText(list, 0, R.id.tv_group_title));
        assertEquals("刘妈妈妈妈", rowText(list, 2, R.id.tv_name));
        assertEquals("已开通", rowText(list, 3, R.id.tv_group_title));
        type(host, R.id.key_word, "liu");
        assertEquals(3, list.getAdapter().getCount());
        type(host, R.id.key_word, "");

        // never logged in: an invitation is texted
        int toasts = ShadowToast.shownToastCount();
        // A not-activated parent's action texts an invitation. The toast count is taken first, so
        // the wait ends on this toast rather than an earlier one with the same text.
        rowAction(list, 2);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("邀请短信已发送", lastToast());
        assertEquals(1, ContactsHandlers.of(server).texts("13800000008").size());

        // logged in: the password is reset after confirming
        rowAction(list, 4);
        YesNoDialogV2 confirm = dialog(host, "reset_password");
        clickAndWait(host, confirm.getView().findViewById(R.id.btn_yes));
        assertEquals("密码已重置，新密码已短信发给家长", lastToast());
        assertNotEquals("123456", server.user(2001).password);
        // The reset is checked from both sides. Account 2001's stored password changed, and the
        // first text to its mobile contains the new password.
        assertTrue(ContactsHandlers.of(server).texts("13800000002").get(0).contains(server.user(2001).password));
    }

    /**
     * Row 1 is a parent (account 2003) stored without a mobile, and its action opens a dialog to
     * set one. Each of the three attempts opens the dialog anew through the row. A 7-digit number
     * is refused on the device, a taken number is refused by the server, and only the free number
     * is stored and shown in the row.
     */
    @Test
    public void manageParentsSetsMissingMobile() {
        login("13800000001", "123456");
        FragmentActivity host = open(ManageParentsFrg.class);
        ListView list = host.findViewById(R.id.lv_parents);
        waitUntil(() -> list.getAdapter().getCount() == 6);
        rowAction(list, 1);
        ChooseContantDialog dialog = dialog(host, "set_phone_dialog");
        type(dialog.getView(), R.id.et_phone, "1380000");
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入正确的手机号", lastToast());
        rowAction(list, 1);
        ChooseContantDialog again = dialog(host, "set_phone_dialog");
        type(again.getView(), R.id.et_phone, "13800000002");
        again.getView().findViewById(R.id.btn_ok).performClick();
        // The server's refusal comes back asynchronously, so the test polls the latest toast
        // instead of reading it once.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().equals("该手机号已被使用"));
        rowAction(list, 1);
        ChooseContantDialog third = dialog(host, "set_phone_dialog");
        type(third.getView(), R.id.et_phone, "13800000009");
        third.getView().findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> "13800000009".equals(server.user(2003).mobile));
        // The row is rebuilt on each poll, so the wait ends once the adapter holds the saved
        // mobile.
        waitUntil(() -> rowText(list, 1, R.id.tv_mobile).equals("13800000009"));
    }

    @Test
    public void keywordFilter() {
        login("13800000001", "123456");
        FragmentActivity host = open(KeywordFilterFrg.class);
        ListView list = host.findViewById(R.id.lv_monitor);
        // the hot-word strip is the list's header, then 10 filtered messages a page
        waitUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals("广告", rowText(list, 1, R.id.tv_keyword));
        assertEquals("广告：摄影套餐", rowText(list, 1, R.id.tv_content));
        RecyclerView strip = host.findViewById(R.id.recycler_keyword);
        assertEquals(Arrays.asList("投票", "代购", "广告", "微商"), ((KeywordAdapter) strip.getAdapter()).getKeywords());
        KeywordFilterFrg frg = (KeywordFilterFrg) host.getSupportFragmentManager().getFragments().get(0);
        // Calls the fragment's load-more handler directly instead of simulating a pull. The second
        // page adds 2 messages, giving 13 rows.
        frg.onFooterRefresh((PullToRefreshView) host.findViewById(R.id.pull_to_refresh_view));
        waitUntil(() -> list.getAdapter().getCount() == 13);

        // The keyword area opens the full list through FragmentSingleAct, whose KEY_FRAGMENT extra
        // names KeywordListFrg. That intent is then launched to check the grid holds the same 4
        // keywords.
        host.findViewById(R.id.ll_keyworld).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(KeywordListFrg.class.getName(), intent.getStringExtra(FragmentSingleAct.KEY_FRAGMENT));
        FragmentActivity all = Robolectric.buildActivity(FragmentSingleAct.class, intent).setup().get();
        RecyclerView grid = all.findViewById(R.id.recycler_view_keyword_list);
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void dialogsReportAndClose() {
        // No login, because none of these dialogs calls the server. A bare FragmentActivity is
        // enough to host them.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the add-child sheet reports the way picked
        int[] type = {-1};
        // The sheet starts with -1 and reports the way tapped. The QR-code entry reports 2 and
        // dismisses the sheet, so isAdded turns false.
        AddChildDialog sheet = new AddChildDialog(host, -1, picked -> type[0] = picked);
        sheet.showDialog(host.getSupportFragmentManager(), "AddChildDialog");
        shadowOf(getMainLooper()).idle();
        sheet.getView().findViewById(R.id.by_2code).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, type[0]);
        assertFalse(sheet.isAdded());

        // the picker reports its starting item on OK
        Object[] result = new Object[2];
        // Starting index 1 puts the wheel on the second entry. Pressing OK without moving it
        // reports that same index and item.
        ArrayPickDialog<String> picker = ArrayPickDialog.newInstance(new ArrayList<>(Arrays.asList("妈妈", "爸爸", "奶奶")), 1,
                (ArrayPickDialog.ArrayPickListener<String>) (index, item) -> {
                    result[0] = index;
                    result[1] = item;
                });
        picker.showDialog(host.getSupportFragmentManager(), "picker");
        shadowOf(getMainLooper()).idle();
        android.widget.NumberPicker wheel = picker.getView().findViewById(R.id.picker);
        assertEquals("爸爸", wheel.getDisplayedValues()[wheel.getValue()]);
        picker.getView().findViewById(R.id.dialog_yes_or_no_ok).performClick();
        assertEquals(1, result[0]);
        assertEquals("爸爸", result[1]);

        // the contacts hint closes on any tap
        HintContactsDialog hint = new HintContactsDialog(host);
        // Unlike the other dialogs, this one is shown through the platform fragment manager. A tap
        // anywhere on its root view dismisses it.
        hint.show(host.getFragmentManager(), "hint");
        shadowOf(getMainLooper()).idle();
        assertEquals("点这里可以添加家长和邀请家长加入班级", text(hint.getView(), R.id.tv_hint));
        hint.getView().performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(hint.isAdded());
    }

    /**
     * The profile starts from teacher() but replaces its data with the server's. That is why the
     * class list ends with 2 classes while the extra has one.
     */
    @Test
    public void teacherProfileCallAndChat() {
        login("13800000001", "123456");
        NimCloud.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTorMInfoAct.class);
        intent.putExtra("UserInfo", teacher());
        TTorMInfoAct profile = Robolectric.buildActivity(TTorMInfoAct.class, intent).setup().get();
        View root = profile.getWindow().getDecorView();
        // The name view shows the name with the title appended directly. The wait covers the load
        // from the server.
        waitUntil(() -> text(root, R.id.tv_name).equals("张老师老师"));
        assertEquals("13800000003", text(root, R.id.tv_phone));
        assertEquals(View.GONE, root.findViewById(R.id.img_grey).getVisibility()); // activated: not greyed out
        ListView classes = profile.findViewById(R.id.lv_classlist);
        assertEquals(2, classes.getAdapter().getCount());
        assertEquals("中一班", text(classes.getAdapter().getView(1, null, classes), R.id.tv_name));

        profile.findViewById(R.id.btn_right).performClick();
        next(profile, TUpdateTeacherInfoAct.class);

        // a call is confirmed first, then handed to the dialer
        profile.findViewById(R.id.img_call_phone).performClick();
        shadowOf(getMainLooper()).idle();
        YesNoDialogV2 confirm = (YesNoDialogV2) profile.getSupportFragmentManager().findFragmentByTag("call_phone_dialog");
        confirm.getView().findViewById(R.id.btn_yes).performClick();
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());

        // a message sent in the chat shows in its session
        profile.findViewById(R.id.img_message).performClick();
        WYChatActivity chat = next(profile, WYChatActivity.class);
        assertEquals("张老师老师", text(chat.getWindow().getDecorView(), R.id.tv_chat_title));
        ((EditText) chat.findViewById(R.id.et_message)).setText("明天开家长会");
        chat.findViewById(R.id.btn_send).performClick();
        ListView messages = chat.findViewById(R.id.lv_messages);
        assertEquals("我：明天开家长会", messages.getAdapter().getItem(0));
        assertEquals("1003", NimCloud.MESSAGES.get(0).getSessionId());
    }

    /**
     * Notifications arrive as a list of IMMessage under the extra
     * com.netease.nim.EXTRA.NOTIFY_CONTENT. OpenNewImMessageActivity opens the next screen and
     * finishes itself.
     */
    @Test
    public void notificationOpensChat() {
        login("13800000001", "123456");
        NimCloud.clear();
        IMMessage message = new IMMessage("2001", SessionTypeEnum.P2P, "2001", "老师好", 1L);
        java.util.Map<String, Object> ext = new java.util.HashMap<>();
        // The chat title and the message's sender label come from from_name in the JSON under the
        // remote extension key IMMessageExt, not from any NimCloud user, since none is seeded.
        ext.put("IMMessageExt", "{\"from_name\":\"李妈妈\",\"to_name\":\"王老师\"}");
        message.setRemoteExtension(ext);
        NimCloud.MESSAGES.add(message);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenNewImMessageActivity.class);
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(Arrays.asList(message)));
        Activity open = Robolectric.buildActivity(OpenNewImMessageActivity.class, intent).setup().get();
        assertTrue(open.isFinishing());
        WYChatActivity chat = next(open, WYChatActivity.class);
        assertEquals("李妈妈", text(chat.getWindow().getDecorView(), R.id.tv_chat_title));
        assertEquals("李妈妈：老师好", ((ListView) chat.findViewById(R.id.lv_messages)).getAdapter().getItem(0));

        // a team no longer here: the chat opens closed; several messages open the message tab
        IMMessage team = new IMMessage("t101", SessionTypeEnum.Team, "2001", "大家好", 2L);
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(Arrays.asList(team)));
        open = Robolectric.buildActivity(OpenNewImMessageActivity.class, intent).setup().get();
        chat = next(open, WYChatActivity.class);
        assertFalse(chat.findViewById(R.id.btn_send).isEnabled());
        // putExtra replaces the list on the reused intent. With two messages no single chat is
        // chosen, and the main screen is started with jump_where set to jump_main_xx to open the
        // message tab.
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(Arrays.asList(message, team)));
        open = Robolectric.buildActivity(OpenNewImMessageActivity.class, intent).setup().get();
        Intent main = shadowOf(open).getNextStartedActivity();
        assertEquals(TeacherMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("jump_main_xx", main.getStringExtra("jump_where"));
    }

    /** The text of the QR code in the image at this URL. */
    private static String qrText(String url) throws Exception {
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.net.URL(url));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        com.google.zxing.LuminanceSource source = new com.google.zxing.RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(source)),
                java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void inviteCodeCard() throws Exception {
        login("13800000001", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the invite, created as the address book creates it
        InviteCreateRequest request = new InviteCreateRequest();
        request.classId = 101;
        request.schoolId = 1;
        request.type = 2;
        InviteCreateResult[] invite = new InviteCreateResult[1];
        NetManager.getInstance().request(host, ApiUrls.INVITE_CREATE, request, InviteCreateResult.class, new ResponseCallback<InviteCreateResult>() {
            @Override
            public void onSuccess(InviteCreateResult result) {
                invite[0] = result;
            }

            // Failure is left empty, so a failed request only shows as the following wait running
            // out.
            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
        waitUntil(() -> invite[0] != null);
        // The QR image the server returns must encode the invite's own URL.
        assertEquals(invite[0].data.inviteUrl, qrText(invite[0].data.imgUrl));

        View[] saved = new View[1];
        // The card is built from the invite's content text and image URL. Saving hands the
        // listener the view to capture, and sharing is not exercised.
        AddChildCodeDialog card = new AddChildCodeDialog(host, invite[0].data.content, invite[0].data.imgUrl, new AddChildCodeDialog.AddChildCodeListener() {
            @Override
            public void onSave(View view) {
                saved[0] = view;
            }

            @Override
            public void onShare(View view) {
            }
        });
        card.showDialog(host.getSupportFragmentManager(), "AddChildCodeDialog");
        shadowOf(getMainLooper()).idle();
        View root = card.getView();
        assertEquals("小一班", text(root, R.id.school_title));
        assertEquals("(阳光幼儿园)", text(root, R.id.sub_title));
        assertEquals("阳光幼儿园小一班的家长，扫码加入班级", text(root, R.id.content));
        // loading_2code is hidden once the image has loaded. Save is only pressed after that,
        // since saving earlier shows a toast instead (see the retry test).
        waitUntil(() -> root.findViewById(R.id.loading_2code).getVisibility() == View.GONE);
        root.findViewById(R.id.save_2code).performClick();
        assertEquals(root.findViewById(R.id.capture), saved[0]);
    }

    @Test
    public void inviteCodeCardRetriesAfterError() {
        login("13800000001", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The code=none URL makes the image load fail. The listener is null, and the save tap in
        // this test stops at the toast.
        AddChildCodeDialog card = new AddChildCodeDialog(host, "", server.baseUrl() + "port/contacts/invite_qr?code=none", null);
        card.showDialog(host.getSupportFragmentManager(), "AddChildCodeDialog");
        shadowOf(getMainLooper()).idle();
        View root = card.getView();
        waitUntil(() -> root.findViewById(R.id.loading_error).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.save_2code).performClick();
        assertEquals("请等待二维码加载完成哦！", lastToast());
        // Tapping the error view hides it and retries. The retry hits the same URL, so the wait
        // ends when the error shows again.
        root.findViewById(R.id.loading_error).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.loading_error).getVisibility());
        waitUntil(() -> root.findViewById(R.id.loading_error).getVisibility() == View.VISIBLE);
    }

    /**
     * Seeds one user, one team and three messages, two of them in session 2001. The row for 2001
     * shows its latest message (time 3000, sent by 1001), and sessions are ordered newest first,
     * putting 2001 above the team. Rows 0 and 1 are the two fixed entries (通讯录 and 入园申请), so the
     * list has 4 rows.
     */
    @Test
    public void sessionListOpensChat() {
        login("13800000001", "123456");
        NimCloud.clear();
        NimCloud.USERS.put("2001", new NimUserInfo("2001", "李妈妈", "", null));
        NimCloud.TEAMS.put("t101", new Team("t101", "小一班家长群", "", ""));
        NimCloud.MESSAGES.add(new IMMessage("2001", SessionTypeEnum.P2P, "2001", "老师好", 1000L));
        NimCloud.MESSAGES.add(new IMMessage("t101", SessionTypeEnum.Team, "2002", "明天春游", 2000L));
        NimCloud.MESSAGES.add(new IMMessage("2001", SessionTypeEnum.P2P, "1001", "你好", 3000L));
        FragmentActivity host = open(IMSessionFrg.class);
        ListView list = host.findViewById(R.id.lv_session);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("通讯录", rowText(list, 0, R.id.tv_title));
        assertEquals("入园申请", rowText(list, 1, R.id.tv_title));
        assertEquals("李妈妈", rowText(list, 2, R.id.tv_title));
        assertEquals("你好", rowText(list, 2, R.id.tv_content));
        assertEquals("小一班家长群", rowText(list, 3, R.id.tv_title));

        // The team exists in NimCloud.TEAMS, so unlike the team chat in notificationOpensChat,
        // this chat opens with sending enabled.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        WYChatActivity chat = next(host, WYChatActivity.class);
        assertEquals("小一班家长群", text(chat.getWindow().getDecorView(), R.id.tv_chat_title));
        assertTrue(chat.findViewById(R.id.btn_send).isEnabled());
    }

    /**
     * Walks the three steps of inviting a relative: mobile, SMS code, then password. The call (爸爸)
     * from the InviteFamily extra fills each step's prompt.
     */
    @Test
    public void inviteFamily() {
        login("13800000001", "123456");
        InviteFamily family = new InviteFamily();
        family.call = "爸爸";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFamilyMainAct.class);
        intent.putExtra(InviteFamilyMainAct.EXTRA_INVITE_FAMILY, family);
        InviteFamilyMainAct invite = Robolectric.buildActivity(InviteFamilyMainAct.class, intent).setup().get();
        View root = invite.getWindow().getDecorView();
        assertEquals("请输入爸爸的手机号", text(root, R.id.input_mobile_number_of));
        // A 10-digit mobile is refused on the device, a taken mobile by the server, and only a
        // free mobile moves to the code step.
        type(invite, R.id.invite_mobile, "1390000002");
        clickAndWait(invite, invite.findViewById(R.id.next_step));
        assertEquals("请输入正确的手机号", lastToast());
        type(invite, R.id.invite_mobile, "13800000002");
        clickAndWait(invite, invite.findViewById(R.id.next_step));
        assertEquals("该手机号已被使用", lastToast());
        type(invite, R.id.invite_mobile, "13900000020");
        clickAndWait(invite, invite.findViewById(R.id.next_step));
        waitUntil(() -> invite.findViewById(R.id.input_mobile_code_of) != null);
        assertEquals("请输入爸爸手机收到的验证码", text(root, R.id.input_mobile_code_of));
        assertFalse(invite.findViewById(R.id.input_sms_code_btn).isEnabled());
        // The resend button stays disabled during a countdown. Advancing the main looper 61
        // seconds lets it run out.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(invite.findViewById(R.id.input_sms_code_btn).isEnabled());
        // no text came: the code is told by a voice call instead
        invite.findViewById(R.id.input_sms_code_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // Once the countdown ends, the resend button offers a voice code through the no-button of
        // the "code_from_voice" dialog. The texted code is saved first so the test can check the
        // voice request issued a different one and restarted the countdown.
        YesNoDialogV2 resend = (YesNoDialogV2) invite.getSupportFragmentManager().findFragmentByTag("code_from_voice");
        assertEquals("语音验证码", text(resend.getView(), R.id.btn_no));
        String texted = server.smsCode("13900000020");
        resend.getView().findViewById(R.id.btn_no).performClick();
        waitUntil(() -> invite.findViewById(R.id.input_sms_code_tip).getVisibility() == View.VISIBLE);
        assertNotEquals(texted, server.smsCode("13900000020"));
        assertFalse(invite.findViewById(R.id.input_sms_code_btn).isEnabled());

        type(invite, R.id.invite_input_et, "x");
        clickAndWait(invite, invite.findViewById(R.id.next_step));
        assertEquals("验证码错误或已过期", lastToast());
        // The valid code is read from the server, since the test cannot receive the text or the
        // call.
        type(invite, R.id.invite_input_et, server.smsCode("13900000020"));
        // A plain click followed by a wait on the prompt, because this step changes the page
        // rather than showing a toast.
        invite.findViewById(R.id.next_step).performClick();
        waitUntil(() -> text(root, R.id.input_mobile_code_of).equals("为爸爸设置默认登录密码"));
        type(invite, R.id.invite_input_et, "12345");
        submit(invite);
        assertEquals("密码不能少于6位", lastToast());
        type(invite, R.id.invite_input_et, "1234567890123456789012345678901");
        // The 31-character password is submitted through next_step rather than btn_right_btn,
        // showing that both buttons enforce the 6 to 30 character rule.
        clickAndWait(invite, invite.findViewById(R.id.next_step)); // the page's own button checks too
        assertEquals("密码不能多于30位", lastToast());
        type(invite, R.id.invite_input_et, "abc123");
        submit(invite);
        assertEquals("邀请成功", lastToast());
        assertTrue(invite.isFinishing());
        User relative = ContactsHandlers.of(server).byMobile("13900000020");
        assertEquals("abc123", relative.password);
        // The server names the relative after the inviting teacher followed by 的 and the call, and
        // keeps the password exactly as typed.
        assertEquals("王老师的爸爸", relative.name);
    }

    @Test
    public void muteGroupMember() {
        login("13800000001", "123456");
        NimCloud.clear();
        // Only user 2001 carries the map named parent, and only 1003 carries the one named staff.
        // 2002 has none.
        java.util.Map<String, Object> parent = new java.util.HashMap<>();
        parent.put("client_type", "1");
        java.util.Map<String, Object> staff = new java.util.HashMap<>();
        staff.put("client_type", "3");
        NimCloud.USERS.put("2001", new NimUserInfo("2001", "李妈妈", "", parent));
        NimCloud.USERS.put("2002", new NimUserInfo("2002", "王爸爸", "", null));
        NimCloud.USERS.put("1003", new NimUserInfo("1003", "张老师", "", staff));
        // In each member the final flag is the mute state, so 2002 starts muted and 2001 does not.
        NimCloud.MEMBERS.put("t101", new ArrayList<>(Arrays.asList(
                new TeamMember("t101", "2001", "李妈妈", TeamMemberType.Normal, false),
                new TeamMember("t101", "2002", "王爸爸", TeamMemberType.Normal, true),
                new TeamMember("t101", "1003", "张老师", TeamMemberType.Normal, false),
                new TeamMember("t101", "admin1", "管理员", TeamMemberType.Owner, false))));
        Intent intent = ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), TaemMuteListAcitivity.class,
                new BundleParamsBean().addParam("teamId", "t101"));
        TaemMuteListAcitivity mute = Robolectric.buildActivity(TaemMuteListAcitivity.class, intent).setup().get();
        ListView list = mute.findViewById(R.id.member_list_view);
        // 3 rows = a header plus the two remaining parents. The staff member and the Owner are
        // left out, as the existing comment says.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // header row first: 李妈妈 (L) before 王爸爸 (W); the staff member and the admin are left out
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("李妈妈", text(row, R.id.mute_item_name));
        assertEquals("L", text(row, R.id.mute_item_group_name));
        // Row 1 is the unmuted parent, so its check mutes. Row 2 is the muted one, so its check
        // unmutes. Both results are confirmed on the server.
        clickAndWait(mute, row.findViewById(R.id.mute_item_check));
        assertEquals("禁言成功", lastToast());
        assertTrue(ContactsHandlers.of(server).muted("t101", "2001"));
        clickAndWait(mute, list.getAdapter().getView(2, null, list).findViewById(R.id.mute_item_check));
        assertEquals("解除禁言成功", lastToast());
        assertFalse(ContactsHandlers.of(server).muted("t101", "2002"));

        // The search matches a romanized form of the names, so "wang" keeps the header and one
        // member.
        type(mute, R.id.head_et_search, "wang");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("王爸爸", text(list.getAdapter().getView(1, null, list), R.id.mute_item_name));
    }

    /**
     * Builds group row position collapsed with no convertView, so the text comes from the
     * adapter's current data.
     */
    private static String groupName(android.widget.ExpandableListView list, int position) {
        return text(list.getExpandableListAdapter().getGroupView(position, false, null, list), R.id.tv_name);
    }

    @Test
    public void addressBook() {
        login("13800000001", "123456");
        Intent intent = ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), TeContactMainFrg.class,
                new BundleParamsBean().addParam("from", 1));
        FragmentActivity host = Robolectric.buildActivity(FragmentSingleAct.class, intent).setup().get();
        android.widget.ExpandableListView classList = host.findViewById(R.id.contact_list);
        // The class tab lists 5 groups: teacher rows first (group 0), then children, with a child
        // at group 3.
        waitUntil(() -> classList.getExpandableListAdapter().getGroupCount() == 5);
        assertEquals("王老师", groupName(classList, 0));
        assertEquals("小明", groupName(classList, 3));
        // 点评 on a child opens the review screen for it
        classList.getExpandableListAdapter().getGroupView(3, false, null, classList).findViewById(R.id.tv_review).performClick();
        Intent review = shadowOf(host).getNextStartedActivity();
        // The review screen is another FragmentSingleAct launch, so the test only checks that the
        // fragment name appears in the extras.
        assertTrue(review.getExtras().toString().contains("ReviewsMainFrg"));
        // a child opens its profile
        classList.performItemClick(classList.getExpandableListAdapter().getGroupView(3, false, null, classList), 3, 3);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(TChildInfoAct.class.getName(), profile.getComponent().getClassName());
        // Clicking a child opens TChildInfoAct with its record as the "UserInfo" extra, and child
        // 3001 is the child used in childProfileChangesFirstContact.
        assertEquals(3001, ((UserInfo) profile.getSerializableExtra("UserInfo")).child_id);

        host.findViewById(R.id.fl_tab2).performClick();
        ListView school = host.findViewById(R.id.lv_only);
        // The second tab is the school list, 4 rows with a teacher at row 1. The keyword "zhao"
        // narrows it to 2 rows, and row 1 then opens the chosen teacher's profile.
        waitUntil(() -> school.getAdapter().getCount() == 4);
        assertEquals("王老师", text(school.getAdapter().getView(1, null, school), R.id.name_tv));
        type(host, R.id.key_word, "zhao");
        assertEquals(2, school.getAdapter().getCount());
        school.performItemClick(school.getAdapter().getView(1, null, school), 1, 1);
        Intent teacher = shadowOf(host).getNextStartedActivity();
        assertEquals(TTorMInfoAct.class.getName(), teacher.getComponent().getClassName());
        // her edit screen starts from her classes, so an edit keeps them
        TTorMInfoAct teacherProfile = Robolectric.buildActivity(TTorMInfoAct.class, teacher).setup().get();
        teacherProfile.findViewById(R.id.btn_right).performClick();
        TUpdateTeacherInfoAct update = next(teacherProfile, TUpdateTeacherInfoAct.class);
        assertEquals("小一班", text(update.getWindow().getDecorView(), R.id.tv_class));
    }

    /**
     * Only the ids matter. The screen replaces the name "小明" with the server's data, which is why
     * childNameEdited waits for child 3002's stored name.
     */
    private static TChildInfoAct childProfile(int childId) {
        UserInfo child = new UserInfo();
        child.child_id = childId;
        child.class_id = 101;
        child.school_id = 1;
        child.name = "小明";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TChildInfoAct.class);
        intent.putExtra("UserInfo", child);
        return Robolectric.buildActivity(TChildInfoAct.class, intent).setup().get();
    }

    @Test
    public void childProfileChangesFirstContact() {
        login("13800000001", "123456");
        TChildInfoAct profile = childProfile(3001);
        View root = profile.getWindow().getDecorView();
        ListView family = profile.findViewById(R.id.lv_list);
        // Two rows: the first contact, then the section title for other contacts.
        waitUntil(() -> family.getAdapter().getCount() == 2);
        assertEquals("小明的家长", text(root, R.id.tv_family_title));
        assertEquals("妈妈", text(family.getAdapter().getView(0, null, family), R.id.tv_name));
        assertEquals("其他联系人", text(family.getAdapter().getView(1, null, family), R.id.type_title));
        family.getAdapter().getView(0, null, family).findViewById(R.id.type_title).performClick();
        shadowOf(getMainLooper()).idle();
        ArrayPickDialog pick = (ArrayPickDialog) profile.getSupportFragmentManager().findFragmentByTag("ArrayPickDialog");
        // Pressing OK without moving the wheel keeps its starting item. The server then makes
        // parent 2003 the first contact, and the row marks that parent as not installed.
        pick.getView().findViewById(R.id.dialog_yes_or_no_ok).performClick();
        waitUntil(() -> ContactsHandlers.of(server).child(3001).parent_id == 2003 && family.getAdapter().getCount() == 2
                && text(family.getAdapter().getView(0, null, family), R.id.tv_name).equals("奶奶(未安装)"));
        // the new first contact never logged in: ask them to install, but they have no mobile
        waitUntil(() -> profile.findViewById(R.id.ll_btn_installed).getVisibility() == View.VISIBLE);
        clickAndWait(profile, profile.findViewById(R.id.btn_installed));
        assertEquals("家长没有手机号", lastToast());
    }

    @Test
    public void childNameEdited() {
        login("13800000001", "123456");
        TChildInfoAct profile = childProfile(3002);
        waitUntil(() -> text(profile.getWindow().getDecorView(), R.id.tv_name).equals("小红"));
        profile.findViewById(R.id.img_editname).performClick();
        ChildNameUpdateAct edit = next(profile, ChildNameUpdateAct.class);
        // An empty name is refused on the device with the same message the other edit screens use.
        // A valid name is saved, and the screen finishes once the server replies.
        type(edit, R.id.et_update, "");
        submit(edit);
        assertEquals("请输入1-16个字的姓名", lastToast());
        type(edit, R.id.et_update, "小红红");
        edit.findViewById(R.id.btn_right_btn).performClick();
        waitUntil(edit::isFinishing);
        // The name is stored in the child's info map on the server, not as a top-level field.
        assertEquals("小红红", ContactsHandlers.of(server).child(3002).info.get("name"));
    }

    @Test
    public void messageTabOpensContacts() {
        login("13800000001", "123456");
        NimCloud.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMainActivity.class);
        intent.putExtra("jump_where", "jump_main_xx");
        // jump_where = jump_main_xx opens the message tab directly. NimCloud was cleared, so the
        // session list holds only its two fixed rows.
        TeacherMainActivity main = Robolectric.buildActivity(TeacherMainActivity.class, intent).setup().get();
        ListView list = main.findViewById(R.id.lv_session);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent contacts = shadowOf(main).getNextStartedActivity();
        // Row 0 opens the address book as a FragmentSingleAct launch, so the check looks for
        // TeContactMainFrg in the extras.
        assertTrue(contacts.getExtras().toString().contains("TeContactMainFrg"));
    }
}
