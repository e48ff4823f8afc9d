/*
 * Builds and shows the action menu for an article, a comment or a task. Each constructor decides
 * which actions appear from the viewer's role and ownership, and appends them in display order as
 * CircleV7Operation entries that hold a code and a label. show lists the labels and gives the
 * listener the clicked index, the whole list and the menu type. The listener must read
 * operate_type from the entry at that index, because the index depends on which entries were
 * added.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailResult;

/**
 * 文章（type 0）或评论（type 1）的操作菜单。userRole：0 成员，1 及以上为圈子管理者。
 * 文章：0 置顶 5 取消置顶 2 举报 3 删除 4 屏蔽 11 推荐；评论：1 回复 2 举报 3 删除 4 屏蔽 9 置顶 10 取消置顶；
 * 任务 (type 2)：8 分享 6 删除任务 7 删除记录
 */
public class CircleV7OperationDialog {
    private final Context context;
    /**
     * Entries appear in the order they were added; the index given to the listener points into
     * this list.
     */
    private final ArrayList<CircleV7Operation> operations = new ArrayList<CircleV7Operation>();
    private final OnOperationClickListener listener;
    private final int type;

    public interface OnOperationClickListener {
        void onOperationClick(android.view.View itemView, ArrayList<CircleV7Operation> operations, int position, int type);
    }

    /** 评论菜单不带置顶：只有文章详情页处理评论置顶 */
    public CircleV7OperationDialog(Context context, int type, Object target, int userRole, OnOperationClickListener listener) {
        // Comment menus built here never offer pinning; canTop has no effect on article menus.
        this(context, type, target, userRole, false, listener);
    }

    /**
     * @param fromWhere 打开菜单的页面（详情页的文章菜单不含推荐以外的差别）
     */
    public CircleV7OperationDialog(Context context, int type, int fromWhere, Object target, int userRole,
                                   OnOperationClickListener listener) {
        // Managers (userRole 1 and up) may pin comments through this constructor.
        this(context, type, target, userRole, userRole >= 1, listener);
    }

    /**
     * @param canTop 评论能否置顶
     */
    public CircleV7OperationDialog(Context context, int type, Object target, int userRole, boolean canTop,
                                   OnOperationClickListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        // 0 when no user is logged in.
        int me = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        if (type == 0) {
            CircleV7Article article = (CircleV7Article) target;
            boolean mine = article.author != null && article.author.id == me;
            CircleV7Article.Role role = article.role;
            // A role object sent with the article replaces the userRole fallback for pin, delete
            // and block. Report and recommend do not look at it.
            if (role != null ? role.canTop : userRole >= 1) {
                // An article already pinned (is_essence 1) offers 5 to unpin; any other value
                // offers 0 to pin.
                add(article.is_essence == 1 ? 5 : 0, article.is_essence == 1 ? "取消置顶" : "置顶");
            }
            if (userRole >= 1) {
                add(11, "推荐");
            }
            if (!mine) {
                add(2, "举报");
            }
            // Example with no role object: a member (userRole 0) viewing someone else's article
            // gets only 举报, while a manager on their own article gets pin, 推荐 and 删除.
            if (role != null ? role.canDel : (mine || userRole >= 1)) {
                add(3, "删除");
            }
            if (!mine && (role != null ? role.canBlock : userRole >= 1)) {
                add(4, "屏蔽");
            }
        } else {
            CircleV7CommentsResult.CircleV7Comment comment = (CircleV7CommentsResult.CircleV7Comment) target;
            boolean mine = comment.author != null && comment.author.id == me;
            // Reply is always added first, so it is always at index 0 in a comment menu.
            add(1, "回复");
            if (canTop) {
                add(comment.top == 1 ? 10 : 9, comment.top == 1 ? "取消置顶" : "置顶");
            }
            if (!mine) {
                add(2, "举报");
            }
            if (mine || userRole >= 1) {
                add(3, "删除");
            }
            // Blocking a comment needs a manager and someone else's comment; no role object is
            // consulted for comments.
            if (!mine && userRole >= 1) {
                add(4, "屏蔽");
            }
        }
    }

    /**
     * 任务页 (type 2) 的菜单：按权限列出 8 分享、6 删除任务或 7 删除记录 (taskType 3)
     */
    public CircleV7OperationDialog(Context context, int type, int taskType, TaskDetailResult.TaskRole role,
                                   OnOperationClickListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        // A null role gives an empty menu.
        if (role != null && role.can_share) {
            add(8, "分享");
        }
        if (role != null && role.can_del) {
            // taskType 3 offers 7 to delete a record; any other value offers 6 to delete the task.
            add(taskType == 3 ? 7 : 6, taskType == 3 ? "删除记录" : "删除任务");
        }
    }

    private void add(int operateType, String name) {
        CircleV7Operation operation = new CircleV7Operation();
        operation.operate_type = operateType;
        operation.name = name;
        operations.add(operation);
    }

    public void show(FragmentManager manager, String tag) {
        String[] names = new String[operations.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = operations.get(i).name;
        }
        // The labels appear in list order, and the negative button only dismisses the dialog.
        new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The view argument is always null from this dialog, and the listener must not be
                // null.
                listener.onOperationClick(null, operations, which, type);
            }
        }).setNegativeButton("取消", null).show();
    }
}
