package net.torritra.wisdomtree.teacher;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.teacher.act.TeLoginAct;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTestBase {

    @Test
    public void teacherLogsInToMainScreen() {
        TeLoginAct login = login("13800000001", "123456");
        next(login, TeacherMainActivity.class);
        assertEquals(1001, App.getUserInfo().user_id);
        assertEquals("阳光幼儿园", App.getUserInfo().school_name);
    }

    @Test
    public void wrongPasswordIsRefused() {
        TeLoginAct login = login("13800000001", "wrong1");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }
}
