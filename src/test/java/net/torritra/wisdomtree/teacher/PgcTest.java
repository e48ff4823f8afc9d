/*
 * Tests the learning feed and the screens it opens. It loads the first page of five items and
 * checks how header and footer pulls grow the list. It checks that each item and header link
 * starts the right screen with the right params, that search covers loaded items, and that a
 * failed load shows the error bar. Every test first calls `openFeed`, which sets the shared `feed`
 * and `list` fields. The `items`, `title` and `tap` helpers read through the wrapped adapter, so
 * row numbers skip the list's header. Started screens are checked as intents, read with `fragment`
 * and `params`, and only some are launched with `start`.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.act.PgcDiaryFrg;
import net.torritra.wisdomtree.core.act.PgcSearchAct;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.act.ZhsNumberAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.ActivitiesListFrg;
import net.torritra.wisdomtree.core.frg.AlbumDetailFrg;
import net.torritra.wisdomtree.core.frg.AllClassifFrg;
import net.torritra.wisdomtree.core.frg.ChildrenAreaFrg;
import net.torritra.wisdomtree.core.frg.CommentLikeFrg;
import net.torritra.wisdomtree.core.frg.LearnInfoAVFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import standin.LearningHandlers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The learning feed (PgcDiaryFrg) and the screens only it opens. */
public class PgcTest extends AppTestBase {

    /**
     * The feed's fragment sits in the `fl_content` container, and tests cast it to `PgcDiaryFrg`
     * to call its refresh callbacks directly.
     */
    private static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /**
     * Both are set by `openFeed` and reused by every helper, so no helper works before it runs.
     */
    private FragmentActivity feed;
    private ListView list;

    /** Opens the feed as a teacher and waits for its first page. */
    private void openFeed(String mobile) {
        Activity login = login(mobile, "123456");
        while (shadowOf(login).getNextStartedActivity() != null) {
            // drop the screens the login started
        }
        // The feed is started directly through the fragment-hosting intent rather than by
        // navigating from the main screen.
        feed = start(ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), PgcDiaryFrg.class, null));
        list = feed.findViewById(R.id.lv_grow);
        // Five items on the first page tells the test the initial load has finished.
        waitUntil(() -> items().getCount() == 5);
    }

    private ListAdapter items() {
        // Unwraps the list's header and footer so indexes match the feed's own items. Row 0 is the
        // first item, not the header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String title(int row) {
        // A fresh row view is built with no convert view, so the text is read from what the
        // adapter binds now, not from a recycled view.
        return text(items().getView(row, null, list), R.id.tv_title);
    }

    /** Taps the row (the list's header comes first) and returns the screen it started. */
    private Intent tap(int row) {
        // No view is passed. Position and id both add one for the header.
        list.performItemClick(null, row + 1, row + 1);
        return shadowOf(feed).getNextStartedActivity();
    }

    /** Taps the header link at the position and returns the screen it started. */
    private Intent tapLink(int position) {
        RecyclerView links = feed.findViewById(R.id.hlist_view);
        // A holder is created with view type 0 and bound at the given position off-screen, so any
        // link can be clicked whether or not it is laid out.
        RecyclerView.ViewHolder holder = links.getAdapter().createViewHolder(links, 0);
        links.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
        // The start can come after the click returns, so the test waits for it before taking it.
        waitUntil(() -> shadowOf(feed).peekNextStartedActivity() != null);
        return shadowOf(feed).getNextStartedActivity();
    }

    private static String fragment(Intent intent) {
        return intent.getStringExtra(FragmentSingleAct.KEY_FRAGMENT);
    }

    private static BundleParamsBean params(Intent intent) {
        return BundleParamsBean.getParamsBean(intent.getExtras());
    }

    @Test
    public void feedShowsItemsLinksAndNewRemindsForTeachers() {
        openFeed("13800000001");
        // Row 4 being the teacher's essay shows the parents-only item was left out of the five.
        assertEquals("如何培养孩子的专注力", title(0));
        // the parents' item is not in a teacher's feed
        assertEquals("教师随笔：第一次家长会", title(4));
        // The stats line combines the item's read count, 120, and its praise count, 8.
        assertEquals("阅读 120 · 赞 8", text(items().getView(0, null, list), R.id.tv_read_like));
        // The header links load separately, and six is the full set.
        waitUntil(() -> ((RecyclerView) feed.findViewById(R.id.hlist_view)).getAdapter().getItemCount() == 6);
        // two unread reminds (a comment and a praise): the bar opens the comments tab
        View header = ((PgcDiaryFrg) screen(feed)).headerView;
        // The reminder bar counts both the unread comment and the unread praise, for 2.
        waitUntil(() -> "2条新信息".equals(text(header, R.id.tv_count)));
        header.findViewById(R.id.ll_commont_like).performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(CommentLikeFrg.class.getName(), fragment(next));
        FragmentActivity reminds = start(next);
        ListView remindList = reminds.findViewById(R.id.list_view);
        waitUntil(() -> remindList.getAdapter() != null && remindList.getAdapter().getCount() == 1);
        // Opening from the reminder bar selects the comments tab, which holds the single comment
        // reminder.
        assertEquals(true, reminds.findViewById(R.id.tv_tab_comment).isSelected());
        reminds.findViewById(R.id.tv_tab_like).performClick();
        // After switching tabs the list is looked up again inside the wait, since the like tab's
        // content replaces it.
        waitUntil(() -> {
            ListView likes = reminds.findViewById(R.id.list_view);
            return likes.getAdapter().getCount() == 1
                    && "赞了你的评论".equals(text(likes.getAdapter().getView(0, null, likes), R.id.tv_content));
        });
    }

    @Test
    public void pullsLoadNextPagesAndInsertRecommendations() {
        openFeed("13800000001");
        PullToRefreshView pull = feed.findViewById(R.id.pull_to_refresh);
        PgcDiaryFrg frg = (PgcDiaryFrg) screen(feed);
        // the header pull asks for the next page, appended below
        frg.onHeaderRefresh(pull);
        waitUntil(() -> items().getCount() == 6);
        // A second header pull finds no further page, so the footer shows its no-more hint instead
        // of adding items.
        frg.onHeaderRefresh(pull);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        waitUntil(() -> footer.findViewById(R.id.tv_no_more_content_hint).getVisibility() == View.VISIBLE);
        assertEquals("没有更多了", text(footer, R.id.tv_no_more_content_hint));
        // the footer pull inserts the recommendations, once each
        frg.onFooterRefresh(pull);
        waitUntil(() -> items().getCount() == 8);
        assertEquals("秋季传染病预防", title(0));
        assertEquals("为您推荐了2条幼教内容哦", text(feed.getWindow().getDecorView(), R.id.tv_new_msg));
        // A second footer pull recommends nothing new. The banner reports 0 and the count stays at
        // 8, so each recommendation is inserted only once.
        frg.onFooterRefresh(pull);
        waitUntil(() -> "为您推荐了0条幼教内容哦".equals(text(feed.getWindow().getDecorView(), R.id.tv_new_msg)));
        assertEquals(8, items().getCount());
    }

    @Test
    public void nextPageAfterRecommendationsRepeatsNoShownPage() {
        openFeed("13800000001");
        PullToRefreshView pull = feed.findViewById(R.id.pull_to_refresh);
        PgcDiaryFrg frg = (PgcDiaryFrg) screen(feed);
        frg.onHeaderRefresh(pull);
        waitUntil(() -> items().getCount() == 6);
        frg.onFooterRefresh(pull);
        waitUntil(() -> items().getCount() == 8);
        // The page number keeps counting after the footer pull inserted items. The next header
        // pull asks for page 3, which is empty, so page 2 is not added again.
        frg.onHeaderRefresh(pull); // page 3: empty, not page 2 again
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The wait ends either when rows were added or when the no-more hint shows, so the
        // assertion after it catches a repeated page instead of timing out.
        waitUntil(() -> items().getCount() > 8 || footer.findViewById(R.id.tv_no_more_content_hint).getVisibility() == View.VISIBLE);
        assertEquals(8, items().getCount());
    }

    @Test
    public void itemsOpenTheirDetailAndReturnWithNewCounts() {
        openFeed("13800000001");
        // Item 0 is an article. It opens the article web screen with comment type 1.
        Intent article = tap(0);
        assertEquals(WebViewDetailArticleAct.class.getName(), article.getComponent().getClassName());
        assertEquals(1, params(article).getIntParam("commentType"));
        assertEquals(LearnInfoAVFrg.class.getName(), fragment(tap(1)));
        Intent album = tap(2);
        assertEquals(AlbumDetailFrg.class.getName(), fragment(album));
        // Item 3 opens a web page at its own h5 address.
        assertEquals("http://127.0.0.1/h5/pgc/504.html", params(tap(3)).getStrParam("web_url"));
        // Item 4 is the teacher essay, which opens with comment type 4.
        assertEquals(4, params(tap(4)).getIntParam("commentType"));

        // back from the first article: its read count from the page, its praises from the server
        tap(0);
        // The praise count changes on the server, from 8 to 9, and the read count reaches the feed
        // through the cache, from 120 to 121.
        LearningHandlers.pgcItem(server, 501).likeNum = 9;
        CacheUtils.put(feed, "ARTICLE_READ_CACHE", 121);
        // The return is simulated with request code 1 and RESULT_OK. Row 0 then shows the cached
        // read count and the server's refreshed praise count.
        screen(feed).onActivityResult(1, Activity.RESULT_OK, null);
        waitUntil(() -> "阅读 121 · 赞 9".equals(text(items().getView(0, null, list), R.id.tv_read_like)));
    }

    @Test
    public void headerLinksOpenTheirScreens() {
        openFeed("13800000001");
        waitUntil(() -> ((RecyclerView) feed.findViewById(R.id.hlist_view)).getAdapter().getItemCount() == 6);
        // Link 0 opens a weekly web page.
        assertEquals("http://127.0.0.1/h5/weekly.html", params(tapLink(0)).getStrParam("web_url"));
        assertEquals(ActivitiesListFrg.class.getName(), fragment(tapLink(1)));
        // a type from 30 on is counted by the server
        assertEquals(WebViewDetailAct.class.getName(), tapLink(2).getComponent().getClassName());
        // Link 2 has type 35. The wait checks that the server recorded one click for that type.
        waitUntil(() -> LearningHandlers.linkClicks(server).getOrDefault(35, 0) == 1);
        Intent all = tapLink(3);
        assertEquals(AllClassifFrg.class.getName(), fragment(all));
        // The all-categories link passes type 1000. Started for real, its list loads the server's
        // two categories.
        assertEquals(1000, params(all).getIntParam("type"));
        ListView categories = start(all).findViewById(R.id.listView);
        waitUntil(() -> categories.getAdapter().getCount() == 2); // 育儿, 健康
        assertEquals(ChildrenAreaFrg.class.getName(), fragment(tapLink(5)));
        // 王老师 bought the training: its page opens
        Intent training = tapLink(4);
        assertEquals(WebViewCoreAct.class.getName(), training.getComponent().getClassName());
        assertEquals("h5/train/31/material", params(training).getStrParam("web_url"));
    }

    @Test
    public void trainingNotBoughtOpensItsWisdomAccount() {
        // This account did not buy the training, so the same link routes elsewhere.
        openFeed("13800000003");
        waitUntil(() -> ((RecyclerView) feed.findViewById(R.id.hlist_view)).getAdapter().getItemCount() == 6);
        Intent account = tapLink(4);
        assertEquals(ZhsNumberAct.class.getName(), account.getComponent().getClassName());
        // Without a purchase, link 4 opens the training's account screen, identified by wisdom id
        // 71.
        assertEquals(71, account.getIntExtra("wisdom_id", 0));
    }

    @Test
    public void searchFindsLoadedItemsByTitle() {
        openFeed("13800000001");
        feed.findViewById(R.id.ll_search).performClick();
        PgcSearchAct search = next(feed, PgcSearchAct.class);
        // Searching with no text is refused with a toast and starts nothing.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_search, "家长会");
        search.findViewById(R.id.tv_search).performClick();
        ListView found = search.findViewById(R.id.lv_result);
        // The result is asserted right after the click with no wait. One match for the query means
        // only the essay's title contains it.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        // Tapping the match opens the same web address as tapping that item in the feed.
        assertEquals("http://127.0.0.1/h5/pgc/505.html", params(shadowOf(search).getNextStartedActivity()).getStrParam("web_url"));
        type(search, R.id.et_search, "天气");
        search.findViewById(R.id.tv_search).performClick();
        // A query no loaded title contains shows the empty view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void failedLoadShowsTheErrorBar() {
        openFeed("13800000001");
        // With the server stopped, the next refresh request fails. The refresh is called with a
        // null view, which this path accepts.
        server.stop();
        ((PgcDiaryFrg) screen(feed)).onHeaderRefresh(null);
        waitUntil(() -> feed.findViewById(R.id.error_service_floatview).getVisibility() == View.VISIBLE);
    }
}
