package net.torritra.wisdomtree.core.act;

/**
 * 会员网页：参数 web_url
 */
public class VipWebViewAct extends WebViewDetailAct {
}
