/*
 * Tests the child review screens under Robolectric: the class feed, the pinyin-sorted contact
 * list, the writing screen with its draft, the per-child history tab and CommentChildAct. Each
 * test acts through the views. It then waits for the fake server's state, read with review or
 * ReviewsHandlers.of(server), to change. The helpers cover recurring steps: controller keeps the
 * ActivityController so a test can drive the lifecycle, confirm presses "yes" in a tagged
 * DialogFragment, send fills and submits the comment dialog, and child builds the params the
 * writing screen expects.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.ReviewFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.view.LetterListView;
import net.torritra.wisdomtree.teacher.act.CommentChildAct;
import net.torritra.wisdomtree.teacher.frg.ReviewsContactFrg;
import net.torritra.wisdomtree.teacher.frg.ReviewsDetailsFrg;
import net.torritra.wisdomtree.teacher.frg.ReviewsMainFrg;
import standin.CircleHandlers;
import standin.ReviewsHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReviewsTest extends AppTestBase {

    /**
     * The controller is returned instead of the activity so a caller can pause, stop and destroy
     * the screen, as the draft test does.
     */
    private static ActivityController<FragmentSingleAct> controller(Class<?> screen, BundleParamsBean params) {
        return Robolectric.buildActivity(FragmentSingleAct.class,
                ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), screen, params)).setup();
    }

    private static void confirm(Activity activity, String tag) {
        // DialogFragment.show commits its transaction asynchronously, so the main looper is idled
        // first; without this, findFragmentByTag could return null and the cast dialog would be
        // null.
        shadowOf(activity.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(tag);
        dialog.getView().findViewById(R.id.btn_yes).performClick();
    }

    private static void send(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        // The text is set before the send button is clicked, so a blank or space-only text
        // exercises the dialog's empty-input check.
        dialog.findViewById(R.id.btn_send).performClick();
    }

    private static BundleParamsBean child(String name, int childId) {
        return new BundleParamsBean().addParam("user_name", name).addParam("child_id", childId)
                .addParam("user_id", 2001).addParam("from", 0);
    }

    private ReviewsHandlers.Review review(int id) {
        return ReviewsHandlers.of(server).review(id);
    }

    @Test
    public void reviewFeedLikesCommentsAndDeletes() {
        login("13800000001", "123456");
        Activity feed = open(ReviewFrg.class, new BundleParamsBean().addParam("title", "幼儿点评"));
        assertEquals("幼儿点评", text(feed.getWindow().getDecorView(), R.id.tv_title));
        ListView list = feed.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 3); // the class's three reviews, not 中一班's
        assertEquals("小明今天主动帮同学收拾玩具，值得表扬！", text(row(list, 0), R.id.tv_content));
        assertEquals("张老师", text(row(list, 1), R.id.tv_name));

        // 1001 is the logged-in teacher's user id, the same id the writing test expects as a new
        // review's author.
        row(list, 2).findViewById(R.id.ll_like).performClick();
        waitUntil(() -> review(70003).praise.contains(1001));

        row(list, 2).findViewById(R.id.tv_reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A single space counts as empty and only raises a toast, so the dialog stays open and is
        // reused for the real comment below.
        send(dialog, " ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        send(dialog, "继续加油");
        // The dialog is expected to close only after a successful send, so waiting for it to close
        // orders the server checks after the request.
        waitUntil(() -> !dialog.isShowing());
        assertEquals("继续加油", review(70003).comments.get(0).content);
        assertEquals(0, review(70003).comments.get(0).to_user_id); // a comment on the review, no one's reply

        // a parent's comment on one's own review goes after confirming
        LinearLayout comments = row(list, 0).findViewById(R.id.ll_comments);
        // A long press on a comment asks to delete it; the confirmation dialog is tagged
        // "delete_weibo_comment", while deleting a whole review uses "delete_weibo".
        comments.getChildAt(0).performLongClick();
        confirm(feed, "delete_weibo_comment");
        waitUntil(() -> review(70001).comments.isEmpty());

        row(list, 2).findViewById(R.id.tv_delete).performClick();
        confirm(feed, "delete_weibo");
        waitUntil(() -> review(70003) == null);
        // Once the server has dropped the review, the feed's adapter must also shrink from 3 rows
        // to 2.
        waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void contactListSortsByPinyinSearchesAndOpensTheReview() {
        login("13800000001", "123456");
        Activity screen = open(ReviewsContactFrg.class, null);
        ListView list = screen.findViewById(R.id.lv_only);
        waitUntil(() -> list.getAdapter().getCount() == 3); // the search box and the class's two children
        assertEquals("小红", text(row(list, 1), R.id.name_tv)); // xiaohong before xiaoming
        assertEquals("X", text(row(list, 1), R.id.tv_index));
        // The second child's name starts with the same letter, so its index header is hidden; a
        // header appears only where the letter changes.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_index).getVisibility());

        LetterListView letters = screen.findViewById(R.id.lv_letter);
        // With 27 equal letter slots, 23.5/27 of the height is the middle of slot index 23, which
        // is X; a change in the letter list's length or order would make this touch land on
        // another letter.
        float y = letters.getHeight() * 23.5f / 27; // X, the 24th of A-Z and #
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("X", text(screen.getWindow().getDecorView(), R.id.overlay_tv));

        ((EditText) screen.findViewById(R.id.key_word)).setText("XiaoM");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("小明", text(row(list, 1), R.id.name_tv));
        // Position 1 is used because row 0 is the search box, so the first child is always at
        // position 1.
        list.performItemClick(row(list, 1), 1, 1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        BundleParamsBean params = BundleParamsBean.getParamsBean(intent.getExtras());
        assertEquals(3001, params.getIntParam("child_id"));
        assertEquals("小明", params.getStrParam("user_name"));
    }

    @Test
    public void tappingTheSearchRowOpensNoReview() {
        login("13800000001", "123456");
        Activity screen = open(ReviewsContactFrg.class, null);
        ListView list = screen.findViewById(R.id.lv_only);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        while (shadowOf(screen).getNextStartedActivity() != null) ; // the main screen from the login
        list.performItemClick(row(list, 0), 0, 0); // the search box row
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void writingAReviewChecksTheTextKeepsADraftAndSubmits() {
        login("13800000001", "123456");
        ActivityController<FragmentSingleAct> first = controller(ReviewsMainFrg.class, child("小明", 3001));
        Activity screen = first.get();
        assertEquals("点评小明", text(screen.getWindow().getDecorView(), R.id.tv_title));
        screen.findViewById(R.id.btn_right).performClick();
        // An empty text and the two-character "很乖" are both refused before any request, the second
        // because it is under the 5-character minimum.
        assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_weibo, "很乖");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("输入内容不能少于5个字", ShadowToast.getTextOfLatestToast());
        first.pause().stop().destroy(); // the text stays as a draft

        // Opening the writing screen again for the same child brings back the text left at
        // destroy.
        Activity again = open(ReviewsMainFrg.class, child("小明", 3001));
        assertEquals("很乖", text(again.getWindow().getDecorView(), R.id.input_weibo));
        // This text has nine characters, which passes the minimum of 5, so the screen submits and
        // then finishes.
        type(again, R.id.input_weibo, "今天学会了自己穿鞋");
        again.findViewById(R.id.btn_right).performClick();
        waitUntil(again::isFinishing);
        // The new review is expected first in the server's list, written by user 1001 about child
        // 3001.
        ReviewsHandlers.Review added = ReviewsHandlers.of(server).reviews().get(0);
        assertEquals("今天学会了自己穿鞋", added.content);
        assertEquals(3001, added.child_id);
        assertEquals(1001, added.user_id);
    }

    @Test
    public void historyTabListsTheChildsReviewsPagesCommentsAndReplies() {
        login("13800000001", "123456");
        // The 21 added comments join the one already on review 70001, so the history shows 20 and
        // pulling up loads the last 2.
        for (int i = 0; i < 21; i++) { // 22 comments: a page of 20, then 2
            CircleHandlers.Comment comment = new CircleHandlers.Comment();
            // Ids run from 72100 to 72120; each added comment is written by user 2001.
            comment.comment_id = 72100 + i;
            comment.user_id = 2001;
            comment.content = "收到" + i;
            review(70001).comments.add(comment);
        }
        Activity screen = open(ReviewsMainFrg.class, child("小明", 3001));
        LinearLayout bar = screen.findViewById(R.id.bar_layout);
        // The second item of the bar switches to the history tab, and idling lets that fragment
        // change take effect before the right button's visibility is checked.
        bar.getChildAt(1).performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_right).getVisibility());
        List<android.support.v4.app.Fragment> pages = new java.util.ArrayList<>();
        // Only the ReviewsDetailsFrg children are kept, and the first of them holds the list read
        // below.
        for (android.support.v4.app.Fragment page : ((FragmentActivity) screen).getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page instanceof ReviewsDetailsFrg) {
                pages.add(page);
            }
        }
        ListView list = pages.get(0).getView().findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 3); // 小明's two reviews and the footer
        assertEquals("小明今天主动帮同学收拾玩具，值得表扬！", text(row(list, 0), R.id.tv_content));
        assertEquals("小明午睡很安静，吃饭也不挑食。", text(row(list, 1), R.id.tv_content));
        LinearLayout comments = row(list, 0).findViewById(R.id.ll_comments);
        assertEquals(20, comments.getChildCount());
        ((ReviewsDetailsFrg) pages.get(0)).onFooterRefresh(null); // pulling up loads the next comments
        waitUntil(() -> ((LinearLayout) row(list, 0).findViewById(R.id.ll_comments)).getChildCount() == 22);

        ((LinearLayout) row(list, 0).findViewById(R.id.ll_comments)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        send(dialog, "好的，谢谢配合");
        waitUntil(() -> review(70001).comments.size() == 23);
        assertEquals(2001, review(70001).comments.get(22).to_user_id);
    }

    @Test
    public void anotherClassesChildsHistoryIsRefused() {
        login("13800000001", "123456"); // 小刚 is in 中一班
        open(ReviewsMainFrg.class, child("小刚", 3003));
        // Child 3003 is not in the logged-in teacher's class; the refusal toast is polled for, so
        // it may appear after open returns.
        waitUntil(() -> "不是你班上的幼儿".equals(ShadowToast.getTextOfLatestToast()));
    }

    private CommentChildAct commentChild() {
        // CommentChildAct takes its user, child, title and list position from these extras;
        // position 2 comes back in the broadcast checked at the end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentChildAct.class)
                .putExtra("userID", 1001).putExtra("child_id", 3001).putExtra("title", "小明").putExtra("position", 2);
        return Robolectric.buildActivity(CommentChildAct.class, intent).setup().get();
    }

    @Test
    public void commentChildListsDeletesOwnCommentsAndPosts() {
        login("13800000001", "123456");
        CommentChildAct screen = commentChild();
        assertEquals("点评小明", text(screen.getWindow().getDecorView(), R.id.tv_title));
        ListView list = screen.findViewById(R.id.lv_comment);
        // The adapter is null until the comments arrive, so it is null-checked before being
        // counted.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("小明午睡很安静，吃饭也不挑食。", text(row(list, 1), R.id.tv_comment));

        // another teacher's comment is refused, one's own goes
        row(list, 1).findViewById(R.id.btn_delete).performClick();
        confirm(screen, "resend_this_weibo");
        waitUntil(() -> "只能删除自己写的点评".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 0).findViewById(R.id.btn_delete).performClick();
        confirm(screen, "resend_this_weibo");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, review(70001));

        // Submitting with an empty text only raises the toast and leaves the screen open.
        screen.findViewById(R.id.btn_right).performClick();
        waitUntil(() -> "请输入点评内容".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.et_content, "今天午饭吃得很香");
        screen.findViewById(R.id.btn_right).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("今天午饭吃得很香", ReviewsHandlers.of(server).reviews().get(0).content);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the one checked; it must carry the update action and the
        // position 2 given when the screen was built.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("net.torritra.wisdomtree.teacher.frg.auui", broadcast.getAction());
        assertEquals(2, broadcast.getIntExtra("position", 0));
    }
}
