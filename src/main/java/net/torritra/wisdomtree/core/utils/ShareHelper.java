package net.torritra.wisdomtree.core.utils;

import android.content.Context;

import com.bbtree.plugin.sharelibrary.ShareManager;
import com.bbtree.plugin.sharelibrary.bean.ShareBean;

import net.torritra.wisdomtree.core.circle_common.bean.ShareCircleResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskShareRequest;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 取到分享内容后分享给微信好友
 */
public class ShareHelper {
    private final Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public void share(TaskShareRequest request) {
        NetManager.getInstance().request(context, ApiUrls.TASK_SHARE, request, ShareCircleResult.class, new ResponseCallback<ShareCircleResult>() {
            @Override
            public void onSuccess(ShareCircleResult result) {
                if (result != null && result.data != null) {
                    ShareBean bean = new ShareBean();
                    bean.platform = "Wechat";
                    bean.title = result.data.title;
                    bean.content = result.data.note;
                    bean.thumb_pic = result.data.icon;
                    bean.share_url = result.data.url;
                    ShareManager.getInstance(context).share(context, bean);
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }
}
