/*
 * Grid of kindergarten teachers to choose from. Each cell is filled by ChildGridAdapter.bind with
 * the teacher's avatar, teacherName and isSelect flag. getTeacher returns the typed bean at a
 * position so that callers can toggle or read the selection.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.SmSelectTeacherResult;

/**
 * 园所老师网格
 */
public class TeacherSelectAdapter extends BaseAdapter2<SmSelectTeacherResult.SmSelectTeacherBean> {

    public TeacherSelectAdapter(Context context) {
        super(context);
    }

    public SmSelectTeacherResult.SmSelectTeacherBean getTeacher(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_person_grid, null);
        }
        SmSelectTeacherResult.SmSelectTeacherBean teacher = data.get(position);
        ChildGridAdapter.bind(view, teacher.avatar, teacher.teacherName, teacher.isSelect);
        return view;
    }
}
