/*
 * Lists notices for one class on EssenceCircleBaseFrg, requesting NOTICE_LIST with weibo type tz
 * and request type 4 for the class in currentClassId. initHeader starts that id at the user's
 * class. Tapping the title opens a class picker, or first requests the class list when none is
 * held; choosing another class updates the id, adapter and title, then refreshes. The right title
 * button opens the notice publisher, action 7 deletes the user's own comment on the server, and
 * BadgeManager pushes with tag 8 insert a new notice at the top.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adpater.circle.TimelineAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.EssenceCircleBaseFrg;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.listener.OnClassListListener;
import net.torritra.wisdomtree.core.listener.OnClassSelectListener;
import net.torritra.wisdomtree.core.net.request.CircleRequestHelper;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.ClassPickerHelper;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.ClassListResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.act.PublishNoticeAct;

public class TeacherNotificationManager extends EssenceCircleBaseFrg implements OnClassSelectListener, OnClassListListener, BadgeManager.ClassStarObserver {
    /**
     * Returned by getClassId and compared in the picker code and in onStarChanged; it stays 0
     * unless initHeader finds a user.
     */
    private int currentClassId; //当前班级id
    /**
     * Null until the first class-list response without an error; onClick uses null to choose
     * between opening the picker and requesting the list.
     */
    private ArrayList<ClassListResult.ClassInfo> classList = null;

    @Override
    public String getCacheKey() {
        // The key is per user, so one account's cached notices are not shown to another. For
        // example, user_id 42 gives TeacherNotificationManager_42, and with no user the bare name
        // is used.
        return App.getUserInfo() == null ? "TeacherNotificationManager" : "TeacherNotificationManager_" + App.getUserInfo().user_id;
    }

    @Override
    public String getWeiboType() {
        return "tz";
    }

    @Override
    public int getClassId() {
        return currentClassId;
    }

    @Override
    public int getRequestType() {
        return 4;
    }

    @Override
    protected String getTimelineUrl() {
        return ApiUrls.NOTICE_LIST;
    }

    @Override
    public CircleBaseHeadView createHeadView() {
        return null;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initHeader() {
        String className = "";
        if (App.getUserInfo() != null) {
            className = App.getUserInfo().class_name;
            currentClassId = App.getUserInfo().class_id;
        }
        // The title is the class name followed by the notice label, with an add icon and a down
        // arrow for the picker; with no user the class part is empty.
        setTitleAndRightIcon(className + getString(R.string.notice_parent), true, R.drawable.icon_add);
        setTitleRightDrawable(R.drawable.icon_title_bar_title_down);
        setTitleBackground(R.drawable.title_bar_bg);

        // Registering here routes badge updates under the te_notif_view key to onStarChanged.
        BadgeManager.getInstance().register("te_notif_view", this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        listView.setPadding(0, 0, 0, 0);

        EventTracker.getInstance().trackEvent("YouErYuan-TongZhi-TongZhi-P", "load");
        SCHelperUtil.getInstance().track_app_browse(context, "园所通知", "", "", "", "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_title) {
            if (classList != null) {
                // The arrow flips up while the picker is open; onClassSelected turns it back down
                // when it receives no class.
                setTitleRightDrawable(R.drawable.icon_title_bar_title_up2);
                int size = ListUtils.size(classList);
                // Stays -1 when no list entry has currentClassId.
                int position = -1;
                for (int i = 0; i < size; i++) {
                    if (classList.get(i).class_id == currentClassId) {
                        position = i;
                        break;
                    }
                }
                ClassPickerHelper.getInstance().show(getActivity(), findRootViewById(R.id.tv_title), classList, position, this);
                EventTracker.getInstance().trackEvent("YouErYuan-TongZhi-TongZhi-TiaoJianShaiXuan", "click");
            } else {
                // The list is requested again here, and onClassListLoaded opens the picker when it
                // arrives.
                loadClassList(); // 未取到班级列表时重新请求
            }
        } else if (id == R.id.btn_right) {
            PublishNoticeAct.start(4, "通知", context);
            EventTracker.getInstance().trackEvent("JS_YuanWu_TongZhiGongGao_Sending", "click");//通知公告
        } else {
            super.onClick(v);
        }
    }

    /**
     * 请求班级列表
     */
    private void loadClassList() {
        // Without a login no request is sent and the tap ends here.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        // 班级列表
        CircleRequestHelper.getInstance().requestClassList(context, getChildFragmentManager(), this);
    }

    /**
     * 显示班级选择列表
     */
    private void updateClassTitle(List<ClassListResult.ClassInfo> classList) {
        setTitleRightDrawable(R.drawable.icon_title_bar_title_up2);
        int size = ListUtils.size(this.classList);
        int position = -1;
        for (int i = 0; i < size; i++) {
            if (this.classList.get(i).class_id == currentClassId) {
                position = i;
                break;
            }
        }
        ClassPickerHelper.getInstance().show(getActivity(), findRootViewById(R.id.tv_title), this.classList, position, this);
    }

    /////////////////////////////////// 切换班级回调 ////////////////////////////
    @Override
    public boolean onClassSelected(Object classInfo) {//切换班级
        // A null choice resets the arrow, and picking the current class again only refreshes. Any
        // other class updates currentClassId, the adapter's class id and the title before the
        // refresh, so the refresh requests the new class. False is returned in every case.
        ClassListResult.ClassInfo clazz = (ClassListResult.ClassInfo) classInfo;
        if (clazz == null) {
            setTitleRightDrawable(R.drawable.icon_title_bar_title_down);
            return false;
        }
        if (currentClassId == clazz.class_id) {
            refreshView.headerRefreshing();
            return false;
        }
        currentClassId = clazz.class_id;
        if (adapter instanceof TimelineAdapter) {
            ((TimelineAdapter) adapter).setClassId(clazz.class_id);
        }
        // The title becomes the bare class name, without the notice label set in initHeader.
        setTitle(clazz.class_name);
        refreshView.headerRefreshing();
        return false;
    }

    @Override
    public void onClassListLoaded(ClassListResult classListResult) {//获取班级列表
        // A null response or a non-empty error leaves classList unchanged, and no picker is shown.
        if (classListResult != null && TextUtils.isEmpty(classListResult.error)) {
            classList = (ArrayList<ClassListResult.ClassInfo>) classListResult.list;
            updateClassTitle(classList);
        }
    }

    @Override
    public void onItemAction(View view, int position, int action) {
        super.onItemAction(view, position, action);
        // The base class receives the action first; action 1 is additionally tracked as a like.
        if (action == 1) {
            EventTracker.getInstance().trackEvent("YouErYuan-TongZhi-TongZhi-DianZan", "click");//点赞
        }
    }

    ////////////////////////////////////// 删除评论 /////////////////////////////////////
    @Override
    public void onCommentAction(View view, final int position, final int pos, final int acction) {
        // Action 7 acts only when pos indexes an existing comment written by the logged-in user;
        // other comments are ignored, and every other action goes to the base class.
        final TimeLineResult.Condition condition = adapter.getCondition(position);
        if (acction == 7) {
            if (pos <= ListUtils.size(condition.comment_list) - 1) {
                final UserInfo user = App.getUserInfo();
                final TimeLineResult.Comment comment = condition.comment_list.get(pos);
                if (comment.user_id == user.user_id) {
                    //删除自己的评论
                    String content;
                    // The dialog quotes at most 10 characters, so a 13-character comment
                    // abcdefghijklm appears as abcdefghij...
                    if (comment.comment_content.length() > 10) {
                        content = comment.comment_content.substring(0, 10) + "...";
                    } else {
                        content = comment.comment_content;
                    }
                    String format = getString(R.string.delete_this_weibo_format2);
                    String msg = String.format(format, content);
                    YesNoDialogV2.newInstance(null, msg, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // A comment_id of 0 is never sent to the server; the unpost_comment
                            // toast shows and the list stays unchanged.
                            if (comment.comment_id == 0) {
                                Toast.makeText(context, R.string.unpost_comment, Toast.LENGTH_SHORT).show();
                            } else {
                                //删除服务器上的评论
                                CommentDeleteRequest request = new CommentDeleteRequest();
                                request.comment_id = comment.comment_id;
                                request.status_id = condition.id;
                                request.user_id = user.user_id;
                                request.type = condition.type;
                                request.mongo_timeline_id = condition.mongo_timeline_id;
                                request.timeline_school_id = condition.timeline_school_id;
                                NetManager.getInstance().request(context, ApiUrls.DELETE_COMMENT,
                                        request, BaseResult.class, new ResponseCallback<BaseResult>() {
                                            @Override
                                            public void onSuccess(BaseResult bean) {
                                                // The adapter data is read again after the response,
                                                // and position and pos are checked against it, so a
                                                // list that shrank during the request skips the
                                                // removal instead of indexing past its end.
                                                List<TimeLineResult.Condition> list = adapter.getData();
                                                if (ListUtils.size(list) > position) {
                                                    TimeLineResult.Condition con1 = list.get(position);
                                                    if (con1 != null && ListUtils.size(con1.comment_list) >= 1 && ListUtils.size(con1.comment_list) > pos) {
                                                        con1.comment_list.remove(pos);
                                                        con1.comment_count--;
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }

                                            }

                                            // A failed delete leaves the comment in the list and
                                            // shows nothing.
                                            @Override
                                            public void onFailure(int code, Object obj) {

                                            }

                                        }, false);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo_comment");
                }
            }
        } else {
            super.onCommentAction(view, position, pos, acction);
        }
    }

    @Override
    public void openItem(int position) {
        super.openItem(position);
        EventTracker.getInstance().trackEvent("YouErYuan-TongZhi-TongZhi-TZGGXiang", "click");//通知公告详情
    }

    @Override
    protected boolean isTimeCached() {
        return false;
    }

    @Override
    public void onStarChanged(int requestTag, Object result) {
        // Only tag 8 with a logged-in user is handled, and the push is ignored while a class other
        // than the user's own is shown.
        if (requestTag == 8 && App.getUserInfo() != null) {
            int classId = App.getUserInfo().class_id;
            if (currentClassId != classId) {
                return;
            }
            TimeLineResult mTimeLineResult = (TimeLineResult) result;
            if ((mTimeLineResult != null) && (ListUtils.size(mTimeLineResult.statuses) > 0)) {
                // Only the first pushed status is inserted, at the top, and the list is redrawn
                // even when nothing was added.
                adapter.getData().add(0, mTimeLineResult.statuses.get(0));
            }
            adapter.notifyDataSetChanged();
        }
    }
}
