package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import standin.CircleV7Handlers;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.PersonalHomePageFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;

import net.torritra.wisdomtree.core.circle_common.CircleDetailFrg;
import net.torritra.wisdomtree.core.circle_common.CommentDetailFrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CircleV7Test extends AppTestBase {

    private static Activity open(Class<?> screen, BundleParamsBean params) {
        return start(ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), screen, params));
    }

    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(FragmentSingleAct.class, intent).setup().get();
    }

    private static Activity nextScreen(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getStringExtra(FragmentSingleAct.KEY_FRAGMENT));
        return start(intent);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static BundleParamsBean userPage(int userId, String nick) {
        CircleV7Article.Author author = new CircleV7Article.Author();
        author.id = userId;
        author.nick = nick;
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("user_info", author);
        params.addParam("circle_id", "TOPIC_1");
        params.addParam("circle_type", 3);
        return params;
    }

    @Test
    public void personalPageShowsProfileAndOwnPosts() {
        login("13800000001", "123456");
        Activity page = open(PersonalHomePageFrg.class, userPage(2001, "李妈妈"));
        ListView list = page.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 2); // header + 1 post
        waitUntil(() -> "发表 1 条".equals(text(page.getWindow().getDecorView(), R.id.tv_article_count)));
        assertEquals("李妈妈", text(page.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("今天和宝宝读了《猜猜我有多爱你》，她一直学小兔子张开手臂。", text(row(list, 1), R.id.tv_content));
        // 编辑只在本人的主页且客户端为家长端
        assertEquals(View.GONE, page.findViewById(R.id.tv_edit).getVisibility());
    }

    /** The footer of the detail list holds the comment and like tabs. */
    private static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static void publish(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        dialog.findViewById(R.id.btn_comment_send).performClick();
    }

    @Test
    public void postDetailListsCommentsLikesAndTakesAComment() {
        login("13800000001", "123456");
        Activity page = open(PersonalHomePageFrg.class, userPage(2001, "李妈妈"));
        ListView list = page.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(row(list, 1), 1, 1);
        Activity detail = nextScreen(page, CircleDetailFrg.class);
        ListView detailList = detail.findViewById(R.id.listView);
        RecyclerView comments = footer(detailList).findViewById(R.id.comment_listview);
        waitUntil(() -> comments.getAdapter().getItemCount() == 1);
        waitUntil(() -> "评论 1".equals(text(footer(detailList), R.id.tv_comment)));
        assertEquals("赞 1", text(footer(detailList), R.id.tv_like));

        // 空评论不发
        detail.findViewById(R.id.tv_write_comment).performClick();
        publish("");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        publish("绘本借我看看");
        waitUntil(() -> comments.getAdapter().getItemCount() == 2);
        assertTrue(CircleV7Handlers.of(server).comments().stream().anyMatch(c -> "绘本借我看看".equals(c.text) && c.author_id == 1001));

        // 点赞
        detail.findViewById(R.id.ll_comment).findViewById(R.id.iv_like).performClick();
        waitUntil(() -> "赞 2".equals(text(footer(detailList), R.id.tv_like)));
    }

    @Test
    public void commentDetailShowsRepliesAndTakesAReply() {
        login("13800000001", "123456");
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("circle_id", "TOPIC_1");
        params.addParam("article_id", "A1");
        params.addParam("comment_id", "C1");
        Activity detail = open(CommentDetailFrg.class, params);
        ListView list = detail.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("读得真好，明天在班里分享一下吧。", text(row(list, 0), R.id.tv_content));
        assertEquals("回复 王老师：好的，谢谢王老师！", text(row(list, 1), R.id.tv_content));

        detail.findViewById(R.id.tv_write_comment).performClick();
        publish("不客气");
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertTrue(CircleV7Handlers.of(server).comments().stream().anyMatch(c -> "不客气".equals(c.text) && "C1".equals(c.parent_id)));
    }
}
