/*
 * Splits the images in ExpressionUtils.EXPRESSION_RES into pages of 21. For each page it returns a
 * new seven-column GridView whose inner adapter shows only that page's slice. Tapping a cell
 * reports the cell's index in the full array and its resource id to OnExpressionSelectListener, if
 * one is set.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import net.torritra.wisdomtree.core.utils.ExpressionUtils;

/**
 * 表情面板：每页一格表情
 */
public class ExpressionFlowAdapter extends BaseAdapter {
    private static final int PAGE_SIZE = 21;
    private Context context;
    private OnExpressionSelectListener listener;

    public ExpressionFlowAdapter(Context context) {
        this.context = context;
    }

    public void setOnExpressionSelectListener(OnExpressionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division. For example, 45 images give (45 + 20) / 21 = 3 pages, and the last
        // page holds 3.
        return (ExpressionUtils.EXPRESSION_RES.length + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int page, View convertView, ViewGroup parent) {
        final int first = page * PAGE_SIZE;
        // Only the last page can be short. For page 2 of 45 images, first is 42 and count is
        // min(21, 45 - 42) = 3.
        final int count = Math.min(PAGE_SIZE, ExpressionUtils.EXPRESSION_RES.length - first);
        // A fresh grid is built on every call, and convertView is not used.
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return ExpressionUtils.EXPRESSION_RES[first + position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Inner cells are recycled by the grid, so only the image resource is reset each
                // time.
                ImageView image = view == null ? new ImageView(context) : (ImageView) view;
                image.setImageResource(ExpressionUtils.EXPRESSION_RES[first + position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // first + position turns the cell index into the index in the full array. For
                    // example, cell 4 on page 1 is index 25.
                    listener.onExpressionSelected(first + position, ExpressionUtils.EXPRESSION_RES[first + position]);
                }
            }
        });
        return grid;
    }

    public interface OnExpressionSelectListener {
        void onExpressionSelected(int position, int imgResId);
    }
}
