/*
 * Feeds an expandable list of theme activities. Group titles and their child lists are held in two
 * parallel lists that are set separately, so groups.get(i) heads children.get(i). Neither setter
 * notifies the list, so callers must refresh after setting data. Child rows show each theme's
 * keyword wrapped in '#', followed by its name.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.ThemeResult;

/**
 * 主题活动：按组（全部、我参加的）列出活动
 */
public class ThemeActivitiesAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Group headings by index. The list starts empty, so the group count is 0 until setGroups is
     * called.
     */
    private ArrayList<String> groups = new ArrayList<String>();
    /**
     * Child themes per group, parallel to groups; it may be shorter than groups, and
     * getChildrenCount handles that case.
     */
    private ArrayList<ArrayList<ThemeResult.Theme>> children = new ArrayList<ArrayList<ThemeResult.Theme>>();

    public ThemeActivitiesAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(ArrayList<String> groups) {
        this.groups = groups;
    }

    public void setChildren(ArrayList<ArrayList<ThemeResult.Theme>> children) {
        this.children = children;
    }

    /**
     * No bounds check: both indexes must exist, otherwise the list lookup throws.
     */
    public ThemeResult.Theme getTheme(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no matching child list reports 0 instead of failing. For example, 2 groups
        // with 1 child list give group 1 a count of 0.
        return groupPosition < children.size() ? ListUtils.size(children.get(groupPosition)) : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getTheme(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change when the data changes, which matches
        // hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_theme_group, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_theme_group)).setText(groups.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_theme_child, parent, false);
        }
        // The label is "#keyword#" followed by two spaces and the name, so keyword "Spring" and
        // name "Walk" give "#Spring#  Walk".
        ThemeResult.Theme theme = getTheme(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.tv_theme_name)).setText("#" + theme.keyword + "#  " + theme.name);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable so that child clicks reach the list's click listener.
        return true;
    }
}
