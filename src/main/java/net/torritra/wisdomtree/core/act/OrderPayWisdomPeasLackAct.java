/*
 * Same order page as the adequate case, plus a notice that the peas balance falls short.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;

import net.torritra.wisdomtree.core.R;

/**
 * 智慧豆支付的订单 (智慧豆不足)：参数 orderResult
 */
public class OrderPayWisdomPeasLackAct extends OrderPayWisdomPeasAdequateAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent has filled in the order fields, revealing the shortage notice in
        // the shared layout.
        findViewById(R.id.tv_peas_lack).setVisibility(View.VISIBLE);
    }
}
