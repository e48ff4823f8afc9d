package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.torritra.widget.wheel.WheelView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.act.SophTabloidMainAct;
import net.torritra.wisdomtree.core.act.TrainDetailAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.AboutFrg;
import net.torritra.wisdomtree.core.frg.BindMobileFrg;
import net.torritra.wisdomtree.core.frg.GeMyFavoritesFrg;
import net.torritra.wisdomtree.core.frg.MoblieResetStepOneFrg;
import net.torritra.wisdomtree.core.frg.MoblieResetStepTwoFrg;
import net.torritra.wisdomtree.core.frg.MsgCommentFrg;
import net.torritra.wisdomtree.core.frg.MsgCommentNoBarFrg;
import net.torritra.wisdomtree.core.frg.MsgSignleCommentFrg;
import net.torritra.wisdomtree.core.frg.MyCommentFrg;
import net.torritra.wisdomtree.core.frg.MyFavoritesFrg;
import net.torritra.wisdomtree.core.frg.MyTrainFrg;
import net.torritra.wisdomtree.core.frg.ReportFrg;
import net.torritra.wisdomtree.core.frg.ResetMobileFrg;
import net.torritra.wisdomtree.core.frg.ServiceContractFrg;
import net.torritra.wisdomtree.core.frg.SettingsBirthday;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.act.TeLoginAct;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;
import net.torritra.wisdomtree.core.live.act.LivePlayBackAct;
import net.torritra.wisdomtree.core.live.act.LivePlayerAct;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;
import net.torritra.wisdomtree.teacher.frg.TeFeedBackFrg;
import net.torritra.wisdomtree.teacher.frg.TeacherMoreSettingFrg;
import net.torritra.wisdomtree.teacher.frg.TeacherSettingsNotifyFrg;
import net.torritra.wisdomtree.teacher.kindergarten.KindergarentListFrg;
import net.torritra.wisdomtree.teacher.kindergarten.exit.ExitKindergarentFrg;
import standin.MeHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTestBase {

    private static void drop(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and waits for a new toast. */
    private static void clickForToast(View view) {
        int toasts = ShadowToast.shownToastCount();
        view.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    private static void clickDialogButton(Activity activity, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment instanceof android.support.v4.app.DialogFragment && fragment.getView().findViewById(id) != null) {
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

    private static View settingRow(Activity settings, TeacherMoreSettingFrg.SettingItem item) {
        return settings.findViewById(item.ordinal() + 100010);
    }

    @Test
    public void meTabSignsInShowsTheHeaderUploadsTheAvatarAndOpensTheRows() throws Exception {
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMainActivity.class);
        intent.putExtra("jump_where", "jump_main_w");
        Activity main = Robolectric.buildActivity(TeacherMainActivity.class, intent).setup().get();
        View page = main.getWindow().getDecorView();
        waitUntil(() -> "已签到".equals(text(page, R.id.tv_sign)));
        assertEquals(1, ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof net.torritra.wisdomtree.teacher.frg.TeacherTabMoreFrg).count());
        assertTrue(MeHandlers.of(server).signIns.containsKey(1001));
        assertEquals("王老师", text(page, R.id.tv_username));
        assertEquals("LV 4", text(page, R.id.tv_level));
        assertEquals("第2名", text(page, R.id.tv_ranking)); // 张老师 has more points

        drop(main);
        main.findViewById(R.id.av_head).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        java.io.File photo = java.io.File.createTempFile("avatar", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageFileList", picked));
        waitUntil(() -> MeHandlers.of(server).avatars.containsKey(1001));
        assertTrue(MeHandlers.of(server).avatars.get(1001).contains("avatar"));

        drop(main);
        main.findViewById(R.id.ll_header).performClick();
        assertEquals(net.torritra.wisdomtree.core.circle_common.PersonalHomePageFrg.class.getName(),
                shadowOf(main).getNextStartedActivity().getStringExtra(FragmentSingleAct.KEY_FRAGMENT));
        main.findViewById(7 + 100010).performClick(); // 设置
        assertEquals(TeacherMoreSettingFrg.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra(FragmentSingleAct.KEY_FRAGMENT));
    }

    @Test
    public void settingsShowTheRowsOpenAboutClearTheCacheAndLogOut() {
        login("13800000001", "123456");
        Activity settings = open(TeacherMoreSettingFrg.class, null);
        assertEquals(View.VISIBLE, settingRow(settings, TeacherMoreSettingFrg.SettingItem.修改手机号码).getVisibility());
        assertEquals(View.GONE, settingRow(settings, TeacherMoreSettingFrg.SettingItem.绑定手机).getVisibility());

        settingRow(settings, TeacherMoreSettingFrg.SettingItem.关于我们).performClick();
        Activity about = nextScreen(settings, AboutFrg.class);
        waitUntil(() -> about.findViewById(AboutFrg.ITEM_ID_BASE + 1) != null);
        assertEquals("sunny-kids.cn", text(about.findViewById(AboutFrg.ITEM_ID_BASE + 1), R.id.subheadings));
        assertEquals("400 800 1234", text(about.findViewById(AboutFrg.ITEM_ID_BASE + 2), R.id.subheadings));
        about.findViewById(AboutFrg.ITEM_ID_BASE + 3).performClick();
        assertEquals("已复制教师公众号：sunny_teacher", toast());
        about.findViewById(R.id.protect_tv).performClick();
        assertEquals("h5/about/privacy", BundleParamsBean.getParamsBean(shadowOf(about).getNextStartedActivity().getExtras()).getStrParam("web_url"));

        clickForToast(settingRow(settings, TeacherMoreSettingFrg.SettingItem.检查更新));
        assertEquals("已是最新版本", toast());

        settingRow(settings, TeacherMoreSettingFrg.SettingItem.清除缓存).performClick();
        clickDialogButton(settings, R.id.btn_yes);
        waitUntil(() -> "缓存已清除".equals(toast()));

        settings.findViewById(R.id.btn_out).performClick();
        clickDialogButton(settings, R.id.btn_yes);
        assertNull(App.getUserInfo());
        assertEquals(TeLoginAct.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingTheMobileChecksTheNumberThenTheCode() {
        login("13800000001", "123456");
        Activity stepOne = open(MoblieResetStepOneFrg.class, null);
        View next = stepOne.findViewById(R.id.btn_right_btn);
        next.performClick();
        assertEquals("请输入新的手机号", toast());
        type(stepOne, R.id.new_moblie_et, "13800000003");
        clickForToast(next);
        assertEquals("该手机号已被其他账号使用", toast());

        type(stepOne, R.id.new_moblie_et, "13900000009");
        clickAndWait(stepOne, next);
        Activity stepTwo = nextScreen(stepOne, MoblieResetStepTwoFrg.class);
        waitUntil(() -> "验证码已发送".equals(toast()));
        clickForToast(stepTwo.findViewById(R.id.submit_btn));
        assertEquals("请输入验证码", toast());
        type(stepTwo, R.id.captcha_et, "000000".equals(server.smsCode("13900000009")) ? "111111" : "000000");
        clickForToast(stepTwo.findViewById(R.id.submit_btn));
        assertEquals("验证码错误或已过期", toast());

        type(stepTwo, R.id.captcha_et, server.smsCode("13900000009"));
        stepTwo.findViewById(R.id.submit_btn).performClick();
        waitUntil(stepTwo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(stepTwo).getResultCode());
        assertEquals("13900000009", server.user(1001).mobile);
        assertEquals("13900000009", App.getUserInfo().mobile);
    }

    @Test
    public void bindingAMobileSendsACodeAndSavesTheNumber() {
        login("13800000001", "123456");
        server.user(1001).mobile = "";
        App.getUserInfo().mobile = null;
        Activity bind = open(BindMobileFrg.class, null);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.input_mobile_number).getVisibility());
        bind.findViewById(R.id.get_sms_confirm).performClick();
        assertEquals("请输入手机号", toast());

        type(bind, R.id.input_mobile_number, "13900000008");
        bind.findViewById(R.id.get_sms_confirm).performClick();
        waitUntil(() -> "验证码已发送，5分钟内有效".equals(toast()));
        bind.findViewById(R.id.step1_finish).performClick();
        assertEquals("验证码不能为空", toast());
        type(bind, R.id.sms_confirm_input, server.smsCode("13900000008"));
        bind.findViewById(R.id.step1_finish).performClick();
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals("13900000008", server.user(1001).mobile);
    }

    @Test
    public void birthdayRefusesAFutureDateAndSavesAPastOne() {
        login("13800000001", "123456");
        App.getUserInfo().child_id = 3001; // 小明 of 小一班
        Activity birthday = open(SettingsBirthday.class, null);
        WheelView year = birthday.findViewById(R.id.wheel_year);
        WheelView month = birthday.findViewById(R.id.wheel_month);
        WheelView day = birthday.findViewById(R.id.wheel_day);
        year.setCurrentItem(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2004);
        month.setCurrentItem(11);
        day.setCurrentItem(30);
        if (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) < 11) {
            birthday.findViewById(R.id.step2_finish).performClick();
            assertEquals("生日不能大于当前日期", toast());
        }
        year.setCurrentItem(2021 - 2004);
        month.setCurrentItem(4);
        day.setCurrentItem(19);
        birthday.findViewById(R.id.step2_finish).performClick();
        waitUntil(birthday::isFinishing);
        assertEquals("2021-5-20", MeHandlers.child(server, 3001).info.get("birthday"));
        assertEquals("2021-5-20", CacheUtils.getString(birthday, "birthday_info"));
    }

    @Test
    public void feedbackNeedsTextAndIsKept() {
        login("13800000001", "123456");
        Activity feedback = open(TeFeedBackFrg.class, null);
        android.widget.TextView warning = feedback.findViewById(R.id.wanring_tv);
        android.text.Spanned spanned = (android.text.Spanned) warning.getText();
        drop(feedback);
        spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0].onClick(warning);
        waitUntil(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        assertTrue(BundleParamsBean.getParamsBean(shadowOf(feedback).getNextStartedActivity().getExtras())
                .getStrParam("web_url").endsWith("h5/support/chat?uid=1001"));
        feedback.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入反馈内容", toast());
        type(feedback, R.id.feed_back_content, "  希望增加相册下载\u0007 ");
        feedback.findViewById(R.id.btn_right).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals("希望增加相册下载", MeHandlers.of(server).feedbacks.get(0).content);
    }

    @Test
    public void favouritesListOpenAndCancel() {
        login("13800000001", "123456");
        Activity favourites = open(GeMyFavoritesFrg.class, null);
        ListView list = favourites.findViewById(R.id.lv_only);
        waitUntil(() -> list.getAdapter().getCount() == 4); // 3 rows + footer
        assertEquals("小班幼儿如何养成好习惯", text(row(list, 0), R.id.tv_title));
        list.performItemClick(row(list, 0), 0, 0);
        Intent article = shadowOf(favourites).getNextStartedActivity();
        assertEquals(WebViewDetailArticleAct.class.getName(), article.getComponent().getClassName());
        // a recorded favourite plays its playback, a live one enters the stream
        drop(favourites);
        list.performItemClick(row(list, 1), 1, 1);
        waitUntil(() -> shadowOf(favourites).peekNextStartedActivity() != null);
        Intent playback = shadowOf(favourites).getNextStartedActivity();
        assertEquals(LivePlayBackAct.class.getName(), playback.getComponent().getClassName());
        assertEquals("http://127.0.0.1/live/s2.mp4", ((StreamListResult.StreamInfo) playback.getSerializableExtra("stream")).playbackUrl);
        list.performItemClick(row(list, 2), 2, 2);
        waitUntil(() -> shadowOf(favourites).peekNextStartedActivity() != null);
        Intent live = shadowOf(favourites).getNextStartedActivity();
        assertEquals(LivePlayerAct.class.getName(), live.getComponent().getClassName());
        assertEquals("http://127.0.0.1/live/s1.m3u8", ((StreamListResult.StreamInfo) live.getSerializableExtra("stream")).pullUrl);
        row(list, 1).findViewById(R.id.tv_cancel).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(11, MeHandlers.of(server).collects.get(0).id);
        assertEquals(13, MeHandlers.of(server).collects.get(1).id);

        Activity old = open(MyFavoritesFrg.class, null);
        ListView oldList = old.findViewById(R.id.lv_only);
        waitUntil(() -> oldList.getAdapter().getCount() == 3);
        oldList.performItemClick(row(oldList, 0), 0, 0);
        assertEquals(SophTabloidMainAct.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        row(oldList, 0).findViewById(R.id.tv_cancel).performClick();
        waitUntil(() -> MeHandlers.of(server).collections.size() == 1);
        assertEquals(22, MeHandlers.of(server).collections.get(0).id);
    }

    @Test
    public void trainingsOpenTheirDetailAndMaterial() {
        login("13800000001", "123456");
        Activity trains = open(MyTrainFrg.class, null);
        ListView list = trains.findViewById(R.id.lv_train);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        assertEquals("幼儿游戏设计", text(first, R.id.tv_title));
        drop(trains);
        first.findViewById(R.id.tv_action).performClick();
        Intent material = shadowOf(trains).getNextStartedActivity();
        assertEquals(WebViewDetailAct.class.getName(), material.getComponent().getClassName());
        list.performItemClick(first, 0, 0);
        Intent detail = shadowOf(trains).getNextStartedActivity();
        assertEquals(TrainDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(31, detail.getIntExtra("videoId", 0));
    }

    @Test
    public void myCommentsReplyPraiseAndDelete() {
        login("13800000001", "123456");
        Activity comments = open(MyCommentFrg.class, null);
        ListView list = comments.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View mine = row(list, 0);
        assertEquals("很实用，谢谢分享", text(mine, R.id.tv_content));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_report).getVisibility());

        mine.findViewById(R.id.ll_praise).performClick();
        waitUntil(() -> MeHandlers.of(server).comments.get(0).praises.contains(1001));

        mine.findViewById(R.id.tv_reply).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        reply.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入评论内容", toast());
        ((android.widget.EditText) reply.findViewById(R.id.et_comment)).setText("补充一点");
        reply.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        MeHandlers.Comment added = MeHandlers.of(server).comments.get(2);
        assertEquals("补充一点", added.content);

        row(list, 0).findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertFalse(MeHandlers.of(server).comments.contains(added));
    }

    @Test
    public void remindersMarkReadOpenTheCommentAndReportIt() {
        login("13800000001", "123456");
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("singleType", 1);
        Activity reminds = open(MsgCommentFrg.class, params);
        ListView list = reminds.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.v_unread).getVisibility());
        list.performItemClick(row(list, 0), 0, 0);
        waitUntil(() -> MeHandlers.of(server).reminds.get(0).remindStatus == 1);

        Activity single = nextScreen(reminds, MsgSignleCommentFrg.class);
        ListView one = single.findViewById(R.id.list_view);
        waitUntil(() -> one.getAdapter().getCount() == 1);
        View comment = row(one, 0);
        assertEquals("我也这么觉得", text(comment, R.id.tv_content));
        assertEquals("王老师：很实用，谢谢分享", text(comment, R.id.tv_original));
        comment.findViewById(R.id.tv_report).performClick();

        Activity report = nextScreen(single, ReportFrg.class);
        ListView reasons = report.findViewById(R.id.list_view);
        waitUntil(() -> reasons.getAdapter().getCount() == 3);
        reasons.performItemClick(row(reasons, 2), 2, 2);
        report.findViewById(R.id.btn_commit).performClick();
        waitUntil(report::isFinishing);
        MeHandlers.Report kept = MeHandlers.of(server).reports.get(0);
        assertEquals(3, kept.reportCode);
        assertEquals(1003, kept.reportUserId);

        comment.findViewById(R.id.tv_report).performClick();
        Activity again = nextScreen(single, ReportFrg.class);
        ListView reasons2 = again.findViewById(R.id.list_view);
        waitUntil(() -> reasons2.getAdapter().getCount() == 3);
        reasons2.performItemClick(row(reasons2, 0), 0, 0);
        clickForToast(again.findViewById(R.id.btn_commit));
        assertEquals("您已举报过该评论", toast());
    }

    @Test
    public void notifySoundSwitchIsKept() {
        login("13800000001", "123456");
        Activity notify = open(TeacherSettingsNotifyFrg.class, null);
        CheckBox sound = notify.findViewById(R.id.notify_msg_sound);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(CacheUtils.getBoolean(notify, "notify_msg_sound", true));
    }

    @Test
    public void serviceContractShowsTheChosenText() {
        login("13800000001", "123456");
        Intent intent = ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), ServiceContractFrg.class, null);
        intent.putExtra("title", "智慧服务协议");
        intent.putExtra("type", 2);
        Activity contract = start(intent);
        waitUntil(() -> text(contract.getWindow().getDecorView(), R.id.tv_content).startsWith("阳光幼儿园智慧服务协议"));
        assertEquals("智慧服务协议", text(contract.getWindow().getDecorView(), R.id.tv_title1));
    }

    @Test
    public void emptyScreensOpen() {
        login("13800000001", "123456");
        assertTrue(open(ResetMobileFrg.class, null).getSupportFragmentManager().getFragments().size() > 0);
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("singleType", 2);
        Activity praises = open(MsgCommentNoBarFrg.class, params);
        ListView list = praises.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("赞了你的评论", text(row(list, 0), R.id.tv_content));
    }

    @Test
    public void leavingTheCurrentKindergartenNeedsReasonAndCodeThenLogsOut() {
        login("13800000001", "123456");
        Activity schools = open(KindergarentListFrg.class, null);
        RecyclerView rv = schools.findViewById(R.id.rv_list);
        RecyclerView.Adapter adapter = rv.getAdapter();
        waitUntil(() -> adapter.getItemCount() == 4); // 已加入 + 阳光, 已离职 + 星星
        RecyclerView.ViewHolder current = adapter.createViewHolder(rv, adapter.getItemViewType(1));
        adapter.bindViewHolder(current, 1);
        assertEquals("阳光幼儿园", text(current.itemView, R.id.tv_school_name));
        current.itemView.findViewById(R.id.tv_exit_school).performClick();

        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickDialogButton(schools, R.id.dialog_yes_or_no_ok);
        android.support.v4.app.DialogFragment reason = (android.support.v4.app.DialogFragment)
                ((FragmentActivity) schools).getSupportFragmentManager().getFragments().get(0).getFragmentManager().findFragmentByTag("input_reason_dialog");
        assertEquals(View.VISIBLE, reason.getView().findViewById(R.id.tv_content_null_tips).getVisibility());
        type(reason.getView(), R.id.et_content, "回老家工作");
        reason.getView().findViewById(R.id.dialog_yes_or_no_ok).performClick();

        Activity exit = nextScreen(schools, ExitKindergarentFrg.class);
        exit.findViewById(R.id.bt_confirm).performClick();
        assertEquals("验证码不能为空", toast());
        exit.findViewById(R.id.tv_get_code).performClick();
        waitUntil(() -> server.smsCode("13800000001") != null);
        type(exit, R.id.et_code, server.smsCode("13800000001"));
        exit.findViewById(R.id.bt_confirm).performClick();
        waitUntil(() -> App.getUserInfo() == null);
        MeHandlers.Dimission left = MeHandlers.of(server).dimissions.get(1);
        assertEquals(1, left.schoolId);
        assertEquals("回老家工作", left.remark);
        assertEquals(TeLoginAct.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
    }
}
