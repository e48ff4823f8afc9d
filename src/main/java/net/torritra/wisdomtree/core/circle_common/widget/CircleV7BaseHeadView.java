/*
 * Base for list header views. The constructor inflates the subclass's layout when getLayoutId is
 * non-zero, then looks up the optional loading and no-content views and starts with both hidden.
 * The show and hide methods toggle those views and do nothing where the layout lacks them. View
 * clicks are funneled into onClick(int) by view id, and reload routes to updateHead(true).
 */
package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 列表头的基类。子类的布局 (getLayoutId) 里 include 了 view_head_base 时，带加载中 (ll_base_loading)
 * 与无内容 (no_content_show) 的提示。子类把要点击的子 View 交给 this，点击时回调 onClick(id)
 */
public abstract class CircleV7BaseHeadView extends LinearLayout implements View.OnClickListener {
    protected Context mContext;
    private View loadingView;
    private View noContentView;
    private TextView noContentText;

    public CircleV7BaseHeadView(Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
        // getLayoutId runs inside the super constructor, before subclass fields are set, so
        // overrides must return a constant and must not read instance state.
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
            loadingView = findViewById(R.id.ll_base_loading);
            noContentView = findViewById(R.id.no_content_show);
            noContentText = (TextView) findViewById(R.id.tv_no_content);
            hideLoading();
            hideNoContent();
        }
    }

    /** 头部的布局，0 为子类自己放内容 */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 列表刷新时更新头部；force 为 true 时重新加载
     */
    public void updateHead(boolean force) {
    }

    /** 重新加载头部（如置顶后） */
    public void reload() {
        updateHead(true);
    }

    /** 头部打开的页面返回的结果 */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Object extra) {
    }

    public void onClick(int id) {
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    public void showLoading() {
        setVisible(loadingView, true);
    }

    public void hideLoading() {
        setVisible(loadingView, false);
    }

    public void showLoadingView() {
        showLoading();
    }

    public void hideLoadingView() {
        hideLoading();
    }

    public void showNoContent(int textId) {
        showNoContent(getContext().getString(textId));
    }

    public void showNoContent(String text) {
        if (noContentText != null) {
            noContentText.setText(text);
        }
        setVisible(noContentView, true);
    }

    public void hideNoContent() {
        setVisible(noContentView, false);
    }

    /**
     * Null views are skipped, so headers without the base loading or no-content views can still
     * call these methods.
     */
    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so hidden hints take no space in the header.
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
