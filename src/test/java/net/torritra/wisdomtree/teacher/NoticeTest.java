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

    private static Activity open(Class<?> screen, BundleParamsBean params) {
        return Robolectric.buildActivity(FragmentSingleAct.class,
                ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), screen, params)).setup().get();
    }

    private static View row(android.widget.AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static PublishNoticeAct publishScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishNoticeAct.class)
                .putExtra("TYPE", 4).putExtra("title", "通知");
        return Robolectric.buildActivity(PublishNoticeAct.class, intent).setup().get();
    }

    @Test
    public void teacherTimelineListsClassNoticesAndSwitchesClass() {
        login("13800000003", "123456"); // 张老师: 小一班 and 中一班
        Activity screen = open(TeacherNotificationManager.class, null);
        ListView list = screen.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 3); // two notices and the footer
        assertEquals("周五下午三点举行亲子运动会，请家长准时参加", text(row(list, 0), R.id.tv_content));
        assertEquals("小一班通知", text(screen.getWindow().getDecorView(), R.id.tv_title));

        screen.findViewById(R.id.tv_title).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(1);
        waitUntil(() -> list.getAdapter().getCount() == 2 && "中一班明天带水彩笔".equals(text(row(list, 0), R.id.tv_content)));
        assertEquals("中一班", text(screen.getWindow().getDecorView(), R.id.tv_title));

        screen.findViewById(R.id.btn_right).performClick();
        Intent publish = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishNoticeAct.class.getName(), publish.getComponent().getClassName());
        assertEquals(4, publish.getIntExtra("TYPE", 0));
    }

    @Test
    public void publishNoticeUploadsPhotosThenPostsAfterTheTextRules() throws Exception {
        login("13800000001", "123456");
        PublishNoticeAct screen = publishScreen();
        assertEquals("发通知", text(screen.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("小一班", text(screen.getWindow().getDecorView(), R.id.publish_to_class_tv));
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入要发布的内容", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.publish_content, "明天放假");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("内容不能少于5个字", ShadowToast.getTextOfLatestToast());

        File photo = File.createTempFile("notice", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        android.widget.GridView grid = screen.findViewById(R.id.publish_pic_thumbnail_gv);
        ((android.view.ViewGroup) row(grid, 0)).getChildAt(0).performClick(); // the add cell opens the album
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(30, album.getIntExtra("num", 0));
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageFileList",
                        new ArrayList<>(Arrays.asList(photo.getPath(), photo.getPath()))));
        // the same photo twice is kept once: the grid shows it and the add cell
        assertEquals(2, grid.getAdapter().getCount());
        type(screen, R.id.publish_content, "明天放假一天，后天照常入园");
        screen.findViewById(R.id.btn_right).performClick();
        waitUntil(screen::isFinishing);
        CircleHandlers.Post post = CircleHandlers.of(server).posts().get(0);
        assertEquals(4, post.type);
        assertEquals("明天放假一天，后天照常入园", post.content);
        assertEquals(1, post.pics.size());
        assertTrue(post.pics.get(0).startsWith(server.baseUrl() + "port/pic"));
    }

    @Test
    public void closingThePublishScreenKeepsTheDraftOnce() {
        login("13800000001", "123456");
        PublishNoticeAct screen = publishScreen();
        type(screen, R.id.publish_content, "草稿：家长会");
        screen.findViewById(R.id.btn_left).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("草稿：家长会", ((EditText) publishScreen().findViewById(R.id.publish_content)).getText().toString());
        assertEquals("", ((EditText) publishScreen().findViewById(R.id.publish_content)).getText().toString());
    }
}
