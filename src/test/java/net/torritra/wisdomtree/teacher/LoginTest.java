/*
 * Robolectric tests drive the teacher login screen through the base class helpers and check where
 * each account lands. A successful login is expected to finish the login activity, fill the app's
 * user info and cache the account name and a token. A web URL passed in the launching intent adds
 * a web view screen on top of the main screen. The empty form, refusals and a stopped server must
 * leave the user on the login screen with a toast. Some accounts are routed to password reset or
 * class choice instead of the main screen.
 */
package net.torritra.wisdomtree.teacher;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.act.ChooseClassActivity;
import net.torritra.wisdomtree.teacher.act.TeLoginAct;
import net.torritra.wisdomtree.teacher.act.TeResetPassActivity;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void teacherLogsInToMainScreen() {
        TeLoginAct login = login("13800000001", "123456");
        next(login, TeacherMainActivity.class);
        assertTrue(login.isFinishing());
        // The user info is read right after the screen switch, so the login response must already
        // be stored before the main activity starts.
        assertEquals(1001, App.getUserInfo().user_id);
        assertEquals("13800000001", CacheUtils.getString(login, "uname"));
        // Only a non-empty token is required here, since its value comes from the server response.
        assertFalse(CacheUtils.getString(login, "token_id").isEmpty());
    }

    @Test
    public void webUrlOpensAfterTheMainScreen() {
        Intent intent = new Intent().putExtra("key_web_url", server.baseUrl() + "h5/notice");
        TeLoginAct login = Robolectric.buildActivity(TeLoginAct.class, intent).setup().get();
        type(login, R.id.et_account, "13800000001");
        type(login, R.id.et_password, "123456");
        // The click is followed by a wait here, unlike the empty-form click below, so the login
        // request finishes before the started activities are read.
        clickAndWait(login, login.findViewById(R.id.btn_login));
        WebViewDetailAct web = next(login, WebViewDetailAct.class); // started last
        // Both screens must be started, and the order of these two checks matters.
        next(login, TeacherMainActivity.class);
        assertEquals(server.baseUrl() + "h5/notice", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void refusalsAreShownAndKeepTheLoginScreen() throws Exception {
        TeLoginAct login = Robolectric.buildActivity(TeLoginAct.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // With both fields empty, the account message is shown rather than any password message.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        login = login("13800000001", "wrong1");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password starts no activity at all.
        assertNull(shadowOf(login).getNextStartedActivity());

        login = login("13800000002", "123456");
        assertEquals("该账号没有教师端权限", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // With the server stopped, the same valid account now fails and must produce the network
        // error toast.
        server.stop();
        login("13800000001", "123456");
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        server = standin.StandInServer.start(); // for stopServer
    }

    @Test
    public void accountsThatMustResetOrChooseAreRouted() {
        // Account 5 goes to reset with the code view shown and the terms hidden.
        Intent reset = shadowOf(login("13800000005", "123456")).getNextStartedActivity();
        assertEquals(TeResetPassActivity.class.getName(), reset.getComponent().getClassName());
        assertTrue(reset.getBooleanExtra("showCodeView", false));
        assertFalse(reset.getBooleanExtra("showProvision", true));

        reset = shadowOf(login("13800000006", "123456")).getNextStartedActivity();
        // Account 6 goes to the same reset screen but with the terms shown.
        assertTrue(reset.getBooleanExtra("showProvision", false));

        // Account 3 has to pick a class before reaching the main screen.
        next(login("13800000003", "123456"), ChooseClassActivity.class);
    }
}
