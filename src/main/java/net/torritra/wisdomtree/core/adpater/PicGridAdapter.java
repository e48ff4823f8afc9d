/*
 * Shows thumbnails of a picture list given at construction, one ImageView per cell; mode 1 makes
 * cells 72 dp tall and any other mode lets them wrap their content.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.widget.DensityUtils;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;

/**
 * 图片缩略图格子
 */
public class PicGridAdapter extends BaseAdapter2<PictureBean> {
    /** 1: 方形小图 */
    private int mode;

    public PicGridAdapter(Context context, ArrayList<PictureBean> pictures, int mode) {
        super(context);
        // The given list becomes the adapter's data directly, without a copy.
        data = pictures;
        this.mode = mode;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The convert view is used as the ImageView itself; a new one is created and sized only
        // when none is recycled, and it keeps that height on reuse.
        ImageView image = (ImageView) view;
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int height = mode == 1 ? DensityUtils.dp2px(context, 72) : AbsListView.LayoutParams.WRAP_CONTENT;
            image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        ImageLoader2.load(data.get(position).thumb_pic, image, R.drawable.icon_pic_default);
        return image;
    }
}
