/*
 * Builds a share address on ApiConfig.h5Url for a circle article, a kindergarten item, a task
 * record or a notice, and passes it with any text to the system share chooser. The task form first
 * fetches the title and address from the server. The other forms build the address locally and
 * start the chooser from the constructor's context.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.content.Intent;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.ChannelListResult;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.CircleV7ArticleShareRequest;
import net.torritra.wisdomtree.core.circle_common.bean.ShareCircleResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskShareRequest;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.KindergartenShareRq;
import net.torritra.wisdomtree.net.config.ApiConfig;
import net.torritra.wisdomtree.core.circle_common.bean.NoticeShareRequest;

/**
 * 分享：以系统分享发出内容的网页地址
 */
public class ShareHelper {
    private final Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /** 圈子文章：分享文章的网页地址，标题为作者与正文的开头 */
    public void share(CircleV7ArticleShareRequest rq, CircleV7Article article, ChannelListResult.Channel channel) {
        // circle_id 5, article_id 9, circle_type 1 and no channel give h5Url +
        // "share?type=circle_article&circle=5&id=9&circle_type=1".
        String url = ApiConfig.h5Url + "share?type=circle_article&circle=" + rq.circle_id + "&id=" + rq.article_id
                + "&circle_type=" + rq.circle_type + (channel == null ? "" : "&channel=" + channel.channel_id);
        String text = article.content == null || article.content.text == null ? "" : article.content.text;
        // A post without an author starts directly with its text. Empty text still leaves the
        // address on its own line.
        send((article.author == null ? "" : article.author.nick + "：") + text + "\n" + url);
    }

    private void send(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        // NEW_TASK lets a non-activity context, such as the application, start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public void share(KindergartenShareRq rq, String from) {
        // Recipes are identified by recipe_time and every other type by object_id. The school is
        // added only when timeline_school_id is not null.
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

    /** 任务的完成记录：向后台取分享内容，分享其标题与网页地址 */
    public void share(TaskShareRequest rq) {
        NetManager.getInstance().request(context, ApiUrls.TASK_SHARE, rq, ShareCircleResult.class, new ResponseCallback<ShareCircleResult>() {
            @Override
            public void onSuccess(ShareCircleResult result) {
                // An empty response shares nothing, and a failure shows no chooser and no message.
                if (result != null && result.data != null) {
                    send(result.data.title + "\n" + result.data.url);
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    /** 园所通知：分享通知的网页地址 */
    public void share(NoticeShareRequest rq) {
        send(ApiConfig.h5Url + "share?type=notice&id=" + rq.noticeId);
    }
}
