/*
 * Generic list adapter base; it only forwards the context to BaseAdapter2.
 */
package net.torritra.utils.base;

import android.content.Context;

/**
 * 列表适配器基类 (数据见 BaseAdapter2)
 */
public abstract class BaseListAdapter<T> extends BaseAdapter2<T> {
    public BaseListAdapter(Context context) {
        super(context);
    }
}
