package net.torritra.wisdomtree.core.act;

/**
 * 网页：参数 web_url
 */
public class WebViewCoreAct extends WebViewDetailAct {
}
