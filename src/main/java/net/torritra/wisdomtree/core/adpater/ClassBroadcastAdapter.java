/*
 * Shows class broadcast entries, one row per ClassInfo, with its childName and time in two
 * TextViews. setData swaps in the list and the two column widths. The widths are applied only when
 * a row view is first inflated, so recycled rows keep the widths they were created with. setData
 * does not call notifyDataSetChanged, so callers refresh the list themselves after calling it.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.ClassBroadcastResult;

public class ClassBroadcastAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ClassBroadcastResult.ClassInfo> classes = new ArrayList<ClassBroadcastResult.ClassInfo>();
	/**
	 * Pixel widths for the name and time columns. Both stay 0 until setData is called.
	 */
	private int itemNameWidth,itemTimeWidth;

	public ClassBroadcastAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<ClassBroadcastResult.ClassInfo> getClasses() {
		return classes;
	}

	public void setData(ArrayList<ClassBroadcastResult.ClassInfo> classes,int nameWidth,int timeWidth) {
		// Stores the caller's list itself, so later edits to that list change what the adapter
		// shows.
		this.classes = classes;
		this.itemNameWidth = nameWidth;
		this.itemTimeWidth = timeWidth;
	}

	@Override
	public int getCount() {
		return ListUtils.size(classes);
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.classes_broadcast_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			// The widths are fixed only here, for newly inflated rows. A later setData with
			// different widths does not resize rows that are recycled.
			holder.nameView.setLayoutParams(new LinearLayout.LayoutParams(itemNameWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.timeView.setLayoutParams(new LinearLayout.LayoutParams(itemTimeWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ClassBroadcastResult.ClassInfo classInfo = classes.get(position);
		
		holder.nameView.setText(classInfo.childName);
		
		holder.timeView.setText(classInfo.time);

		return view;
	}

	class ViewHolder {
		TextView nameView;
		TextView timeView;
	}

}
