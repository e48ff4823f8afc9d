package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.content.Intent;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.KindergartenShareRq;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 分享：以系统分享发出内容的网页地址
 */
public class ShareHelper {
    private final Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public void share(KindergartenShareRq rq, String from) {
        String url = ApiConfig.h5Url + "share?type=" + rq.shareType + "&from=" + from
                + ("recipe".equals(rq.shareType) ? "&recipe_time=" + rq.recipe_time : "&id=" + rq.object_id)
                + (rq.timeline_school_id == null ? "" : "&school=" + rq.timeline_school_id);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
