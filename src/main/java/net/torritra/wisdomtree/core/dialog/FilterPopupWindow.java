/*
 * Full-width popup listing the type_name of each item in single-choice mode; show checks the entry
 * matching the current name and places the popup at a y offset from the top, and a tap closes it
 * before notifying OnItemSelectListener with the tapped position.
 */
package net.torritra.wisdomtree.core.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.bean.SecondListResult;

/**
 * 筛选弹窗：一列选项，当前选中的一项打勾，选中后关闭
 */
public class FilterPopupWindow extends PopupWindow {
    private final ListView listView;
    private final List<SecondListResult.ResultsBean> items;
    private OnItemSelectListener listener;

    public FilterPopupWindow(Context context, List<SecondListResult.ResultsBean> items) {
        super(context);
        this.items = items;
        // Names keep the order of items, so a list position is also the index into items.
        List<String> names = new ArrayList<>();
        for (SecondListResult.ResultsBean item : items) {
            names.add(item.type_name);
        }
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before the callback; with no listener set, the tap only closes the
                // popup.
                dismiss();
                if (listener != null) {
                    listener.onItemSelect(parent, view, position, id);
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets taps outside the popup, and the back key, close
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Translucent black backdrop (alpha 0x66) behind the list.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * @param curText 当前选中项的名字
     * @param y       弹窗离窗口顶部的距离 (px)
     */
    public void show(View anchor, String curText, int y) {
        for (int i = 0; i < items.size(); i++) {
            // In single-choice mode each setItemChecked replaces the previous check, so with
            // duplicate names the last match stays checked, and with no match the earlier check
            // remains.
            if (TextUtils.equals(items.get(i).type_name, curText)) {
                listView.setItemChecked(i, true);
            }
        }
        showAtLocation(anchor, Gravity.TOP, 0, y);
    }

    public interface OnItemSelectListener {
        void onItemSelect(AdapterView<?> parent, View view, int position, long id);
    }
}
