package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.act.SophTabloidMainAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.GeMsgBoxFrg;
import net.torritra.wisdomtree.core.frg.MsgBoxFrg;
import net.torritra.wisdomtree.core.frg.ParkMsgBoxFrg;
import net.torritra.wisdomtree.core.frg.WeiboDetailsFrg;
import net.torritra.wisdomtree.core.generalparent.circle.GeBaseCircleDetailFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import standin.CircleHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CircleTest extends AppTestBase {

    private static Activity open(Class<?> screen, BundleParamsBean params) {
        return start(ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), screen, params));
    }

    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(FragmentSingleAct.class, intent).setup().get();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static BundleParamsBean post(int userId, int weiboId) {
        return new BundleParamsBean().addParam("user_id", userId).addParam("weibo_id", weiboId)
                .addParam("class_id", 101).addParam("type", "dt");
    }

    /** Sends a comment from the reply box inside root. */
    private static void send(View root, String text) {
        ((EditText) root.findViewById(R.id.et_comment)).setText(text);
        root.findViewById(R.id.btn_send).performClick();
    }

    private static void confirm(Activity activity, String tag) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(tag);
        dialog.getView().findViewById(R.id.btn_yes).performClick();
    }

    @Test
    public void postDetailLikesAndCommentsAndRemindsTheAuthor() {
        login("13800000003", "123456"); // 张老师 on 王老师's notice
        CircleHandlers circle = CircleHandlers.of(server);
        int reminds = circle.reminds().size();
        Activity detail = open(WeiboDetailsFrg.class, post(1003, 502));
        ListView list = detail.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 2); // the post and the footer
        View item = row(list, 0);
        assertEquals("明天上午九点开家长会，请准时参加", text(item, R.id.tv_content));
        assertEquals(1, ((LinearLayout) item.findViewById(R.id.ll_comments)).getChildCount());
        assertEquals(View.GONE, item.findViewById(R.id.tv_delete).getVisibility()); // not the author

        item.findViewById(R.id.ll_like).performClick();
        waitUntil(() -> "2".equals(text(row(list, 0), R.id.tv_like_count)));
        assertEquals(1003, (int) circle.post(502).praise.get(0));

        row(list, 0).findViewById(R.id.tv_reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        send(dialog.findViewById(R.id.reply_input), "  ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        send(dialog.findViewById(R.id.reply_input), "我来帮忙布置教室");
        waitUntil(() -> !dialog.isShowing());
        assertEquals("我来帮忙布置教室", circle.post(502).comments.get(1).content);
        assertEquals(2, ((LinearLayout) row(list, 0).findViewById(R.id.ll_comments)).getChildCount());
        // the like and the comment each reminded 王老师
        assertEquals(reminds + 2, circle.reminds().size());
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
        shadowOf(detail.getMainLooper()).idle();
        confirm(detail, "delete_weibo");
        waitUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(circle.post(502).deleted);

        // 张老师's post offers no delete to 王老师
        Activity other = open(WeiboDetailsFrg.class, post(1001, 503));
        ListView otherList = other.findViewById(R.id.lv_time);
        waitUntil(() -> otherList.getAdapter().getCount() == 2);
        assertEquals(View.GONE, row(otherList, 0).findViewById(R.id.tv_delete).getVisibility());
    }

    @Test
    public void messageBoxListsRemindsAndOpensThePost() {
        login("13800000001", "123456");
        Activity box = open(MsgBoxFrg.class, null);
        ListView list = box.findViewById(R.id.msg_box_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("赞了你的动态", text(row(list, 0), R.id.tv_content)); // newest first
        assertEquals("收到，一定准时", text(row(list, 1), R.id.tv_content));
        assertTrue(CircleHandlers.of(server).reminds().get(0).read);

        list.performItemClick(row(list, 1), 1, 1);
        Intent intent = shadowOf(box).getNextStartedActivity();
        assertEquals(WeiboDetailsFrg.class.getName(), intent.getStringExtra(FragmentSingleAct.KEY_FRAGMENT));
        ListView detail = start(intent).findViewById(R.id.lv_time);
        waitUntil(() -> detail.getAdapter().getCount() == 2);
        assertEquals("明天上午九点开家长会，请准时参加", text(row(detail, 0), R.id.tv_content));
    }

    @Test
    public void twoTabMessageBoxShowsKindergartenMessages() {
        login("13800000001", "123456");
        Activity box = open(GeMsgBoxFrg.class, null);
        while (shadowOf(box).getNextStartedActivity() != null) {
            // drop the screens started before
        }
        ((android.widget.RadioButton) box.findViewById(R.id.rb_tab2)).setChecked(true);
        ParkMsgBoxFrg park = null;
        for (android.support.v4.app.Fragment f : ((FragmentActivity) box).getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof ParkMsgBoxFrg) {
                    park = (ParkMsgBoxFrg) child;
                }
            }
        }
        ListView list = park.getView().findViewById(R.id.msg_box_list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("园所开放日", text(row(list, 0), R.id.tv_name));

        list.performItemClick(row(list, 0), 0, 0); // a web page
        Intent web = shadowOf(box).getNextStartedActivity();
        assertEquals(WebViewDetailAct.class.getName(), web.getComponent().getClassName());
        list.performItemClick(row(list, 1), 1, 1); // the parenting tabloid
        assertEquals(SophTabloidMainAct.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(row(list, 2), 2, 2); // a plain notice opens nothing
        assertNull(shadowOf(box).getNextStartedActivity());

        box.findViewById(R.id.back_iv).performClick();
        assertTrue(box.isFinishing());
    }

    @Test
    public void parentDetailShowsCommentsAndLikes() {
        login("13800000001", "123456");
        CircleHandlers circle = CircleHandlers.of(server);
        Activity detail = open(GeBaseCircleDetailFrg.class, post(1001, 501));
        ListView comments = detail.findViewById(R.id.comment_listview);
        waitUntil(() -> comments.getAdapter().getCount() == 1);
        assertEquals("王老师：宝宝唱得很好听", ((TextView) row(comments, 0)).getText().toString());
        assertEquals("评论 1", text(detail.getWindow().getDecorView(), R.id.tv_comment));

        // the bar's like button (list rows have their own)
        ((View) detail.findViewById(R.id.tv_write_comment).getParent()).findViewById(R.id.iv_like).performClick();
        waitUntil(() -> circle.post(501).praise.contains(1001));
        waitUntil(() -> "赞 2".equals(text(detail.getWindow().getDecorView(), R.id.tv_like)));

        detail.findViewById(R.id.tv_write_comment).performClick();
        send(detail.findViewById(R.id.reply_input), "谢谢老师");
        waitUntil(() -> comments.getAdapter().getCount() == 2);
        assertEquals("谢谢老师", circle.post(501).comments.get(1).content);
    }
}
