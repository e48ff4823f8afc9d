/*
 * Tells TaskLinkAdapter how to read an article's pic, title and url; the shared base binds each
 * row and opens the url on tap.
 */
package net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage;

import android.content.Context;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.TaskArticleListResult;

/**
 * 任务详情里推荐的文章列表：图、标题；点开其网页
 */
public class TaskArticleAdapter extends TaskLinkAdapter<TaskArticleListResult.Article> {

    /**
     * Passes item_task_article as the layout the base inflates for every row.
     */
    public TaskArticleAdapter(Context context, String pageName) {
        super(context, R.layout.item_task_article);
    }

    @Override
    String pic(TaskArticleListResult.Article item) {
        return item.pic;
    }

    @Override
    String name(TaskArticleListResult.Article item) {
        return item.title;
    }

    @Override
    String url(TaskArticleListResult.Article item) {
        return item.url;
    }
}
