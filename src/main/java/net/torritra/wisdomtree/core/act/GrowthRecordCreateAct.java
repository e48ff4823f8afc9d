package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;

/**
 * 发成长记录 / 班级相册：type 为发到的圈，titleRes 为标题
 */
public class GrowthRecordCreateAct extends PublishBlogAct {

    public static void launch(int type, int titleRes, Activity activity) {
        Intent intent = new Intent(activity, GrowthRecordCreateAct.class);
        intent.putExtra("publish_id", type);
        intent.putExtra("title", titleRes);
        activity.startActivity(intent);
    }
}
