/*
 * Tests the ranking screens under Robolectric. The tests log in, open RankingSingleFrg or
 * RankingMainFrg through open, click the tab radio buttons and compare each pager page's list with
 * a "name score;" string. rows finds a page through the tag FragmentPagerAdapter gives its pages,
 * inside the first fragment of the hosting activity. It then waits for the list adapter to fill
 * and flattens the rows into that string. The last test builds RankingLevelFrg directly in a
 * FragmentSingleAct, which has no pager, so it reads the list through the overload that takes a
 * View.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.act.InviteFamilyMainAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.bundle.RankingBundle;
import net.torritra.wisdomtree.core.frg.RankingLevelFrg;
import net.torritra.wisdomtree.core.frg.RankingMainFrg;
import net.torritra.wisdomtree.core.frg.RankingSingleFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.bean.RankingResult;
import net.torritra.wisdomtree.teacher.act.ChooseClassActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Both shadows make TabHost and TabSpec run framework code, so a tab click does not re-enter the
 * tab listener (see RealTabHost).
 */
@Config(shadows = {RealTabHost.Host.class, RealTabHost.Spec.class})
public class RankingTest extends AppTestBase {

    /** The ranking tab page at position, once its list has arrived: "name score" per row. */
    private static String rows(FragmentActivity screen, int position) {
        return rows(page(screen, position));
    }

    private static View page(FragmentActivity screen, int position) {
        // This relies on the hosting activity's first fragment being the ranking fragment that
        // owns the pager, since the pages are its child fragments.
        Fragment host = screen.getSupportFragmentManager().getFragments().get(0);
        // This is the tag FragmentPagerAdapter gives its pages: "android:switcher:" plus the pager
        // id plus the position. If that page has not been created yet, findFragmentByTag returns
        // null and getView fails, which is why each tab is clicked before its page is read.
        return host.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    private static String rows(View page) {
        final ListView list = page.findViewById(R.id.ranking_listview);
        // The list loads asynchronously, so the helper waits for at least one row; a ranking that
        // is expected to stay empty cannot be checked with it.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            RankingResult.RankItem item = (RankingResult.RankItem) list.getAdapter().getItem(i);
            // Each row becomes name, space, score and a semicolon, so three rows scoring 150, 120
            // and 80 give "… 150;… 120;… 80;" with a trailing semicolon.
            rows.append(item.name).append(' ').append(item.score).append(';');
        }
        return rows.toString();
    }

    @Test
    public void monthlyRankingShowsTheTeacherTabs() {
        login("13800000001", "123456");
        // Every test here opens its ranking screen with a "target" param of 2.
        FragmentActivity ranking = open(RankingSingleFrg.class, new BundleParamsBean().addParam("target", 2));
        assertEquals("张老师 150;王老师 120;赵老师 80;", rows(ranking, 0));
        // The rank line agrees with the rows above: second place, and 150 − 120 = 30 points behind
        // the first.
        assertEquals("你排第2名，距上一名还差30分", text(ranking.getWindow().getDecorView(), R.id.you_rank_and_score));
        page(ranking, 0).findViewById(R.id.btn_invite).performClick(); // 邀请家人
        Activity invite = next(ranking, InviteFamilyMainAct.class);
        assertEquals("请输入家人的手机号", text(invite.getWindow().getDecorView(), R.id.input_mobile_number_of));

        // Tabs 2 to 4 are expected to bring pager positions 1 to 3 into view, and rows then reads
        // the page at that position.
        ranking.findViewById(R.id.rb_tab2).performClick();
        assertEquals("小一班 183;中一班 70;", rows(ranking, 1));
        ranking.findViewById(R.id.rb_tab3).performClick();
        assertEquals("小红 95;小明 88;", rows(ranking, 2));
        ranking.findViewById(R.id.rb_tab4).performClick();
        assertEquals("王爸爸 90;李妈妈 60;", rows(ranking, 3));

        // The right-hand title button opens the rules as a WebViewDetailAct, and the JSON params
        // it carries name the teacher growth-rules page.
        ranking.findViewById(R.id.btn_right_btn).performClick();
        Intent rules = org.robolectric.Shadows.shadowOf(ranking).getNextStartedActivity();
        assertEquals(WebViewDetailAct.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getStringExtra("json_params").contains("teacher_growRegulation"));
    }

    @Test
    public void classRankingIsThatOfTheChosenClass() {
        // This account is sent to ChooseClassActivity after login, and AccountTest.choose picks
        // the entry at index 2 before the ranking is opened.
        ChooseClassActivity choose = next(login("13800000003", "123456"), ChooseClassActivity.class);
        AccountTest.choose(choose, 2);
        FragmentActivity ranking = open(RankingSingleFrg.class, new BundleParamsBean().addParam("target", 2));
        ranking.findViewById(R.id.rb_tab2).performClick();
        assertEquals("小一班 183;中一班 70;", rows(ranking, 1));
        // The text is read inside page 1 rather than from the decor view: several pages can hold a
        // view with this id, and a search from the decor view returns the first match.
        assertEquals("你的班级排第2名", text(page(ranking, 1), R.id.you_rank_and_score));
    }

    @Test
    public void olderRankingAndLevelRanking() {
        login("13800000001", "123456");
        // The older RankingMainFrg is expected to show the same teacher list on page 0 and to keep
        // its third tab visible.
        FragmentActivity main = open(RankingMainFrg.class, new BundleParamsBean().addParam("target", 2));
        assertEquals("明星老师", text(main.getWindow().getDecorView(), R.id.rb_tab1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_tab3).getVisibility());
        assertEquals("张老师 150;王老师 120;赵老师 80;", rows(main, 0));
        main.findViewById(R.id.btn_back).performClick();
        assertTrue(main.isFinishing());

        // RankingLevelFrg is opened directly: ActivityUtils.getIntent names the fragment, and
        // newArguments supplies its RankingBundle as extras for FragmentSingleAct.
        Intent intent = ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), RankingLevelFrg.class, null);
        intent.putExtras(RankingLevelFrg.newArguments(null, new RankingBundle(5, true)));
        Activity level = Robolectric.buildActivity(FragmentSingleAct.class, intent).setup().get();
        // This screen has no pager, so its single list is read straight from the decor view.
        assertEquals("王爸爸 90;李妈妈 60;", rows(level.getWindow().getDecorView()));
        assertEquals("等级", text(level.getWindow().getDecorView(), R.id.rank_score));
        // In the level variant the score header reads "等级" and the personal rank line is hidden.
        assertEquals(View.GONE, level.findViewById(R.id.you_rank_and_score).getVisibility());
    }
}
