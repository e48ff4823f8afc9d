/*
 * Robolectric tests for the growth-record, class album, home page, visitor, recipe and
 * publish-queue screens. Each test logs in with a fixed account and opens a screen with the
 * base-class helpers. It then waits for the list rows and drives clicks. Finally it checks both
 * the rendered row texts and the records that GrowthHandlers and CircleHandlers hold on the test
 * server. The static helpers here join row texts, take the hosted fragment, confirm a tagged
 * dialog fragment, and build bundle params or queued publish beans. PublishUtils is a singleton,
 * so the tests that read its queue clear it first.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.act.GrowthRecordCreateAct;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.act.EditRecipesPicAct;
import net.torritra.wisdomtree.core.act.PublishCookbookActivity;
import net.torritra.wisdomtree.core.bean.CookLineResult;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.frg.CookFragment;
import net.torritra.wisdomtree.core.frg.CookListFrg;
import net.torritra.wisdomtree.core.frg.PublishGrowthListFrg;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.frg.CoolListDetailFrg;
import net.torritra.wisdomtree.core.frg.GrowthRecordDetailsFrg;
import net.torritra.wisdomtree.core.frg.GrowthVisitorsRecordFrg;
import net.torritra.wisdomtree.core.frg.KindergartenAlbumFrg;
import net.torritra.wisdomtree.core.frg.SMHomePageFrg;
import net.torritra.wisdomtree.core.frg.TeHomePageFrg;
import net.torritra.wisdomtree.core.frg.TeacherHomeVisitListFrg;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.core.frg.TeacherKindergartenAlbumFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import standin.CircleHandlers;
import standin.GrowthHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * login, open, next, row, type, waitUntil, server and text(View, int) are inherited, since none of
 * them is declared or imported here.
 */
public class GrowthTest extends AppTestBase {

    /** The screen the activity started last, opened in its fragment container. */
    private static Activity nextScreen(Activity from) {
        // The fragment screens are hosted by FragmentSingleAct, so next is asked for that activity
        // class and the caller reads views from the activity it returns.
        return next(from, FragmentSingleAct.class);
    }

    /** Texts of the list's rows (headers and footers not counted) at the view id. */
    private static String texts(ListView list, int id) {
        StringBuilder out = new StringBuilder();
        // Skips header rows at the start and footer rows at the end. With one header, two posts
        // and one footer the count is 4, so the loop reads positions 1 and 2 only.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Every text gets a trailing ';', so an expected value such as "a;b;" fixes both order
            // and row count. A list with no data rows yields an empty result.
            out.append(text(row(list, i), id)).append(';');
        }
        return out.toString();
    }

    /**
     * Finds the dialog fragment shown under the tag and taps its yes button. If no such dialog was
     * shown, the lookup returns null and the test fails with an exception.
     */
    private static void confirm(Activity activity, String tag) {
        // Fragment transactions commit on the main looper, so pending tasks must run before
        // findFragmentByTag can see a dialog shown by the preceding click.
        shadowOf(activity.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(tag);
        dialog.getView().findViewById(R.id.btn_yes).performClick();
    }

    @Test
    public void teacherAlbumShowsClassPhotosAndSwitchesClass() {
        login("13800000003", "123456"); // 张老师 teaches 小一班 and 中一班
        Activity album = open(TeacherKindergartenAlbumFrg.class, null);
        ListView list = album.findViewById(R.id.lv_time);
        // The rows arrive asynchronously. The wait ends as soon as any content appears, and the
        // exact text is asserted afterwards.
        waitUntil(() -> texts(list, R.id.tv_content).length() > 0);
        assertEquals("今天宝宝在幼儿园学会了唱新歌;", texts(list, R.id.tv_content));

        // Tapping the title opens the class picker as an AlertDialog, which the shadow exposes as
        // the latest dialog.
        album.findViewById(R.id.tv_title).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(1); // 中一班
        // The wait is on the exact text of the second class, so rows left from the first class
        // can't satisfy it.
        waitUntil(() -> texts(list, R.id.tv_content).equals("中一班的手工课作品;"));
        assertEquals("中一班", text(album, R.id.tv_title));
    }

    /**
     * Searches the whole decor view, so ids in the title bar are found as well as ids in the
     * content.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void growthVisitorsListNewestFirstAndOpenAParentsRecord() {
        login("13800000001", "123456");
        Activity visitors = open(GrowthVisitorsRecordFrg.class, null);
        ListView list = visitors.findViewById(R.id.lv_only);
        // The server holds two visitors for this account; the name cell joins the name and the
        // call, as the expected string shows.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("张老师老师;李妈妈妈妈;", texts(list, R.id.tv_name)); // name and call

        // Position 1 is the second row, the parent's visit.
        list.performItemClick(row(list, 1), 1, 1); // 李妈妈, a parent
        Activity record = nextScreen(visitors);
        ListView posts = record.findViewById(R.id.lv_only);
        waitUntil(() -> posts.getAdapter().getCount() == 1);
        assertEquals("今天宝宝在幼儿园学会了唱新歌;", texts(posts, R.id.tv_content));
        // Opening the parent's record adds a visit on the server; index 3 is read as that new
        // entry, with the parent as host and the logged-in user as visitor.
        GrowthHandlers.Visit visit = GrowthHandlers.of(server).visits().get(3);
        assertEquals(2001, visit.host);
        assertEquals(1001, visit.visitor);
    }

    /**
     * Wraps a UserInfo with only id and name under the "user" key that the home-page fragments
     * read; every other field keeps its default.
     */
    private static BundleParamsBean user(int id, String name) {
        UserInfo user = new UserInfo();
        user.user_id = id;
        user.name = name;
        return new BundleParamsBean().addParam("user", user);
    }

    @Test
    public void homeVisitorsOpenATeachersPageWhichRecordsTheVisit() {
        login("13800000001", "123456");
        Activity visitors = open(TeacherHomeVisitListFrg.class, null);
        ListView list = visitors.findViewById(R.id.lv_only);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, visitors.findViewById(R.id.ll_head).getVisibility()); // not a principal

        list.performItemClick(row(list, 0), 0, 0); // 张老师
        Activity page = nextScreen(visitors);
        ListView posts = page.findViewById(R.id.lv_time);
        waitUntil(() -> texts(posts, R.id.tv_content).length() > 0);
        // The teacher's page lists two posts in this order.
        assertEquals("中一班的手工课作品;午餐：清蒸鱼、米饭;", texts(posts, R.id.tv_content));
        assertEquals("张老师老师的主页", text(page, R.id.tv_title));
        // Like the visitors test, opening someone else's page records a visit, here with the
        // teacher's id as host.
        GrowthHandlers.Visit visit = GrowthHandlers.of(server).visits().get(3);
        assertEquals(1003, visit.host);
        assertEquals(1001, visit.visitor);
    }

    @Test
    public void homeVisitorsHeaderPullReloadsTheFirstPage() {
        login("13800000001", "123456");
        Activity visitors = open(TeacherHomeVisitListFrg.class, null);
        ListView list = visitors.findViewById(R.id.lv_only);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // This visit is added straight to the server list after the first load, so it can only
        // show if the pull asks for the first page again.
        GrowthHandlers.Visit visit = new GrowthHandlers.Visit();
        visit.host = 1001;
        visit.visitor = 2002;
        visit.created_at = "2026-12-16 10:00";
        GrowthHandlers.of(server).visits().add(visit);
        ((PullToRefreshView) visitors.findViewById(R.id.main_pull_refresh_view)).headerRefreshing();
        // A count of 3 shows that the header refresh fetched the list again instead of keeping the
        // two cached rows.
        waitUntil(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void ownHomePageLikesAndDeletesAPost() {
        login("13800000001", "123456");
        CircleHandlers circle = CircleHandlers.of(server);
        Activity page = open(TeHomePageFrg.class, user(1001, "王老师"));
        ListView posts = page.findViewById(R.id.lv_time);
        waitUntil(() -> texts(posts, R.id.tv_content).length() > 0);
        assertEquals("我的主页", text(page, R.id.tv_title));
        assertEquals("明天上午九点开家长会，请准时参加;", texts(posts, R.id.tv_content));
        // Visit count taken after the page loaded, compared after the like.
        int visits = GrowthHandlers.of(server).visits().size();

        // Position 0 of this list is a header, so row 1 is the only post.
        row(posts, 1).findViewById(R.id.ll_like).performClick();
        // The like adds the logged-in id 1001 to post 502's praise list.
        waitUntil(() -> circle.post(502).praise.contains(1001));
        assertEquals(visits, GrowthHandlers.of(server).visits().size()); // one's own page is no visit

        row(posts, 1).findViewById(R.id.tv_delete).performClick();
        // Deleting asks first in a dialog fragment tagged delete_weibo.
        confirm(page, "delete_weibo");
        waitUntil(() -> circle.post(502).deleted);
        // Once the server marks the post deleted, the row leaves the list, and texts then returns
        // an empty result.
        waitUntil(() -> texts(posts, R.id.tv_content).isEmpty());
    }

    @Test
    public void principalPageDeletesOwnCommentOnly() {
        login("13800000001", "123456");
        CircleHandlers circle = CircleHandlers.of(server);
        // The page belongs to user 2001 while the logged-in user is 1001.
        Activity page = open(SMHomePageFrg.class, user(2001, "李妈妈"));
        ListView posts = page.findViewById(R.id.lv_time);
        waitUntil(() -> texts(posts, R.id.tv_content).length() > 0);
        assertEquals("李妈妈的主页", text(page, R.id.tv_title));
        // Comments are child views inside the row, not list rows, so they are reached through the
        // container.
        android.widget.LinearLayout comments = row(posts, 1).findViewById(R.id.ll_comments);
        comments.getChildAt(0).performLongClick(); // 王老师's own comment
        confirm(page, "delete_weibo_comment");
        // The post's comment list on the server empties once the long press and the confirmation
        // have removed the only comment.
        waitUntil(() -> circle.post(501).comments.isEmpty());
    }

    @Test
    public void parentAlbumPostsThroughTheCreateScreen() {
        login("13800000001", "123456");
        Activity album = open(KindergartenAlbumFrg.class, null);
        ListView list = album.findViewById(R.id.lv_time);
        waitUntil(() -> texts(list, R.id.tv_content).length() > 0);
        assertEquals("班级相册", text(album, R.id.tv_title));
        // Only photo posts appear in the album, so the page holds a single post.
        assertEquals("今天宝宝在幼儿园学会了唱新歌;", texts(list, R.id.tv_content)); // photo posts only
        // The album fragment is the first one in the support manager.
        KindergartenAlbumFrg frg = (KindergartenAlbumFrg) ((FragmentActivity) album).getSupportFragmentManager()
                .getFragments().get(0);
        // A bare View with only the btn_right id is passed to onClick, which opens the create
        // screen as the next line checks.
        View right = new View(album);
        right.setId(R.id.btn_right);
        frg.onClick(right);
        Activity create = next(album, GrowthRecordCreateAct.class);
        // Publishing with no content is refused with a toast and the screen stays open.
        create.findViewById(R.id.btn_publish).performClick();
        assertEquals("请输入要发表的内容", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_content, "班级相册的新照片");
        create.findViewById(R.id.btn_publish).performClick(); // queued through PublishUtils
        // The screen finishes at once, and the post is sent later from the GROWTH queue.
        assertTrue(create.isFinishing());
        // When the queue empties, the send has ended; the new post is then first in the server's
        // list.
        waitUntil(() -> PublishUtils.getInstance().getPublishList(WeiboPublishLocalBean.PublishFrom.GROWTH).isEmpty());
        assertEquals("班级相册的新照片", CircleHandlers.of(server).posts().get(0).content);
    }

    @Test
    public void recipeDetailShowsThePostWithoutDeleteForTeachers() {
        login("13800000001", "123456");
        TimeLineResult.Condition recipe = new TimeLineResult.Condition();
        recipe.type = 8;
        recipe.content = "午餐：番茄炒蛋";
        recipe.from_user = new UserInfo();
        recipe.from_user.name = "王";
        // tv_name joins the name and the call, giving the two-part value asserted below.
        recipe.from_user.call = "园长";
        recipe.range = "全园";
        Activity detail = open(CoolListDetailFrg.class, new BundleParamsBean().addParam("Condition", recipe));
        assertEquals("午餐：番茄炒蛋", text(detail, R.id.tv_weibo));
        assertEquals("王园长", text(detail, R.id.tv_name));
        // The operation bar with delete is hidden on this recipe detail.
        assertEquals(View.GONE, detail.findViewById(R.id.item_cook_operation).getVisibility());
    }

    @Test
    public void homePageRecipeOpensUnderItsAuthorsName() {
        login("13800000001", "123456");
        Activity page = open(SMHomePageFrg.class, user(1005, "赵老师"));
        ListView posts = page.findViewById(R.id.lv_time);
        waitUntil(() -> texts(posts, R.id.tv_content).length() > 0);
        posts.performItemClick(row(posts, 1), 1, 1); // a recipe
        assertEquals("赵老师", text(nextScreen(page), R.id.tv_name)); // no title: an empty call
    }

    @Test
    public void schoolRecipesNewestDayFirstAndOpenTheDetail() {
        login("13800000001", "123456");
        Activity recipes = open(CookListFrg.class, null);
        ListView list = recipes.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 3); // not the other school's
        // Rows are ordered by recipe day, newest first.
        assertEquals("2026-12-16;2026-12-15;2026-12-14;", texts(list, R.id.tv_time));
        // Delete is hidden on the rows of the school recipe list.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_delete).getVisibility());
        list.performItemClick(row(list, 1), 1, 1);
        Activity detail = nextScreen(recipes);
        ListView post = detail.findViewById(R.id.lv_time);
        // The detail list holds two rows; row 0 carries the recipe's meals.
        waitUntil(() -> post.getAdapter().getCount() == 2);
        assertEquals("早餐：牛奶、面包；午餐：红烧鸡块、青菜", text(row(post, 0), R.id.tv_content));
    }

    @Test
    public void growthRecordDetailLikesThenDeletesThroughMore() {
        login("13800000001", "123456");
        CircleHandlers circle = CircleHandlers.of(server);
        // The detail needs the user, class and post ids; 502 is the post later liked and deleted.
        Activity detail = open(GrowthRecordDetailsFrg.class, new BundleParamsBean().addParam("user_id", 1001)
                .addParam("class_id", 101).addParam("weibo_id", 502));
        ListView list = detail.findViewById(R.id.lv_time);
        waitUntil(() -> list.getAdapter().getCount() == 2); // the record and the footer
        assertEquals("明天上午九点开家长会，请准时参加", text(row(list, 0), R.id.tv_content));
        row(list, 0).findViewById(R.id.ll_like).performClick();
        waitUntil(() -> circle.post(502).praise.contains(1001));

        // On this screen tv_delete opens a menu dialog, and its delete entry then asks for the
        // tagged confirmation.
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.grow_more_delete).performClick();
        confirm(detail, "delete_weibo");
        // Deleting the record closes the detail screen.
        waitUntil(detail::isFinishing);
        assertTrue(circle.post(502).deleted);
        // The result code returned to the opener is RESULT_OK after the delete.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /**
     * Takes the first fragment in the support manager, which is the hosted screen as long as no
     * dialog fragment was added before it.
     */
    private static android.support.v4.app.Fragment fragment(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Builds a bean for user 1001 and hands it to the PublishUtils singleton right away. The
     * caller keeps the returned bean to watch its state change.
     */
    private static WeiboPublishLocalBean queued(WeiboPublishLocalBean.PublishFrom from, String text, String day) {
        WeiboPublishLocalBean bean = new WeiboPublishLocalBean();
        // localId joins text and day, so two beans with the same text and day get the same id.
        bean.localId = text + day;
        bean.publishFrom = from;
        bean.user_id = 1001;
        bean.type = 1;
        bean.status = text;
        bean.recipe_time = day;
        PublishUtils.getInstance().publish(bean);
        return bean;
    }

    @Test
    public void growthPublishListShowsAFailedPostUntilDeleted() {
        login("13800000001", "123456");
        PublishUtils.getInstance().clear(RuntimeEnvironment.getApplication()); // the queue outlives a test
        Activity strip = open(PublishGrowthListFrg.class, null);
        ListView list = strip.findViewById(R.id.ilv_publish_fail);
        WeiboPublishLocalBean bean = queued(WeiboPublishLocalBean.PublishFrom.GROWTH, "", null); // refused: empty
        // The sending state shows right after publish returns, before the server has answered.
        assertEquals("正在发送…", text(row(list, 0), R.id.tv_publish_state));
        // The server refuses the empty post, so the bean ends in FAIL and the row shows the
        // failure text.
        waitUntil(() -> bean.state == WeiboPublishLocalBean.PushlishState.FAIL);
        assertEquals("发送失败", text(row(list, 0), R.id.tv_publish_state));
        // Deleting the failed row removes it from both the list and the GROWTH queue.
        row(list, 0).findViewById(R.id.btn_publish_delete).performClick();
        assertEquals("", texts(list, R.id.tv_publish_content));
        assertEquals(0, PublishUtils.getInstance().getPublishList(WeiboPublishLocalBean.PublishFrom.GROWTH).size());
    }

    /**
     * Builds a recipe the way the day host passes one. Content is the meals joined by newlines, so
     * two meals give "meal1\nmeal2". The day is fixed, and the timeline id is the numeric id as a
     * string.
     */
    private static CookLineResult.Recipes recipe(int id, int authorId, String... meals) {
        CookLineResult.Recipes recipe = new CookLineResult.Recipes();
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
        recipe.recipe = new java.util.ArrayList<>(java.util.Arrays.asList(meals));
        String content = String.join("\n", meals);
        recipe.id = id;
        recipe.type = 8;
        recipe.content = content;
        recipe.recipe_time = "2026-12-15";
        recipe.mongo_timeline_id = String.valueOf(id);
        recipe.from_user = new UserInfo();
        recipe.from_user.user_id = authorId;
        return recipe;
    }

    @Test
    public void dayRecipesLikeRefuseAnothersDeleteAndEditOwn() {
        login("13800000003", "123456"); // 张老师
        // Clears the shared queue so that beans from earlier tests don't show in this day's
        // publish strip.
        PublishUtils.getInstance().clear(RuntimeEnvironment.getApplication());
        CircleHandlers circle = CircleHandlers.of(server);
        // The extras carry the shown day and the start and end of the range that the fragment is
        // opened with.
        Intent intent = ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), CookFragment.class, null)
                .putExtra("cur_day", "2026-12-15").putExtra("start_day", "2026-12-14").putExtra("end_day", "2026-12-20");
        // setup() takes the activity through create, start and resume before the fragment is read.
        Activity day = Robolectric.buildActivity(FragmentSingleAct.class, intent).setup().get();
        CookFragment cook = (CookFragment) fragment(day);
        ListView list = day.findViewById(R.id.cook_meal);
        // No recipes have been passed yet, so the empty view shows.
        assertEquals(View.VISIBLE, day.findViewById(R.id.cook_empty).getVisibility());
        // Queued with empty text for the shown day. After it fails, the publish strip lists one
        // row with empty content, which is why the check below expects ";".
        WeiboPublishLocalBean pending = queued(WeiboPublishLocalBean.PublishFrom.COOK, "", "2026-12-15");
        waitUntil(() -> pending.state == WeiboPublishLocalBean.PushlishState.FAIL); // refused: empty
        java.util.ArrayList<CookLineResult.Recipes> recipes = new java.util.ArrayList<>();
        recipes.add(recipe(802, 1005, "早餐：牛奶、面包", "午餐：红烧鸡块、青菜"));
        recipes.add(recipe(804, 1003, "午餐：清蒸鱼、米饭"));
        cook.updateDayRecipes("2026-12-15", recipes); // as its day host would
        assertEquals(";", texts(day.findViewById(R.id.ilv_publish_cook_list), R.id.tv_publish_content));
        assertEquals(View.GONE, day.findViewById(R.id.cook_empty).getVisibility());
        assertEquals("早餐：牛奶、面包\n午餐：红烧鸡块、青菜", text(row(list, 1), R.id.tv_content));

        row(list, 1).findViewById(R.id.ll_like).performClick();
        // Liking recipe 802, whose author is 1005, adds the logged-in id 1003 to its praise.
        waitUntil(() -> circle.post(802).praise.contains(1003));

        row(list, 1).findViewById(R.id.tv_delete).performClick();
        confirm(day, "delete_weibo_cook");
        // The recipe belongs to another author, so the delete is refused with a toast after the
        // confirmation.
        waitUntil(() -> "只能删除自己的动态".equals(ShadowToast.getTextOfLatestToast()));
        // Both recipes remain: the adapter count minus the header row is 2.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());

        // Edit is hidden on the other author's recipe; row 2 is the user's own recipe 804.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_edit).getVisibility());
        row(list, 2).findViewById(R.id.tv_edit).performClick();
        Activity edit = next(day, PublishCookbookActivity.class);
        assertEquals("午餐：清蒸鱼、米饭", text(edit, R.id.et_content));
        type(edit, R.id.et_content, "午餐：清蒸鱼、紫菜汤");
        edit.findViewById(R.id.btn_publish).performClick();
        // Publishing the edit replaces post 804's content on the server.
        waitUntil(() -> "午餐：清蒸鱼、紫菜汤".equals(circle.post(804).content));
        row(list, 2).findViewById(R.id.tv_edit_pic).performClick();
        next(day, EditRecipesPicAct.class);
        // Removes the failed COOK bean from the queue at the end of the test.
        PublishUtils.getInstance().delete(pending.localId);
    }

    @Test
    public void ownHomePageWallIsUploadedAndSaved() throws Exception {
        login("13800000001", "123456");
        Activity page = open(TeHomePageFrg.class, user(1001, "王老师"));
        // A three-byte temp file serves as the picked wall image.
        java.io.File photo = java.io.File.createTempFile("wall", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ((TeHomePageFrg) fragment(page)).onImageSelected(2, photo.getPath()); // the picked wall
        // The upload stores a wall value for user 1001 on the server.
        waitUntil(() -> GrowthHandlers.of(server).wall(1001) != null);
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored value starts with http, so the URL returned by the upload was saved and not
        // the local file path.
        assertTrue(GrowthHandlers.of(server).wall(1001).startsWith("http"));
    }
}
