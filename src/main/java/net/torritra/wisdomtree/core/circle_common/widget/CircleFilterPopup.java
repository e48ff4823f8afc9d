/*
 * Drop-down list of circles under an anchor view that shows each circle's name and colors the one
 * whose id matches the current selection. showPopup stores the selected id and swaps in the given
 * list before showing, so rows drawn afterwards compare against that id. Taps are forwarded to the
 * registered listener together with the adapter's current list. The popup is focusable and closes
 * on an outside touch.
 */
package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;

/**
 * 标题下的班级筛选：选中的班级标绿
 */
public class CircleFilterPopup extends PopupWindow {
    private final ListView listView;
    private final BaseAdapter2<CircleInfoResult.CircleInfo> adapter;
    private String selectedId;
    private PopupItemClickListener listener;

    public interface PopupItemClickListener {
        void onPopupItemClick(AdapterView<?> parent, View view, int position, long id, ArrayList<CircleInfoResult.CircleInfo> circleList);
    }

    public CircleFilterPopup(final Context context, ArrayList<CircleInfoResult.CircleInfo> circles) {
        // The layout is inflated with a null root, so the popup size comes from here: full width
        // and content height. The final true makes the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.popup_circle_filter, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets outside touches dismiss the popup on older Android versions,
        // and transparent keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        listView = (ListView) getContentView().findViewById(R.id.lv_circle);
        adapter = new BaseAdapter2<CircleInfoResult.CircleInfo>(context) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses the recycled row when one is given and otherwise inflates a new one; the
                // row layout's root must be a TextView for the cast to work.
                TextView text = (TextView) (view != null ? view
                        : LayoutInflater.from(context).inflate(R.layout.item_circle_filter, parent, false));
                CircleInfoResult.CircleInfo info = getItem(position);
                text.setText(info.name);
                // A row is green only when the circle id is non-null and equals selectedId; with a
                // null selectedId, every row gets the default color.
                text.setTextColor(context.getResources().getColor(
                        info.id != null && info.id.equals(selectedId) ? R.color.color_28d19d : R.color.color_333333));
                return text;
            }
        };
        adapter.setData(circles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Passes the adapter's list so the listener can look up the tapped circle by
                    // position.
                    listener.onPopupItemClick(parent, view, position, id, adapter.getData());
                }
            }
        });
    }

    public void setOnPopupItemClickListener(PopupItemClickListener listener) {
        this.listener = listener;
    }

    public void showPopup(View anchor, String circleId, int yOffset, ArrayList<CircleInfoResult.CircleInfo> circles) {
        selectedId = circleId;
        // selectedId is set before the data is swapped, so rows built for this list compare
        // against the new id.
        adapter.setData(circles);
        showAsDropDown(anchor, 0, yOffset);
    }
}
