package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.PersonalHomePageFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;

import static org.junit.Assert.assertEquals;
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
}
