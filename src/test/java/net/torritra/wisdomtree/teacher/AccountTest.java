/*
 * Robolectric tests of the teacher account screens, run against the test backend in server. They
 * cover a login that lands on the reset-password screen, the checks on the forced reset screen,
 * choosing a class in another school or the same one, and changing the password from settings.
 * Each test asserts the screen that opens next and the state left behind in the server's user
 * records, in App.getUserInfo and in CacheUtils.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.SettingsChangePasswdFrg;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.act.ChooseClassActivity;
import net.torritra.wisdomtree.teacher.act.TeResetPassActivity;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;
import net.torritra.wisdomtree.teacher.frg.ForceEditPWDFrg;
import net.torritra.wisdomtree.teacher.frg.TeacherSettingFrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /** Asks for a code, then resets with the code the backend texted. */
    private void resetWithSmsCode(Activity screen, String mobile, String password) {
        // The code exists only after the request, so the tap waits before server.smsCode is asked
        // for that number's code.
        clickAndWait(screen, screen.findViewById(R.id.tv_get_code));
        type(screen, R.id.et_code, server.smsCode(mobile));
        type(screen, R.id.et_pwd, password);
        clickAndWait(screen, screen.findViewById(R.id.btn_reset_pwd));
    }

    /**
     * Account 13800000005 lands on the reset screen with its number filled in. After the reset,
     * the server stores the new password and sets is_resetpwd to 0, and the new password is cached
     * under upass.
     */
    @Test
    public void resetPasswordAfterLoginOpensMainScreen() {
        TeResetPassActivity reset = next(login("13800000005", "123456"), TeResetPassActivity.class);
        assertEquals("13800000005", text(reset.findViewById(R.id.et_phone), R.id.et_phone));
        resetWithSmsCode(reset, "13800000005", "abc12345");
        // The next activity starts asynchronously, so the test waits until one is queued before
        // checking its class.
        waitUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        next(reset, TeacherMainActivity.class);
        assertEquals("abc12345", server.user(1005).password);
        assertEquals(0, server.user(1005).is_resetpwd);
        assertEquals("abc12345", CacheUtils.getString(reset, "upass"));
    }

    /**
     * The screen refuses three inputs, each without changing the server's password: no code, a
     * password under six characters (refused even with a one-digit code), and a code other than
     * the one sent.
     */
    @Test
    public void resetRefusesMissingCodeShortPasswordAndWrongCode() {
        BundleParamsBean params = new BundleParamsBean().addParam("moblie", "13800000001");
        Activity force = open(ForceEditPWDFrg.class, params);
        assertEquals("欢迎使用", text(force.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.VISIBLE, force.findViewById(R.id.tv_force_pwd_tips).getVisibility());
        // A plain performClick is enough for both local checks, since their toasts appear without
        // a request.
        force.findViewById(R.id.btn_reset_pwd).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(force, R.id.et_code, "1");
        type(force, R.id.et_pwd, "abc");
        force.findViewById(R.id.btn_reset_pwd).performClick();
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());

        clickAndWait(force, force.findViewById(R.id.tv_get_code));
        // Picks a code that is certain to be wrong: "000000" if the real code is "999999", and
        // "999999" otherwise.
        type(force, R.id.et_code, "999999".equals(server.smsCode("13800000001")) ? "000000" : "999999");
        type(force, R.id.et_pwd, "abc12345");
        clickAndWait(force, force.findViewById(R.id.btn_reset_pwd));
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // The refused attempt leaves user 1001's password at its original value.
        assertEquals("123456", server.user(1001).password);

        resetWithSmsCode(force, "13800000001", "abc12345");
        waitUntil(() -> shadowOf(force).peekNextStartedActivity() != null);
        next(force, TeacherMainActivity.class);
        assertEquals("abc12345", server.user(1001).password);
    }

    /**
     * Lays the list out at 480 by 2000 so that view holders exist, because
     * findViewHolderForAdapterPosition returns null for a position with no bound view. It then
     * taps the row and confirms.
     */
    static void choose(ChooseClassActivity choose, int position) {
        RecyclerView list = choose.findViewById(R.id.class_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        choose.findViewById(R.id.confirm).performClick();
    }

    /**
     * Position 4 is 大二班 of 彩虹幼儿园. Picking it logs in as another account, user 1004 in school 2,
     * and caches login_type "3".
     */
    @Test
    public void chooseClassInAnotherSchoolLogsInThere() {
        ChooseClassActivity choose = next(login("13800000003", "123456"), ChooseClassActivity.class);
        // Six rows: two schools, three classes and a footer, in the order listed below.
        waitUntil(() -> ((RecyclerView) choose.findViewById(R.id.class_list)).getAdapter().getItemCount() == 6);
        // 阳光幼儿园, 小一班, 中一班, 彩虹幼儿园, 大二班, footer
        choose(choose, 4);
        waitUntil(() -> shadowOf(choose).peekNextStartedActivity() != null);
        next(choose, TeacherMainActivity.class);
        assertEquals(1004, App.getUserInfo().user_id);
        assertEquals(2, App.getUserInfo().school_id);
        assertEquals("3", CacheUtils.getString(choose, "login_type"));
    }

    /**
     * Position 2 is 中一班 in the current school. The main screen starts at once with class_id 102,
     * and user_id stays 1003. A fresh chooser opened with fromLogin true then logs out on back,
     * clearing the user info and the cached password.
     */
    @Test
    public void chooseClassInTheSameSchoolSwitchesLocallyAndBackLogsOut() {
        ChooseClassActivity choose = next(login("13800000003", "123456"), ChooseClassActivity.class);
        choose(choose, 2);
        // the main screen is not set up: its cards would still load after the logout below
        assertEquals(TeacherMainActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        assertEquals(102, App.getUserInfo().class_id);
        assertEquals(1003, App.getUserInfo().user_id);

        choose = Robolectric.buildActivity(ChooseClassActivity.class,
                new Intent().putExtra("fromLogin", true)).setup().get();
        choose.onBackPressed();
        assertNull(App.getUserInfo());
        assertEquals("", CacheUtils.getString(choose, "upass"));
    }

    /**
     * Three submits on one form. A mismatched repeat is refused locally and a wrong original is
     * refused by the server. Only the third submit, with the original corrected, saves the
     * password and closes the screen.
     */
    @Test
    public void changePasswordChecksThenSaves() {
        login("13800000001", "123456");
        Activity settings = open(TeacherSettingFrg.class, null);
        // Tapping this view starts the next activity, which is identified below by its fragment
        // extra.
        settings.findViewById(19864513).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsChangePasswdFrg.class.getName(), intent.getStringExtra(FragmentSingleAct.KEY_FRAGMENT));
        Activity change = Robolectric.buildActivity(FragmentSingleAct.class, intent).setup().get();

        type(change, R.id.settings_input_original_passwd, "123456");
        type(change, R.id.settings_input_new_passwd, "abc123");
        type(change, R.id.settings_input_repeat_passwd, "abc124");
        change.findViewById(R.id.submit_change_passwd).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        // The new-password field still holds "abc123", so only the original and repeat fields are
        // retyped.
        type(change, R.id.settings_input_original_passwd, "000000");
        type(change, R.id.settings_input_repeat_passwd, "abc123");
        clickAndWait(change, change.findViewById(R.id.submit_change_passwd));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // The wrong original leaves the server's password unchanged.
        assertEquals("123456", server.user(1001).password);

        type(change, R.id.settings_input_original_passwd, "123456");
        clickAndWait(change, change.findViewById(R.id.submit_change_passwd));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals("abc123", server.user(1001).password);
    }
}
