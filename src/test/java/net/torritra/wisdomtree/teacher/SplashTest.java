/*
 * Tests where the splash screen and the guide pages send the user under Robolectric. splash builds
 * TeSplashAct and advances the main looper by two seconds so its delayed step runs, then expects
 * it to be finishing. next is expected to return the screen that was started. Login state decides
 * the target: without a teacher login, or with the parent account, it is TeLoginAct, and after a
 * teacher login it is TeacherMainActivity.
 */
package net.torritra.wisdomtree.teacher;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import net.torritra.wisdomtree.teacher.act.GuidePageAct;
import net.torritra.wisdomtree.teacher.act.TeLoginAct;
import net.torritra.wisdomtree.teacher.act.TeSplashAct;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    private TeSplashAct splash() {
        TeSplashAct splash = Robolectric.buildActivity(TeSplashAct.class).setup().get();
        // The splash's delayed step must come due within these two seconds, otherwise the
        // isFinishing assertion below fails.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void splashOpensLoginUntilLoggedInThenMainScreen() {
        next(splash(), TeLoginAct.class);
        login("13800000001", "123456");
        next(splash(), TeacherMainActivity.class);
    }

    @Test
    public void splashSendsAParentToLogin() {
        login("13800000002", "123456");
        next(splash(), TeLoginAct.class);
    }

    private GuidePageAct tapGuidePage(int page) {
        GuidePageAct guide = Robolectric.buildActivity(GuidePageAct.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.mfv_guide);
        // Guide pages are found by a tag equal to their position, and their ad_layout view is what
        // reacts to the tap.
        pager.findViewWithTag(page).findViewById(R.id.ad_layout).performClick();
        return guide;
    }

    @Test
    public void guideLastPageOpensLoginOrMainScreen() {
        GuidePageAct guide = tapGuidePage(0);
        // Tapping page 0 starts nothing; only page 1, the last page, moves on to another screen.
        assertNull(shadowOf(guide).getNextStartedActivity());

        guide = tapGuidePage(1);
        next(guide, TeLoginAct.class);
        assertTrue(guide.isFinishing());

        // The same tap on the last page leads to the main screen once a teacher is logged in.
        login("13800000001", "123456");
        next(tapGuidePage(1), TeacherMainActivity.class);
    }
}
