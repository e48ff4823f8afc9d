/*
 * RecyclerView adapter shared by the task detail lists. Subclasses only say how to read a picture,
 * a name and a url from their item type. The base inflates the given layout, binds iv_pic and
 * tv_name, and on tap opens the url in WebViewDetailAct. setData replaces the list and redraws.
 * The constructor is package-private, so only subclasses in this package can extend it.
 */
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
import net.torritra.wisdomtree.core.utils.ActivityUtils;

/**
 * 任务详情里推荐的条目列表：图、名字；点开其网页
 */
public abstract class TaskLinkAdapter<T> extends RecyclerView.Adapter<TaskLinkAdapter.Holder> {
    private final Context context;
    private final int layoutId;
    /**
     * Starts empty so getItemCount works before setData is called.
     */
    private List<T> items = new ArrayList<>();

    TaskLinkAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    abstract String pic(T item);

    abstract String name(T item);

    abstract String url(T item);

    public void setData(List<T> items) {
        // null becomes an empty list. Any other list is kept by reference, so later edits made
        // outside show up on the next redraw.
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same layoutId.
        return new Holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final T item = items.get(position);
        ImageLoader2.load(pic(item), holder.pic, R.drawable.circle_bg_default_1_1);
        holder.name.setText(name(item));
        // The listener captures the item rather than the position, so it opens the right url even
        // if positions shift before the next rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is passed under the web_url key.
                ActivityUtils.start(context, WebViewDetailAct.class, new BundleParamsBean().addParam("web_url", url(item)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the two child views so binds skip findViewById.
     */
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
