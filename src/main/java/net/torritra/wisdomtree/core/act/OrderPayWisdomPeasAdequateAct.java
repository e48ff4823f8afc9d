/*
 * Shows an order paid with wisdom peas when the balance covers it. The product name, order number
 * and amount are all read from the GenerateOrderResult passed as the orderResult extra.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.bean.GenerateOrderResult;

/**
 * 智慧豆支付的订单 (智慧豆充足)：参数 orderResult
 */
public class OrderPayWisdomPeasAdequateAct extends BaseFragAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_order_pay_peas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.pay_order_title), true);
        // The extra must be present; the order number and amount are placed into the format
        // arguments of their string resources.
        GenerateOrderResult order = (GenerateOrderResult) getIntent().getSerializableExtra("orderResult");
        ((TextView) findViewById(R.id.tv_order_name)).setText(order.product_name);
        ((TextView) findViewById(R.id.tv_order_no)).setText(getString(R.string.pay_order_no, order.order_no));
        ((TextView) findViewById(R.id.tv_order_amount)).setText(getString(R.string.pay_peas_amount, order.amount));
    }
}
