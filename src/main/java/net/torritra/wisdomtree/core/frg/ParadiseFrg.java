/*
 * Entry screen that sets its title and wires three buttons to further screens. The hot topics
 * button starts HotTopicsAct through an explicit intent, while the other two open fragment pages
 * through ActivityUtils.start.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.HotTopicsAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;

/**
 * 乐园
 */
public class ParadiseFrg extends BaseFrg {

    @Override
    public int getLayoutId() {
        return R.layout.frg_paradise_main;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("乐园");
        // Each button uses this fragment as its click listener, so all three are routed through
        // onClick by view id.
        findRootViewById(R.id.btn_hot_topic).setOnClickListener(this);
        findRootViewById(R.id.btn_soph_tabloid).setOnClickListener(this);
        findRootViewById(R.id.btn_baby_looks).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_hot_topic) {
            Intent it = new Intent(context, HotTopicsAct.class);
            startActivity(it);

        }
        if (vId == R.id.btn_soph_tabloid) {
            ActivityUtils.start(context, SophTabloidFrg.class);

        }
        if (vId == R.id.btn_baby_looks) {
            ActivityUtils.start(context, BabyLooksFrg.class);
        } else {
            super.onClick(v);
        }
    }

}
