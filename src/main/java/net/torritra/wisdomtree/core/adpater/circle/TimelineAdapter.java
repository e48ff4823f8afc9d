package net.torritra.wisdomtree.core.adpater.circle;

import android.content.Context;

import net.torritra.wisdomtree.core.bean.TimeLineResult.Condition;
import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 班级圈列表：自己的动态，以及老师、园长对本班动态可删
 */
public class TimelineAdapter extends AdapterBase {

    public TimelineAdapter(UserInfo user, Context context, CircleActionListener listener) {
        super(user, context, listener);
    }

    @Override
    protected boolean canDelete(Condition condition) {
        return super.canDelete(condition) || (user != null && user.type == 3);
    }
}
