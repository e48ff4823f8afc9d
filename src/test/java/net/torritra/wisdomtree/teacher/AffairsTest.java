/*
 * Robolectric tests of the teacher's school-affairs screens, run against the test backend in
 * server. They cover the principal mailbox, medicine-feeding requests and their apply form, class
 * check-in broadcasting with its voice setting, ventilation units, and student archives with their
 * edit forms. Each test logs in as 13800000001, opens a screen, drives its views and waits for
 * asynchronous loads with waitUntil. It then checks both the views and the records that
 * AffairsHandlers reads from the server. Private helpers at the end find the hosted fragment and
 * the views of shown dialog fragments.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.wisdomtree.core._bak.frg.archives.ClassArchivesFrg;
import net.torritra.wisdomtree.core._bak.frg.archives.edit.ArchivesGuardianEditFrg;
import net.torritra.wisdomtree.core._bak.frg.archives.edit.ArchivesStudentEditFrg;
import net.torritra.wisdomtree.core._bak.frg.archives.show.StudentArchivesDetailsMainFrg;
import net.torritra.wisdomtree.core.act.MasterMailBoxReplyListAct;
import net.torritra.wisdomtree.core.feedmedicine.ApplyFeedMedicineDetailFrg;
import net.torritra.wisdomtree.core.feedmedicine.ApplyFeedMedicineFrg;
import net.torritra.wisdomtree.core.feedmedicine.ApplyFeedMedicineListFrg;
import net.torritra.wisdomtree.core.frg.MasterMailBoxFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.bean.oa.ArchivesResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.act.BroadcastSettingAct;
import net.torritra.wisdomtree.teacher.act.ClassesBroadcastAct;
import net.torritra.wisdomtree.teacher.ventilationsystem.frg.VentilationDetailFrg;
import net.torritra.wisdomtree.teacher.ventilationsystem.frg.VentilationListFrg;
import standin.AffairsHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AffairsTest extends AppTestBase {

    /**
     * Fires the list's item click with the row view from row, passing the position as both the
     * position and the id.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /**
     * An empty send is refused. After one tap on the anonymous control, a new mail is stored with
     * anonymous 0. A long press deletes mail id 1 once confirmed, and a tap opens the replies of
     * mail id 2, which has none.
     */
    @Test
    public void mailboxListsSendsAnonymouslyDeletesAndOpensReplies() {
        login("13800000001", "123456");
        Activity mailbox = open(MasterMailBoxFrg.class, null);
        ListView list = mailbox.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 3); // header + 2 mails of 王老师
        assertEquals("教室空调需要维修", text(row(list, 1), R.id.tv_mail_content));
        assertEquals(View.VISIBLE, mailbox.findViewById(R.id.feed_back_anonymous).getVisibility());

        mailbox.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        type(mailbox, R.id.feed_back_content, "午睡室光线太暗");
        mailbox.findViewById(R.id.feed_back_anonymous).performClick();
        // The new mail becomes the server's record at index 3, and the list grows to four rows.
        clickAndWait(mailbox, mailbox.findViewById(R.id.btn_right));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        AffairsHandlers.Mail sent = AffairsHandlers.mails(server).get(3);
        assertEquals("午睡室光线太暗", sent.content);
        assertEquals(0, sent.anonymous);
        waitUntil(() -> list.getAdapter().getCount() == 4);

        // long press deletes after the confirm, tap opens the replies
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 3), 3, 3);
        clickDialogButton(mailbox, R.id.btn_yes);
        waitUntil(() -> AffairsHandlers.mails(server).size() == 3);
        // Row 3 held mail id 1, the record removed by the delete.
        assertTrue(AffairsHandlers.mails(server).stream().noneMatch(mail -> mail.id == 1));

        waitUntil(() -> list.getAdapter().getCount() == 3);
        // Drains the activities started so far, so the next getNextStartedActivity returns the one
        // started by the row tap.
        while (shadowOf(mailbox).getNextStartedActivity() != null) {
            // drop
        }
        clickRow(list, 2);
        Intent intent = shadowOf(mailbox).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("id", 0));
        Activity replies = Robolectric.buildActivity(MasterMailBoxReplyListAct.class, intent).setup().get();
        waitUntil(() -> replies.findViewById(R.id.tv_no_reply).getVisibility() == View.VISIBLE);
    }

    /**
     * Only the class's two requests are listed, newest first, with an unread dot on it. A tap
     * clears the dot and opens the detail. The detail refuses a whitespace-only reply and adds a
     * sent reply both to its list and to the server's request at index 1.
     */
    @Test
    public void feedListShowsTheClassRequestsAndDetailTakesReplies() {
        login("13800000001", "123456");
        Activity feeds = open(ApplyFeedMedicineListFrg.class, null);
        assertEquals(View.GONE, feeds.findViewById(R.id.btn_right_btn).getVisibility()); // only parents apply
        ListView list = feeds.findViewById(R.id.lv_apply_feed_medicine);
        waitUntil(() -> list.getAdapter().getCount() == 2); // 小一班's two, not 中一班's
        View newest = row(list, 0);
        assertEquals("下午三点喂止咳糖浆5毫升", text(newest, R.id.tv_apply_desc));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_red_dot).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_red_dot).getVisibility());

        clickRow(list, 0);
        // The dot clears in the list right after the tap, before the detail loads.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_red_dot).getVisibility());
        Activity detail = nextScreen(feeds, ApplyFeedMedicineDetailFrg.class);
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_apply_parent).equals("李妈妈"));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_apply_time).startsWith("2024年05月21日  15:00"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_pics_layout).getVisibility());

        // Two spaces count as an empty reply, so it is refused.
        type(detail, R.id.et_feed_reply_content, "  ");
        detail.findViewById(R.id.btn_send_reply).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.et_feed_reply_content, "好的，会按时喂");
        detail.findViewById(R.id.btn_send_reply).performClick();
        LinearLayout replies = detail.findViewById(R.id.ll_reply_content_layout);
        waitUntil(() -> replies.getChildCount() == 1);
        assertEquals("王老师", text(replies.getChildAt(0), R.id.tv_reply_name));
        assertEquals("好的，会按时喂", AffairsHandlers.feeds(server).get(1).replies.get(0).content);
    }

    /**
     * With no requests on the server, a pull-up after the empty view shows must still hide the
     * loading view.
     */
    @Test
    public void pullingUpAnEmptyFeedListEndsItsLoading() {
        login("13800000001", "123456");
        AffairsHandlers.feeds(server).clear();
        Activity feeds = open(ApplyFeedMedicineListFrg.class, null);
        waitUntil(() -> feeds.findViewById(R.id.no_content_show).getVisibility() == View.VISIBLE);
        ((ApplyFeedMedicineListFrg) fragment(feeds)).onFooterRefresh(null);
        waitUntil(() -> feeds.findViewById(R.id.ll_base_loading).getVisibility() == View.GONE);
    }

    /**
     * Send stays disabled until there is a description. The time picker refuses a past time, and a
     * photo picked twice is kept once. The submitted request stores the description, a 09:00 feed
     * time and an uploaded copy of the photo.
     */
    @Test
    public void applyFormPicksTimeUploadsPhotosAndSubmits() throws Exception {
        login("13800000001", "123456");
        Activity apply = open(ApplyFeedMedicineFrg.class, null);
        View send = apply.findViewById(R.id.btn_right_btn);
        assertFalse(send.isEnabled());

        // the picker refuses a time gone by, then takes one tomorrow
        apply.findViewById(R.id.ll_apply_time).performClick();
        // Idling the main looper lets the picker dialog fragment show before its views are
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View pickerView = dialogView(apply, R.id.datepicker);
        LinearLayout picker = pickerView.findViewById(R.id.datepicker);
        ((NumberPicker) picker.getChildAt(0)).setValue(0);
        ((NumberPicker) picker.getChildAt(1)).setValue(0);
        ((NumberPicker) picker.getChildAt(2)).setValue(0);
        // With all three columns at 0 the time has already passed, so confirming is refused with a
        // toast.
        pickerView.findViewById(R.id.dialog_yes_or_no_ok).performClick();
        assertEquals("喂药时间不能早于现在", ShadowToast.getTextOfLatestToast());
        ((NumberPicker) picker.getChildAt(0)).setValue(1);
        ((NumberPicker) picker.getChildAt(1)).setValue(9);
        // With the first column at 1 and the second at 9, and the third still 0, the label shows
        // tomorrow's date followed by 09:00.
        pickerView.findViewById(R.id.dialog_yes_or_no_ok).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The expected day uses the same year-month-day pattern that the label starts with.
        String day = new java.text.SimpleDateFormat("yyyy年MM月dd日").format(tomorrow.getTime());
        assertTrue(text(apply.getWindow().getDecorView(), R.id.tv_apply_time).startsWith(day + "  09:00"));

        type(apply, R.id.et_apply_feed_desc, "饭后喂退烧药");
        assertTrue(send.isEnabled());
        // The temporary file holds three bytes, so the upload can be checked by its length later.
        File photo = File.createTempFile("medicine", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        android.widget.GridView grid = apply.findViewById(R.id.gv_publish_pic_thumbnail);
        // Tapping cell 0 starts photo selection, with up to 9 photos asked for through the num
        // extra.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_pic).performClick();
        Intent pick = shadowOf(apply).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(9, pick.getIntExtra("num", 0));
        ApplyFeedMedicineFrg form = fragment(apply);
        ArrayList<String> files = new ArrayList<>();
        files.add(photo.getPath());
        files.add(photo.getPath());
        // Request code 186 delivers the same path twice. The grid then has 2 cells, the photo once
        // plus the add cell, so the duplicate was dropped.
        form.onActivityResult(186, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageFileList", files));
        assertEquals(2, grid.getAdapter().getCount()); // the photo once, and the add cell

        send.performClick();
        // Sending asks for confirmation first.
        clickDialogButton(apply, R.id.btn_yes);
        waitUntil(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        AffairsHandlers.Feed feed = AffairsHandlers.feeds(server).get(3);
        assertEquals("饭后喂退烧药", feed.content);
        assertTrue(feed.feed_time.endsWith(" 09:00:00"));
        // Downloading the stored picture URL and reading 3 bytes shows the file's content reached
        // the server.
        try (InputStream in = new URL(feed.pics.get(0).url).openStream()) {
            assertEquals(3, in.readAllBytes().length);
        }
    }

    /**
     * Starting the broadcast flips the button text and sets is_open to 1 for class 101. In the
     * voice setting, picking the other voice goes through a confirm dialog. Finishing caches
     * voiceType "1" and closes the screen.
     */
    @Test
    public void classBroadcastListsTimesTogglesAndPicksTheVoice() {
        login("13800000001", "123456");
        ClassesBroadcastAct broadcast = Robolectric.buildActivity(ClassesBroadcastAct.class).setup().get();
        assertEquals(View.VISIBLE, broadcast.findViewById(R.id.ll_tips).getVisibility()); // first visit only
        broadcast.findViewById(R.id.btn_i_know).performClick();
        ListView list = broadcast.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 3); // header + 小明, 小红
        assertEquals("小明", text(row(list, 1), R.id.tv_name));
        Button button = broadcast.findViewById(R.id.btn_start_broadcast);
        assertEquals("开启播报", button.getText().toString());

        button.performClick();
        waitUntil(() -> "停止播报".equals(button.getText().toString()));
        assertEquals(1, AffairsHandlers.broadcast(server, 101).is_open);

        broadcast.findViewById(R.id.tv_right).performClick();
        BroadcastSettingAct setting = next(broadcast, BroadcastSettingAct.class);
        assertTrue(((android.widget.RadioButton) setting.findViewById(R.id.rb_voice_default)).isChecked());
        AudioManager audio = (AudioManager) setting.getSystemService(Activity.AUDIO_SERVICE);
        // The volume is set low first, so the later assert shows that the dialog raised it. The
        // target uses integer division: a maximum of 15 gives 12.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        setting.findViewById(R.id.rb_voice_people).performClick();
        clickDialogButton(setting, R.id.btn_yes); // raise the volume to 80% and speak the sample
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 8 / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // onInit is fired by hand with SUCCESS before the spoken text is checked.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("小明打卡", tts.getLastSpokenText());
        setting.findViewById(R.id.btn_finish).performClick();
        assertEquals("1", CacheUtils.getString(setting, "voiceType"));
        assertTrue(setting.isFinishing());
    }

    /**
     * The class name shows only on the first of the two units, and the second unit is offline. The
     * online unit's detail shows its readings. The offline unit's detail shows 未连接 for PM2.5 and a
     * dash for humidity.
     */
    @Test
    public void ventilationListsTheClassUnitsAndDetailShowsReadings() {
        login("13800000001", "123456");
        Activity units = open(VentilationListFrg.class, null);
        ListView list = units.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 3); // 小一班's two units + the empty footer
        View first = row(list, 0);
        assertEquals("小一班", text(first, R.id.tv_class_position));
        assertEquals("空气质量：优", text(first, R.id.tv_air_quality));
        View second = row(list, 1);
        assertEquals(View.GONE, second.findViewById(R.id.tv_class_position).getVisibility());
        assertEquals("离线", text(second, R.id.tv_online));

        clickRow(list, 0);
        Activity detail = nextScreen(units, VentilationDetailFrg.class);
        View root = detail.getWindow().getDecorView();
        // Readings arrive asynchronously. PM2.5 reaching 35 marks the load as done before the
        // other values are read.
        waitUntil(() -> "35".equals(text(root, R.id.tv_pm25_value)));
        assertEquals("小一班新风", text(root, R.id.tv_title));
        assertEquals("自动模式 中风速", text(root, R.id.tv_running_model));
        assertEquals("24.5", text(root, R.id.tv_temperature_value));
        assertEquals("620", text(root, R.id.tv_carbondioxide_value));

        clickRow(list, 1);
        Activity offline = nextScreen(units, VentilationDetailFrg.class);
        assertEquals("未连接", text(offline.getWindow().getDecorView(), R.id.tv_pm25_value));
        assertEquals("-", text(offline.getWindow().getDecorView(), R.id.tv_humidity_value));
    }

    /**
     * The class picker lists one entry. A student's detail has two info groups, and the guardian
     * tab, the ViewPager's second page, has two guardian groups.
     */
    @Test
    public void classArchivesOpenTheStudentWithBaseInfoAndGuardians() {
        login("13800000001", "123456");
        Activity archives = open(ClassArchivesFrg.class, null);
        ListView list = archives.findViewById(R.id.archives_list_view);
        waitUntil(() -> list.getAdapter().getCount() == 3); // column header + 小明, 小红
        assertEquals("小一班", text(archives.getWindow().getDecorView(), R.id.archives_tv));
        assertEquals("陈奶奶", text(row(list, 2), R.id.student_guardian));

        archives.findViewById(R.id.archives_layout).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(1, picker.getListView().getAdapter().getCount());

        clickRow(list, 1);
        Activity student = nextScreen(archives, StudentArchivesDetailsMainFrg.class);
        ExpandableListView info = student.findViewById(R.id.student_archives_expandableListView);
        waitUntil(() -> info.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("小明", text(student.getWindow().getDecorView(), R.id.archives_name));
        // Group 1, child 1 holds 无, and group 0, child 0 holds 2024001.
        assertEquals("无", childValue(info, 1, 1));
        assertEquals("2024001", childValue(info, 0, 0));

        student.findViewById(R.id.rb_guardian).performClick();
        // Idles the main looper so the ViewPager builds the guardian page before it is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ExpandableListView guardians = ((android.support.v4.view.ViewPager) student.findViewById(R.id.view_pager))
                .getChildAt(1).findViewById(R.id.student_archives_expandableListView);
        waitUntil(() -> guardians.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("李妈妈", childValue(guardians, 0, 0));
        assertEquals("13900000002", childValue(guardians, 1, 2));
    }

    /**
     * Reads one child row's value, which the adapter must hold as an ArchivesResult.Item.
     */
    private static String childValue(ExpandableListView list, int group, int child) {
        return ((ArchivesResult.Item) list.getExpandableListAdapter().getChild(group, child)).value;
    }

    /** Opens an edit page with 小明's archives as the show page holds them (the "gson" argument). */
    private Activity openEdit(Class<?> screen, String path) throws Exception {
        // POSTs {"child_id": 3001} with the cached token_id as the token header. The raw reply is
        // read as UTF-8 and passed on unchanged.
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new URL(server.baseUrl() + "user/" + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("token", CacheUtils.getString(RuntimeEnvironment.getApplication(), "token_id"));
        conn.getOutputStream().write("{\"child_id\": 3001}".getBytes());
        String json = new String(conn.getInputStream().readAllBytes(), "UTF-8");
        Intent intent = ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), screen, null);
        Activity edit = start(intent.putExtra("child_id", 3001).putExtra("gson", json));
        ScrollView form = edit.findViewById(R.id.archives_edit_base_layout);
        // The form is built asynchronously. A single child in the scroll view means it is ready.
        waitUntil(() -> form.getChildCount() == 1);
        return edit;
    }

    /**
     * Each guardian takes four rows: a title and three fields. Two saved guardians fill rows 0 to
     * 7, so an added third guardian has its title at row 8 and its name, relation and mobile at
     * rows 9 to 11. Saving is refused while the new name is empty and while the mobile is
     * malformed. Deleting the second saved guardian leaves 8 rows, with the new one at rows 4 to
     * 7.
     */
    @Test
    public void guardianEditAddsChecksDeletesAndSaves() throws Exception {
        login("13800000001", "123456");
        Activity edit = openEdit(ArchivesGuardianEditFrg.class, "archives_guardian");
        ScrollView form = edit.findViewById(R.id.archives_edit_base_layout);
        View before = form.getChildAt(0);
        edit.findViewById(R.id.add_guardian).performClick();
        // Adding a guardian rebuilds the form, so the wait is for a different child view and not
        // only for a single child.
        waitUntil(() -> form.getChildCount() == 1 && form.getChildAt(0) != before);
        LinearLayout fields = (LinearLayout) form.getChildAt(0);
        assertEquals("监护人3", text(fields.getChildAt(8), R.id.tv_group_title));

        edit.findViewById(R.id.btn_right).performClick();
        assertEquals("请填写监护人3的姓名", ShadowToast.getTextOfLatestToast());

        type(fields.getChildAt(9), R.id.et_item_value, "李爷爷");
        type(fields.getChildAt(10), R.id.et_item_value, "爷爷");
        type(fields.getChildAt(11), R.id.et_item_value, "139");
        edit.findViewById(R.id.btn_right).performClick();
        waitUntil(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));

        // deleting a saved guardian asks first, then the server drops it
        fields.getChildAt(4).findViewById(R.id.btn_delete_group).performClick();
        clickDialogButton(edit, R.id.btn_yes);
        // The deletion is checked on the server first, then the form rebuild down to 8 rows.
        waitUntil(() -> AffairsHandlers.guardians(server, 3001).size() == 1);
        waitUntil(() -> form.getChildCount() == 1 && ((LinearLayout) form.getChildAt(0)).getChildCount() == 8);
        fields = (LinearLayout) form.getChildAt(0);
        type(fields.getChildAt(7), R.id.et_item_value, "13900000009");
        edit.findViewById(R.id.btn_right).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("李爷爷", AffairsHandlers.guardians(server, 3001).get(1).name);
        assertEquals("13900000009", AffairsHandlers.guardians(server, 3001).get(1).mobile);
    }

    /**
     * An emptied name is sent and refused by the server, leaving the screen open. With the name
     * and allergy filled in, the save finishes with RESULT_OK and the server's child record holds
     * both values.
     */
    @Test
    public void studentEditSavesAndTheServerRefusesAnEmptyName() throws Exception {
        login("13800000001", "123456");
        Activity edit = openEdit(ArchivesStudentEditFrg.class, "archives_base_info");
        LinearLayout fields = (LinearLayout) ((ScrollView) edit.findViewById(R.id.archives_edit_base_layout)).getChildAt(0);
        // Row 2 holds the name and row 7 the allergy.
        type(fields.getChildAt(2), R.id.et_item_value, "");
        clickAndWait(edit, edit.findViewById(R.id.btn_right));
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        type(fields.getChildAt(2), R.id.et_item_value, "王小明");
        type(fields.getChildAt(7), R.id.et_item_value, "牛奶");
        edit.findViewById(R.id.btn_right).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("王小明", AffairsHandlers.child(server, 3001).info.get("name"));
        assertEquals("牛奶", AffairsHandlers.child(server, 3001).info.get("allergy"));
    }

    /**
     * An unchecked cast to whatever type the caller assigns. Returns the fragment in fl_content,
     * or null if there is none.
     */
    private static <T> T fragment(Activity activity) {
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The root view of the shown dialog fragment holding the view id. */
    private static View dialogView(Activity activity, int id) {
        // Searches top-level fragments only and throws if none contains the id. The caller idles
        // the looper beforehand.
        for (android.support.v4.app.Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(id) != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no dialog with that view");
    }

    private static void clickDialogButton(Activity activity, int id) {
        // Idles first so that a dialog shown by the last click is attached.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Checks each top-level fragment and then one level of its child fragments. The first
        // dialog fragment whose view holds the id gets the click.
        for (android.support.v4.app.Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof android.support.v4.app.DialogFragment && fragment.getView() != null
                    && fragment.getView().findViewById(id) != null) {
                fragment.getView().findViewById(id).performClick();
                return;
            }
            for (android.support.v4.app.Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof android.support.v4.app.DialogFragment && child.getView() != null
                        && child.getView().findViewById(id) != null) {
                    child.getView().findViewById(id).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog with that button");
    }
}
