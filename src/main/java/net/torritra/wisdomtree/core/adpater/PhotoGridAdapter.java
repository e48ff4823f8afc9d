/*
 * Builds a picture grid in one of two modes, chosen by constructor. With a callback, the data is
 * the page's list of local file paths: each cell has a remove mark, and while fewer than 30 are
 * chosen an extra last cell offers adding more. Without one, cells only display URLs taken from
 * timeline pictures. Cells are built fresh on every getView call.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.listener.NoticePicCallback;

/**
 * 图片格子：发布页的选中图片各带删除键，最后一格为加号 (不满 30 张时)；详情页只显示
 */
public class PhotoGridAdapter extends BaseAdapter2<String> {
    /**
     * Cap on selected pictures; at 30 the add cell disappears.
     */
    private static final int MAX = 30;
    private final NoticePicCallback callback;

    public PhotoGridAdapter(Context context, NoticePicCallback callback) {
        super(context);
        this.callback = callback;
    }

    /** 页面的列表就是格子的数据，页面删改后刷新即可 */
    /** 只显示图片 (通知详情) */
    public PhotoGridAdapter(Context context, java.util.ArrayList<TimeLineResult.Pic> pics) {
        super(context);
        this.callback = null;
        if (pics != null) {
            for (TimeLineResult.Pic pic : pics) {
                // Each picture contributes its thumbnail URL, or the full URL when the thumbnail
                // is null.
                data.add(pic.thumb_pic != null ? pic.thumb_pic : pic.pic);
            }
        }
    }

    @Override
    public void setData(java.util.List<String> list) {
        // The list is cast to ArrayList, so callers must pass one; it is kept as given, so the
        // page and the adapter share a single list.
        data = (java.util.ArrayList<String>) list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With a callback and 3 pictures the count is 4, the fourth being the add cell; at 30
        // pictures it stays 30.
        return callback != null && data.size() < MAX ? data.size() + 1 : data.size();
    }

    @Override
    public String getItem(int position) {
        // Positions past the data, that is the add cell, yield null.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Every cell is 72 dp tall, converted to pixels for this screen.
        int size = DensityUtils.dp2px(context, 72);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size));
        // Only the add cell reaches here, and it exists only in callback mode, so callback is
        // non-null.
        if (position >= data.size()) {
            image.setImageResource(R.drawable.icon_add_pic);
            image.setContentDescription("添加图片");
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onAddPicClick();
                }
            });
            return cell;
        }
        if (callback == null) {
            ImageLoader2.load(data.get(position), image, R.drawable.icon_pic_default);
            return cell;
        }
        ImageLoader2.load("file://" + data.get(position), image, R.drawable.icon_pic_default);
        TextView remove = new TextView(context);
        remove.setText("×");
        remove.setContentDescription("删除图片");
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPicRemoved(position);
            }
        });
        cell.addView(remove, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
        return cell;
    }
}
