/*
 * Tells TaskLinkAdapter how to read a goods item's pic, name and url; the shared base binds each
 * row and opens the url as a web page.
 */
package net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage;

import android.content.Context;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.TaskGoodsListResult;

/**
 * 任务详情里推荐的用品列表：图、名称；点开其网页
 */
public class TaskGoodsAdapter extends TaskLinkAdapter<TaskGoodsListResult.Goods> {

    public TaskGoodsAdapter(Context context, String pageName) {
        // item_task_goods is the layout the base inflates for every row.
        super(context, R.layout.item_task_goods);
    }

    @Override
    String pic(TaskGoodsListResult.Goods item) {
        return item.pic;
    }

    @Override
    String name(TaskGoodsListResult.Goods item) {
        return item.name;
    }

    @Override
    String url(TaskGoodsListResult.Goods item) {
        return item.url;
    }
}
