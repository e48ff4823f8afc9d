/*
 * Grid of picture thumbnails that can cap how many cells show, with a delete mark per cell for
 * editing. getCount applies the cap, so later pictures stay in the data but are never drawn.
 * setEditMode only records the mode, and the caller must refresh before the cells change.
 */
package net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;

/**
 * 记录里的图片网格；编辑时每张图带删除标记
 */
public class TaskPicGridAdapter extends BaseAdapter2<CircleV7Article.Pic> {
    private final int maxCount;
    private boolean editMode;

    /** @param maxCount 最多显示的张数，0 为不限 */
    public TaskPicGridAdapter(Context context, List<CircleV7Article.Pic> pics, int maxCount, boolean editMode) {
        super(context);
        this.maxCount = maxCount;
        this.editMode = editMode;
        setData(pics);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        // For example, maxCount 3 with 5 pictures gives 3 cells; a maxCount of 0 or below gives
        // all 5.
        return maxCount > 0 ? Math.min(maxCount, super.getCount()) : super.getCount();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_task_pic, parent, false);
        }
        ImageLoader2.load(getItem(position).thumb, (ImageView) view.findViewById(R.id.iv_pic), R.drawable.circle_bg_default_1_1);
        // The mark is shown or hidden on every bind, following the current editMode.
        view.findViewById(R.id.iv_pic_delete).setVisibility(editMode ? View.VISIBLE : View.GONE);
        return view;
    }
}
