package net.torritra.wisdomtree.core.act;

/**
 * 文章详情网页：参数 web_url、web_title、articleId、commentType
 */
public class WebViewDetailArticleAct extends WebViewDetailAct {
}
