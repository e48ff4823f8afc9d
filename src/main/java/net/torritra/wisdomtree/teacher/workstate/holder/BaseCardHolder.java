/*
 * Base for dashboard card views that bind a value of type T into itemView. showData first binds
 * whatever CardDataCache holds for this holder, which may be null. Then, if the card is flagged,
 * it calls refreshData once. Subclasses fetch the data and pass the answer to updateData, which
 * stores it under this holder and binds it again. setData must come before showData; otherwise
 * only the cached value is shown.
 */
package net.torritra.wisdomtree.teacher.workstate.holder;

import android.content.Context;
import android.view.View;

import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateCardListResult;

/**
 * 园务卡片的 holder：先显示 CardDataCache 中的数据，卡片标记需要刷新时再向服务器取 (refreshData)，
 * 取到后 updateData 存入缓存并显示。T 为卡片数据的类型
 */
public abstract class BaseCardHolder<T> {
    protected final View itemView;
    protected final Context context;
    /**
     * Stays null until setData is called. While it is null, showData never triggers a refresh.
     */
    protected WorkStateCardListResult.CardEntity card;

    public BaseCardHolder(View itemView) {
        this.itemView = itemView;
        this.context = itemView.getContext();
    }

    protected View findView(int id) {
        return itemView.findViewById(id);
    }

    public void setData(WorkStateCardListResult.CardEntity card) {
        this.card = card;
    }

    /**
     * The cache returns an untyped value, so the cast to T is unchecked. A wrongly typed value
     * only fails when a subclass's bindData receives it.
     */
    @SuppressWarnings("unchecked")
    public void showData() {
        bindData((T) CardDataCache.getInstance().getCached(this));
        if (card != null && card.needRefreshData) {
            // The flag is cleared before the request starts, so calling showData again while the
            // request is pending does not start a second one.
            card.needRefreshData = false;
            refreshData();
        }
    }

    protected void updateData(T data) {
        // The value is stored before binding, so the next showData on this holder shows it without
        // a refresh. A null value is stored as well.
        CardDataCache.getInstance().putCached(this, data);
        bindData(data);
    }

    /**
     * Does nothing by default. Overrides must accept null, which comes from an empty cache or a
     * failed request.
     */
    protected void bindData(T data) {
    }

    protected abstract void refreshData();

    /** 卡片内的点击，子类按 id 处理 */
    public void onClick(View v) {
    }

    /** 点击整张卡片的 View */
    public View getClickView() {
        return itemView;
    }
}
