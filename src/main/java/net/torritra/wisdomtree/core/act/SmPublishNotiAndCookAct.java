/*
 * Opens the cookbook publishing screen with a recipe preset to today and waits for that screen's
 * result.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;

import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.core.bean.CookLineResult;

/**
 * 园长发食谱 (type 2)：今天的食谱，写好后放进发布队列
 */
public class SmPublishNotiAndCookAct extends PublishCookbookActivity {

    public static void start(int type, int publishId, String title, Activity activity) {
        CookLineResult.Recipes today = new CookLineResult.Recipes();
        // Only the date part is kept, as zero-padded year-month-day, so the recipe is tied to the
        // current day on the device clock.
        today.recipe_time = DateUtils2.format(System.currentTimeMillis(), "yyyy-MM-dd");
        Intent intent = new Intent(activity, SmPublishNotiAndCookAct.class);
        intent.putExtra("recipes", today);
        // The caller's onActivityResult receives request code 99 when the opened screen finishes.
        activity.startActivityForResult(intent, 99);
    }
}
