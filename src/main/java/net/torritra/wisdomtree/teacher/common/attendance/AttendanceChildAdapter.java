/*
 * Supplies the cells of a child attendance list, showing each ChildInfo's name over a background
 * picked from its state and, in one case, a lock icon. Callers pass the data through setChildInfos
 * or the public childInfos field, and the list view then calls getView, which reuses recycled
 * cells.
 */
package net.torritra.wisdomtree.teacher.common.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.bean.TeAttendanceChildListResult.ChildInfo;
import net.torritra.wisdomtree.teacher.R;

public class AttendanceChildAdapter extends BaseAdapter {
    private Context context;
	public List<ChildInfo> childInfos;

    public AttendanceChildAdapter(Context context){
		this.context = context;
	}

	public void setChildInfos(List<ChildInfo> childInfos) {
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

	public ChildInfo getChildInfo(int position) {
		return childInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The name layout's background is saved in its own tag when the cell is created,
			// before any state can overwrite it. Later binds of the same recycled cell use that
			// tag to restore the original background.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_child_view, null);
			View initialLayout = convertView.findViewById(R.id.child_name_layout);
			initialLayout.setTag(initialLayout.getBackground());
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.child_name_tv);
		View nameLayout = convertView.findViewById(R.id.child_name_layout);

		ChildInfo childInfo = childInfos.get(position);
		nameTv.setText(childInfo.name);
		// State -4 uses the "no" background and states 1 or 2 use the "yes" background. Any other
		// state restores the layout's original background.
		if (childInfo.state == -4) {
			nameLayout.setBackgroundResource(R.drawable.attendance_no_icon);
		} else if (childInfo.state == 1 || childInfo.state == 1 || childInfo.state == 2) {
			nameLayout.setBackgroundResource(R.drawable.attendance_yes_icon);
		} else {
			nameLayout.setBackgroundDrawable((Drawable) nameLayout.getTag());
		}

		// The lock icon is shown only when the signed-in user's attendance_type is 1 and the
		// child's state is 1. Otherwise the left drawable is cleared so that a recycled cell does
		// not keep an earlier icon.
		if (App.getUserInfo().attendance_type == 1 && childInfo.state == 1) {
			nameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_child_punch_lock, 0, 0, 0);
		} else {
			nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		return convertView;
	}
}
