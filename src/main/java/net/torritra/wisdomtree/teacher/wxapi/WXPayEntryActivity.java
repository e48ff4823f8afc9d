package net.torritra.wisdomtree.teacher.wxapi;

import com.torritra.wisdomtree_pay.WXPayEntryBaseActivity;

/**
 * 微信支付结果的回调页 (微信按包名打开)
 */
public class WXPayEntryActivity extends WXPayEntryBaseActivity {
}
