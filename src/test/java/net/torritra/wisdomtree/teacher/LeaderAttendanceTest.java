/*
 * Robolectric test of the principal's attendance page. The page shows absent teachers in a grid, a
 * pie chart of signed and absent counts, a ratio text, a make-up sign dialog and a calendar popup
 * for choosing another day. Three helpers find the visible dialog fragment's view, search a view
 * tree for a TextView with an exact text, and read one pie value. The single test checks today's
 * counts, the refusal when nobody is picked, a make-up sign for one teacher, and the counts of the
 * previous day.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.frg.LeaderAttendanceInMasterFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import standin.AttendanceHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaderAttendanceTest extends AppTestBase {

    /**
     * Idles the main looper so pending fragment commits run. Then it returns the view of the first
     * dialog fragment that has one, or null when none is shown.
     */
    private static View dialog(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order. When two views carry the same text, the one reached first
     * is returned.
     */
    private static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the value at the index from the chart's data set. Index 0 holds the signed count and
     * index 1 the absent count, as the asserts below show.
     */
    private static float entry(PieChart chart, int index) {
        return chart.getData().getDataSet().getValues().get(index).getValue();
    }

    @Test
    public void principalSeesTheDayAndReSignsAbsentTeachers() {
        login("13800000001", "123456");
        Activity page = Robolectric.buildActivity(FragmentSingleAct.class, ActivityUtils.getIntent(
                RuntimeEnvironment.getApplication(), LeaderAttendanceInMasterFrg.class, null)).setup().get();
        View root = page.getWindow().getDecorView();
        AdapterView<?> absent = page.findViewById(R.id.absence_grid_view);
        waitUntil(() -> absent.getVisibility() == View.VISIBLE);
        assertEquals(3, absent.getAdapter().getCount()); // nobody punched today
        PieChart chart = page.findViewById(R.id.pie_chart_with_line);
        assertEquals(0, entry(chart, 0), 0);
        assertEquals(3, entry(chart, 1), 0);
        // The ratio text ends with a newline and the percentage: 0 signed of 3 gives 0%.
        assertTrue(text(root, R.id.attendance_ratio).endsWith("\n0%"));

        page.findViewById(R.id.replenish_sign).performClick(); // nobody picked
        dialog(page).findViewById(R.id.btn_yes).performClick();
        assertEquals("请选择补签人员", ShadowToast.getTextOfLatestToast());

        // getView builds the third cell of the grid, the teacher whose id 1005 the server record
        // confirms below.
        View zhao = absent.getAdapter().getView(2, null, absent);
        assertEquals("赵老师", ((TextView) zhao).getText().toString());
        // Clicking the cell selects it for the make-up sign.
        zhao.performClick();
        page.findViewById(R.id.replenish_sign).performClick();
        View remark = dialog(page);
        ((EditText) remark.findViewById(R.id.et_remark)).setText("外出培训");
        remark.findViewById(R.id.btn_yes).performClick();
        waitUntil(() -> "补签成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first make-up record holds the picked user's id and the typed remark.
        AttendanceHandlers.Replenish signed = AttendanceHandlers.replenishes(server).get(0);
        assertEquals(1005, signed.user_id);
        assertEquals("外出培训", signed.note);
        // The grid shrinks from 3 to 2, and the chart's signed value becomes 1.
        waitUntil(() -> absent.getAdapter().getCount() == 2);
        assertEquals(1, entry(chart, 0), 0);

        absent.getAdapter().getView(0, null, absent).performClick(); // picked today, then another day is chosen
        // yesterday from the calendar: 张老师 on time, 王老师 late, 赵老师 absent
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        page.findViewById(R.id.choose_date_title).performClick();
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // When yesterday falls in the previous month, the calendar must go back one month before
        // the day number can be found.
        if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            page.findViewById(R.id.previous_month).performClick();
        }
        // Picks the day cell by its number in the popup's view tree.
        withText(calendar.getContentView(), String.valueOf(yesterday.get(Calendar.DAY_OF_MONTH))).performClick();
        // The title shows the chosen day in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(yesterday.getTime()), text(root, R.id.choose_date_title));
        waitUntil(() -> "1".equals(text(root, R.id.late_num)));
        assertEquals(1, absent.getAdapter().getCount());
        // Two of three teachers signed, one on time and one late: 2 / 3 rounds to 67%.
        assertTrue(text(root, R.id.attendance_ratio).endsWith("\n67%"));
        page.findViewById(R.id.replenish_sign).performClick();
        // The pick made before switching days is dropped, so the dialog again refuses with nobody
        // picked.
        dialog(page).findViewById(R.id.btn_yes).performClick();
        assertEquals("请选择补签人员", ShadowToast.getTextOfLatestToast());
    }
}
