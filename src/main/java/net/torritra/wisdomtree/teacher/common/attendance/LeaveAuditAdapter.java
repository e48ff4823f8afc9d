/*
 * Renders leave requests for review, one row per TeLeaveAuditResult.ChildInfo with avatar, name,
 * remark, request time, leave date and a review-state label. Data comes in through setChildInfos.
 * getView reuses rows through a LeaveViewHolder stored as the row tag and calls getAuditState to
 * turn the numeric if_leave field into a string resource.
 */
package net.torritra.wisdomtree.teacher.common.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.net.bean.TeLeaveAuditResult;
import net.torritra.wisdomtree.teacher.R;

public class LeaveAuditAdapter extends BaseAdapter {
    private Context context;
    private List<TeLeaveAuditResult.ChildInfo> childInfos;

    public LeaveAuditAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference only, so the caller has to call notifyDataSetChanged for a new list to
     * show.
     */
    public void setChildInfos(List<TeLeaveAuditResult.ChildInfo> childInfos) {
        this.childInfos = childInfos;
    }

    @Override
    public int getCount() {
        return ListUtils.size(childInfos);
    }

    @Override
    public Object getItem(int position) {
        return getChildInfo(position);
    }

    public TeLeaveAuditResult.ChildInfo getChildInfo(int position) {
        return childInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeaveViewHolder holder;
        // Child views are looked up only when a row is inflated; a reused row already carries them
        // in its holder.
        if (convertView == null) {
            holder = new LeaveViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_leave_view, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.remarkTv = (TextView) convertView.findViewById(R.id.remark_tv);
            holder.askTimeTv = (TextView) convertView.findViewById(R.id.ask_time_tv);
            holder.leaveTimeTv = (TextView) convertView.findViewById(R.id.leave_time_tv);
            holder.leaveStateTv = (TextView) convertView.findViewById(R.id.leave_state_tv);
            convertView.setTag(holder);
        } else {
            holder = (LeaveViewHolder) convertView.getTag();
        }

        TeLeaveAuditResult.ChildInfo childInfo = childInfos.get(position);
        ImageLoader2.load(childInfo.avatar, holder.avatar, R.drawable.default_avatar);
        holder.nameTv.setText(childInfo.user_name);
        holder.remarkTv.setText(childInfo.remark);
        // The request time shows a two-digit year with seconds. The leave time below keeps only
        // month and day and is inserted into the leave_time string as its format argument.
        holder.askTimeTv.setText(DateUtils2.formatTime(childInfo.create_date, "yy-MM-dd HH:mm:ss"));
        holder.leaveTimeTv.setText(context.getString(R.string.leave_time, DateUtils2.formatTime(childInfo.leave_time, "MM-dd")));
        holder.leaveStateTv.setText(getAuditState(childInfo));
        return convertView;
    }

    /**
     * Maps if_leave to a label: 1 gives audit_state4 and 2 gives audit_state2. Any other value,
     * such as 0 or -1, falls through to audit_state3. The method is public and reads nothing but
     * the record it is given.
     */
    public String getAuditState(TeLeaveAuditResult.ChildInfo childInfo) {
        String auditState;
        if (childInfo.if_leave == 1) {
            auditState = context.getString(R.string.audit_state4);
        } else if (childInfo.if_leave == 2) {
            auditState = context.getString(R.string.audit_state2);
        } else {
            auditState = context.getString(R.string.audit_state3);
        }
        return auditState;
    }

    public class LeaveViewHolder {
        ImageView avatar;
        TextView nameTv;
        TextView remarkTv;
        TextView askTimeTv;
        TextView leaveTimeTv;
        TextView leaveStateTv;
    }
}
