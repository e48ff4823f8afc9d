/*
 * Shows two tabs, comments and likes, with one reminder list beneath them in the container
 * fl_comment_like. initData wires the tab clicks and opens the tab given by the "index" argument,
 * or tab 0 when there is no arguments bean. Every switch goes through showTab, which marks the
 * chosen tab as selected and puts a fresh list page in place of the old one.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;

/**
 * 评论和赞：两个标签页 (0 评论, 1 赞) 各是一份提醒列表；参数 index 选中打开时的标签页
 */
public class CommentLikeFrg extends BaseFrg {
    private TextView commentTab;
    private TextView likeTab;

    @Override
    public int getLayoutId() {
        return R.layout.frg_comment_like;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.comment_like_title), true);
        commentTab = findRootViewById(R.id.tv_tab_comment);
        likeTab = findRootViewById(R.id.tv_tab_like);
        commentTab.setOnClickListener(this);
        likeTab.setOnClickListener(this);
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        showTab(paramsBean != null ? paramsBean.getIntParam("index", 0) : 0);
    }

    @Override
    public void onClick(View v) {
        // Calls super first so the base click handling still runs. Comparing by identity works
        // because commentTab and likeTab are the exact views looked up in initData.
        super.onClick(v);
        if (v == commentTab) {
            showTab(0);
        } else if (v == likeTab) {
            showTab(1);
        }
    }

    /**
     * Builds a new child page on each call rather than reusing one, so each tab switch loads its
     * list again. The page type is index plus one: index 0 gives type 1 (comments) and index 1
     * gives type 2 (likes).
     */
    private void showTab(int index) {
        commentTab.setSelected(index == 0);
        likeTab.setSelected(index == 1);
        MsgCommentNoBarFrg page = new MsgCommentNoBarFrg();
        // 提醒类型 1 评论, 2 赞
        page.setSingleType(index + 1);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_comment_like, page).commit();
    }
}
