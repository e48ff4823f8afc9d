/*
 * Keeps items in an ArrayList and answers count, item and id from it. Every mutator calls
 * notifyDataSetChanged so the attached list view redraws.
 */
package net.torritra.utils.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据适配器基类：持有数据，子类只写 getView
 */
public abstract class BaseAdapter2<T> extends BaseAdapter {
    protected Context context;
    protected ArrayList<T> data = new ArrayList<T>();

    public BaseAdapter2(Context context) {
        this.context = context;
    }

    public ArrayList<T> getData() {
        // Returns the live list. Changes made through it are not shown until notifyDataSetChanged
        // is called.
        return data;
    }

    /**
     * 替换数据并刷新，null 为清空
     */
    public void setData(List<T> list) {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        data = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException before any refresh.
        data.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
