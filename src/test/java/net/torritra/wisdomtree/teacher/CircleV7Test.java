/*
 * Robolectric tests drive the circle screens through their views: personal home page, post and
 * comment detail, goods chooser and goods form, topic picker, theme activities, the topic page
 * with its newest and hottest tabs, the message box, the voice recorder and the report screen.
 * Each test logs in, opens a screen with a BundleParamsBean and waits for asynchronous loads. It
 * then clicks views or calls onActivityResult directly, and checks both the screen and the records
 * kept by CircleV7Handlers.of(server). Helper methods share the dialog and fragment lookups, so
 * what a screen sends can be checked apart from what it shows.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import android.media.MediaRecorder;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import standin.CircleV7Handlers;
import net.torritra.widget.xlistview.PullToRefreshView;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.PersonalHomePageFrg;

import net.torritra.wisdomtree.core.circle_common.CircleDetailFrg;
import net.torritra.wisdomtree.core.circle_common.GeMsgBoxFrgV3;
import net.torritra.wisdomtree.core.circle_common.GoodsAddFrg;
import net.torritra.wisdomtree.core.circle_common.GoodsChooseFrg;
import net.torritra.wisdomtree.core.circle_common.bean.GoodsInfoBean;
import net.torritra.wisdomtree.core.frg.MoreTopicFrg;
import net.torritra.wisdomtree.core.frg.HottestFrg;
import net.torritra.wisdomtree.core.frg.NewestFrg;
import net.torritra.wisdomtree.core.circle_common.CirclePublishAct;
import net.torritra.wisdomtree.core.circle_common.CircleAudioFrg;
import org.robolectric.shadows.ShadowMediaPlayer;
import net.torritra.wisdomtree.core.frg.ThemeActivitiesFrg;
import net.torritra.wisdomtree.core.frg.TopicDetailFrg;
import net.torritra.utils.media.album.MediaItem;
import net.torritra.wisdomtree.net.bean.ThemeResult;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.GridView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import net.torritra.wisdomtree.core.circle_common.CommentDetailFrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CircleV7Test extends AppTestBase {

    /**
     * Builds the parameters for one user's home page, with an author that holds only id and nick.
     * Circle TOPIC_1 and circle type 3 are fixed, so every home page opened here belongs to the
     * same circle.
     */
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
        // A count of 2 means one header row plus one post, so row(list, 1) is the first post.
        waitUntil(() -> list.getAdapter().getCount() == 2); // header + 1 post
        // The post count text is set only after the load returns, so it is waited for rather than
        // read at once.
        waitUntil(() -> "发表 1 条".equals(text(page.getWindow().getDecorView(), R.id.tv_article_count)));
        assertEquals("李妈妈", text(page.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("今天和宝宝读了《猜猜我有多爱你》，她一直学小兔子张开手臂。", text(row(list, 1), R.id.tv_content));
        // 编辑只在本人的主页且客户端为家长端
        assertEquals(View.GONE, page.findViewById(R.id.tv_edit).getVisibility());
    }

    /** The footer of the detail list holds the comment and like tabs. */
    private static View footer(ListView list) {
        // Takes the adapter's last position, count - 1, as the footer. Each check calls this again
        // so it reads the current tab text instead of text captured earlier.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static void publish(String text) {
        // Fills whichever dialog was shown last, so a comment dialog must already be open. Two
        // calls in a row reuse the same dialog, as the empty-then-real sequence in the post detail
        // test does.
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
        // Position 1 skips the header and opens the single post.
        list.performItemClick(row(list, 1), 1, 1);
        Activity detail = nextScreen(page, CircleDetailFrg.class);
        ListView detailList = detail.findViewById(R.id.listView);
        RecyclerView comments = footer(detailList).findViewById(R.id.comment_listview);
        // The post starts with one comment and one like, so later counts of 2 show that the new
        // comment and the new like were added.
        waitUntil(() -> comments.getAdapter().getItemCount() == 1);
        waitUntil(() -> "评论 1".equals(text(footer(detailList), R.id.tv_comment)));
        assertEquals("赞 1", text(footer(detailList), R.id.tv_like));

        // 空评论不发
        detail.findViewById(R.id.tv_write_comment).performClick();
        // Empty text is rejected with a toast and the dialog stays usable for the real comment
        // that follows.
        publish("");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        publish("绘本借我看看");
        waitUntil(() -> comments.getAdapter().getItemCount() == 2);
        // Author id 1001 is the logged-in account; the recommendation test opens its own home page
        // with that id.
        assertTrue(CircleV7Handlers.of(server).comments().stream().anyMatch(c -> "绘本借我看看".equals(c.text) && c.author_id == 1001));

        // 点赞
        detail.findViewById(R.id.ll_comment).findViewById(R.id.iv_like).performClick();
        waitUntil(() -> "赞 2".equals(text(footer(detailList), R.id.tv_like)));
        // both reach 李妈妈's message box
        assertTrue(CircleV7Handlers.of(server).messages().stream().anyMatch(m -> m.to_user_id == 2001 && m.type == 1 && "绘本借我看看".equals(m.content)));
        // Comment notices carry the text and use type 1. Like notices use type 2 and carry the
        // liked post's id as target_id.
        assertTrue(CircleV7Handlers.of(server).messages().stream().anyMatch(m -> m.to_user_id == 2001 && m.type == 2 && "A1".equals(m.target_id)));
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
        // Two rows: the parent comment C1 at 0 and its existing reply at 1.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("读得真好，明天在班里分享一下吧。", text(row(list, 0), R.id.tv_content));
        assertEquals("回复 王老师：好的，谢谢王老师！", text(row(list, 1), R.id.tv_content));
        list.performItemClick(row(list, 1), 1, 1); // the circle's admin: no 置顶 here, this screen can't pin
        // Idling the main looper lets the item menu dialog show before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The exact items and their order are asserted, so adding, removing or reordering a menu
        // entry breaks this check.
        assertEquals("[回复, 举报, 删除, 屏蔽]", java.util.Arrays.toString(
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        // The menu is closed before the reply is written.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();

        detail.findViewById(R.id.tv_write_comment).performClick();
        publish("不客气");
        // Three rows are the parent, the old reply and the new reply.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // parent_id C1 shows the text was sent as a reply to the comment, not as a comment on the
        // article.
        assertTrue(CircleV7Handlers.of(server).comments().stream().anyMatch(c -> "不客气".equals(c.text) && "C1".equals(c.parent_id)));
    }

    /**
     * Idles the main looper so a DialogFragment committed by the previous click is attached. It
     * then looks through each top-level fragment and its direct children for a DialogFragment
     * whose view contains the id, and clicks the first match. Deeper nesting is not searched. If
     * nothing matches it throws AssertionError, so a missing dialog fails the test instead of
     * being skipped.
     */
    private static void clickDialogButton(Activity activity, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment f : fragmentAndChildren(fragment)) {
                if (f instanceof android.support.v4.app.DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                    f.getView().findViewById(id).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog button");
    }

    /**
     * Returns the fragment followed by its direct child fragments, one level deep only.
     */
    private static java.util.List<Fragment> fragmentAndChildren(Fragment fragment) {
        java.util.List<Fragment> list = new ArrayList<>();
        list.add(fragment);
        list.addAll(fragment.getChildFragmentManager().getFragments());
        return list;
    }

    @Test
    public void goodsChooseReturnsSelectionAndDeletesAfterConfirm() {
        login("13800000001", "123456");
        Activity choose = open(GoodsChooseFrg.class, null);
        GridView grid = choose.findViewById(R.id.gv_content);
        // The adapter is null until the first load finishes. The fixture holds two goods.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Selects the second goods as the one to delete.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_goods_select).performClick();
        choose.findViewById(R.id.tv_goods_del).performClick();
        // btn_yes confirms the delete in the dialog fragment.
        clickDialogButton(choose, R.id.btn_yes);
        // the server deletes before its answer reaches the screen
        waitUntil(() -> CircleV7Handlers.of(server).goods().size() == 1 && grid.getAdapter().getCount() == 1);

        // After the delete, only G1 remains at position 0. Choosing it returns it in the result
        // intent under "goods".
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_goods_select).performClick();
        choose.findViewById(R.id.tv_goods_choose).performClick();
        assertEquals("G1", ((GoodsInfoBean) shadowOf(choose).getResultIntent().getSerializableExtra("goods")).goods_id);
    }

    @Test
    public void goodsChooseKeepsTheSelectionWhenAGoodsIsAdded() {
        login("13800000001", "123456");
        Activity choose = open(GoodsChooseFrg.class, null);
        GridView grid = choose.findViewById(R.id.gv_content);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // G1, at position 0, is selected before another goods arrives.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_goods_select).performClick();
        GoodsInfoBean added = new GoodsInfoBean();
        added.goods_id = "G9";
        // The first fragment in the manager is taken as the chooser.
        Fragment list = ((FragmentActivity) choose).getSupportFragmentManager().getFragments().get(0);
        // Request code 1001 with a "goods" extra acts as a return from the add form without
        // opening that form.
        list.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("goods", added)); // back from GoodsAddFrg
        choose.findViewById(R.id.tv_goods_choose).performClick();
        // The result is still G1, so a newly added goods must not replace an earlier selection.
        assertEquals("G1", ((GoodsInfoBean) shadowOf(choose).getResultIntent().getSerializableExtra("goods")).goods_id);
    }

    @Test
    public void goodsAddChecksFieldsUploadsImageAndSaves() throws Exception {
        login("13800000001", "123456");
        Activity add = open(GoodsAddFrg.class, null);
        // Saving checks the fields in order; with nothing typed, the name check fails first.
        add.findViewById(R.id.btn_right_btn).performClick();
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_goods_name, "拼图");
        type(add, R.id.et_goods_link, "https://example.org/goods/9");
        // The price field itself cuts input to two decimals, so 9.999 reads back as 9.99, and that
        // value is what gets saved.
        type(add, R.id.et_goods_price, "9.999");
        assertEquals("9.99", text(add.getWindow().getDecorView(), R.id.et_goods_price));
        add.findViewById(R.id.btn_right_btn).performClick();
        // With the text fields filled, the missing image is the next failure.
        assertEquals("请选择商品图片", ShadowToast.getTextOfLatestToast());

        // A small jpg file is written so the picked path points at a real file the upload can
        // read.
        File pic = File.createTempFile("goods", ".jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(pic.getPath()));
        Fragment form = ((FragmentActivity) add).getSupportFragmentManager().getFragments().get(0);
        // Request code 191 with a "map" list of MediaItem acts as a return from the album picker.
        form.onActivityResult(191, Activity.RESULT_OK, new Intent().putExtra("map", picked));
        add.findViewById(R.id.btn_right_btn).performClick();
        // The fixture holds two goods, so a size of 3 means the new one was saved, and it sits at
        // index 2.
        waitUntil(() -> CircleV7Handlers.of(server).goods().size() == 3);
        CircleV7Handlers.Goods goods = CircleV7Handlers.of(server).goods().get(2);
        assertEquals("拼图", goods.name);
        assertEquals("9.99", goods.price);
        // The result intent is set only after the save answer arrives.
        waitUntil(() -> shadowOf(add).getResultIntent() != null);
        // The id handed back to the caller is the one the server stored.
        assertEquals(goods.goods_id, ((GoodsInfoBean) shadowOf(add).getResultIntent().getSerializableExtra("goods")).goods_id);
    }

    @Test
    public void topicPickerAndThemeActivitiesReturnTheChoice() {
        login("13800000001", "123456");
        Activity topics = open(MoreTopicFrg.class, null);
        ListView list = topics.findViewById(R.id.lv_more_topic_list);
        waitUntil(() -> list.getAdapter().getCount() == 3); // 2 topics + "no more" footer
        // Row 1 is the second topic, after row 0. Clicking it returns that topic's id under "id".
        assertEquals("#周末去哪儿#", text(row(list, 1), R.id.tv_topic_name));
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("TOPIC_2", shadowOf(topics).getResultIntent().getStringExtra("id"));

        Activity themes = open(ThemeActivitiesFrg.class, null);
        ExpandableListView themeList = themes.findViewById(R.id.lv_activities);
        waitUntil(() -> themeList.getExpandableListAdapter().getGroupCount() == 1); // 王老师 joined none: no 我要上榜 group
        // getPackedPositionForChild(0, 1) addresses the second child of the only group, and
        // getFlatListPosition turns it into the flat position that performItemClick needs. The
        // view argument is null.
        themeList.performItemClick(null, themeList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        assertEquals("T2", ((ThemeResult.Theme) shadowOf(themes).getResultIntent().getSerializableExtra("theme")).id);
    }

    /**
     * Returns the first fragment of the given type among the top-level fragments and their direct
     * children, in manager order. This reaches tab fragments hosted as children of a page. If none
     * is found it throws AssertionError naming the type.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment f : fragmentAndChildren(fragment)) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void topicPageShowsInfoNewestAndHottestTabsAndPublishes() {
        login("13800000001", "123456");
        // The topic passed in carries only an id and a short title. The header waited for below
        // differs from that title, which shows it was replaced by loaded topic data.
        CircleV7Article topic = new CircleV7Article();
        topic.id = "TOPIC_1";
        topic.title = "亲子阅读";
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("article", topic);
        params.addParam("bundle_from_circle_type", 3);
        Activity page = open(TopicDetailFrg.class, params);
        View root = page.getWindow().getDecorView();
        waitUntil(() -> "亲子阅读打卡".equals(text(root, R.id.topic_name)));
        assertEquals("3人参与", text(root, R.id.join_num_tv));

        ListView newest = fragment(page, NewestFrg.class).getView().findViewById(R.id.listview);
        // Both tabs show a header plus four posts. The hottest tab puts the most-praised post
        // first.
        waitUntil(() -> newest.getAdapter().getCount() == 5); // no-content header + 4 posts
        assertEquals("睡前故事时间，爸爸讲得比妈妈还好。", text(row(newest, 1), R.id.tv_content));
        ListView hottest = fragment(page, HottestFrg.class).getView().findViewById(R.id.listview);
        waitUntil(() -> hottest.getAdapter().getCount() == 5);
        assertEquals("推荐一本适合小班的绘本：《好饿的毛毛虫》。", text(row(hottest, 1), R.id.tv_content)); // 2 praises
        PullToRefreshView hot = fragment(page, HottestFrg.class).getView().findViewById(R.id.pull_refresh_view);
        hot.startFooterRefresh(); // page 1 holds no more
        // footerState returns to 0 once the load-more finishes. The count staying at 5 shows
        // nothing was appended.
        waitUntil(() -> hot.footerState == 0);
        assertEquals(5, hottest.getAdapter().getCount());

        // 发表：老师端不查会员，发出后最新列表多一条
        while (shadowOf(page).getNextStartedActivity() != null) {
            // drop
        }
        // The loop above empties the queue of started activities, so next() picks up the publish
        // screen this click starts and not an earlier one.
        page.findViewById(R.id.iv_publish).performClick();
        Activity publish = next(page, CirclePublishAct.class);
        // Empty content is rejected before anything is sent.
        publish.findViewById(R.id.btn_right_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_publish_content, "今天读了《小蓝和小黄》");
        publish.findViewById(R.id.btn_right_btn).performClick();
        // The newest list grows from 5 to 6, and the new post leads at row 1, right after the
        // header.
        waitUntil(() -> newest.getAdapter().getCount() == 6);
        assertEquals("今天读了《小蓝和小黄》", text(row(newest, 1), R.id.tv_content));
    }

    @Test
    public void leftTopicPageNoLongerTakesNewPosts() {
        login("13800000001", "123456");
        CircleV7Article topic = new CircleV7Article();
        topic.id = "TOPIC_1";
        // addParam returns the bean, so the parameters chain.
        BundleParamsBean params = new BundleParamsBean().addParam("article", topic).addParam("bundle_from_circle_type", 3);
        // An ActivityController is used instead of open so the test can drive pause, stop and
        // destroy itself.
        ActivityController<FragmentSingleAct> page = Robolectric.buildActivity(FragmentSingleAct.class,
                ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), TopicDetailFrg.class, params)).setup();
        // While the page is up, its newest tab is the registered "circle_v7" badge observer.
        assertEquals(fragment(page.get(), NewestFrg.class), BadgeManager.getInstance().getObserver("circle_v7"));
        page.pause().stop().destroy();
        // Destroying the page removes the observer, so a left page no longer takes new-post
        // updates.
        assertNull(BadgeManager.getInstance().getObserver("circle_v7"));
    }

    @Test
    public void recommendedLeadsTheHotListOfTheTopicAnActivityOpens() {
        login("13800000001", "123456"); // 王老师 runs 亲子阅读
        Activity dad = open(PersonalHomePageFrg.class, userPage(2002, "王爸爸"));
        ListView posts = dad.findViewById(R.id.lv_time);
        waitUntil(() -> posts.getAdapter().getCount() == 2);
        // Opens the more menu of that user's only post; item 1 recommends it.
        row(posts, 1).findViewById(R.id.iv_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 推荐
        waitUntil(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));

        // The logged-in account's own home page, id 1001.
        Activity mine = open(PersonalHomePageFrg.class, userPage(1001, "王老师"));
        ListView list = mine.findViewById(R.id.lv_time);
        // Three rows: the header, then two entries; row 2 is the reading activity.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(row(list, 2), 2, 2); // the reading activity
        Activity topic = nextScreen(mine, TopicDetailFrg.class);
        ListView hottest = fragment(topic, HottestFrg.class).getView().findViewById(R.id.listview);
        waitUntil(() -> hottest.getAdapter().getCount() == 5);
        // The recommended post now leads the hottest tab. In the topic page test, a post with two
        // praises led that tab.
        assertEquals("睡前故事时间，爸爸讲得比妈妈还好。", text(row(hottest, 1), R.id.tv_content));
    }

    @Test
    public void messageBoxListsTabsConfirmsInviteAndReplies() {
        login("13800000001", "123456");
        BundleParamsBean params = new BundleParamsBean();
        // Unread counts passed in: 1 reply and 120 system notices.
        params.addParam("NAME_REPLY_NUM", 1);
        params.addParam("NAME_SYS_NUM", 120);
        Activity box = open(GeMsgBoxFrgV3.class, params);
        // 120 is more than 99, so the badge shows "99+".
        assertEquals("99+", text(box.getWindow().getDecorView(), R.id.msg_tv_sys_unread));
        ViewPager pager = box.findViewById(R.id.msg_view_pager);
        // Three tabs; page 0 lists replies and page 2 lists system notices.
        assertEquals(3, pager.getAdapter().getCount());

        // 评论：回复李妈妈
        ListView replies = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.msg_box_list);
        // instantiateItem returns the fragment for page 0, whose list holds the single reply.
        waitUntil(() -> replies.getAdapter().getCount() == 1);
        View reply = row(replies, 0);
        assertEquals("好的，谢谢王老师！", text(reply, R.id.tv_msg_content));
        // The reply's action opens the comment dialog that publish fills. The answer is stored
        // under parent comment C1.
        reply.findViewById(R.id.tv_msg_action).performClick();
        publish("明天见");
        waitUntil(() -> CircleV7Handlers.of(server).comments().stream().anyMatch(c -> "明天见".equals(c.text) && "C1".equals(c.parent_id)));

        // 通知：确认邀请
        box.findViewById(R.id.msg_ll_sys).performClick();
        // Idling lets the pager switch pages so the system page's view exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView system = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.msg_box_list);
        // The adapter is null until the notices load.
        waitUntil(() -> system.getAdapter() != null && system.getAdapter().getCount() == 1);
        row(system, 0).findViewById(R.id.tv_msg_action).performClick();
        // The listed notice is the third stored message, and its done flag turns true once the
        // server accepts the confirmation.
        waitUntil(() -> CircleV7Handlers.of(server).messages().get(2).done);
        // The button text changes only after the confirmation answer comes back.
        waitUntil(() -> "已确认".equals(text(row(system, 0), R.id.tv_msg_action)));
    }

    @Test
    public void voiceRecorderPausesAndReturnsTheClip() {
        login("13800000001", "123456");
        // Every media source reports 3000 ms, so the recorded clip measures 3 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity recorder = open(CircleAudioFrg.class, null);
        View done = recorder.findViewById(R.id.btn_right_btn);
        recorder.findViewById(R.id.ivStart).performClick(); // 开始
        // Done stays disabled while recording.
        assertEquals(false, done.isEnabled());
        recorder.findViewById(R.id.ivStart).performClick(); // 暂停
        // Pausing enables done.
        assertEquals(true, done.isEnabled());

        // 暂停时返回先问是否丢弃
        recorder.findViewById(R.id.btn_left).performClick();
        // Answering no to the discard prompt keeps the screen open.
        clickDialogButton(recorder, R.id.btn_no);
        assertEquals(false, recorder.isFinishing());

        done.performClick();
        Intent result = shadowOf(recorder).getResultIntent();
        // fileLength 3 comes from the 3000 ms duration divided into whole seconds.
        assertTrue(result.getStringExtra("filePath").endsWith(".mp3"));
        assertEquals(3, result.getIntExtra("fileLength", 0));
        // Done both sets the result and finishes the screen.
        assertTrue(recorder.isFinishing());
    }

    /** A device without a microphone: the recorder cannot start. */
    @Implements(MediaRecorder.class)
    public static class NoMicrophone extends ShadowMediaRecorder {
        /**
         * Replaces MediaRecorder.start in tests that install this shadow. The exception sends the
         * recorder screen down its failure path.
         */
        @Implementation
        protected void start() {
            throw new IllegalStateException("no microphone");
        }
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void voiceRecorderWithoutMicrophoneCanBeLeft() {
        login("13800000001", "123456");
        Activity recorder = open(CircleAudioFrg.class, null);
        recorder.findViewById(R.id.ivStart).performClick(); // 开始
        // Idling the recorder's looper lets the toast posted after the failed start appear.
        shadowOf(recorder.getMainLooper()).idle();
        assertEquals("没有麦克风权限", ShadowToast.getTextOfLatestToast());
        recorder.findViewById(R.id.btn_left).performClick();
        // With nothing recorded, the left button finishes the screen without asking.
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void refusalsFromTheBackendAreShown() {
        login("13800000002", "123456"); // 李妈妈：不是圈子管理员
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("circle_id", "TOPIC_1");
        params.addParam("target_id", "A2");
        params.addParam("target_type", 0);
        // The report targets post A2, with target type 0.
        Activity report = open(net.torritra.wisdomtree.core.circle_common.CircleV7ReportFrg.class, params);
        report.findViewById(R.id.btn_right_btn).performClick();
        // Sending with no reason selected is refused with a toast.
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.rb_report_ad).performClick();
        clickAndWait(report, report.findViewById(R.id.btn_right_btn));
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // The ad option is stored with reason "广告".
        assertEquals("广告", CircleV7Handlers.of(server).reports.get(0).reason);

        // 只有管理员能屏蔽：服务器拒绝，动态还在
        net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticleBlockHelper.getInstance().block(report, "TOPIC_1", "A2", 0, "", null);
        // Blocking is called directly as a non-admin. The server refuses, and its message is shown
        // as a toast.
        waitUntil(() -> "只有圈子管理员可以这样做".equals(ShadowToast.getTextOfLatestToast()));
        // Post A2 still exists after the refused block.
        assertTrue(CircleV7Handlers.of(server).article("A2") != null);
    }
}
