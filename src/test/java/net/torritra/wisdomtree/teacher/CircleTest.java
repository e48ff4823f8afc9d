/*
 * Robolectric tests for the class-circle screens. They cover post detail likes, comments and
 * deletion; the message boxes and their tabs; attachment download and opening; video preview
 * actions; the local publish queue; and the embedded comment, like and publish lists. Each test
 * logs in, opens a fragment screen with a params bean and waits for the list adapters to fill from
 * the test server. It then checks both the UI and the records in CircleHandlers, so a UI change
 * and its server effect are confirmed together. Dialogs are found by tag after idling the main
 * looper, since they attach only when pending transactions run.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.act.SophTabloidMainAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.frg.FileDownLoadFrg;
import net.torritra.wisdomtree.core.frg.GeMsgBoxFrg;
import net.torritra.wisdomtree.core.frg.MsgBoxFrg;
import net.torritra.wisdomtree.core.frg.ParkMsgBoxFrg;
import net.torritra.wisdomtree.core.frg.PublishListFrg;
import net.torritra.wisdomtree.core.act.PublishFailAct;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.frg.VideoPreviewHeightApiFrg;
import net.torritra.wisdomtree.core.frg.VideoPreviewLowApiFrg;
import net.torritra.wisdomtree.core.frg.WeiboDetailsFrg;
import net.torritra.wisdomtree.core.generalparent.circle.GeBaseCircleDetailFrg;
import net.torritra.wisdomtree.core.generalparent.circle.GeCircleDetailCommentsFrg;
import net.torritra.wisdomtree.core.generalparent.circle.GeCircleDetailLikeFrg;
import net.torritra.wisdomtree.core.generalparent.circle.GeCircleMsgBoxFrg;
import net.torritra.wisdomtree.core.generalparent.circle.GePublishListFrg;
import net.torritra.wisdomtree.core.generalparent.circle.GeMsgBoxFrgV2;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.bean.GovernmentAffairsResult;
import net.torritra.utils.FileUtils;
import standin.CircleHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CircleTest extends AppTestBase {

    /**
     * Builds the params every post-detail screen here needs: the given user and post ids, class
     * 101 and type "dt".
     */
    private static BundleParamsBean post(int userId, int weiboId) {
        return new BundleParamsBean().addParam("user_id", userId).addParam("weibo_id", weiboId)
                .addParam("class_id", 101).addParam("type", "dt");
    }

    /** Sends a comment from the reply box inside root. */
    private static void send(View root, String text) {
        ((EditText) root.findViewById(R.id.et_comment)).setText(text);
        // The reply box holds its own send button, so root must be the view that contains both the
        // text field and the button.
        root.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Looks the dialog up by tag in the activity's top-level manager, so callers idle the looper
     * first. If no dialog has the tag, the cast result is null and the next line throws.
     */
    private static void confirm(Activity activity, String tag) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(tag);
        dialog.getView().findViewById(R.id.btn_yes).performClick();
    }

    @Test
    public void postDetailLikesAndCommentsAndRemindsTheAuthor() {
        login("13800000003", "123456"); // 张老师 on 王老师's notice
        CircleHandlers circle = CircleHandlers.of(server);
        // Reminders are counted before acting, so the check below compares the growth and does not
        // depend on the fixture's starting number.
        int reminds = circle.reminds().size();
        Activity detail = open(WeiboDetailsFrg.class, post(1003, 502));
        ListView list = detail.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 2); // the post and the footer
        View item = row(list, 0);
        assertEquals("明天上午九点开家长会，请准时参加", text(item, R.id.tv_content));
        assertEquals(1, ((LinearLayout) item.findViewById(R.id.ll_comments)).getChildCount());
        assertEquals(View.GONE, item.findViewById(R.id.tv_delete).getVisibility()); // not the author

        // The like count goes from 1 to 2, and the server records the like under id 1003.
        item.findViewById(R.id.ll_like).performClick();
        waitUntil(() -> "2".equals(text(row(list, 0), R.id.tv_like_count)));
        assertEquals(1003, (int) circle.post(502).praise.get(0));

        // The reply opens a Dialog, not a fragment, so it is read from ShadowDialog.
        row(list, 0).findViewById(R.id.tv_reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Whitespace-only text is refused with a toast and the dialog stays open for the second
        // try.
        send(dialog.findViewById(R.id.reply_input), "  ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        send(dialog.findViewById(R.id.reply_input), "我来帮忙布置教室");
        // The dialog closes only after a successful send; the new comment is then second on the
        // post and second in the row.
        waitUntil(() -> !dialog.isShowing());
        assertEquals("我来帮忙布置教室", circle.post(502).comments.get(1).content);
        assertEquals(2, ((LinearLayout) row(list, 0).findViewById(R.id.ll_comments)).getChildCount());
        // the like and the comment each reminded 王老师
        assertEquals(reminds + 2, circle.reminds().size());
        // The last new reminder is addressed to user 1001.
        assertEquals(1001, circle.reminds().get(reminds + 1).user_id);
    }

    @Test
    public void authorDeletesPostAndOthersCannot() {
        login("13800000001", "123456");
        CircleHandlers circle = CircleHandlers.of(server);
        Activity detail = open(WeiboDetailsFrg.class, post(1001, 502));
        ListView list = detail.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        // Idling attaches the confirm dialog fragment so confirm can find it by its tag.
        shadowOf(detail.getMainLooper()).idle();
        confirm(detail, "delete_weibo");
        // Deleting finishes the detail screen with RESULT_OK and marks the server post as deleted
        // rather than removing it.
        waitUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(circle.post(502).deleted);

        // 张老师's post offers no delete to 王老师
        Activity other = open(WeiboDetailsFrg.class, post(1001, 503));
        ListView otherList = other.findViewById(R.id.lv_time);
        waitUntil(() -> otherList.getAdapter().getCount() == 2);
        // The delete control is hidden when the viewer is not the post's author.
        assertEquals(View.GONE, row(otherList, 0).findViewById(R.id.tv_delete).getVisibility());
    }

    @Test
    public void messageBoxListsRemindsAndOpensThePost() {
        login("13800000001", "123456");
        Activity box = open(MsgBoxFrg.class, null);
        ListView list = box.findViewById(R.id.msg_box_list);
        // Two reminders, newest first; opening the box marks them read on the server.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("赞了你的动态", text(row(list, 0), R.id.tv_content)); // newest first
        assertEquals("收到，一定准时", text(row(list, 1), R.id.tv_content));
        assertTrue(CircleHandlers.of(server).reminds().get(0).read);

        list.performItemClick(row(list, 1), 1, 1);
        Intent intent = shadowOf(box).getNextStartedActivity();
        assertEquals(WeiboDetailsFrg.class.getName(), intent.getStringExtra(FragmentSingleAct.KEY_FRAGMENT));
        // The captured intent is started for real to check that the post it opens loads the
        // expected content.
        ListView detail = start(intent).findViewById(R.id.lv_time);
        waitUntil(() -> detail.getAdapter().getCount() == 2);
        assertEquals("明天上午九点开家长会，请准时参加", text(row(detail, 0), R.id.tv_content));
    }

    @Test
    public void twoTabMessageBoxShowsKindergartenMessages() {
        login("13800000001", "123456");
        Activity box = open(GeMsgBoxFrg.class, null);
        // Drains every launch already queued, so the later checks see only the activities started
        // by the item clicks.
        while (shadowOf(box).getNextStartedActivity() != null) {
            // drop the screens started before
        }
        // The first fragment is the host of the two tabs, and the tab pages live in its child
        // manager.
        android.support.v4.app.Fragment host = ((FragmentActivity) box).getSupportFragmentManager().getFragments().get(0);
        // the circle tab lists 'related to me' without its own title bar
        ListView circle = host.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.msg_box_list);
        waitUntil(() -> circle.getAdapter().getCount() == 2);
        ((android.widget.RadioButton) box.findViewById(R.id.rb_tab2)).setChecked(true);
        ParkMsgBoxFrg park = null;
        for (android.support.v4.app.Fragment child : host.getChildFragmentManager().getFragments()) {
            if (child instanceof ParkMsgBoxFrg) {
                park = (ParkMsgBoxFrg) child;
            }
        }
        ListView list = park.getView().findViewById(R.id.msg_box_list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("园所开放日", text(row(list, 0), R.id.tv_name));

        // Each of the three rows opens a different target depending on its kind: a web page, the
        // tabloid screen, or nothing.
        list.performItemClick(row(list, 0), 0, 0); // a web page
        Intent web = shadowOf(box).getNextStartedActivity();
        assertEquals(WebViewDetailAct.class.getName(), web.getComponent().getClassName());
        list.performItemClick(row(list, 1), 1, 1); // the parenting tabloid
        assertEquals(SophTabloidMainAct.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(row(list, 2), 2, 2); // a plain notice opens nothing
        assertNull(shadowOf(box).getNextStartedActivity());

        box.findViewById(R.id.back_iv).performClick();
        // The back arrow finishes the box activity.
        assertTrue(box.isFinishing());
    }

    @Test
    public void parentDetailShowsCommentsAndLikes() {
        login("13800000001", "123456");
        CircleHandlers circle = CircleHandlers.of(server);
        Activity detail = open(GeBaseCircleDetailFrg.class, post(1001, 501));
        ListView comments = detail.findViewById(R.id.comment_listview);
        // One comment row, shown with the author's name and the text joined by a colon.
        waitUntil(() -> comments.getAdapter().getCount() == 1);
        assertEquals("王老师：宝宝唱得很好听", ((TextView) row(comments, 0)).getText().toString());
        assertEquals("评论 1", text(detail.getWindow().getDecorView(), R.id.tv_comment));

        // the bar's like button (list rows have their own)
        ((View) detail.findViewById(R.id.tv_write_comment).getParent()).findViewById(R.id.iv_like).performClick();
        // The wait checks that the server's like list holds 1001 before checking the bar's count
        // label.
        waitUntil(() -> circle.post(501).praise.contains(1001));
        waitUntil(() -> "赞 2".equals(text(detail.getWindow().getDecorView(), R.id.tv_like)));

        detail.findViewById(R.id.tv_write_comment).performClick();
        send(detail.findViewById(R.id.reply_input), "谢谢老师");
        // The new comment shows in the list and on the server, and the bar's count moves from 1 to
        // 2.
        waitUntil(() -> comments.getAdapter().getCount() == 2);
        assertEquals("谢谢老师", circle.post(501).comments.get(1).content);
        assertEquals("评论 2", text(detail.getWindow().getDecorView(), R.id.tv_comment));
    }

    @Test
    public void myMessagesSplitRepliesFromLikesAndReplyToTheSender() {
        login("13800000001", "123456");
        Activity box = open(GeMsgBoxFrgV2.class, new BundleParamsBean().addParam("commentNumber", 1)
                .addParam("praiseNumber", 3));
        TextView praiseBadge = box.findViewById(R.id.tv_praise_unread);
        assertEquals("3", praiseBadge.getText().toString());
        GeCircleMsgBoxFrg replies = null;
        for (android.support.v4.app.Fragment f : ((FragmentActivity) box).getSupportFragmentManager().getFragments()) {
            // The first replies fragment found is kept, since only one is needed to check the
            // comment tab.
            if (f instanceof GeCircleMsgBoxFrg && replies == null) {
                replies = (GeCircleMsgBoxFrg) f;
            }
        }
        View root = replies.getView();
        ListView list = root.findViewById(R.id.msg_box_list);
        // Only comment reminders are listed; the like reminder belongs to the other tab.
        waitUntil(() -> list.getAdapter().getCount() == 1); // the comment, not the like
        assertEquals("收到，一定准时", text(row(list, 0), R.id.tv_content));

        row(list, 0).findViewById(R.id.tv_msg_reply).performClick();
        send(root.findViewById(R.id.reply_input), "家长会见");
        // The inline reply box hides itself after sending, which marks that the reply went
        // through.
        waitUntil(() -> root.findViewById(R.id.reply_input).getVisibility() == View.GONE);
        assertEquals("家长会见", CircleHandlers.of(server).post(502).comments.get(1).content);

        box.findViewById(R.id.ll_praise).performClick();
        // Opening the likes tab hides the badge (INVISIBLE, keeping its space) and moves the pager
        // to page 1.
        assertEquals(View.INVISIBLE, praiseBadge.getVisibility());
        assertEquals(1, ((android.support.v4.view.ViewPager) box.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /**
     * Builds an attachment that points at a file the test server serves under files/. The
     * 2048-byte size is shown as "2 KB".
     */
    private Activity attachment(String name, String file, String type) {
        GovernmentAffairsResult.Accessory accessory = new GovernmentAffairsResult.Accessory();
        accessory.name = name;
        accessory.ossUrl = server.baseUrl() + "files/" + file;
        accessory.accessorySize = 2048;
        accessory.fileType = type;
        return open(FileDownLoadFrg.class, new BundleParamsBean().addParam("accessory", accessory));
    }

    @Test
    public void attachmentDownloadsAndOpens() throws Exception {
        login("13800000001", "123456");
        Activity screen = attachment("一周计划", "week_plan.txt", "TXT");
        View root = screen.getWindow().getDecorView();
        assertEquals("2 KB", text(root, R.id.tv_file_size));
        TextView button = screen.findViewById(R.id.btn_down_file);
        button.performClick();
        // The button label changes to its open state once the download is complete.
        waitUntil(() -> "打开".equals(button.getText().toString()));
        // The download is stored under BBTree/file in the app's storage directory, with the
        // server's file name kept.
        File saved = new File(FileUtils.getStorageDir(screen) + "/BBTree/file/week_plan.txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("小一班本周计划"));
        button.performClick(); // no viewer on the device
        assertEquals("该文件不支持在线查看，请下载手机版的wps软件", ShadowToast.getTextOfLatestToast());
        // a viewer gets the file as a content Uri that it may read
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewerActivity");
        IntentFilter text = new IntentFilter(Intent.ACTION_VIEW);
        text.addCategory(Intent.CATEGORY_DEFAULT);
        text.addDataType("text/plain");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(viewer, text);
        button.performClick();
        // The started intent wraps the view intent in EXTRA_INTENT; the file is handed over as a
        // content Uri with a read grant.
        Intent open = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", open.getData().getScheme());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A file the server lacks fails the download with a toast, and the button label changes to
        // "continue downloading".
        Activity missing = attachment("不存在", "gone.txt", "TXT");
        TextView retry = missing.findViewById(R.id.btn_down_file);
        retry.performClick();
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("继续下载", retry.getText().toString());
    }

    @Test
    public void videoAttachmentPlaysAndDownloadsOrDeletesOwnVideo() throws Exception {
        login("13800000001", "123456");
        Activity screen = attachment("开放日", "open_day.mp4", "VIDEO");
        TextView button = screen.findViewById(R.id.btn_down_file);
        button.performClick();
        waitUntil(() -> "打开".equals(button.getText().toString()));
        button.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // A downloaded video opens in the circle video preview rather than through an outside
        // viewer.
        assertEquals(CircleVideoPreviewFrg.class.getName(), intent.getStringExtra(FragmentSingleAct.KEY_FRAGMENT));

        // someone else's video from the server: the right button downloads it
        Activity remote = open(CircleVideoPreviewFrg.class, new BundleParamsBean()
                .addParam("path", server.baseUrl() + "files/open_day.mp4").addParam("other", true));
        assertEquals(View.VISIBLE, remote.findViewById(R.id.iv_right_view).getVisibility());
        remote.findViewById(R.id.iv_right_view).performClick();
        File kept = new File(FileUtils.getRootPath(remote) + "/BBTree/Video/open_day.mp4");
        waitUntil(kept::exists);

        // one's own video: the right button deletes the file and reports action 1
        File own = File.createTempFile("own", ".mp4");
        Activity mine = open(CircleVideoPreviewFrg.class, new BundleParamsBean().addParam("path", own.getPath()));
        mine.findViewById(R.id.iv_right_view).performClick();
        shadowOf(mine.getMainLooper()).idle();
        // This dialog is held by the preview fragment's child manager, not by the activity's, so
        // it is looked up there.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) mine).getSupportFragmentManager().getFragments()
                .get(0).getChildFragmentManager().findFragmentByTag("show_dialog");
        dialog.getView().findViewById(R.id.btn_yes).performClick();
        assertFalse(own.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
        // Deletion finishes with RESULT_OK and action 1 in the result intent.
        assertEquals(1, shadowOf(mine).getResultIntent().getIntExtra("action", 0));
    }

    @Test
    public void videoPreviewBeforePublishKeepsOrDeletesTheFile() throws Exception {
        login("13800000001", "123456");
        File video = File.createTempFile("clip", ".mp4");
        BundleParamsBean params = new BundleParamsBean().addParam("content", "宝宝第一次跳舞").addParam("path", video.getPath());
        Activity high = open(VideoPreviewHeightApiFrg.class, params);
        assertEquals("宝宝第一次跳舞", text(high.getWindow().getDecorView(), R.id.publish_content_tv));
        high.findViewById(R.id.done_video_iv).performClick();
        // Keeping the video returns action 0 and leaves the file in place.
        assertEquals(0, shadowOf(high).getResultIntent().getIntExtra("action", -1));
        assertTrue(video.exists());

        Activity low = open(VideoPreviewLowApiFrg.class, params);
        low.findViewById(R.id.delete_video_iv).performClick();
        shadowOf(low.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) low).getSupportFragmentManager().getFragments()
                .get(0).getChildFragmentManager().findFragmentByTag("show_dialog");
        dialog.getView().findViewById(R.id.btn_yes).performClick();
        assertFalse(video.exists());
        // Deleting from the low-API preview removes the file and returns action 1, as the circle
        // preview does.
        assertEquals(1, shadowOf(low).getResultIntent().getIntExtra("action", -1));

        // With other set, the keep/delete controls are hidden.
        Activity other = open(VideoPreviewLowApiFrg.class, params.addParam("other", true));
        assertEquals(View.GONE, other.findViewById(R.id.choose_video_layout).getVisibility());
    }

    /**
     * Builds a local publish entry for a class-101 dynamic post by user 1001. A nanoTime suffix on
     * localId keeps two entries with the same text apart.
     */
    private static WeiboPublishLocalBean queued(String text, File photo) {
        WeiboPublishLocalBean bean = new WeiboPublishLocalBean();
        bean.localId = text + System.nanoTime();
        bean.publishFrom = WeiboPublishLocalBean.PublishFrom.DYNAMIC;
        bean.status = text;
        bean.user_id = 1001;
        bean.type = 1;
        bean.class_id = "101";
        if (photo != null) {
            // The photo path is put into a mutable list, so code that changes localPicPaths does
            // not hit an immutable singleton.
            bean.localPicPaths = new java.util.ArrayList<>(java.util.Collections.singletonList(photo.getPath()));
        }
        return bean;
    }

    @Test
    public void publishQueueUploadsPhotosThenPostsAndKeepsFailures() throws Exception {
        login("13800000001", "123456");
        PublishUtils queue = PublishUtils.getInstance();
        // Clearing the shared queue first stops entries left by earlier tests from changing the
        // counts below.
        queue.clear(RuntimeEnvironment.getApplication());
        Activity strip = open(PublishListFrg.class, null);
        ListView list = strip.findViewById(R.id.ilv_publish_fail);

        File photo = File.createTempFile("sports", ".jpg");
        // Gives the photo real bytes to upload before the post is sent.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        queue.publish(queued("运动会照片", photo));
        waitUntil(() -> "已发送".equals(text(row(list, 0), R.id.tv_publish_state)));
        CircleHandlers.Post post = CircleHandlers.of(server).posts().get(0);
        assertEquals("运动会照片", post.content);
        // The photo is uploaded first and the post stores the server's URL under port/pic, not the
        // local path.
        assertTrue(post.pics.get(0).startsWith(server.baseUrl() + "port/pic"));

        // nothing to say: the backend refuses, the post stays for retry or delete
        queue.publish(queued("", null));
        waitUntil(() -> "发送失败".equals(text(row(list, 0), R.id.tv_publish_state)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btn_publish_retry).getVisibility());
        View bar = strip.findViewById(R.id.rl_publish_fail);
        assertEquals(View.GONE, bar.getVisibility()); // the bar shows from two failures on
        queue.publish(queued(" ", null));
        // A second refused entry brings the failure count for DYNAMIC to two, which shows the bar.
        waitUntil(() -> queue.getPublishCount(WeiboPublishLocalBean.PublishFrom.DYNAMIC) == 2);
        assertEquals(View.VISIBLE, bar.getVisibility());

        bar.performClick();
        PublishFailAct failed = next(strip, PublishFailAct.class);
        ListView failedList = failed.findViewById(R.id.lv_publish_fail);
        assertEquals(2, failedList.getAdapter().getCount());
        // Deleting a failed row removes it from the list and from the queue's count.
        row(failedList, 0).findViewById(R.id.btn_publish_delete).performClick();
        assertEquals(1, failedList.getAdapter().getCount());
        assertEquals(1, queue.getPublishCount(WeiboPublishLocalBean.PublishFrom.DYNAMIC));
    }

    @Test
    public void teacherDeletesParentsCommentButNotAnotherTeachers() {
        login("13800000001", "123456");
        CircleHandlers.Post post = CircleHandlers.of(server).post(502);
        CircleHandlers.Comment other = new CircleHandlers.Comment();
        // A comment by user 1003 is appended after the fixture's parent comment, so it becomes
        // child 1 in the row.
        other.comment_id = 9100;
        other.user_id = 1003; // 张老师
        other.content = "我也参加";
        post.comments.add(other);
        Activity detail = open(WeiboDetailsFrg.class, post(1001, 502));
        ListView list = detail.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        LinearLayout comments = row(list, 0).findViewById(R.id.ll_comments);

        comments.getChildAt(1).performLongClick(); // another teacher's: no dialog
        shadowOf(detail.getMainLooper()).idle();
        // No confirm dialog is added for that comment, which is checked by its tag being absent.
        assertNull(((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("delete_weibo_comment"));

        comments.getChildAt(0).performLongClick(); // 李妈妈's
        shadowOf(detail.getMainLooper()).idle();
        confirm(detail, "delete_weibo_comment");
        waitUntil(() -> post.comments.size() == 1);
        // Only the added comment remains once the parent's comment is deleted.
        assertEquals(9100, post.comments.get(0).comment_id);
    }

    @Test
    public void embeddedCommentAndLikeListsAndParentPublishStrip() {
        login("13800000001", "123456");
        // This screen takes weibo_id and user_id as plain intent extras instead of a params bean,
        // so the intent is built directly.
        Intent intent = ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), GeCircleDetailCommentsFrg.class, null);
        intent.putExtra("weibo_id", 502);
        intent.putExtra("user_id", 1001);
        ListView comments = start(intent).findViewById(R.id.listView);
        waitUntil(() -> comments.getAdapter().getCount() == 1);
        assertEquals("李妈妈：收到，一定准时", ((TextView) row(comments, 0)).getText().toString());
        ListView likes = open(GeCircleDetailLikeFrg.class, null).findViewById(R.id.listView);
        assertEquals(0, likes.getAdapter().getCount()); // the like tab lists nothing yet

        PublishUtils queue = PublishUtils.getInstance();
        queue.clear(RuntimeEnvironment.getApplication());
        Activity strip = open(GePublishListFrg.class, null);
        ListView list = strip.findViewById(R.id.ilv_publish_fail);
        // Two empty posts both fail, which is enough to show the failure bar on the parent strip.
        queue.publish(queued("", null));
        queue.publish(queued("", null));
        waitUntil(() -> strip.findViewById(R.id.rl_publish_fail).getVisibility() == View.VISIBLE);
        assertEquals("发送失败", text(row(list, 1), R.id.tv_publish_state));
        strip.findViewById(R.id.rl_publish_fail).performClick();
        assertEquals(PublishFailAct.class.getName(), shadowOf(strip).getNextStartedActivity().getComponent().getClassName());
    }
}
