/*
 * Routes jump events handed to the teacher app by an integer type and a payload object. Type 4
 * with a message entry opens the circle article it points to. Types 15 and 16 with a video detail
 * first query the stream's status and open nothing until that answer arrives. Type 6 opens the
 * family invite page. Every other combination is only logged, including a known type with the
 * wrong payload class.
 */
package net.torritra.wisdomtree.teacher.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.torritra.utils.LogUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.InviteFamilyMainAct;
import net.torritra.wisdomtree.core.bean.AudioAndVideoDetailBean;
import net.torritra.wisdomtree.core.bean.bundle.InviteFamily;
import net.torritra.wisdomtree.core.circle_common.CircleDetailFrg;
import net.torritra.wisdomtree.core.circle_common.bean.MsgListResult;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.live.act.LivePlayBackAct;
import net.torritra.wisdomtree.core.live.act.LivePlayerAct;
import net.torritra.wisdomtree.core.live.frg.VideoLiveListFrg;
import net.torritra.wisdomtree.core.live.utils.LiveStatusChecker;
import net.torritra.wisdomtree.core.utils.CallbackRegistry;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.StreamStatusRequest;
import net.torritra.wisdomtree.net.bean.StreamStatusResult;
import net.torritra.wisdomtree.net.bean.live.StreamListResult.StreamInfo;

/**
 * 教师端处理基础库交来的跳转：4 消息盒子的一条消息打开它的文章；6 邀请家人；15、16 收藏的直播、点播；
 * 其它事件是家长端的页面，教师端只记下
 */
public class MsgJumpHandler implements CallbackRegistry.Callback {
    @Override
    public void handle(Context context, int type, Object data) {
        // Both the type and the payload class must match. Type 4 with any other payload class
        // fails every branch and ends in the log line.
        if (type == 4 && data instanceof MsgListResult.MsgListResultData.MsgTo) {
            MsgListResult.MsgListResultData.MsgTo msgTo = (MsgListResult.MsgListResultData.MsgTo) data;
            // Only ids are filled in: id and article_id both take the message's article_id, and
            // circle_id is copied. No other article field is set before the detail page starts.
            CircleV7Article article = new CircleV7Article();
            article.id = msgTo.article_id;
            article.article_id = msgTo.article_id;
            article.circle_id = msgTo.circle_id;
            ActivityUtils.start(context, CircleDetailFrg.class, CircleDetailFrg.buildParams(article, 0));
        } else if ((type == 15 || type == 16) && data instanceof AudioAndVideoDetailBean) {
            // The payload's id is the stream id sent in the status query.
            enterStream(context, ((AudioAndVideoDetailBean) data).id);
        } else if (type == 6) {
            InviteFamily family = new InviteFamily();
            // The invite carries only the localized R.string.family text as its call field.
            family.call = context.getString(R.string.family);
            context.startActivity(new Intent(context, InviteFamilyMainAct.class).putExtra(InviteFamilyMainAct.EXTRA_INVITE_FAMILY, family));
        } else {
            LogUtils2.log("MsgJumpHandler", "no teacher page for event " + type);
        }
    }

    /** 如直播列表一样先查状态：付费的到直播列表购买，已结束的看回放，进行中的观看 */
    private void enterStream(final Context context, final String id) {
        // When the checker returns false, no request is sent and no page opens.
        if (!LiveStatusChecker.check()) {
            return;
        }
        StreamStatusRequest request = new StreamStatusRequest();
        // App.getUserInfo() is read without a null check, so a user must be logged in before this
        // runs.
        request.userId = App.getUserInfo().user_id;
        request.id = id;
        NetManager.getInstance().request(context, ApiUrls.STREAM_STATUS, request, StreamStatusResult.class, new ResponseCallback<StreamStatusResult>() {
            @Override
            public void onSuccess(StreamStatusResult result) {
                // Three cases end silently: a non-zero result code, an empty status, and the
                // status "notstarted". Any other status goes on.
                if (result.data.result != 0 || TextUtils.isEmpty(result.data.streamStatus) || TextUtils.equals(result.data.streamStatus, "notstarted")) {
                    return;
                }
                // With payType 1 no player starts; only the live list page opens, and no stream
                // data is passed to it.
                if (result.data.payType == 1) {
                    ActivityUtils.start(context, VideoLiveListFrg.class);
                    return;
                }
                // Both URLs are copied whatever the status, so either player activity finds what
                // it needs in the same StreamInfo.
                StreamInfo stream = new StreamInfo();
                stream.id = id;
                stream.pullUrl = result.data.pullUrl;
                stream.playbackUrl = result.data.playbackUrl;
                // Only the exact status "end" picks the playback activity. Every other status that
                // passed the checks above opens the live player.
                Intent intent = new Intent(context, TextUtils.equals(result.data.streamStatus, "end") ? LivePlayBackAct.class : LivePlayerAct.class);
                context.startActivity(intent.putExtra("stream", stream));
            }

            // A failed status query is ignored: nothing opens and nothing is shown.
            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }
}
