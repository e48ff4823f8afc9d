/*
 * ListView adapter over a list of CommentItem subtypes. CommentRowBinder does each row's layout
 * and its copy, report and delete wiring, and this adapter then adds the praise, reply and
 * reply-to-original clicks. All clicks go to the single CommentRowListener, which must be set
 * through setListener before any row is tapped. Neither setList nor addList calls
 * notifyDataSetChanged, so the caller must refresh after changing the data.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.d.CommentRowListener;
import net.torritra.wisdomtree.net.bean.CommentItem;

/**
 * 评论行的列表 (我的评论、提醒对应的评论)：点赞、回复（点原评论为回复原评论）、复制、举报、删除；
 * deleteIsOwn 见 CommentRowBinder
 */
public class CommentRowsAdapter<T extends CommentItem> extends BaseAdapter {
    private final Context context;
    private final boolean deleteIsOwn;
    private ArrayList<T> list = new ArrayList<>();
    private CommentRowListener<T> listener;

    public CommentRowsAdapter(Context context, boolean deleteIsOwn) {
        this.context = context;
        this.deleteIsOwn = deleteIsOwn;
    }

    public void setListener(CommentRowListener<T> listener) {
        this.listener = listener;
    }

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        // A null list is replaced by an empty one, so getCount and getItem work on an empty
        // adapter. A non-null list is stored by reference, not copied.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public void addList(ArrayList<T> more) {
        // Appends to whatever list setList stored, which may be the caller's own object. A null
        // argument throws.
        list.addAll(more);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final T item = getItem(position);
        View view = CommentRowBinder.bind(context, convertView, item, position, listener, deleteIsOwn);
        view.findViewById(R.id.ll_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPraiseClick(v, item);
            }
        });
        view.findViewById(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 replies to this comment. The tap on the quoted original uses mode 2 to
                // reply to that original instead.
                listener.showReplyDialog(item, 1);
            }
        });
        view.findViewById(R.id.tv_original).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showReplyDialog(item, 2);
            }
        });
        return view;
    }
}
