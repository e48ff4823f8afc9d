package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;

import net.torritra.wisdomtree.core.R;

/**
 * 园长发通知 / 食谱：type 2 为食谱，publishId 为发到的圈，title 为标题
 */
public class SmPublishNotiAndCookAct extends PublishBlogAct {

    public static void start(int type, int publishId, String title, Activity activity) {
        Intent intent = new Intent(activity, SmPublishNotiAndCookAct.class);
        intent.putExtra("type", type);
        intent.putExtra("publish_id", publishId);
        intent.putExtra("title", R.string.sm_cook);
        activity.startActivityForResult(intent, 99);
    }
}
