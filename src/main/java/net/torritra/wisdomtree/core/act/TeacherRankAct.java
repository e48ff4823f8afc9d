package net.torritra.wisdomtree.core.act;

/**
 * 教师排名（网页）：参数 web_url、web_title、rightStr
 */
public class TeacherRankAct extends WebViewDetailAct {
}
