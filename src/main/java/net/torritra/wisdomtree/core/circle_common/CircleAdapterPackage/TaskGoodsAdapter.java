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
import net.torritra.wisdomtree.core.circle_common.bean.TaskGoodsListResult;
import net.torritra.wisdomtree.core.utils.ActivityUtils;

/**
 * 任务详情里推荐的用品列表：图、名称；点开其网页
 */
public class TaskGoodsAdapter extends RecyclerView.Adapter<TaskGoodsAdapter.Holder> {
    private final Context context;
    private final String pageName;
    private List<TaskGoodsListResult.Goods> items = new ArrayList<>();

    public TaskGoodsAdapter(Context context, String pageName) {
        this.context = context;
        this.pageName = pageName;
    }

    public void setData(List<TaskGoodsListResult.Goods> items) {
        this.items = items == null ? new ArrayList<TaskGoodsListResult.Goods>() : items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_task_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final TaskGoodsListResult.Goods item = items.get(position);
        ImageLoader2.load(item.pic, holder.pic, R.drawable.circle_bg_default_1_1);
        holder.name.setText(item.name);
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
