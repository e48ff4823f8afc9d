/*
 * Shows one picture per row, loading each Pic's full url rather than its thumbnail, with a default
 * drawable passed as the placeholder.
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
 * 一列大图
 */
public class CirclePicAdapter extends BaseAdapter2<CircleV7Article.Pic> {

    /** @param columns 每行张数 */
    public CirclePicAdapter(Context context, List<CircleV7Article.Pic> pics, int columns) {
        // The rows come only from the list handed to setData here.
        super(context);
        setData(pics);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled row is reused as it is and just gets a
        // new image load.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_circle_pic, parent, false);
        }
        ImageLoader2.load(getItem(position).url, (ImageView) view.findViewById(R.id.iv_pic), R.drawable.circle_bg_default_4_3);
        return view;
    }
}
