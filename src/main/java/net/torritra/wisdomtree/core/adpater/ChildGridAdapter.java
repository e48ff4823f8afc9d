/*
 * Adapter for one class's grid of children. Each cell shows the child's avatar, or a default baby
 * head when the avatar address is empty. A selected child's name is shown in the highlight color.
 * The static bind helper holds the cell drawing so other adapters in this package can reuse it.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.GetChildInfoResult;

/**
 * 一个班的幼儿头像网格，选中的幼儿名字高亮
 */
public class ChildGridAdapter extends BaseAdapter2<GetChildInfoResult.ChildBean> {
    /** 所在班级在班级列表里的位置 */
    private int classIndex;

    public ChildGridAdapter(Context context) {
        super(context);
    }

    /**
     * Records where this adapter's class sits in the class list, so handlers can map a tap back to
     * its class. It starts at 0.
     */
    public void setClassIndex(int classIndex) {
        this.classIndex = classIndex;
    }

    public int getClassIndex() {
        return classIndex;
    }

    public GetChildInfoResult.ChildBean getChild(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_person_grid, null);
        }
        GetChildInfoResult.ChildBean child = data.get(position);
        bind(view, child.avatar, child.childName, child.isSelect);
        return view;
    }

    static void bind(View view, String avatar, String name, boolean selected) {
        ImageView avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        // An empty or null avatar loads the default baby head drawable instead of an address.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader2.load(avatar, avatarView, 0);
        } else {
            ImageLoader2.load(null, avatarView, R.drawable.icon_default_baby_head);
        }
        TextView nameView = (TextView) view.findViewById(R.id.tv_name);
        nameView.setText(name);
        // The color is set in both cases so recycled cells drop an old highlight.
        nameView.setTextColor(view.getResources().getColor(selected ? R.color.color_28d19d : R.color.color_333333));
    }
}
