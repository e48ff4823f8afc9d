package net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.bean.TaskArticleListResult;
import net.torritra.wisdomtree.core.utils.ActivityUtils;

/**
 * 任务详情里推荐的文章列表：图、标题；点开其网页
 */
public class TaskArticleAdapter extends RecyclerView.Adapter<TaskArticleAdapter.Holder> {
    private final Context context;
    private final String pageName;
    private List<TaskArticleListResult.Article> items = new ArrayList<>();

    public TaskArticleAdapter(Context context, String pageName) {
        this.context = context;
        this.pageName = pageName;
    }

    public void setData(List<TaskArticleListResult.Article> items) {
        this.items = items == null ? new ArrayList<TaskArticleListResult.Article>() : items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_task_article, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final TaskArticleListResult.Article item = items.get(position);
        ImageLoader2.load(item.pic, holder.pic, R.drawable.circle_bg_default_1_1);
        holder.name.setText(item.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.start(context, WebViewDetailAct.class, new BundleParamsBean().addParam("web_url", item.url));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView pic;
        final TextView name;

        Holder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.iv_pic);
            name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
