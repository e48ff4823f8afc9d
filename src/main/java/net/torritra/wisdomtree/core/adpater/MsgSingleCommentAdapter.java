package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.d.OnCommentReplyListener;
import net.torritra.wisdomtree.net.bean.MsgSingleCommentResult;

/**
 * 提醒对应的评论：点赞、回复（点原评论为回复原评论）、复制、举报、删除
 */
public class MsgSingleCommentAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<MsgSingleCommentResult.MsgSingleItem> list = new ArrayList<>();
    private OnCommentReplyListener listener;

    public MsgSingleCommentAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnCommentReplyListener listener) {
        this.listener = listener;
    }

    public ArrayList<MsgSingleCommentResult.MsgSingleItem> getList() {
        return list;
    }

    public void setList(ArrayList<MsgSingleCommentResult.MsgSingleItem> list) {
        this.list = list == null ? new ArrayList<MsgSingleCommentResult.MsgSingleItem>() : list;
    }

    public void addList(ArrayList<MsgSingleCommentResult.MsgSingleItem> more) {
        list.addAll(more);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MsgSingleCommentResult.MsgSingleItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MsgSingleCommentResult.MsgSingleItem item = getItem(position);
        View view = CommentRowBinder.bind(context, convertView, item, position, listener, false);
        view.findViewById(R.id.ll_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPraiseClick(v, item);
            }
        });
        view.findViewById(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
