package net.torritra.wisdomtree.teacher.message;

import android.content.Context;

import net.torritra.utils.LogUtils2;
import net.torritra.wisdomtree.core.circle_common.CircleDetailFrg;
import net.torritra.wisdomtree.core.circle_common.bean.MsgListResult;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.CallbackRegistry;

/**
 * 教师端处理基础库交来的跳转：4 消息盒子的一条消息打开它的文章；其它事件是家长端的页面，教师端只记下
 */
public class MsgJumpHandler implements CallbackRegistry.Callback {
    @Override
    public void handle(Context context, int type, Object data) {
        if (type == 4 && data instanceof MsgListResult.MsgListResultData.MsgTo) {
            MsgListResult.MsgListResultData.MsgTo msgTo = (MsgListResult.MsgListResultData.MsgTo) data;
            CircleV7Article article = new CircleV7Article();
            article.id = msgTo.article_id;
            article.article_id = msgTo.article_id;
            article.circle_id = msgTo.circle_id;
            ActivityUtils.start(context, CircleDetailFrg.class, CircleDetailFrg.buildParams(article, 0));
        } else {
            LogUtils2.log("MsgJumpHandler", "no teacher page for event " + type);
        }
    }
}
