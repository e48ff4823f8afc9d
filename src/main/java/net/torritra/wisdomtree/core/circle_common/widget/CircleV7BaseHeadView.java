package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 列表头的基类：子类的布局 (getLayoutId) 里 include 了 view_head_base，带加载中与无内容的提示。
 * 子类把要点击的子 View 交给 this，点击时回调 onClick(id)
 */
public abstract class CircleV7BaseHeadView extends LinearLayout implements View.OnClickListener {
    protected Context mContext;
    private final View loadingView;
    private final View noContentView;
    private final TextView noContentText;

    public CircleV7BaseHeadView(Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        loadingView = findViewById(R.id.ll_base_loading);
        noContentView = findViewById(R.id.no_content_show);
        noContentText = (TextView) findViewById(R.id.tv_no_content);
        loadingView.setVisibility(GONE);
        noContentView.setVisibility(GONE);
    }

    protected abstract int getLayoutId();

    public void onClick(int id) {
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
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
        noContentText.setText(text);
        noContentView.setVisibility(VISIBLE);
    }

    public void hideNoContent() {
        noContentView.setVisibility(GONE);
    }
}
