package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import net.torritra.wisdomtree.core.circle_common.CirclePublishAct;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;
import net.torritra.wisdomtree.teacher.dialog.PublishMenuInTeacherDialog;
import standin.CircleHandlers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WorkstateTest extends AppTestBase {

    private Activity mainTab(String jumpWhere) {
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMainActivity.class);
        intent.putExtra("jump_where", jumpWhere);
        return Robolectric.buildActivity(TeacherMainActivity.class, intent).setup().get();
    }

    @Test
    public void circleTabShowsTheClassTimelineWithTheTeachersHeadAndOpensThePublishMenu() {
        Activity main = mainTab("jump_main_bjq");
        View page = main.getWindow().getDecorView();
        waitUntil(() -> text(page, R.id.tv_flower_num).startsWith("小红花："));
        int flowers = 0;
        for (CircleHandlers.Post post : CircleHandlers.of(server).posts()) {
            flowers += post.user_id == 1001 && !post.deleted ? post.praise.size() : 0;
        }
        assertEquals("小红花：" + flowers, text(page, R.id.tv_flower_num));
        assertEquals("当前排名：2", text(page, R.id.tv_rank_num)); // 张老师 has more points
        assertEquals("小一班动态", text(page, R.id.t_tv_title));
        ListView list = (ListView) page.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() > 2);

        main.findViewById(R.id.iv_publish).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PublishMenuInTeacherDialog menu = (PublishMenuInTeacherDialog) ((FragmentActivity) main).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof PublishMenuInTeacherDialog).findFirst().get();
        menu.getView().findViewById(R.id.icon_pub_timeline).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CirclePublishAct.class.getName(), started.getComponent().getClassName());
    }
}
