/*
 * Serves two list shapes from one object. As a ListAdapter it binds one row per student from the
 * class archive list. As an expandable adapter it shows one student's archive as titled groups of
 * name and value rows. The two data sets sit in separate fields and are set by the two setData
 * overloads, so each screen fills only the one its view reads. A group header falls back to the
 * name given through setUserName when the group has no title.
 */
package net.torritra.wisdomtree.core.adpater.archives;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.oa.ArchivesResult;
import net.torritra.wisdomtree.net.bean.oa.ClassArchivesListResult;

/**
 * 档案：班级档案列表 (ListView，一行一个学生)，或一个学生的档案分组 (ExpandableListView)
 */
public class ArchivesAdapter extends BaseExpandableListAdapter implements ListAdapter {
    private Context context;
    /**
     * Starts as an empty list, so the row count is 0 before any data arrives; setData replaces
     * this reference rather than copying into it.
     */
    private List<ClassArchivesListResult.Archive> archives = new ArrayList<ClassArchivesListResult.Archive>();
    /**
     * Stays null until the single-student setData overload runs; getGroupCount checks it and
     * reports no groups until then.
     */
    private ArchivesResult result;
    private String userName;

    public ArchivesAdapter(Context context) {
        this.context = context;
    }

    // 班级档案列表

    public List<ClassArchivesListResult.Archive> getData() {
        return archives;
    }

    public void setData(List<ClassArchivesListResult.Archive> archives) {
        this.archives = archives;
    }

    public ClassArchivesListResult.Archive getArchive(int position) {
        return archives.get(position);
    }

    @Override
    public int getCount() {
        return ListUtils.size(archives);
    }

    @Override
    public Object getItem(int position) {
        return archives.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, which matches hasStableIds returning false.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_student_archives, null);
        }
        ClassArchivesListResult.Archive archive = archives.get(position);
        ((TextView) view.findViewById(R.id.student_id)).setText(archive.student_no);
        ((TextView) view.findViewById(R.id.student_name)).setText(archive.name);
        ((TextView) view.findViewById(R.id.student_guardian)).setText(archive.guardian);
        ((TextView) view.findViewById(R.id.student_guardian_phone)).setText(archive.guardian_phone);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row layout, so every row is type 0 out of a count of 1.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    // 一个学生的档案分组

    public void setData(ArchivesResult result) {
        this.result = result;
    }

    /**
     * 没有标题的分组以学生姓名为标题
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Shared lookup for all group methods. It indexes result.archives directly, so callers must
     * pass a position below getGroupCount.
     */
    private ArchivesResult.Result group(int groupPosition) {
        return result.archives.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return result == null ? 0 : ListUtils.size(result.archives);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ListUtils.size(group(groupPosition).items);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the position within the group, so the same id appears in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_archives_group, null);
        }
        String title = group(groupPosition).title;
        ((TextView) view.findViewById(R.id.tv_group_title)).setText(TextUtils.isEmpty(title) ? userName : title);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_archives_child, null);
        }
        ArchivesResult.Item item = group(groupPosition).items.get(childPosition);
        ((TextView) view.findViewById(R.id.tv_item_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.tv_item_value)).setText(item.value);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Name and value rows are display only, so they cannot be selected.
        return false;
    }
}
