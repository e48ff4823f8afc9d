/*
 * Loads and shows the comment list of one circle post. initData reads the post id, user id and
 * circle type from the fragment arguments, binds an empty CircleDetailAdapter2 to the list view
 * and then sends one comment request. The callback replaces the adapter's data with the comment
 * list of the first status in the response.
 */
package net.torritra.wisdomtree.core.generalparent.circle;

import android.os.Bundle;

import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.CommentListResult;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.WeiboDetailsRequest;

/**
 * 评论列表
 */
public class GeCircleDetailCommentsFrg extends BaseFrg {
    private int weiboId; // 微博id
    private int remindId; // 消息提醒id
    private int circleType; // 圈的类型
    private int isEssence; // 是否加精
    private InternalListView listView;
    private CircleDetailAdapter2 adapter;
    /**
     * Page number sent with the comment request. It starts at 0 and is raised before each request,
     * so the call from initData asks for page 1 and each later call asks for the next page.
     */
    private int page;
    private int userId;

    private int classId;
    private String mongoTimelineId;
    private String timelineSchoolId;

    @Override
    public int getLayoutId() {
        return R.layout.frg_ge_circle_detail_comments;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            weiboId = bundle.getInt("weibo_id");
            remindId = bundle.getInt("remind_id");
            circleType = bundle.getInt("circle_type", 0);
            isEssence = bundle.getInt("is_essence", 0);
            userId = bundle.getInt("user_id");
            classId = bundle.getInt("class_id", 0);
            mongoTimelineId = bundle.getString("mongo_timeline_id");
            timelineSchoolId = bundle.getString("timeline_school_id");
        }

        listView = (InternalListView) findRootViewById(R.id.listView);
        adapter = new CircleDetailAdapter2(context);
        listView.setAdapter(adapter);

        loadComments();
    }

    /**
     * 加载评论列表
     */
    public void loadComments() {
        // Without a logged-in user no request is sent and page is not advanced.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        page++;
        WeiboDetailsRequest request = new WeiboDetailsRequest();
        request.object_id = weiboId;
        request.user_id = userId;
        request.type = circleType;
        request.page = page;
        NetManager.getInstance().request(context, ApiUrls.COMMENT_LIST, request, CommentListResult.class, new ResponseCallback<CommentListResult>() {
            @Override
            public void onSuccess(CommentListResult result) {
                // A null result, a null status list or an empty one all return before the adapter
                // is touched, so whatever the list already shows stays on screen; only the first
                // status's comments are used.
                if (result == null || result.statuses == null || result.statuses.isEmpty()) {
                    return;
                }
                adapter.setData(result.statuses.get(0).comment_list);
            }

            @Override
            public void onFailure(int clientErrorCode, Object data) {
            }
        });
    }

}
