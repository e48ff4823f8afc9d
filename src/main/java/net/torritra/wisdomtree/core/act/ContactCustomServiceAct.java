package net.torritra.wisdomtree.core.act;

/**
 * 联系客服（网页）：参数 web_url、web_title
 */
public class ContactCustomServiceAct extends WebViewDetailAct {
}
