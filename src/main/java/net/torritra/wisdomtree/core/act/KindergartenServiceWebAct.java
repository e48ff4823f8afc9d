package net.torritra.wisdomtree.core.act;

/**
 * 园所服务 (网页)：参数 web_url、web_title
 */
public class KindergartenServiceWebAct extends WebViewDetailAct {
}
