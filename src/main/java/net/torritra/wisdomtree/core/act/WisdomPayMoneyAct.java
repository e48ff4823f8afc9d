/*
 * Shows an order's name, number and amount, and pays it through WeChat. The order comes in as a
 * serialized extra. Tapping the pay button builds a WeChat pay request from the order's prepay
 * fields and hands it to the pay entry helper, whose listener reports the outcome. A paid result
 * sets RESULT_OK and closes the screen. An unpaid result keeps the screen open so the user can try
 * again.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.torritra.wisdomtree_pay.WXPayEntryBaseActivity;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.bean.GenerateOrderResult;

/**
 * 订单现金支付 (微信)：参数 orderResult；支付成功时 RESULT_OK
 */
public class WisdomPayMoneyAct extends BaseFragAct {
    /**
     * The order read in onCreate. The pay button builds its request from it.
     */
    private GenerateOrderResult order;

    @Override
    public int getLayoutId() {
        return R.layout.act_wisdom_pay_money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.pay_order_title), true);
        // The orderResult extra is required, because every field shown below and every pay field
        // is read from it.
        order = (GenerateOrderResult) getIntent().getSerializableExtra("orderResult");
        ((TextView) findViewById(R.id.tv_order_name)).setText(order.product_name);
        ((TextView) findViewById(R.id.tv_order_no)).setText(getString(R.string.pay_order_no, order.order_no));
        ((TextView) findViewById(R.id.tv_order_amount)).setText("￥" + order.amount);
        findViewById(R.id.btn_wx_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parent handles shared clicks first, then the pay button is checked here.
        super.onClick(v);
        if (v.getId() == R.id.btn_wx_pay) {
            // Each signing field is copied unchanged from the order. packageValue is the fixed
            // value WeChat expects for app payment.
            PayReq req = new PayReq();
            req.partnerId = order.partnerid;
            req.prepayId = order.prepayid;
            req.nonceStr = order.noncestr;
            req.timeStamp = order.timestamp;
            req.packageValue = "Sign=WXPay";
            req.sign = order.sign;
            boolean sent = WXPayEntryBaseActivity.pay(this, req, new WXPayEntryBaseActivity.PayListener() {
                @Override
                public void onPayResult(boolean paid) {
                    if (paid) {
                        Toast.makeText(context, R.string.pay_success, Toast.LENGTH_SHORT).show();
                        // The result is set before finish so the caller's onActivityResult sees
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(context, R.string.pay_unpaid, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // A false return means the helper did not pass the request to WeChat, so the no-WeChat
            // message is shown and no payment result follows.
            if (!sent) {
                Toast.makeText(context, R.string.pay_no_wechat, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
