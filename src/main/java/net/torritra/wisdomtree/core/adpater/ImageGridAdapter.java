/*
 * Fills a grid with one thumbnail per picture of a timeline entry; the picture list is set once in
 * the constructor and each cell loads its image through ImageLoader2.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;

/**
 * 动态的图片九宫格：缩略图
 */
public class ImageGridAdapter extends BaseAdapter2<TimeLineResult.Pic> {

    public ImageGridAdapter(Context context, List<TimeLineResult.Pic> pics) {
        super(context);
        setData(pics);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_growth_pic, parent, false);
        }
        TimeLineResult.Pic pic = data.get(position);
        // Prefers thumb_pic and falls back to pic when it is null; the row root is cast to
        // ImageView, so item_growth_pic's root must be one.
        ImageLoader2.load(pic.thumb_pic == null ? pic.pic : pic.thumb_pic, (ImageView) view, R.drawable.default_avatar);
        return view;
    }
}
