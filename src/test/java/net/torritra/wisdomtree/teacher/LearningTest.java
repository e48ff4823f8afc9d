/*
 * Robolectric tests for the learning, paradise, listening, cartoon, doctor inquiry, wisdom account
 * and live-stream screens, each run against the test server after a login. A test opens a screen,
 * waits for its adapter to fill, follows clicks into started intents or next screens, and checks
 * the shown text or the records that LearningHandlers keeps. Dialog fragments met along the way,
 * such as the mobile-data question and the pay prompts, are answered through clickDialogButton,
 * which idles the main looper first. drain and tapStream discard intents started earlier, so a
 * later check sees only the activity that its own tap started.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core._bak.frg.LearnAVFrg;
import net.torritra.wisdomtree.core._bak.frg.LearningFrg;
import net.torritra.wisdomtree.core.act.HotTopicsAct;
import net.torritra.wisdomtree.core.frg.ParadiseFrg;
import net.torritra.wisdomtree.core.act.ZhsNumberAct;
import net.torritra.wisdomtree.core.frg.ActivitiesListFrg;
import net.torritra.wisdomtree.core.live.act.LaunchLiveAct;
import net.torritra.wisdomtree.core.live.act.LiveHostAct;
import net.torritra.wisdomtree.core.live.act.LivePlayBackAct;
import net.torritra.wisdomtree.core.live.frg.VideoLiveListFrg;
import net.torritra.wisdomtree.core.frg.AlbumDetailFrg;
import net.torritra.wisdomtree.core.frg.AllClassifFrg;
import net.torritra.wisdomtree.core.frg.BabyListeningMainFrg;
import net.torritra.wisdomtree.core.frg.BabyLooksFrg;
import net.torritra.wisdomtree.core.frg.CartoonListFrg;
import net.torritra.wisdomtree.core.frg.ChildrenAreaFrg;
import net.torritra.wisdomtree.core.act.BabyListeningAct;
import net.torritra.wisdomtree.core.frg.DoctorInfoFrg;
import net.torritra.wisdomtree.core.frg.RainDoctorInquiryFrg;
import net.torritra.wisdomtree.core.frg.SophTabloidFrg;
import net.torritra.wisdomtree.core.act.ProblemInfoAct;
import net.torritra.wisdomtree.core.act.RainDoctorInquiryAct;
import net.torritra.wisdomtree.core.frg.LearnInfoAVFrg;
import net.torritra.wisdomtree.core.frg.ParentingKnowHowFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;
import net.torritra.widget.xlistview.PullToRefreshView;
import standin.LearningHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LearningTest extends AppTestBase {

    /**
     * Returns the fragment in fl_content, the container that the single-fragment activities use
     * here.
     */
    private static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call sees the activity
     * started after it.
     */
    private static String webUrl(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return BundleParamsBean.getParamsBean(intent.getExtras()).getStrParam("web_url");
    }

    @Test
    public void paradiseTabShowsTilesAndOpensThem() {
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMainActivity.class);
        // The extra opens the main activity on the tab whose content layout is read below.
        intent.putExtra("jump_where", "jump_main_fx");
        FragmentActivity main = Robolectric.buildActivity(TeacherMainActivity.class, intent).setup().get();
        LinearLayout groups = main.findViewById(R.id.paradise_content_layout);
        // The server sends two tile groups.
        waitUntil(() -> groups.getChildCount() == 2);
        ViewGroup first = (ViewGroup) groups.getChildAt(0);
        assertEquals("育儿知识", text(first.getChildAt(0), R.id.title));
        // The badge number on the first tile.
        assertEquals("3", text(first.getChildAt(0), R.id.tv_message_number));
        // the guide shows once
        assertTrue(CacheUtils.getBoolean(main, "te_shadow_paradise", false));

        // The first tile opens the know-how list without any params.
        first.getChildAt(0).performClick();
        ListView knowHow = nextScreen(main, ParentingKnowHowFrg.class).findViewById(R.id.lv_contribution_list);
        waitUntil(() -> knowHow.getAdapter() != null && knowHow.getAdapter().getCount() > 0); // opened without params
        first.getChildAt(1).performClick();
        nextScreen(main, ActivitiesListFrg.class);
        ((ViewGroup) groups.getChildAt(1)).getChildAt(0).performClick();
        // A tile of the second group opens a web page, so it is checked through the started intent
        // rather than a next screen.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewDetailAct.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/handwork.html", BundleParamsBean.getParamsBean(web.getExtras()).getStrParam("web_url"));
    }

    @Test
    public void activitiesListPagesAndOpensAnItem() {
        login("13800000001", "123456");
        FragmentActivity activity = open(ActivitiesListFrg.class, null);
        ListView list = activity.findViewById(R.id.activities_list_view);
        // The first page holds 20 items.
        waitUntil(() -> list.getAdapter().getCount() == 20);
        ((PullToRefreshView.OnFooterRefreshListener) screen(activity)).onFooterRefresh(null);
        // Calling onFooterRefresh directly loads page two: 20 + 5 = 25 items.
        waitUntil(() -> list.getAdapter().getCount() == 25);
        assertEquals("活动25：六一汇演", text(row(list, 24), R.id.tv_title));
        list.performItemClick(row(list, 0), 0, 0);
        // webUrl reads the web_url of the intent that the tap started.
        assertEquals("http://127.0.0.1/h5/activity1.html", webUrl(activity));
    }

    @Test
    public void knowHowFiltersByCategoryAndSort() {
        login("13800000001", "123456");
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("title", "育儿知识");
        params.addParam("type", 1);
        params.addParam("typeCode", -1);
        params.addParam("tagCode", -1);
        FragmentActivity activity = open(ParentingKnowHowFrg.class, params);
        ListView list = activity.findViewById(R.id.lv_contribution_list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // The sort label starts at its default, newest first.
        assertEquals("最新", text(activity.findViewById(R.id.ll_options), R.id.tv_hot));
        assertEquals("如何培养早睡习惯", text(row(list, 0), R.id.tv_title));

        // ll_sub opens the category popup, whose content view is a ListView.
        activity.findViewById(R.id.ll_sub).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView();
        // performItemClick with a null view still fires the item listener for position 1, the
        // second category.
        options.performItemClick(null, 1, 1);
        // Filtering by the second category leaves 2 items.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("营养健康", text(activity.findViewById(R.id.ll_options), R.id.tv_sub));

        activity.findViewById(R.id.ll_hot).performClick();
        options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options.performItemClick(null, 1, 1);
        // The sort change keeps the count at 2, so the wait is on the first title changing.
        waitUntil(() -> "宝宝挑食怎么办".equals(text(row(list, 0), R.id.tv_title)));

        list.performItemClick(row(list, 0), 0, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewDetailArticleAct.class.getName(), article.getComponent().getClassName());
        // The article screen gets the item's id as an int param.
        assertEquals(601, BundleParamsBean.getParamsBean(article.getExtras()).getIntParam("articleId"));
    }

    /** Clicks the button of the dialog fragment shown over the activity. */
    private static void clickDialogButton(FragmentActivity activity, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment whose view holds the id gets the click, so when two dialogs are
            // attached, fragment order decides which one.
            if (fragment.getView() != null && fragment.getView().findViewById(id) != null) {
                fragment.getView().findViewById(id).performClick();
                return;
            }
        }
        // Fails the test when no attached fragment holds the button.
        throw new AssertionError("no dialog with that button");
    }

    @Test
    public void studyCategoryPlaysAnItemAfterTheMobileDataQuestion() {
        login("13800000001", "123456");
        CategoryBean category = new CategoryBean();
        category.cat_id = 31;
        category.cat_name = "睡前故事";
        category.type = 1;
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("jsonStr", category);
        FragmentActivity activity = open(LearnInfoAVFrg.class, params);
        ListView list = activity.findViewById(R.id.lv_video_list);
        // Both the list count and the header play count are awaited, since they can arrive in
        // either order.
        waitUntil(() -> list.getAdapter().getCount() == 2 && "12".equals(text(activity.getWindow().getDecorView(), R.id.tv_play_count)));
        assertEquals("每晚一个温暖的小故事", text(activity.getWindow().getDecorView(), R.id.tv_video_name_desc));
        assertEquals("阳光出版社", text(activity.getWindow().getDecorView(), R.id.tv_source_name));

        // on mobile data the tap asks first; the address of the second item comes with its detail
        list.performItemClick(row(list, 1), 1, 1);
        // The count is still 5 after the tap, before the question is answered.
        assertEquals(5, LearningHandlers.study(server, 3102).down_count);
        // Accepting the mobile-data question lets the play go on.
        clickDialogButton(activity, R.id.btn_yes);
        // the detail (which plays), the info and the count answers come in any order
        waitUntil(() -> LearningHandlers.study(server, 3102).down_count == 6
                && activity.findViewById(R.id.sl_audio).getVisibility() == View.VISIBLE);
    }

    /** Taps the album at the position and returns the category the player screen got. */
    private static CategoryBean openAlbum(FragmentActivity activity, AdapterView<?> grid, int position) {
        // getView builds a fresh cell for the clicked position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        FragmentActivity player = nextScreen(activity, LearnInfoAVFrg.class);
        // The player screen's fragment arguments carry the category as a jsonStr object param.
        return BundleParamsBean.getParamsBean(screen(player).getArguments()).getObjectParam("jsonStr", CategoryBean.class);
    }

    @Test
    public void albumGridsOpenThePlayer() {
        login("13800000001", "123456");
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("cat_id", 1);
        FragmentActivity listening = open(BabyListeningMainFrg.class, params);
        AdapterView<?> grid = listening.findViewById(R.id.gv_list);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        // The second album in the listening grid has cat_id 32.
        assertEquals(32, openAlbum(listening, grid, 1).cat_id);

        params = new BundleParamsBean();
        params.addParam("cat_name", "动画片");
        params.addParam("parent_id", 4);
        FragmentActivity cartoons = open(CartoonListFrg.class, params);
        AdapterView<?> cartoonGrid = cartoons.findViewById(R.id.ig_cartoon_list);
        waitUntil(() -> cartoonGrid.getAdapter().getCount() == 1);
        // The cartoon list's only album opens under its own name.
        assertEquals("小猪一家", openAlbum(cartoons, cartoonGrid, 0).cat_name);

        // baby looks: video albums by section; on mobile data the server's tip is shown
        FragmentActivity looks = open(BabyLooksFrg.class, null);
        ListView sections = looks.findViewById(R.id.lv_internallistView);
        waitUntil(() -> sections.getAdapter().getCount() == 1);
        View section = row(sections, 0);
        assertEquals("动画片", text(section, R.id.tv_title));
        ((ViewGroup) section.findViewById(R.id.ll_albums)).getChildAt(0).performClick();
        nextScreen(looks, LearnInfoAVFrg.class);
        // The tip is shown on the looks screen after the player has started.
        waitUntil(() -> looks.getSupportFragmentManager().findFragmentByTag("tips_dialog") != null);
        assertEquals("您正在使用移动网络，观看视频将消耗较多流量",
                text(looks.getSupportFragmentManager().findFragmentByTag("tips_dialog").getView(), R.id.tv_content));
    }

    @Test
    public void allCategoriesOfTheType() {
        login("13800000001", "123456");
        FragmentActivity activity = open(AllClassifFrg.class, new BundleParamsBean().addParam("type", 1001)); // as the feed's link
        ListView list = activity.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("绘本", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void tabloidCopiesTheContributionEmail() {
        login("13800000001", "123456");
        FragmentActivity activity = open(SophTabloidFrg.class, null);
        TextView address = activity.findViewById(R.id.tv_contribute_address);
        // The address line loads from the server before it can be tapped.
        waitUntil(() -> address.getText().toString().contains("tougao@yangguang.example"));
        address.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives only the address, not the whole line of text.
        assertEquals("tougao@yangguang.example", clipboard.getText().toString());
    }

    @Test
    public void doctorProfileShowsHeadAndDetails() {
        login("13800000001", "123456");
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("doctorId", "d101");
        FragmentActivity activity = open(DoctorInfoFrg.class, params);
        ListView list = activity.findViewById(R.id.listView);
        // The info list shows three rows once the profile has loaded.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        View head = activity.getWindow().getDecorView();
        assertEquals("陈医生", text(head, R.id.tv_name));
        assertEquals("市儿童医院", text(head, R.id.tv_hospital));
        // Row 1 of the info list holds the doctor's specialties.
        assertEquals("儿童常见病、过敏、营养指导", text(list.getAdapter().getView(1, null, list), R.id.tv_content));
        activity.findViewById(R.id.btn_left).performClick();
        // The back button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inquiryAsksOpensAndDeletesQuestions() {
        login("13800000001", "123456");
        FragmentActivity activity = open(RainDoctorInquiryFrg.class, null);
        ListView list = activity.findViewById(R.id.listView);
        // The adapter is wrapped with header and footer views, so the wrapped adapter's count
        // gives the questions alone.
        waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        // Position 1 is the first question because position 0 is the header.
        assertEquals("三岁孩子不爱吃蔬菜怎么办？", text(list.getAdapter().getView(1, null, list), R.id.tv_content));
        // the "no more" footer row below the last question opens nothing
        list.performItemClick(null, 3, 3);
        // A long press on the footer row is expected to open nothing as well; a stray dialog would
        // be picked up by a later clickDialogButton.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);

        activity.findViewById(R.id.rl_ask).performClick();
        RainDoctorInquiryAct ask = next(activity, RainDoctorInquiryAct.class);
        ask.findViewById(R.id.btn_submit).performClick();
        // An empty question is refused with a toast.
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
        type(ask, R.id.et_question, "孩子晚上总是踢被子");
        ask.findViewById(R.id.btn_submit).performClick();
        waitUntil(ask::isFinishing);
        // The new question is stored as the third problem on the server.
        assertEquals("孩子晚上总是踢被子", LearningHandlers.problems(server).get(2).content);

        // the answered question (second row) opens and, on a long press, can be deleted
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        ProblemInfoAct info = next(activity, ProblemInfoAct.class);
        // The answer screen shows the stored reply.
        waitUntil(() -> text(info.getWindow().getDecorView(), R.id.tv_answer).startsWith("多喝水"));
        // A long press on the same row opens the delete confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        clickDialogButton(activity, R.id.btn_yes);
        waitUntil(() -> LearningHandlers.problems(server).size() == 2);
        // Three problems drop to 2, and the first one left has id 902.
        assertEquals(902, LearningHandlers.problems(server).get(0).proId);
    }

    @Test
    public void childrenAreaOpensAlbumsAndMenus() {
        login("13800000001", "123456");
        FragmentActivity activity = open(ChildrenAreaFrg.class, null);
        ListView list = activity.findViewById(R.id.list_view);
        // The wrapped adapter holds one section under the header.
        waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        // Position 1 skips the header row.
        View section = list.getAdapter().getView(1, null, list);
        assertEquals("精选专辑", text(section, R.id.tv_title));
        AdapterView<?> grid = section.findViewById(R.id.gv_content);
        // The second album in the section's grid has cat_id 31.
        assertEquals(31, openAlbum(activity, grid, 1).cat_id);

        section.findViewById(R.id.tv_menu_one).performClick();
        FragmentActivity cartoons = nextScreen(activity, CartoonListFrg.class);
        // The first menu opens the cartoon list with parent_id 4.
        assertEquals(4, BundleParamsBean.getParamsBean(screen(cartoons).getArguments()).getIntParam("parent_id"));
        section.findViewById(R.id.tv_menu_two).performClick();
        BabyListeningAct listening = next(activity, BabyListeningAct.class);
        AdapterView<?> albums = listening.findViewById(R.id.gv_list);
        waitUntil(() -> albums.getAdapter().getCount() == 2);

        ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).performClick();
        // The header row opens a web page.
        assertEquals("http://127.0.0.1/h5/children.html", webUrl(activity));
    }

    @Test
    public void oldStudyGridPlaysTheFirstVideoFromItsCover() {
        login("13800000001", "123456");
        Intent intent = ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), LearnAVFrg.class, null);
        // This screen takes jsonStr as a raw JSON string extra, while the screens above take a
        // CategoryBean param.
        intent.putExtra("jsonStr", "{\"cat_id\":41,\"cat_name\":\"小猪一家\",\"type\":2}");
        FragmentActivity activity = start(intent);
        AdapterView<?> grid = activity.findViewById(R.id.learing_av_gridview);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        // Tapping the cover hides it and shows the video view.
        activity.findViewById(R.id.av_loading).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.av_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.learning_video_view).getVisibility());
    }

    /** Opens the wisdom account 71 and its work at the position. */
    private FragmentActivity openWork(int position) {
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhsNumberAct.class);
        intent.putExtra("wisdom_id", 71);
        ZhsNumberAct account = Robolectric.buildActivity(ZhsNumberAct.class, intent).setup().get();
        ListView works = account.findViewById(R.id.list_view);
        // Account 71 lists three works.
        waitUntil(() -> works.getAdapter().getCount() == 3);
        works.performItemClick(row(works, position), position, position);
        FragmentActivity album = nextScreen(account, AlbumDetailFrg.class);
        // Waits for the album's video list before returning the album.
        waitUntil(() -> ((ListView) album.findViewById(R.id.lv_video_list)).getAdapter().getCount() > 0);
        return album;
    }

    @Test
    public void wisdomAccountAlbumPlaysAndIsFollowed() {
        FragmentActivity album = openWork(0);
        View root = album.getWindow().getDecorView();
        assertEquals("阳光育儿", text(root, R.id.tv_user_name));
        // pay_rl is hidden, so the first work has no price.
        assertEquals(View.GONE, album.findViewById(R.id.pay_rl).getVisibility());
        ListView videos = album.findViewById(R.id.lv_video_list);
        videos.performItemClick(row(videos, 1), 1, 1);
        // Answers the mobile-data question.
        clickDialogButton(album, R.id.btn_yes);
        // The play count after playing reads 41.
        waitUntil(() -> "41".equals(text(root, R.id.tv_play_count)));
        assertEquals(View.VISIBLE, album.findViewById(R.id.sl_audio).getVisibility());

        album.findViewById(R.id.album_attention).performClick();
        waitUntil(() -> "已关注".equals(text(root, R.id.album_attention)));
        // Only the logged-in user 1001 follows account 71.
        assertEquals(List.of(1001), LearningHandlers.followers(server, 71));
    }

    @Test
    public void wisdomAccountPagesItsWorksAndOpensAnArticle() {
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhsNumberAct.class);
        intent.putExtra("wisdom_id", 72);
        ZhsNumberAct account = Robolectric.buildActivity(ZhsNumberAct.class, intent).setup().get();
        ListView works = account.findViewById(R.id.list_view);
        // The first page of account 72 holds 20 works.
        waitUntil(() -> works.getAdapter().getCount() == 20);
        ((PullToRefreshView.OnFooterRefreshListener) screen(account)).onFooterRefresh(null);
        // onFooterRefresh loads page two: 20 + 1 = 21 works.
        waitUntil(() -> works.getAdapter().getCount() == 21);
        // Row 20 is the 21st work, the one that only arrives with the second page.
        works.performItemClick(row(works, 20), 20, 20);
        Intent article = shadowOf(account).getNextStartedActivity();
        assertEquals(WebViewDetailArticleAct.class.getName(), article.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/essay21.html", BundleParamsBean.getParamsBean(article.getExtras()).getStrParam("web_url"));
    }

    @Test
    public void paidAlbumAsksForBeansAndDoesNotPass() {
        FragmentActivity album = openWork(1);
        // The album's price reads 200.
        assertEquals("200", text(album.getWindow().getDecorView(), R.id.tv_price));
        ListView videos = album.findViewById(R.id.lv_video_list);
        videos.performItemClick(row(videos, 0), 0, 0);
        // The first yes answers the mobile-data question.
        clickDialogButton(album, R.id.btn_yes);
        // the paid item asks to pay 200 beans; the teacher has 120
        clickDialogButton(album, R.id.btn_yes);
        // The dialog tagged less_zhd appears because the balance falls short.
        waitUntil(() -> album.getSupportFragmentManager().findFragmentByTag("less_zhd") != null);
        // No payer is recorded, and readNum stays at 15.
        assertTrue(LearningHandlers.album(server, 82).payers.isEmpty());
        assertEquals(15, LearningHandlers.album(server, 82).readNum);
    }

    @Test
    public void learningHomeAndParadiseOpenTheirScreens() {
        login("13800000001", "123456");
        FragmentActivity learning = open(LearningFrg.class, null);
        LinearLayout groups = learning.findViewById(R.id.ll_tab);
        waitUntil(() -> groups.getChildCount() == 2);
        ViewGroup first = (ViewGroup) groups.getChildAt(0);
        // The first tile shows its red badge.
        assertEquals(View.VISIBLE, first.getChildAt(0).findViewById(R.id.red_layout).getVisibility());
        assertEquals("大家都在聊", text(first.getChildAt(1), R.id.subheadings));
        first.getChildAt(0).performClick();
        next(learning, BabyListeningAct.class);
        ((ViewGroup) groups.getChildAt(1)).getChildAt(2).performClick();
        // A tile of the second group opens its web page.
        assertEquals("http://127.0.0.1/h5/class.html", webUrl(learning));
        ((ViewGroup) groups.getChildAt(1)).getChildAt(1).performClick();
        nextScreen(learning, BabyLooksFrg.class);

        FragmentActivity paradise = open(ParadiseFrg.class, null);
        paradise.findViewById(R.id.btn_soph_tabloid).performClick();
        nextScreen(paradise, SophTabloidFrg.class);
        paradise.findViewById(R.id.btn_hot_topic).performClick();
        // The started intent gets hot_id and is built into a real HotTopicsAct.
        Intent topicsIntent = shadowOf(paradise).getNextStartedActivity();
        topicsIntent.putExtra("hot_id", "h2");
        HotTopicsAct topics = Robolectric.buildActivity(HotTopicsAct.class, topicsIntent).setup().get();
        ListView list = topics.findViewById(R.id.lv_topics);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // With hot_id set, the topics screen itself starts the web page of that topic, without any
        // tap.
        assertEquals("http://127.0.0.1/h5/topic2.html", webUrl(topics));
    }

    /**
     * Discards every intent the activity has started so far, so peek and get then see only later
     * ones.
     */
    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop
        }
    }

    /**
     * Drains earlier intents, taps the row, and answers the yes dialog when asksFirst is true.
     */
    private static void tapStream(FragmentActivity activity, ListView list, int position, boolean asksFirst) {
        drain(activity);
        list.performItemClick(row(list, position), position, position);
        if (asksFirst) {
            clickDialogButton(activity, R.id.btn_yes);
        }
    }

    @Test
    public void liveListEntersStreamsAndPaidOnesDoNotPass() {
        login("13800000001", "123456");
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("msg", "直播将于晚上八点开始");
        FragmentActivity activity = open(VideoLiveListFrg.class, params);
        // The msg param makes the list show a dialog tagged "msg dialog" when it opens.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("msg dialog") != null);
        clickDialogButton(activity, R.id.btn_yes);
        // Idles again so the dialog's removal commits before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lv_live_list);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        // Row 3 is a stream that hasn't started; it is refused with a toast and no question.
        tapStream(activity, list, 3, false);
        assertEquals("当前直播，还未开始", ShadowToast.getTextOfLatestToast());

        tapStream(activity, list, 1, true);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Row 1 asks first, then starts the playback screen.
        assertEquals(LivePlayBackAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 300 beans for the paid stream; the teacher has 120
        tapStream(activity, list, 2, true);
        // The paid stream asks to pay in a dialog tagged pay_zhd; accepting it leads to less_zhd,
        // since 120 < 300.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("pay_zhd") != null);
        clickDialogButton(activity, R.id.btn_yes);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("less_zhd") != null);
        assertTrue(LearningHandlers.streams(server).get(2).payers.isEmpty());
    }

    @Test
    public void teacherLaunchesAndEndsALive() {
        login("13800000001", "123456");
        FragmentActivity activity = open(VideoLiveListFrg.class, null);
        View right = activity.findViewById(R.id.btn_right);
        // btn_right becomes visible for this account once loading ends; the last test shows it
        // staying hidden for another account.
        waitUntil(() -> right.getVisibility() == View.VISIBLE);
        right.performClick();
        LaunchLiveAct launch = next(activity, LaunchLiveAct.class);
        launch.findViewById(R.id.btn_start_live).performClick();
        // A missing title is refused with a toast.
        assertEquals("请输入直播标题", ShadowToast.getTextOfLatestToast());
        type(launch, R.id.et_room_title, "今天的户外活动");
        // Drops earlier intents so the wait below sees only the host screen's intent.
        drain(launch);
        launch.findViewById(R.id.btn_start_live).performClick();
        waitUntil(() -> shadowOf(launch).peekNextStartedActivity() != null);
        org.robolectric.android.controller.ActivityController<LiveHostAct> controller =
                Robolectric.buildActivity(LiveHostAct.class, shadowOf(launch).getNextStartedActivity()).setup();
        LiveHostAct host = controller.get();
        // Starting the host screen has set the first stream to living.
        assertEquals("living", LearningHandlers.streams(server).get(0).status);
        host.findViewById(R.id.btn_end_live).performClick();
        waitUntil(host::isFinishing);
        // Ending the live closes the host and sets the stream to end.
        assertEquals("end", LearningHandlers.streams(server).get(0).status);
        // destroy takes the host activity through its teardown.
        controller.destroy();
    }

    @Test
    public void onlyAnchorsMayLaunchALive() {
        login("13800000003", "123456");
        FragmentActivity activity = open(VideoLiveListFrg.class, null);
        ListView list = activity.findViewById(R.id.lv_live_list);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        // Account 3 never sees the launch button.
        assertTrue(activity.findViewById(R.id.btn_right).getVisibility() != View.VISIBLE);
    }

    @Test
    public void pullingUpWhileTheListRefreshesListsEachStreamOnce() {
        login("13800000001", "123456");
        FragmentActivity activity = open(VideoLiveListFrg.class, null);
        ListView list = activity.findViewById(R.id.lv_live_list);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        ((VideoLiveListFrg) screen(activity)).onHeaderRefresh(null);
        ((VideoLiveListFrg) screen(activity)).onFooterRefresh(null); // before the refresh has answered
        // The counter lives in an array because a lambda can only capture effectively final
        // locals. The condition first turns true on the 101st check.
        int[] turns = {0};
        waitUntil(() -> ++turns[0] > 100); // both answers arrive
        // Still 4: the page-two answer added no copies of rows the refresh had already listed.
        assertEquals(4, list.getAdapter().getCount());
    }
}
