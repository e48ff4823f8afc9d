/*
 * Robolectric tests for the garden notice screens (园所通知), run against the test server whose notice
 * records NoticeHandlers exposes. Each test logs in as a given user, opens the notice list or one
 * notice's detail through open or next, clicks views, and waits with waitUntil for asynchronous
 * replies. It then checks both the widgets and the server-side record, which notice re-reads on
 * every call. The helpers find the push or pull page inside the list screen, tell when a detail
 * has loaded, and open the top-right menu. The last test works on the static ErrorDataCache map
 * directly and clears it afterwards so the records stay out of other tests.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.adpater.AnnouncementAdapter;
import net.torritra.wisdomtree.core.net.error.ErrorDataCache;
import net.torritra.wisdomtree.core.act.SmPublishNoticeJavaAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.GardenNoticeDetailFrg;
import net.torritra.wisdomtree.core.frg.GardenNoticeListFrg;
import net.torritra.wisdomtree.core.frg.NoticePushFrg;
import standin.NoticeHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 园所通知: the lists, the detail with sign-up or vote, comments, likes and its menu. */
public class NoticeDetailTest extends AppTestBase {

    /**
     * page_title is passed as "push" when the author (1001) opens her own notice and "pull" for
     * recipients; the detail screen reads it together with noticeId from the BundleParamsBean.
     */
    private static Activity detail(int noticeId, String pageTitle) {
        return open(GardenNoticeDetailFrg.class, new BundleParamsBean().addParam("noticeId", noticeId).addParam("page_title", pageTitle));
    }

    /** The list page of the given type (push/pull) inside the notice list screen. */
    private static ListView page(Activity screen, String type) {
        // The first fragment of the screen hosts the pages as children; every child is cast to
        // NoticePushFrg, so a child of another type would throw ClassCastException.
        Fragment list = ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
        for (Fragment page : list.getChildFragmentManager().getFragments()) {
            if (((NoticePushFrg) page).getNoticeType().equals(type)) {
                return page.getView().findViewById(R.id.lv_garden_notice);
            }
        }
        // Null means no page of that type is attached yet, so callers test for null inside
        // waitUntil before touching the adapter.
        return null;
    }

    /** The detail and comments load separately; comment input and delete need the notice's answer. */
    private static boolean loaded(Activity detail) {
        // A count of 1 means only the footer is present; a count above 1 means the notice row has
        // arrived as well.
        return ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount() > 1; // notice row + footer
    }

    /**
     * Looks the notice up on the server each time, so assertions always see the latest replies,
     * readers and comments.
     */
    private NoticeHandlers.GardenNotice notice(int id) {
        return NoticeHandlers.of(server).garden(id);
    }

    @Test
    public void teacherListsReceivedAndSentNoticesAndOpensOne() {
        login("13800000001", "123456"); // 王老师, author of 701
        Activity screen = open(GardenNoticeListFrg.class, null);
        // The null check on the pull page comes first so the && short-circuits before getAdapter
        // runs on a page that is not attached yet; 2 received and 1 sent notice are expected for
        // this teacher.
        waitUntil(() -> page(screen, "pull") != null && page(screen, "pull").getAdapter().getCount() == 2
                && page(screen, "push").getAdapter().getCount() == 1);
        ListView pull = page(screen, "pull");
        assertEquals("园所消毒通知", text(row(pull, 0), R.id.tv_notice_title));
        assertEquals("未读", text(row(pull, 0), R.id.tv_notice_state));
        // Only the read count is fixed; the total after the slash is not asserted.
        assertTrue(text(row(page(screen, "push"), 0), R.id.tv_notice_state).startsWith("已读1/"));

        pull.performItemClick(row(pull, 0), 0, 0);
        Activity detail = next(screen, FragmentSingleAct.class);
        ListView content = detail.findViewById(R.id.listView);
        // Opening the detail records the reader on the server, and that record is what this waits
        // for.
        waitUntil(() -> notice(703).readers.contains(1001));
        assertEquals("本周六全园消毒，请勿入园", text(row(content, 0), R.id.tv_notice_content).trim());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_foot).getVisibility()); // comments are off for 703
    }

    @Test
    public void aSchoolWithoutNoticesShowsTheEmptyHint() {
        login("13800000006", "123456"); // 孙老师, another school
        Activity screen = open(GardenNoticeListFrg.class, null);
        // The empty hint sits in the page's grandparent view, two levels above the ListView, not
        // inside the list.
        waitUntil(() -> page(screen, "pull") != null
                && ((View) page(screen, "pull").getParent().getParent()).findViewById(R.id.ll_no_content).getVisibility() == View.VISIBLE);
        assertEquals("暂无通知哦\n用旧版App发布的通知需在动态中查看",
                text((View) page(screen, "pull").getParent().getParent(), R.id.tv_no_content));
    }

    @Test
    public void parentSignsUpFromTheList() {
        login("13800000007", "123456"); // 王爸爸
        Activity screen = open(GardenNoticeListFrg.class, null);
        // A parent sees no push/pull tabs, only the received list.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_notice_tabs).getVisibility());
        waitUntil(() -> page(screen, "pull").getAdapter().getCount() == 3);
        ListView pull = page(screen, "pull");
        // Row 2 is the sign-up notice 701, whose row carries inline attend buttons.
        View row = row(pull, 2);
        assertEquals("元旦联欢会报名", text(row, R.id.tv_notice_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_notice_join_row).getVisibility());
        row.findViewById(R.id.btn_row_attend).performClick();
        waitUntil(() -> "参加".equals(notice(701).replies.get(2002)));
        // The row is fetched again through row() because the list rebuilds its views after the
        // reply, and the view held earlier may be stale.
        waitUntil(() -> row(pull, 2).findViewById(R.id.ll_notice_join_row).getVisibility() == View.GONE);
        assertEquals("已报名参加", text(row(pull, 2), R.id.tv_notice_join_state));
    }

    @Test
    public void parentDeclinesInTheDetailThenSeesTheCommentBar() {
        login("13800000007", "123456");
        Activity screen = detail(701, "pull");
        // The join bar shows only after the detail loads; the comment bar stays hidden until the
        // parent has answered.
        waitUntil(() -> screen.findViewById(R.id.ll_notice_join).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_foot).getVisibility());
        screen.findViewById(R.id.join_absent).performClick();
        waitUntil(() -> screen.findViewById(R.id.ll_notice_join).getVisibility() == View.GONE);
        assertEquals("不参加", notice(701).replies.get(2002));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_foot).getVisibility());
    }

    @Test
    public void parentVotesOnce() {
        login("13800000002", "123456"); // 李妈妈
        Activity screen = detail(702, "pull");
        ListView content = screen.findViewById(R.id.listView);
        // The vote view is filled after the detail arrives; waiting for two children makes child 1
        // (植物园) safe to click.
        waitUntil(() -> content.getAdapter().getCount() > 1
                && ((android.view.ViewGroup) content.getChildAt(0).findViewById(R.id.notice_vote_view)).getChildCount() == 2);
        android.view.ViewGroup vote = content.getChildAt(0).findViewById(R.id.notice_vote_view);
        assertEquals("植物园", ((android.widget.TextView) vote.getChildAt(1)).getText().toString());
        vote.getChildAt(1).performClick();
        waitUntil(() -> "植物园".equals(notice(702).replies.get(2001)));
        // After voting, the option label shows its vote count and the 我的选择 marker, read from a
        // freshly fetched row.
        waitUntil(() -> "植物园：1票（我的选择）".equals(((android.widget.TextView) ((android.view.ViewGroup)
                row(content, 0).findViewById(R.id.notice_vote_view)).getChildAt(1)).getText().toString()));
    }

    @Test
    public void commentsAndLikesOnTheDetail() {
        login("13800000001", "123456");
        Activity screen = detail(701, "push");
        ListView comments = screen.findViewById(R.id.comment_listview);
        // Comment sending and deleting rely on the loaded notice, so both the comment list and the
        // detail must be ready.
        waitUntil(() -> comments.getAdapter().getCount() == 2 && loaded(screen));
        assertEquals("评论 2", text(screen.getWindow().getDecorView(), R.id.tv_comment));
        assertEquals("我们参加", text(row(comments, 0), R.id.tv_content));

        screen.findViewById(R.id.tv_write_comment).performClick();
        screen.findViewById(R.id.btn_send).performClick();
        // An empty send is refused locally with a toast, before any request.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_comment, "下午两点开始");
        screen.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> comments.getAdapter().getCount() == 3);
        assertEquals("下午两点开始", notice(701).comments.get(2).context);
        // Tapping comment 1 sets a reply target, so the next text is sent with the prefix 回复王爸爸：.
        comments.performItemClick(row(comments, 1), 1, 1); // a tap on a comment replies to it
        type(screen, R.id.et_comment, "十点");
        screen.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> comments.getAdapter().getCount() == 4);
        assertEquals("回复王爸爸：十点", notice(701).comments.get(3).context);

        // iv_like toggles: the first tap adds 1001 to praise and raises the count from 1 to 2.
        screen.findViewById(R.id.iv_like).performClick();
        waitUntil(() -> notice(701).praise.contains(1001));
        waitUntil(() -> "赞 2".equals(text(screen.getWindow().getDecorView(), R.id.tv_like)));
        screen.findViewById(R.id.iv_like).performClick(); // liked now: a second tap takes it back
        waitUntil(() -> !notice(701).praise.contains(1001) && "赞 1".equals(text(screen.getWindow().getDecorView(), R.id.tv_like)));

        // a teacher deletes her own comment in her class
        comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, 3), 3, 3);
        // Idling the main looper runs the pending fragment transaction, so the confirm dialog can
        // be found by its tag.
        shadowOf(screen.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("delete_weibo_comment1");
        confirm.getView().findViewById(R.id.btn_yes).performClick();
        waitUntil(() -> notice(701).comments.size() == 3);
    }

    @Test
    public void parentDeletesOnlyOwnComment() {
        login("13800000002", "123456"); // 李妈妈 wrote 9701
        Activity screen = detail(701, "pull");
        ListView comments = screen.findViewById(R.id.comment_listview);
        waitUntil(() -> comments.getAdapter().getCount() == 2 && loaded(screen));
        // Row 1 is not this parent's comment, so the long click must open no delete dialog.
        comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, 1), 1, 1);
        shadowOf(screen.getMainLooper()).idle();
        assertNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("delete_weibo_comment1"));
        comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, 0), 0, 0);
        shadowOf(screen.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("delete_weibo_comment1");
        assertEquals("确定删除评论“我们参加”吗？", text(confirm.getView(), R.id.tv_content));
        confirm.getView().findViewById(R.id.btn_yes).performClick();
        // Waits for both the server record and the list, since the adapter updates only after the
        // server answers.
        waitUntil(() -> notice(701).comments.size() == 1 && comments.getAdapter().getCount() == 1);
    }

    /**
     * Returns the latest alert dialog, so the caller must reset ShadowAlertDialog between uses or
     * an older dialog would satisfy the wait at once.
     */
    private static AlertDialog menu(Activity screen) {
        screen.findViewById(R.id.btn_right).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void authorRepublishesAndDeletes() {
        login("13800000001", "123456");
        Activity screen = detail(701, "push");
        waitUntil(() -> screen.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
        AlertDialog menu = menu(screen);
        // The author gets 4 menu items; another teacher gets 3, without delete.
        assertEquals(4, menu.getListView().getAdapter().getCount());
        assertEquals("再次发布该通知", menu.getListView().getAdapter().getItem(1));
        shadowOf(menu).clickOnItem(1);
        SmPublishNoticeJavaAct publish = next(screen, SmPublishNoticeJavaAct.class);
        assertEquals("元旦联欢会报名", text(publish.getWindow().getDecorView(), R.id.et_notice_title));
        // Clearing the copied title triggers the title-and-content validation toast instead of a
        // publish.
        type(publish, R.id.et_notice_title, "");
        publish.findViewById(R.id.btn_right_btn).performClick();
        assertEquals("请填写通知标题和内容", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_notice_title, "元旦联欢会报名（补报）");
        publish.findViewById(R.id.btn_right_btn).performClick();
        waitUntil(publish::isFinishing);
        // The first entry of gardenNotices() is taken as the republished copy; an id above 703
        // shows it is a new notice, not an edit of 701.
        NoticeHandlers.GardenNotice copy = NoticeHandlers.of(server).gardenNotices().get(0);
        assertEquals("元旦联欢会报名（补报）", copy.title);
        assertTrue(copy.noticeId > 703);

        // Without this reset, menu() would return the first dialog rather than the newly opened
        // one.
        ShadowAlertDialog.reset();
        shadowOf(menu(screen)).clickOnItem(2);
        // Idle so the "delete_weibo" confirm fragment is committed before the lookup.
        shadowOf(screen.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("delete_weibo");
        confirm.getView().findViewById(R.id.btn_yes).performClick();
        waitUntil(screen::isFinishing);
        assertTrue(notice(701).deleted);
    }

    @Test
    public void otherTeacherMayForwardButNotDelete() {
        login("13800000005", "123456"); // 赵老师
        Activity screen = detail(701, "pull");
        waitUntil(() -> screen.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
        AlertDialog menu = menu(screen);
        assertEquals(3, menu.getListView().getAdapter().getCount());
        assertEquals("转发该通知", menu.getListView().getAdapter().getItem(1));
        shadowOf(menu).clickOnItem(0); // share: the notice's page address goes to the system share
        // The share goes out as a chooser whose EXTRA_INTENT carries the actual send intent with
        // the page address in EXTRA_TEXT.
        android.content.Intent share = shadowOf(screen).getNextStartedActivity();
        assertTrue(((android.content.Intent) share.getParcelableExtra(android.content.Intent.EXTRA_INTENT))
                .getStringExtra(android.content.Intent.EXTRA_TEXT).endsWith("share?type=notice&id=701"));
        assertFalse(notice(701).deleted);
    }

    @Test
    public void outageNoticesAreListedAndClosedOneByOne() {
        ErrorDataCache cache = ErrorDataCache.getInstance(RuntimeEnvironment.getApplication(), null);
        // Two failure records with codes 4 and 6 are stored, so the adapter starts with two rows.
        cache.showErrorView(null, null, 4); // as pages record a failed request
        cache.showErrorView(null, null, 6);
        try {
            AnnouncementAdapter adapter = new AnnouncementAdapter(RuntimeEnvironment.getApplication());
            assertEquals(2, adapter.getCount());
            View row = adapter.getView(0, null, null);
            assertEquals("服务暂时不可用，请稍后再试", ((android.widget.TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString());
            // Closing a row sets the record's isClose to 1 and keeps it in the map; the adapter
            // then shows 1 row while the map still holds both.
            row.findViewById(R.id.iv_error_close).performClick();
            assertEquals(1, adapter.getCount());
            assertEquals(1, ErrorDataCache.errorDataMap.values().stream().filter(d -> d.isClose == 1).count());
        } finally {
            // errorDataMap is static, so it is cleared even when an assertion fails, keeping these
            // records out of other tests.
            ErrorDataCache.errorDataMap.clear();
        }
    }
}
