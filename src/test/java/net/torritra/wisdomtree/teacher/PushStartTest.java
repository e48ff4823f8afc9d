/*
 * Tests how the teacher app starts and how it handles pushes. It covers the app applying its
 * config, the loading screen routing deep links by login state, the push service speaking class
 * broadcasts or logging the user out, and the push popup opening the screen each push type "t"
 * names. Push payloads are string maps built by `extras` and sent under "extraMap". `open` drives
 * the popup and collects every screen it started, oldest first. `last` asserts the class of the
 * newest one and returns its intent. After each test `forgetSpeech` clears the speech singleton
 * that a received push may have created.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.AskLeaveDetailAct;
import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.attendance.teacher.TeacherAttendanceActivity;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.FileDownLoadFrg;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.config.ApiConfig;
import net.torritra.wisdomtree.teacher.act.ClassesBroadcastAct;
import net.torritra.wisdomtree.teacher.act.TeLoadingAct;
import net.torritra.wisdomtree.teacher.act.TeLoginAct;
import net.torritra.wisdomtree.teacher.act.TeTranslationAct;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;
import net.torritra.wisdomtree.teacher.alipush.AliPopupPushActivity;
import net.torritra.wisdomtree.teacher.alipush.BbtreeMessageIntentService;
import net.torritra.wisdomtree.teacher.classbroadcast.TTSVoiceConnectUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushStartTest extends AppTestBase {

    /**
     * Pairs alternate arguments as key then value. For example ("t", "28", "o", "1") gives t→28
     * and o→1. An odd count throws `ArrayIndexOutOfBoundsException` when it reads i + 1.
     */
    private static HashMap<String, String> extras(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Opens a push notification the way the push popup does; returns the screens started, oldest first. */
    private static List<Intent> open(String... keysAndValues) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AliPopupPushActivity.class)
                .putExtra("title", "新消息").putExtra("summary", "您有一条新消息").putExtra("extraMap", extras(keysAndValues));
        // The popup acts on the push as soon as it is set up, so the screens it starts are already
        // queued when `setup` returns.
        Activity popup = Robolectric.buildActivity(AliPopupPushActivity.class, intent).setup().get();
        List<Intent> started = new ArrayList<>();
        // Each poll takes the newest remaining start. Inserting each at the front leaves the list
        // oldest first.
        for (Intent next; (next = shadowOf(popup).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        return started;
    }

    private static Intent last(List<Intent> started, Class<?> type) {
        // Takes the newest start and checks its class. If the popup started nothing, get(-1)
        // throws.
        Intent intent = started.get(started.size() - 1);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String fragmentOf(Intent intent) {
        return intent.getStringExtra(FragmentSingleAct.KEY_FRAGMENT);
    }

    /** A received push makes the class broadcast's speech helper, a process-wide singleton that other tests create anew. */
    @After
    public void forgetSpeech() throws Exception {
        // The field is static, so `set` is called with a null target, and null is stored. The next
        // test to use the helper then builds a fresh one.
        Field instance = TTSVoiceConnectUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void startHandsOverToTeAppWhichAppliesTheSavedEnvironment() {
        assertTrue(App.getInstance() instanceof TeApp);
        // The URL is cleared first so the assertion can only pass if `initConfig` rebuilds it, as
        // the server's base URL plus "user/".
        ApiConfig.apiUrl = "";
        ((TeApp) App.getInstance()).initConfig();
        assertEquals(server.baseUrl() + "user/", ApiConfig.apiUrl);
    }

    @Test
    public void loadingScreenRoutesLinksOrAsksForLogin() {
        // The BROWSABLE category matches how a browser sends the link, so the package manager must
        // resolve it to `TeLoadingAct` through its intent filter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bbtreet://open?jump2where=nativePage&page=4000"))
                .addCategory(Intent.CATEGORY_BROWSABLE); // as a browser opens it
        assertEquals(TeLoadingAct.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        link.setClass(RuntimeEnvironment.getApplication(), TeLoadingAct.class);
        Activity loading = Robolectric.buildActivity(TeLoadingAct.class, link).setup().get();
        // The loading screen routes after a delay, so the looper is advanced by one second before
        // reading what it started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no user logged in, the link is not followed and the login screen opens instead.
        assertEquals(TeLoginAct.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());

        login("13800000001", "123456");
        loading = Robolectric.buildActivity(TeLoadingAct.class, link).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent main = shadowOf(loading).getNextStartedActivity();
        assertEquals(TeacherMainActivity.class.getName(), main.getComponent().getClassName());
        // Once logged in, page 4000 becomes the main screen with a "jump_where" extra, and the
        // loading screen finishes.
        assertEquals("jump_main_xx", main.getStringExtra("jump_where"));
        assertTrue(loading.isFinishing());

        // Page 2100 with a notice_id in the JSON params opens the garden-notice detail fragment.
        link.setData(Uri.parse("bbtreet://open?jump2where=nativePage&page=2100&params={\"notice_id\":\"701\"}"));
        loading = Robolectric.buildActivity(TeLoadingAct.class, link).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("net.torritra.wisdomtree.core.frg.GardenNoticeDetailFrg", fragmentOf(shadowOf(loading).getNextStartedActivity()));
        // A webPage link passes its url parameter through unchanged as the web screen's "web_url".
        link.setData(Uri.parse("bbtreet://open?jump2where=webPage&url=http://127.0.0.1/h5/page"));
        loading = Robolectric.buildActivity(TeLoadingAct.class, link).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent web = shadowOf(loading).getNextStartedActivity();
        assertEquals("http://127.0.0.1/h5/page", BundleParamsBean.getParamsBean(web.getExtras()).getStrParam("web_url"));
    }

    @Test
    public void receivedPushesReadTheClassBroadcastOrLogOut() {
        login("13800000001", "123456");
        // The cached switch and voice type are the settings under which a broadcast push is
        // spoken.
        CacheUtils.put(RuntimeEnvironment.getApplication(), "isOpen", 1);
        CacheUtils.put(RuntimeEnvironment.getApplication(), "voiceType", "1");
        Intent broadcast = new Intent().putExtra("type", "notification").putExtra("title", "班级广播")
                .putExtra("summary", "小明到校").putExtra("extraMap", extras("t", "100", "m", "小明到校了"));
        // Type 100 is the class broadcast. The "m" value is the text to speak.
        BbtreeMessageIntentService service = Robolectric.buildService(BbtreeMessageIntentService.class, broadcast).create().startCommand(0, 1).get();
        // The service stops itself once it has handled the push, which is when the speech helper
        // exists.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow does not initialize by itself. Firing SUCCESS by hand lets the queued text be
        // spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitUntil(() -> "小明到校了".equals(tts.getLastSpokenText()));

        Intent push = new Intent().putExtra("type", "notification").putExtra("title", "下线通知")
                .putExtra("summary", "您的账号在另一台设备登录").putExtra("extraMap", extras("t", "5"));
        Robolectric.buildService(BbtreeMessageIntentService.class, push).create().startCommand(0, 1);
        waitUntil(() -> App.getUserInfo() == null);
        waitUntil(() -> "您的账号在另一台设备登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openedPushesOpenTheirScreens() throws Exception {
        login("13800000001", "123456");
        // Type 1 opens the main screen, which is the first screen started.
        assertEquals(TeacherMainActivity.class.getName(), open("t", "1").get(0).getComponent().getClassName());

        // Type 28 with object id 1 opens a leave request's details, which load from the server.
        Intent leave = last(open("t", "28", "o", "1"), AskLeaveDetailAct.class);
        Activity detail = Robolectric.buildActivity(AskLeaveDetailAct.class, leave).setup().get();
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_leave_remark).equals("发烧，在家休息"));
        assertEquals("小红", text(detail.getWindow().getDecorView(), R.id.tv_leave_name));

        Intent gov = last(open("t", "40"), FragmentSingleAct.class);
        assertEquals("net.torritra.wisdomtree.core.frg.GovernmentAffairsFrg", fragmentOf(gov));
        Activity list = Robolectric.buildActivity(FragmentSingleAct.class, gov).setup().get();
        ListView rows = list.findViewById(R.id.lv_only);
        waitUntil(() -> rows.getAdapter() != null);
        // Type 40 opens the affairs list with two entries, the first titled by its notice.
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(0).toString().startsWith("关于做好春季传染病防控的通知"));
        rows.performItemClick(row(rows, 0), 0, 0); // its attachment downloads
        // `nextScreen` gives the fragment the tap started. On it the download button changes its
        // label to "open" when the file is saved.
        TextView download = nextScreen(list, FileDownLoadFrg.class).findViewById(R.id.btn_down_file);
        download.performClick();
        waitUntil(() -> "打开".equals(download.getText().toString()));

        // Type 101 opens teacher attendance.
        assertEquals(TeacherAttendanceActivity.class.getName(), last(open("t", "101"), TeacherAttendanceActivity.class).getComponent().getClassName());
        last(open("t", "5"), TeLoginAct.class);
        // The broadcast type opens the broadcast screen when "acl" is 101, the logged-in teacher's
        // class.
        last(open("t", "100", "acl", "101"), ClassesBroadcastAct.class);
        // Each pair maps a push type to the fragment it opens, given as its path under
        // net.torritra.wisdomtree. For example type 25 gives core.frg.GardenNoticeDetailFrg.
        String[][] routes = {{"14", "teacher.frg.TeacherPunchHistoryFrg"}, {"17", "core.frg.MasterMailBoxFrg"},
                {"19", "core.frg.WeiboDetailsFrg"}, {"22", "core.frg.TieCardV2Frg"},
                {"23", "core.feedmedicine.ApplyFeedMedicineListFrg"}, {"25", "core.frg.GardenNoticeDetailFrg"},
                {"55", "core.frg.NoticeReadClassStatusFrg"}, {"501", "core.frg.InParkApplySMTfrg"}};
        for (String[] route : routes) {
            // Every route gets the teacher's own class in "acl" and object id 701, so no class
            // switch is asked for.
            Intent screen = last(open("t", route[0], "acl", "101", "o", "701"), FragmentSingleAct.class);
            assertEquals("net.torritra.wisdomtree." + route[1], fragmentOf(screen));
        }

        Intent web = last(open("t", "6", "o", "42"), WebViewDetailAct.class);
        String url = BundleParamsBean.getParamsBean(web.getExtras()).getStrParam("web_url");
        // Type 6 builds a relative system-notice path with object id 42 and the logged-in user's
        // id 1001 appended.
        assertEquals("h5/system_notice/42?userId=1001", url);
        // `ApiConfig.getFullUrl` resolves the relative path against the server, and the fetched
        // page must hold the notice's title.
        HttpURLConnection page = (HttpURLConnection) new URL(ApiConfig.getFullUrl(url)).openConnection();
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("系统升级通知"));
        HttpURLConnection noUser = (HttpURLConnection) new URL(server.baseUrl() + "h5/system_notice/42?userId=0").openConnection();
        // The same page with userId 0 is refused with HTTP 400.
        assertEquals(400, noUser.getResponseCode());
        // The error body is read to the end so the connection finishes cleanly.
        noUser.getErrorStream().readAllBytes();
    }

    @Test
    public void pushFromAnotherClassAsksToSwitchClass() {
        login("13800000003", "123456");
        // This teacher is currently in class 101, so a push for class 102 comes from another
        // class.
        assertEquals(101, App.getUserInfo().class_id);
        // Type 9 for class 102 goes to the translation screen first, not to its target.
        Intent translation = last(open("t", "9", "acl", "102"), TeTranslationAct.class);
        FragmentActivity ask = Robolectric.buildActivity(TeTranslationAct.class, translation).setup().get();
        // Idling lets the dialog fragment commit before it is looked up by tag.
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ask.getSupportFragmentManager().findFragmentByTag("app_dialog");
        assertTrue(text(dialog.getView(), R.id.tv_content).contains("中一班"));
        // Confirming switches the user's class to 102, opens the leave-audit fragment and finishes
        // the prompt screen.
        dialog.getView().findViewById(R.id.btn_yes).performClick();
        assertEquals(102, App.getUserInfo().class_id);
        Intent audit = shadowOf(ask).getNextStartedActivity();
        assertEquals("net.torritra.wisdomtree.teacher.kindergarten.attednance.ChildLeaveAuditFrg", fragmentOf(audit));
        assertTrue(ask.isFinishing());
        // Class 999 is not one of this teacher's classes, so no translation screen is started
        // among the opened screens.
        assertNull(open("t", "9", "acl", "999").stream().filter(i -> i.getComponent().getClassName().equals(TeTranslationAct.class.getName())).findFirst().orElse(null));
    }
}
