/*
 * Base for the topic detail tabs: TopicDetailFrg calls init with the circle id and itself as
 * listener before paging the tabs, then drives them through setCircleInfo and refresh. The tabs
 * report back through TopicTabListener.
 */
package net.torritra.wisdomtree.core.frg;

import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;

public abstract class TopicTabAbstractFrg  extends BaseFrg {
    protected TopicTabListener tabListener;
    protected String circleId;

    public interface TopicTabListener{
        //当前Tab已加载完
        void onRefreshFinished();
        //需要重新刷新头部
        void onReloadRequested();
    }

    /**
     * 初始化参数
     * @param circleId
     * @param listener
     */
    public void init(String circleId,TopicTabListener listener){
        this.tabListener = listener;
        this.circleId = circleId;
    }

    /**
     * 设置圈子参数
     * @param circleInfo
     */
    public abstract void setCircleInfo(CircleInfoResult.CircleInfo circleInfo);

    /**
     * 刷新内容列表
     */
    public abstract void refresh();
}
