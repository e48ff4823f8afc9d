/*
 * Robolectric tests drive the teacher app's main screen (its 园务 work tab, circle tab and
 * kindergarten tab) through real activities. They check the views, the intents the app starts, and
 * what the test server's WorkstateHandlers and CircleHandlers recorded. mainTab logs in and builds
 * TeacherMainActivity on the tab named by the jump_where extra, and workTab caches a location
 * first and waits for loaded data. The view helpers read or click rows that they lay out or bind
 * themselves. tapFunction, screenOf and open turn a tap into the intent it started and, where
 * needed, the screen that intent hosts. Every test logs in, directly or through mainTab, before
 * any activity is built.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.support.v7.widget.RecyclerView;

import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.circle_common.CirclePublishAct;
import net.torritra.wisdomtree.core.frg.MsgBoxFrg;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;
import net.torritra.wisdomtree.teacher.dialog.PublishMenuInTeacherDialog;
import standin.CircleHandlers;
import standin.WorkstateHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * login, waitUntil, text, type, next, nextScreen and the server field all come from AppTestBase;
 * the server's handlers keep the state that the tests read after the UI has acted.
 */
public class WorkstateTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist on return.
     * "jump_main_yw" opens the work tab and "jump_main_bjq" the circle tab, as the tests below use
     * them.
     */
    private Activity mainTab(String jumpWhere) {
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMainActivity.class);
        intent.putExtra("jump_where", jumpWhere);
        return Robolectric.buildActivity(TeacherMainActivity.class, intent).setup().get();
    }

    /** The 园务 tab with the city the weather card asks for already located. */
    private Activity workTab() {
        // The location goes into the cache before mainTab builds the activity, so it is already
        // there when the weather card asks for a city.
        SaveLocationInfo located = new SaveLocationInfo();
        located.city = "杭州市";
        located.savetime = System.currentTimeMillis();
        CacheUtils.put(RuntimeEnvironment.getApplication(), "location_info", located);
        Activity main = mainTab("jump_main_yw");
        RecyclerView functions = (RecyclerView) main.findViewById(R.id.hlist_view);
        // The wait needs both the function grid and more than two card rows, because the tests
        // look cards up by code right after this returns.
        waitUntil(() -> functions.getAdapter().getItemCount() > 0 && cards(main).getAdapter().getCount() > 2);
        return main;
    }

    /**
     * R.id.first is page one, which holds the shown cards. Page two, R.id.second, lists the hidden
     * cards and is read in cardPopupPinsAndHidesCardsAndPageTwoShowsAHiddenCardAgain.
     */
    private static ListView cards(Activity main) {
        return (ListView) main.findViewById(R.id.first).findViewById(R.id.listView);
    }

    /** The text of every function on page one. */
    private static java.util.List<String> functions(Activity main) {
        // A RecyclerView has no child views until it is laid out, so it is measured and laid out
        // at 1080 by 2000 pixels here; getChildCount then counts the laid-out items, which is
        // seven in the first test.
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.hlist_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(text(grid.getChildAt(i), R.id.tv_name));
        }
        return titles;
    }

    /** The card row of the code, bound. */
    private static View card(Activity main, String code) {
        // Rows that are not CardEntity items are skipped. A code that is not in the list gives
        // null, which is how the tests check that a card was hidden or ignored.
        ListView list = cards(main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof net.torritra.wisdomtree.teacher.workstate.bean.WorkStateCardListResult.CardEntity
                    && code.equals(((net.torritra.wisdomtree.teacher.workstate.bean.WorkStateCardListResult.CardEntity) item).cardCode)) {
                // getView with a null convertView binds a fresh row each call, so the row is
                // complete even when it is off screen; clicks go to this new row, not to one on
                // screen.
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void workTabShowsFavouriteFunctionsAndCardsComputedByTheBackend() {
        Activity main = workTab();
        assertEquals("小一班", text(main.getWindow().getDecorView(), R.id.tv_kindergarten_name));
        assertEquals(java.util.Arrays.asList("通知公告", "幼儿点评", "幼儿考勤", "通讯录", "本周食谱", "班级相册", "更多"), functions(main));
        // Card data arrives after the list is built, so each value is awaited: card() rebinds the
        // row on every poll and picks up whatever the backend has sent by then.
        waitUntil(() -> text(card(main, "card_weather"), R.id.tv_weather).equals("多云"));
        assertEquals("12℃~18℃", text(card(main, "card_weather"), R.id.tv_temperature));
        waitUntil(() -> text(card(main, "card_teacher_rank_teacher"), R.id.tv_teacher_rank).startsWith("1. 张老师  150"));
        waitUntil(() -> text(card(main, "card_schoolbus_teacher"), R.id.tv_totalBus).equals("4"));
        waitUntil(() -> text(card(main, "card_attendance_child_teacher"), R.id.tv_attendance_rate).endsWith("%"));
        waitUntil(() -> text(card(main, "card_class_star"), R.id.tv_card_bottom).startsWith("去发布"));
        // Any visibility other than VISIBLE passes, GONE and INVISIBLE alike.
        assertTrue(main.findViewById(R.id.error_service_floatview).getVisibility() != View.VISIBLE);
    }

    /** Taps the card and then the popup's option. */
    private static void cardOption(Activity main, String code, int option) {
        // The tap opens a PopupWindow, found through the application shadow as the latest popup.
        // Idling the main looper afterwards runs the work the option posted before the caller
        // checks anything.
        card(main, code).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void cardPopupPinsAndHidesCardsAndPageTwoShowsAHiddenCardAgain() {
        Activity main = workTab();
        // Server-side card state under key 1001. From what the test asserts, the school bus card
        // has id 5, the weather card id 1 and the class star card id 3.
        WorkstateHandlers.CardList cardList = WorkstateHandlers.of(server).cardLists.get(1001);
        cardOption(main, "card_schoolbus_teacher", R.id.menu_top);
        waitUntil(() -> cardList.pinned.contains(5));
        // Pinning puts id 5 first in the server's shown list, and the row then sits at adapter
        // position 1.
        assertEquals(5, cardList.shown.get(0).intValue());
        assertEquals("card_schoolbus_teacher", ((net.torritra.wisdomtree.teacher.workstate.bean.WorkStateCardListResult.CardEntity)
                cards(main).getAdapter().getItem(1)).cardCode);

        cardOption(main, "card_weather", R.id.menu_nosee);
        // "menu_nosee" is kept on the server: id 1 moves into the hidden list and its row leaves
        // page one.
        waitUntil(() -> cardList.hidden.contains(1));
        assertTrue(card(main, "card_weather") == null);
        cardOption(main, "card_class_star", R.id.menu_ignore);
        assertTrue(card(main, "card_class_star") == null);
        assertTrue(cardList.shown.contains(3)); // ignoring is for this time only

        ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof net.torritra.wisdomtree.teacher.workstate.frg.WorkStateFrg).findFirst()
                .map(f -> (net.torritra.wisdomtree.teacher.workstate.frg.WorkStateFrg) f).get().togglePages();
        // After togglePages, page two's list holds the hidden cards, with the weather card first.
        ListView hidden = (ListView) main.findViewById(R.id.second).findViewById(R.id.listView);
        assertEquals("card_weather", ((net.torritra.wisdomtree.teacher.workstate.bean.WorkStateCardListResult.CardEntity)
                hidden.getAdapter().getItem(0)).cardCode);
        // Tapping a hidden row brings the card back: the server empties hidden and puts id 1 back
        // into shown.
        hidden.getAdapter().getView(0, null, hidden).performClick();
        waitUntil(() -> cardList.hidden.isEmpty() && cardList.shown.contains(1));
    }

    /** Taps the function with the title on page one and returns what it started. */
    private static Intent tapFunction(Activity main, String title) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.hlist_view);
        // Called only for its layout pass, so the grid has child views to search.
        functions(main);
        // Earlier starts are cleared so that getNextStartedActivity returns only what this tap
        // started. It gives null if the start happens after the idle, as with 幼儿考勤 below.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (title.equals(text(grid.getChildAt(i), R.id.tv_name))) {
                // Every child with a matching title is clicked, not just the first one.
                grid.getChildAt(i).performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * FragmentSingleAct hosts the fragment named in KEY_FRAGMENT, so that extra names the screen
     * when it is set; otherwise the started activity's class does. For example, 幼儿点评 gives
     * ReviewFrg's class name.
     */
    private static String screenOf(Intent intent) {
        String fragment = intent.getStringExtra(net.torritra.wisdomtree.core.act.FragmentSingleAct.KEY_FRAGMENT);
        return fragment != null ? fragment : intent.getComponent().getClassName();
    }

    /**
     * Runs an intent aimed at FragmentSingleAct, such as one from ActivityUtils.getIntent or the
     * 更多 tap, so the hosted fragment's views can be used.
     */
    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(net.torritra.wisdomtree.core.act.FragmentSingleAct.class, intent).setup().get();
    }

    @Test
    public void functionsOpenTheirScreensThroughTheMenuHandler() {
        Activity main = workTab();
        assertEquals(net.torritra.wisdomtree.core.frg.ReviewFrg.class.getName(), screenOf(tapFunction(main, "幼儿点评")));
        assertEquals(net.torritra.wisdomtree.teacher.frg.TeContactMainFrg.class.getName(), screenOf(tapFunction(main, "通讯录")));
        assertEquals(net.torritra.wisdomtree.core.frg.CookListFragNew.class.getName(), screenOf(tapFunction(main, "本周食谱")));
        // The attendance screen can start after tapFunction has returned. The one-element array
        // lets the lambda keep the first non-null intent it sees.
        Intent[] started = {tapFunction(main, "幼儿考勤")};
        waitUntil(() -> (started[0] = started[0] != null ? started[0] : shadowOf(main).getNextStartedActivity()) != null);
        Intent attendance = started[0];
        // Both the activity class and its KEY_FRAGMENT extra are checked, since this intent sets
        // both.
        assertEquals(net.torritra.wisdomtree.core.attendance.teacher.ChildrenAttendanceInTeacherActivity.class.getName(), attendance.getComponent().getClassName());
        assertEquals(net.torritra.wisdomtree.teacher.kindergarten.attednance.TeacherChildAttendanceMainFrg.class.getName(),
                attendance.getStringExtra(net.torritra.wisdomtree.core.act.FragmentSingleAct.KEY_FRAGMENT));

        RecyclerView grid = (RecyclerView) main.findViewById(R.id.hlist_view);
        // The last child is 更多, which is started for a result, so it is read with
        // getNextStartedActivityForResult.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent more = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(net.torritra.wisdomtree.teacher.workstate.frg.WorkStateAllFrg.class.getName(), screenOf(more));
        Activity all = open(more);
        android.widget.GridView others = (android.widget.GridView) all.findViewById(R.id.gv_other);
        // Page "all" lists 13 other functions; the wait covers their asynchronous load.
        waitUntil(() -> others.getAdapter().getCount() == 13);
        for (int i = 0; i < others.getAdapter().getCount(); i++) {
            if ("园所服务".equals(((net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListResult.WorkStateMenuItem) others.getAdapter().getItem(i)).title)) {
                // performItemClick passes i as both the position and the id.
                others.performItemClick(others.getAdapter().getView(i, null, others), i, i);
            }
        }
        Intent web = shadowOf(all).getNextStartedActivity();
        assertEquals(net.torritra.wisdomtree.core.act.KindergartenServiceWebAct.class.getName(), web.getComponent().getClassName());
        // The web screen gets its target inside the json_params extra, which must contain the mall
        // path.
        assertTrue(web.getStringExtra("json_params").contains("h5/service/mall"));
    }

    @Test
    public void aVideoPlayerFromVersionNameSevenZeroFiveOnGetsTheUserAsJson() {
        Activity main = workTab();
        android.content.pm.PackageInfo player = new android.content.pm.PackageInfo();
        player.packageName = "com.torritra.video360";
        player.versionCode = 1;
        // "7.0.10" is after "7.0.5" only when the parts are compared as numbers; compared as plain
        // strings, "7.0.10" sorts before "7.0.5".
        player.versionName = "7.0.10";
        shadowOf(main.getPackageManager()).installPackage(player);
        // Registers the activity named in accountInfo, so the player app can be resolved and
        // started.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName(player.packageName, "com.torritra.video360.Live"));
        // WorkStateMenuItem is an inner, non-static class, so it needs an enclosing
        // WorkStateMenuListResult instance.
        net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListResult.WorkStateMenuItem item = new net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListResult().new WorkStateMenuItem();
        item.menuType = 1;
        item.menuCode = "video_teacher";
        item.menuData = new net.torritra.wisdomtree.net.bean.video.ReturnVideo();
        item.menuData.accountInfo = new net.torritra.wisdomtree.net.bean.video.ReturnVideo.AccountInfo();
        item.menuData.accountInfo.planId = 2;
        item.menuData.accountInfo.packageName = player.packageName;
        item.menuData.accountInfo.activityName = "com.torritra.video360.Live";
        // Fragment 0 of the main activity must be a BaseFrg, or this cast fails.
        net.torritra.wisdomtree.teacher.workstate.util.WorkStateMenuHandler.handleMenuClick(main, (net.torritra.wisdomtree.core.base.BaseFrg)
                ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0), item, null);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The player receives the user as JSON in the "json" extra, which must hold the logged-in
        // account's number.
        assertTrue(started.getStringExtra("json").contains("13800000001"));
    }

    @Test
    public void editKeepsThreeFavouritesAndFinishSavesTheMenuOnTheBackend() {
        login("13800000001", "123456");
        Activity edit = open(net.torritra.wisdomtree.core.utils.ActivityUtils.getIntent(RuntimeEnvironment.getApplication(),
                net.torritra.wisdomtree.teacher.workstate.frg.WorkStateEditFrg.class, null));
        android.widget.GridView favourites = (android.widget.GridView) edit.findViewById(R.id.dgv_home);
        android.widget.GridView others = (android.widget.GridView) edit.findViewById(R.id.gv_other);
        // The edit screen starts with six favourites.
        waitUntil(() -> favourites.getAdapter().getCount() == 6);
        // Each click removes the current first favourite: 6 to 5, then 4, then 3. The fourth click
        // is refused, leaving 3 and showing the toast checked below.
        for (int i = 0; i < 4; i++) {
            favourites.performItemClick(favourites.getAdapter().getView(0, null, favourites), 0, 0);
        }
        assertEquals(3, favourites.getAdapter().getCount());
        assertEquals("常用功能至少保留3个", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Adding the first of the other functions brings the favourites back to 4.
        others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
        assertEquals(4, favourites.getAdapter().getCount());
        edit.findViewById(R.id.tv_finish).performClick();
        waitUntil(edit::isFinishing);
        // Finishing sends the menu to the server, which stores the four remaining favourite ids as
        // strings under key 1001.
        assertEquals(java.util.Arrays.asList("4", "5", "6", "7"), WorkstateHandlers.of(server).favorites.get(1001));
    }

    @Test
    public void searchFiltersTheFunctionsByTitle() {
        login("13800000001", "123456");
        Activity search = open(net.torritra.wisdomtree.core.utils.ActivityUtils.getIntent(RuntimeEnvironment.getApplication(),
                net.torritra.wisdomtree.teacher.workstate.frg.WorkStateSearchFrg.class, null));
        android.widget.GridView grid = (android.widget.GridView) search.findViewById(R.id.gv);
        // the search filters the functions once they have arrived
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 4);
        type(search, R.id.et_search, "考勤");
        // "考勤" (attendance) matches four titles, and a string that matches nothing empties the
        // grid.
        waitUntil(() -> grid.getAdapter().getCount() == 4);
        type(search, R.id.et_search, "没有这个");
        waitUntil(() -> grid.getAdapter().getCount() == 0);
    }

    @Test
    public void classStarPrizeIsGivenOnceTheTeacherPublishedEnough() {
        login("13800000001", "123456");
        java.util.List<String> records = new java.util.ArrayList<>(java.util.Collections.nCopies(5, "班级之星的照片"));
        // Five class-star publish records are placed on the server before the tab loads, so the
        // card shows the claim-reward action (领取奖励).
        WorkstateHandlers.of(server).publishRecords.put(1001, records);
        Activity main = workTab();
        // The card can be missing or not yet bound while polling, so each lookup is guarded
        // against null.
        waitUntil(() -> card(main, "card_class_star") != null && card(main, "card_class_star").findViewById(R.id.tv_card_bottom) != null
                && "领取奖励".equals(text(card(main, "card_class_star"), R.id.tv_card_bottom)));
        card(main, "card_class_star").findViewById(R.id.tv_card_bottom).performClick();
        // The server records the prize under key 1001, and a dialog then shows the prize hint.
        waitUntil(() -> WorkstateHandlers.of(server).prizesTaken.contains(1001));
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.prize_hint_tv) != null
                && "获得小红花一朵".equals(text(d.getWindow().getDecorView(), R.id.prize_hint_tv))));
    }

    @Test
    public void classStarPublishIsCountedOnTheCard() {
        Activity main = workTab();
        // "-" remains in name_tv until the card's data has loaded.
        waitUntil(() -> !"-".equals(text(card(main, "card_class_star"), R.id.name_tv)));
        card(main, "card_class_star").findViewById(R.id.tv_card_bottom).performClick();
        // The card's bottom action starts CirclePublishAct, which next() builds from the started
        // intent.
        Activity publish = next(main, CirclePublishAct.class);
        type(publish, R.id.et_publish_content, "孩子们的手工作品");
        publish.findViewById(R.id.btn_right_btn).performClick();
        // One new record out of the five needed: the bottom text goes from no count to "去发布
        // (1/5)".
        waitUntil(() -> "去发布 (1/5)".equals(text(card(main, "card_class_star"), R.id.tv_card_bottom)));
        assertEquals(java.util.Arrays.asList("孩子们的手工作品"), WorkstateHandlers.of(server).publishRecords.get(1001));
    }

    @Test
    public void circleTabShowsTheClassTimelineWithTheTeachersHeadAndOpensThePublishMenu() {
        Activity main = mainTab("jump_main_bjq");
        View page = main.getWindow().getDecorView();
        waitUntil(() -> text(page, R.id.tv_flower_num).startsWith("小红花："));
        int flowers = 0;
        // The expected flower count is the number of praises on the non-deleted posts of user
        // 1001. For example, live posts with 2 and 3 praises give "小红花：5".
        for (CircleHandlers.Post post : CircleHandlers.of(server).posts()) {
            flowers += post.user_id == 1001 && !post.deleted ? post.praise.size() : 0;
        }
        assertEquals("小红花：" + flowers, text(page, R.id.tv_flower_num));
        assertEquals("当前排名：2", text(page, R.id.tv_rank_num)); // 张老师 has more points
        assertEquals("小一班动态", text(page, R.id.t_tv_title));
        ListView list = (ListView) page.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() > 2);
        main.findViewById(R.id.t_btn_right).performClick(); // 消息
        nextScreen(main, MsgBoxFrg.class);

        main.findViewById(R.id.iv_publish).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PublishMenuInTeacherDialog menu = (PublishMenuInTeacherDialog) ((FragmentActivity) main).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof PublishMenuInTeacherDialog).findFirst().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the items land in their columns
        // Four distinct x positions mean the four icons stand in four separate columns once the
        // two seconds have passed.
        java.util.Set<Float> columns = new java.util.HashSet<>();
        for (int id : new int[]{R.id.icon_pub_notice, R.id.icon_pub_video, R.id.icon_pub_timeline, R.id.icon_pub_picture}) {
            columns.add(menu.getView().findViewById(id).getX());
        }
        assertEquals(4, columns.size());
        menu.getView().findViewById(R.id.icon_pub_timeline).performClick();
        // The timeline icon starts CirclePublishAct directly.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CirclePublishAct.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Only timeline Condition items are compared, and their content must match exactly.
     */
    private static boolean shows(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TimeLineResult.Condition && content.equals(((TimeLineResult.Condition) item).content)) {
                return true;
            }
        }
        return false;
    }

    private static void pickClass(Activity main, int position) {
        // The latest dialog is saved before the tap so the wait can tell the new class picker
        // apart from any earlier dialog.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        main.findViewById(R.id.t_tv_title).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        // The position follows the list order of the teacher's classes: 0 is 小一班 and 1 is 中一班.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }

    @Test
    public void circleTabShowsOwnClassAgainAfterAnotherClass() {
        login("13800000003", "123456"); // 张老师 teaches 小一班 and 中一班
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMainActivity.class).putExtra("jump_where", "jump_main_bjq");
        Activity main = Robolectric.buildActivity(TeacherMainActivity.class, intent).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lv_time);
        waitUntil(() -> shows(list, "今天宝宝在幼儿园学会了唱新歌"));
        pickClass(main, 1); // 中一班
        // Both conditions are checked, so the list has to be replaced by the other class's posts,
        // not just extended.
        waitUntil(() -> shows(list, "中一班的手工课作品") && !shows(list, "今天宝宝在幼儿园学会了唱新歌"));
        pickClass(main, 0); // 小一班, from its cache
        waitUntil(() -> shows(list, "今天宝宝在幼儿园学会了唱新歌") && !shows(list, "中一班的手工课作品"));
    }

    @Test
    public void publishMenuClosingAsTheScreenIsSavedIsDismissed() throws Exception {
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMainActivity.class).putExtra("jump_where", "jump_main_bjq");
        ActivityController<TeacherMainActivity> controller = Robolectric.buildActivity(TeacherMainActivity.class, intent).setup();
        controller.get().findViewById(R.id.iv_publish).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PublishMenuInTeacherDialog menu = (PublishMenuInTeacherDialog) controller.get().getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof PublishMenuInTeacherDialog).findFirst().get();
        menu.getView().findViewById(R.id.icon_publish_button).performClick(); // collapses, then dismisses after 500 ms
        // The pause and the state save happen while the dismiss is still pending, the state in
        // which a committed fragment transaction can fail. The test passes only if the menu ends
        // up detached.
        controller.pause().saveInstanceState(new android.os.Bundle());
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(menu.isAdded());
    }

    @Test
    public void photosPickedOnTheCircleTabArePublishedWithTheText() throws Exception {
        Activity main = mainTab("jump_main_bjq");
        java.io.File photo = java.io.File.createTempFile("kite", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        android.support.v4.app.Fragment circle = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof net.torritra.wisdomtree.teacher.frg.CircleFrg).findFirst().get();
        // Each call to getNextStartedActivity removes one intent, so the loop empties the queue;
        // next() then finds PublishBlogAct rather than an earlier start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop
        }
        // This imitates the image picker returning for request code 186, with the temporary file's
        // path in "imageFileList".
        circle.onActivityResult(186, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imageFileList", new java.util.ArrayList<>(java.util.Arrays.asList(photo.getPath()))));
        Activity blog = next(main, net.torritra.wisdomtree.core.act.PublishBlogAct.class);
        assertEquals("动态", text(blog.getWindow().getDecorView(), R.id.tv_title));
        type(blog, R.id.et_content, "孩子们在操场上放风筝");
        blog.findViewById(R.id.btn_publish).performClick();
        // The new post is expected first in posts().
        waitUntil(() -> "孩子们在操场上放风筝".equals(CircleHandlers.of(server).posts().get(0).content));
        CircleHandlers.Post post = CircleHandlers.of(server).posts().get(0);
        // The post must be stored as type 1 with the one picked photo.
        assertEquals(1, post.type);
        assertEquals(1, post.pics.size());
    }

    @Test
    public void kindergartenTabShowsTheFunctionsRowsAndHomePageFromTheBackend() {
        login("13800000001", "123456");
        Activity tab = open(net.torritra.wisdomtree.core.utils.ActivityUtils.getIntent(RuntimeEnvironment.getApplication(),
                net.torritra.wisdomtree.teacher.frg.TeacherKindergartenFrg.class, null));
        android.widget.GridView grid = (android.widget.GridView) tab.findViewById(R.id.igv_hot_function);
        android.widget.LinearLayout rows = (android.widget.LinearLayout) tab.findViewById(R.id.base_content_layout);
        // The four hot functions and both content rows load asynchronously.
        waitUntil(() -> grid.getAdapter().getCount() == 4 && rows.getChildCount() == 2);
        android.widget.LinearLayout second = (android.widget.LinearLayout) rows.getChildAt(1);
        assertEquals("院长信箱", text(second.getChildAt(0), R.id.title));
        // Being visible, red_layout marks 院长信箱 as new.
        assertEquals(View.VISIBLE, second.getChildAt(0).findViewById(R.id.red_layout).getVisibility()); // 院长信箱 is new
        assertEquals("本周计划", text(second.getChildAt(1), R.id.subheadings));
        assertTrue(text(tab.getWindow().getDecorView(), R.id.tv_kindergarten_home_page).endsWith("主页"));
        // Position 2 is 本周食谱; the item id passed here is 0.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0); // 本周食谱
        assertEquals(net.torritra.wisdomtree.core.frg.CookListFragNew.class.getName(),
                shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }
}
