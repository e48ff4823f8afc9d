package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import net.torritra.wisdomtree.core.act.ChoiceEnvironmentAct;
import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.teacher.act.TeLoginAct;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the stand-in backend and points the app at it through the environment screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        Activity environment = Robolectric.buildActivity(ChoiceEnvironmentAct.class).setup().get();
        environment.findViewById(R.id.rb_server).performClick();
        type(environment, R.id.et_server, server.baseUrl());
        environment.findViewById(R.id.btn_save).performClick();
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        // answers still on their way belong to this test, not to the next one
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Logs in on the login screen and returns it once the answer has arrived. */
    protected TeLoginAct login(String mobile, String password) {
        TeLoginAct login = Robolectric.buildActivity(TeLoginAct.class).setup().get();
        type(login, R.id.et_account, mobile);
        type(login, R.id.et_password, password);
        clickAndWait(login, login.findViewById(R.id.btn_login));
        return login;
    }

    /**
     * Clicks and waits until the answer has started a screen or shown a toast. Screens started
     * before are dropped: Robolectric keeps one queue for the whole application.
     */
    protected static void clickAndWait(Activity activity, View view) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop
        }
        int toasts = ShadowToast.shownToastCount();
        view.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; network answers arrive there. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity started last (Robolectric's queue gives the newest first). */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a fragment screen the way ActivityUtils does, in FragmentSingleAct. */
    protected static FragmentActivity open(Class<?> screen, BundleParamsBean params) {
        return start(ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), screen, params));
    }

    protected static FragmentActivity start(Intent intent) {
        return Robolectric.buildActivity(FragmentSingleAct.class, intent).setup().get();
    }

    /** The fragment screen the activity started last, opened the way FragmentSingleAct opens it. */
    protected static FragmentActivity nextScreen(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getStringExtra(FragmentSingleAct.KEY_FRAGMENT));
        return start(intent);
    }

    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
