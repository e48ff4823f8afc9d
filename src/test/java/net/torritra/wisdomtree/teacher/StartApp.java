/*
 * Drives the teacher app in Robolectric from its splash screen through login to each main tab and
 * prints the visible texts of every screen reached. print walks the window's decor view
 * depth-first through collect, which appends each visible, non-empty TextView text in brackets and
 * skips hidden subtrees. After the splash and after each tab switch, the main looper is advanced
 * by two seconds so that posted work runs before the screen is read.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.teacher.act.TeLoginAct;
import net.torritra.wisdomtree.teacher.act.TeSplashAct;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-in backend and the app from its launcher, logged in with
 * a seed teacher; prints each screen reached with its visible texts.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        // Prints both the application class Robolectric started and the class App.getInstance()
        // returns, so a run shows which one the app code sees.
        System.out.println("[application] " + RuntimeEnvironment.getApplication().getClass().getSimpleName()
                + " -> " + App.getInstance().getClass().getSimpleName());
        TeSplashAct splash = Robolectric.buildActivity(TeSplashAct.class).setup().get();
        print(splash);
        // Moves the main looper's clock forward two seconds so delayed work posted by the splash
        // runs before the login screen is looked up.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        TeLoginAct login = next(splash, TeLoginAct.class);
        type(login, R.id.et_account, "13800000001");
        type(login, R.id.et_password, "123456");
        print(login);
        clickAndWait(login, login.findViewById(R.id.btn_login));
        Activity main = next(login, TeacherMainActivity.class);
        // each tab in turn: 园务, 消息, 班级圈, 发现, 我
        for (int tab : new int[]{R.id.rb_yw, R.id.rb_xx, R.id.rb_bjq, R.id.rb_fx, R.id.rb_w}) {
            ((android.widget.RadioGroup) main.findViewById(R.id.rg_tab)).check(tab);
            // Checking a RadioButton id in the group switches the tab, and idling lets the work
            // posted by that switch run before the texts are read.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            print(main);
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE hides its children too, so the whole subtree is skipped,
        // whether it is INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts extend TextView, so their texts are collected too, and empty texts
        // are dropped so the output holds only shown words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
