/*
 * Grid adapter for pictures picked from the device, keeping their file paths in its own list
 * capped at maxCount. While below the cap an extra last cell opens the photo selector, and picture
 * cells carry a delete button. Both actions go to the callback given at construction, which gets
 * the position for removal.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.listener.PicSelectCallback;

/**
 * 已选图片的格子，未满时最后一格为添加
 */
public class PicSelectAdapter extends BaseAdapter {
    private Context context;
    private PicSelectCallback callback;
    private int maxCount;
    private ArrayList<String> picList = new ArrayList<String>();

    public PicSelectAdapter(Context context, PicSelectCallback callback, int maxCount) {
        this.context = context;
        this.callback = callback;
        this.maxCount = maxCount;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    /**
     * Paths beyond the cap are dropped: with maxCount 9, 7 chosen and 4 given, only the first 2
     * are added. No refresh happens here, so the caller must call notifyDataSetChanged.
     */
    public void addPics(List<String> pics) {
        for (String pic : pics) {
            if (picList.size() < maxCount) {
                picList.add(pic);
            }
        }
    }

    @Override
    public int getCount() {
        // Below the cap one extra cell is counted for the add button, so 3 of 9 gives 4 cells.
        return picList.size() < maxCount ? picList.size() + 1 : picList.size();
    }

    @Override
    public Object getItem(int position) {
        return position < picList.size() ? picList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh row is inflated every time, so no old listener or visibility carries over from a
        // recycled view.
        view = View.inflate(context, R.layout.item_pic_select, null);
        ImageView picView = (ImageView) view.findViewById(R.id.iv_pic);
        View deleteView = view.findViewById(R.id.iv_delete);
        if (position < picList.size()) {
            ImageLoader2.load("file://" + picList.get(position), picView, R.drawable.icon_pic_default);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is passed; the callback must do the removal itself, for
                    // instance through getPicList, and refresh.
                    callback.onPicRemoved(position);
                }
            });
        } else {
            picView.setImageResource(R.drawable.icon_add_pic);
            deleteView.setVisibility(View.GONE);
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.openPhotoSelector();
                }
            });
        }
        return view;
    }
}
