/*
 * Bar above a circle's list that opens CirclePublishAct for that circle when tapped.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.view.View;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;

/**
 * 圈子列表上方的发表栏：点击在该圈子（参数 circle_id、circle_type）里发表
 */
public class CircleV7PublishListFrg extends BaseFrg {

    @Override
    public int getLayoutId() {
        return R.layout.frg_circle_v7_publish_bar;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findRootViewById(R.id.tv_publish_bar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_publish_bar) {
            BundleParamsBean params = new BundleParamsBean();
            // The circle id is passed under id_key, the key CirclePublishAct reads for the circle;
            // circle_type is passed on under its own key.
            params.addParam("id_key", getArguments().getString("circle_id"));
            params.addParam("circle_type", getArguments().getInt("circle_type"));
            ActivityUtils.start(context, CirclePublishAct.class, params);
        } else {
            // Any other view falls back to the base fragment's handling.
            super.onClick(v);
        }
    }
}
