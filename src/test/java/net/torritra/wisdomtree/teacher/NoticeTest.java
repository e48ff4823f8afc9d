/*
 * Exercises the notice screens under Robolectric: a teacher's class timeline, the publish screen,
 * a parent reading a notice, the author resending to unread families, the class chooser and the
 * per-class read status. Each test logs in as a given account and opens the screen it checks, with
 * `open` or a built intent. Because loads and posts run asynchronously, it waits with `waitUntil`
 * on the UI or on server state. It then asserts on view text, toasts, result intents, or what the
 * server recorded through the `CircleHandlers` and `NoticeHandlers` views. The `publishScreen` and
 * `notice` helpers build the launch intent and the detail-screen bundle that several tests share.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.frg.NoticeDetailsFrg;
import net.torritra.wisdomtree.core.frg.NoticeReadClassStatusFrg;
import net.torritra.wisdomtree.core.frg.NoticeUnreachableFrg;
import net.torritra.wisdomtree.core.frg.ParentNotificationManager;
import net.torritra.wisdomtree.core.frg.PublishChooseClassFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.teacher.act.PublishNoticeAct;
import net.torritra.wisdomtree.teacher.frg.TeacherNotificationManager;
import standin.CircleHandlers;
import standin.NoticeHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends AppTestBase {

    /**
     * Builds a fully set-up `PublishNoticeAct` with TYPE 4, which later shows up as the posted
     * item's type. Every call makes a new instance, which the draft test relies on to reopen the
     * screen.
     */
    private static PublishNoticeAct publishScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishNoticeAct.class)
                .putExtra("TYPE", 4).putExtra("title", "通知");
        return Robolectric.buildActivity(PublishNoticeAct.class, intent).setup().get();
    }

    @Test
    public void teacherTimelineListsClassNoticesAndSwitchesClass() {
        login("13800000003", "123456"); // 张老师: 小一班 and 中一班
        // Null params open the timeline for the logged-in teacher's current class, which is why
        // the title reads as that class's notices.
        Activity screen = open(TeacherNotificationManager.class, null);
        ListView list = screen.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 3); // two notices and the footer
        assertEquals("周五下午三点举行亲子运动会，请家长准时参加", text(row(list, 0), R.id.tv_content));
        assertEquals("小一班通知", text(screen.getWindow().getDecorView(), R.id.tv_title));

        // `CircleHandlers.of(server)` reads the posts as the server holds them, so likes and
        // deletions are checked where they land rather than in the view.
        CircleHandlers circle = CircleHandlers.of(server);
        row(list, 0).findViewById(R.id.ll_like).performClick();
        // The like is confirmed only when the server's praise list for post 601 contains id 1003,
        // the logged-in teacher.
        waitUntil(() -> circle.post(601).praise.contains(1003));
        // a long press on one's own comment deletes it after confirming; another's is kept
        android.widget.LinearLayout comments = row(list, 1).findViewById(R.id.ll_comments);
        // Both comments on the second row are long-pressed before the looper runs. Afterwards only
        // one confirm dialog can be found under the tag, and its text quotes the teacher's own
        // comment, so the other comment raised none.
        comments.getChildAt(0).performLongClick();
        comments.getChildAt(1).performLongClick();
        // Idling the main looper lets the queued dialog fragment commit, so `findFragmentByTag`
        // can see it.
        shadowOf(screen.getMainLooper()).idle();
        android.support.v4.app.DialogFragment confirm = (android.support.v4.app.DialogFragment)
                ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("delete_weibo_comment");
        assertTrue(text(confirm.getView(), R.id.tv_content).contains("请家长提前准备厚衣服"));
        confirm.getView().findViewById(R.id.btn_yes).performClick();
        // Post 602 starts with two comments. After the confirm it holds one, and that one is 9601,
        // the other user's comment, which shows the deletion hit only the own comment.
        waitUntil(() -> circle.post(602).comments.size() == 1);
        assertEquals(9601, circle.post(602).comments.get(0).comment_id);

        // Tapping the title opens the class picker as an `AlertDialog`. Item 1 is the second
        // class, which has one notice, so the list shrinks to that row plus the footer.
        screen.findViewById(R.id.tv_title).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(1);
        // The wait checks the count and the first row's text together, so it ends only once the
        // second class's notice is what is shown.
        waitUntil(() -> list.getAdapter().getCount() == 2 && "中一班明天带水彩笔".equals(text(row(list, 0), R.id.tv_content)));
        assertEquals("中一班", text(screen.getWindow().getDecorView(), R.id.tv_title));

        // back on 小一班, + publishes a notice that then heads the list
        screen.findViewById(R.id.tv_title).performClick();
        // Item 0 returns to the first class, and the wait for three rows makes sure its list is
        // back before publishing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        screen.findViewById(R.id.btn_right).performClick();
        // `next` hands back the `PublishNoticeAct` the timeline started, already set up, so its
        // fields can be typed into.
        PublishNoticeAct publish = next(screen, PublishNoticeAct.class);
        type(publish, R.id.publish_content, "下周三上午开放日，欢迎家长来园");
        publish.findViewById(R.id.btn_right).performClick();
        // Three rows before publishing plus the new notice gives four, and the new notice must sit
        // on row 0.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("下周三上午开放日，欢迎家长来园", text(row(list, 0), R.id.tv_content));
    }

    @Test
    public void publishNoticeUploadsPhotosThenPostsAfterTheTextRules() throws Exception {
        login("13800000001", "123456");
        PublishNoticeAct screen = publishScreen();
        // Opened with TYPE 4, the screen titles itself for notices and preselects the user's class
        // as the target.
        assertEquals("发通知", text(screen.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("小一班", text(screen.getWindow().getDecorView(), R.id.publish_to_class_tv));
        // The empty-content check runs first, before any length rule.
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入要发布的内容", ShadowToast.getTextOfLatestToast());
        // This text has four characters, one under the five-character minimum, so posting is
        // refused with the length toast.
        type(screen, R.id.publish_content, "明天放假");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("内容不能少于5个字", ShadowToast.getTextOfLatestToast());

        // A real file on disk for the album result to point at. Its four bytes are enough content
        // to upload.
        File photo = File.createTempFile("notice", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        android.widget.GridView grid = screen.findViewById(R.id.publish_pic_thumbnail_gv);
        ((android.view.ViewGroup) row(grid, 0)).getChildAt(0).performClick(); // the add cell opens the album
        Intent album = shadowOf(screen).getNextStartedActivity();
        // The album is asked for at most 30 pictures through the "num" extra.
        assertEquals(30, album.getIntExtra("num", 0));
        // The album result lists the same path twice, which tests that duplicate picks are merged.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageFileList",
                        new ArrayList<>(Arrays.asList(photo.getPath(), photo.getPath()))));
        // the same photo twice is kept once: the grid shows it and the add cell
        assertEquals(2, grid.getAdapter().getCount());
        type(screen, R.id.publish_content, "明天放假一天，后天照常入园");
        screen.findViewById(R.id.btn_right).performClick();
        // The screen finishes only after the upload and the post complete, so waiting on
        // `isFinishing` covers both network steps.
        waitUntil(screen::isFinishing);
        // `posts().get(0)` is the one post this test created.
        CircleHandlers.Post post = CircleHandlers.of(server).posts().get(0);
        assertEquals(4, post.type);
        assertEquals("明天放假一天，后天照常入园", post.content);
        // A single picture URL shows the duplicate was dropped before upload.
        assertEquals(1, post.pics.size());
        // The picture URL points under the server's port/pic upload path, so the photo was
        // uploaded first and its returned address was posted.
        assertTrue(post.pics.get(0).startsWith(server.baseUrl() + "port/pic"));
    }

    @Test
    public void closingThePublishScreenKeepsTheDraftOnce() {
        login("13800000001", "123456");
        PublishNoticeAct screen = publishScreen();
        // Text typed but not posted is what the left button is expected to keep as a draft.
        type(screen, R.id.publish_content, "草稿：家长会");
        screen.findViewById(R.id.btn_left).performClick();
        assertTrue(screen.isFinishing());
        // The first new instance restores the draft.
        assertEquals("草稿：家长会", ((EditText) publishScreen().findViewById(R.id.publish_content)).getText().toString());
        // The second new instance is empty, which shows the draft is consumed once it is restored.
        assertEquals("", ((EditText) publishScreen().findViewById(R.id.publish_content)).getText().toString());
    }

    /**
     * Builds the bundle the notice-details screen reads under the "GSON" key. Only the notice id
     * and the author's user id vary, so callers choose which notice and whether the logged-in user
     * is its author.
     */
    private static BundleParamsBean notice(int id, int authorId) {
        TimeLineResult.Condition condition = new TimeLineResult.Condition();
        condition.id = id;
        condition.content = "周五下午三点举行亲子运动会，请家长准时参加";
        // The details screen shows this timestamp without its year, as "12-15 08:10".
        condition.created_at = "2026-12-15 08:10";
        condition.from_user = new UserInfo();
        condition.from_user.user_id = authorId;
        condition.from_user.name = "王老师";
        condition.from_user.call = "";
        return new BundleParamsBean().addParam("GSON", condition);
    }

    @Test
    public void parentReadsANoticeAndTheAuthorResendsToTheUnreadFamilies() {
        login("13800000007", "123456"); // 王爸爸 reads the notices of 小一班
        // The parent feed is opened for the parent's class and lists two notices plus the footer.
        Activity feed = open(ParentNotificationManager.class, null);
        assertEquals("小一班通知", text(feed.getWindow().getDecorView(), R.id.tv_title));
        ListView list = feed.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("下周一起幼儿园开始冬季作息时间", text(row(list, 1), R.id.tv_content));
        // Row 1 is notice 602. Clicking it at position 1 starts the detail screen.
        list.performItemClick(row(list, 1), 1, 1);
        next(feed, FragmentSingleAct.class);
        // The read is recorded by the server, and the wait polls for notice 602 and user 2002.
        waitUntil(() -> NoticeHandlers.of(server).hasRead(602, 2002));

        login("13800000001", "123456");
        // After logging in as user 1001, notice 601 is opened as its author, since `notice` sets
        // the author id to 1001.
        Activity details = open(NoticeDetailsFrg.class, notice(601, 1001));
        View root = details.getWindow().getDecorView();
        // Notice 601 has one reader and one unread family. The counter, the reader line and the
        // unread prompt each show those numbers.
        waitUntil(() -> "已读1人".equals(text(root, R.id.notice_alreadly_read)));
        assertEquals("李妈妈已读", text(root, R.id.notice_who_read_it));
        assertEquals("12-15 08:10", text(root, R.id.notice_publish_time));
        assertEquals("1人未读，点击查看", text(root, R.id.tv_unread_num));
        // Tapping the unread line opens the list of unread families, and its title carries the
        // count.
        root.findViewById(R.id.notice_who_unread_it).performClick();
        Activity unread = next(details, FragmentSingleAct.class);
        ListView families = unread.findViewById(R.id.notice_unreachable_list);
        assertEquals("王爸爸", text(row(families, 0), R.id.notice_user_name));
        assertEquals("未读家庭(1)", text(unread.getWindow().getDecorView(), R.id.tv_title));
        // The resend finishes the screen only after success, which the toast then reports.
        unread.findViewById(R.id.again_send_btn).performClick();
        waitUntil(unread::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // `resends(601)` holds one resend call, and that call targets exactly family 2002.
        assertEquals(Arrays.asList(Arrays.asList(2002)), NoticeHandlers.of(server).resends(601));
    }

    @Test
    public void onlyTheAuthorMayResendAndParentsSeeNoReadStatus() {
        login("13800000003", "123456"); // 张老师 on 王老师's notice: no resend
        // The author id 1001 and notice 601 are given, but the logged-in teacher is user 1003, so
        // the resend bar stays hidden even with an empty list.
        BundleParamsBean users = new BundleParamsBean().addParam("gson", new ArrayList<>()).addParam("user_id", 1001).addParam("id", 601);
        Activity unread = open(NoticeUnreachableFrg.class, users);
        assertEquals(View.GONE, unread.findViewById(R.id.again_send_ll).getVisibility());

        login("13800000002", "123456"); // a parent is refused the read status
        // The same author-1001 notice is opened by a parent account, which is refused the read
        // status.
        Activity details = open(NoticeDetailsFrg.class, notice(601, 1001));
        // The refusal arrives as a toast once the details load, so the test waits for it rather
        // than asserting at once.
        waitUntil(() -> "只有老师可以查看阅读情况".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, details.findViewById(R.id.notice_who_unread_it).getVisibility());
    }

    @Test
    public void chooseClassesReturnsNamesIdsAndTheAllFlag() {
        login("13800000003", "123456");
        // The "position" extra preselects list index 1, the second class, as if chosen earlier.
        Intent intent = ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), PublishChooseClassFrg.class, null)
                .putIntegerArrayListExtra("position", new ArrayList<>(Arrays.asList(1))); // 中一班 chosen before
        Activity screen = Robolectric.buildActivity(FragmentSingleAct.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_only);
        // Three rows: the select-all row and the teacher's two classes.
        waitUntil(() -> list.getAdapter().getCount() == 3); // the select-all row and two classes
        screen.findViewById(R.id.btn_right).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("中一班", result.getStringExtra("show_text"));
        // The class ids come back as a string, not an int extra.
        assertEquals("102", result.getStringExtra("class_id"));
        // Default true makes the assertion fail if the extra were missing, so false must be set
        // explicitly.
        assertFalse(result.getBooleanExtra("all_class", true));

        View all = screen.findViewById(R.id.item_publish_class_layout);
        all.performClick(); // selects all
        screen.findViewById(R.id.btn_right).performClick();
        result = shadowOf(screen).getResultIntent();
        // With all selected, names are joined with the full-width comma and ids with a plain
        // comma, in list order: 101 then 102.
        assertEquals("小一班，中一班", result.getStringExtra("show_text"));
        assertEquals("101,102", result.getStringExtra("class_id"));
        assertTrue(result.getBooleanExtra("all_class", false));

        // Tapping select-all a second time clears every class.
        all.performClick(); // clears the selection
        list.performItemClick(row(list, 1), 1, 0);
        // Clicking the same row twice toggles it on then off, leaving nothing selected.
        list.performItemClick(row(list, 1), 1, 0); // on and off again
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btn_right).performClick();
        // Exactly one new toast, the one asking for at least one class, and no result.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请至少选择一个班级", ShadowToast.getTextOfLatestToast());
    }

    /** The list on the pager's current page. */
    private static ListView page(Activity screen) {
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.view_pager);
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        // The list is read from the fragment the adapter gives for the current index, so after a
        // tab switch the same helper reads the newly selected page.
        return pages.getItem(pager.getCurrentItem()).getView().findViewById(R.id.lv_notice_read);
    }

    @Test
    public void readStatusSummarisesClassesAndListsEachClassFamilies() {
        login("13800000001", "123456");
        // The summary is opened for notice 601 by its author.
        Activity summary = open(NoticeReadClassStatusFrg.class, new BundleParamsBean().addParam("noticeId", 601));
        // The pager and its adapter appear only after the read data loads, so both are waited for
        // before any assertion.
        waitUntil(() -> summary.findViewById(R.id.view_pager) != null
                && ((android.support.v4.view.ViewPager) summary.findViewById(R.id.view_pager)).getAdapter() != null);
        assertEquals("未读(1)", text(summary.getWindow().getDecorView(), R.id.tv_no_read));
        assertEquals("已读(1)", text(summary.getWindow().getDecorView(), R.id.tv_read));
        // The sign-up section is visible because notice 601 takes sign-ups.
        assertEquals(View.VISIBLE, summary.findViewById(R.id.ll_notice_join).getVisibility()); // it takes sign-ups
        ListView classes = page(summary);
        // "1/2" shows one of the class's two families has read the notice.
        assertEquals("小一班  1/2", text(row(classes, 0), android.R.id.text1));
        classes.performItemClick(row(classes, 0), 0, 0);
        Activity detail = next(summary, FragmentSingleAct.class);
        // The per-class screen loads on its own, and the join count of one marks that load done.
        waitUntil(() -> "参加(1)".equals(text(detail.getWindow().getDecorView(), R.id.tv_join)));
        // The first page lists the family that has not read notice 601, the same family the unread
        // list showed in the resend test.
        assertEquals("王爸爸", text(row(page(detail), 0), android.R.id.text1));
        detail.findViewById(R.id.tv_read).performClick();
        // The tab switch is applied when the looper runs, so the page helper then returns the read
        // page with the other family.
        shadowOf(detail.getMainLooper()).idle();
        assertEquals("李妈妈", text(row(page(detail), 0), android.R.id.text1));
    }
}
