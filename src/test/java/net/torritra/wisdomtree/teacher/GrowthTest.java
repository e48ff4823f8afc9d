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

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.GrowthVisitorsRecordFrg;
import net.torritra.wisdomtree.core.frg.TeacherKindergartenAlbumFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import standin.CircleHandlers;
import standin.GrowthHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GrowthTest extends AppTestBase {

    private static Activity open(Class<?> screen, BundleParamsBean params) {
        Intent intent = ActivityUtils.getIntent(RuntimeEnvironment.getApplication(), screen, params);
        return Robolectric.buildActivity(FragmentSingleAct.class, intent).setup().get();
    }

    /** The screen the activity started last, opened in its fragment container. */
    private static Activity nextScreen(Activity from) {
        return next(from, FragmentSingleAct.class);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Texts of the list's rows (headers and footers not counted) at the view id. */
    private static String texts(ListView list, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.append(text(row(list, i), id)).append(';');
        }
        return out.toString();
    }

    private static void confirm(Activity activity, String tag) {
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
        waitUntil(() -> texts(list, R.id.tv_content).length() > 0);
        assertEquals("今天宝宝在幼儿园学会了唱新歌;", texts(list, R.id.tv_content));

        album.findViewById(R.id.tv_title).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(1); // 中一班
        waitUntil(() -> texts(list, R.id.tv_content).equals("中一班的手工课作品;"));
        assertEquals("中一班", text(album, R.id.tv_title));
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void growthVisitorsListNewestFirstAndOpenAParentsRecord() {
        login("13800000001", "123456");
        Activity visitors = open(GrowthVisitorsRecordFrg.class, null);
        ListView list = visitors.findViewById(R.id.lv_only);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("张老师;李妈妈;", texts(list, R.id.tv_name));

        list.performItemClick(row(list, 1), 1, 1); // 李妈妈, a parent
        Activity record = nextScreen(visitors);
        ListView posts = record.findViewById(R.id.lv_only);
        waitUntil(() -> posts.getAdapter().getCount() == 1);
        assertEquals("今天宝宝在幼儿园学会了唱新歌;", texts(posts, R.id.tv_content));
        GrowthHandlers.Visit visit = GrowthHandlers.of(server).visits().get(3);
        assertEquals(2001, visit.host);
        assertEquals(1001, visit.visitor);
    }
}
