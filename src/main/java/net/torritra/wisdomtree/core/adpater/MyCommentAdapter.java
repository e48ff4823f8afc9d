package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.d.OnCommentActionListener2;
import net.torritra.wisdomtree.net.bean.MyCommentResult;

/**
 * 我的评论：点赞、回复（点原评论为回复原评论）、复制、举报、删除
 */
public class MyCommentAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<MyCommentResult.MyCommentBean> list = new ArrayList<>();
    private OnCommentActionListener2 listener;

    public MyCommentAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnCommentActionListener2 listener) {
        this.listener = listener;
    }

    public ArrayList<MyCommentResult.MyCommentBean> getList() {
        return list;
    }

    public void setList(ArrayList<MyCommentResult.MyCommentBean> list) {
        this.list = list == null ? new ArrayList<MyCommentResult.MyCommentBean>() : list;
    }

    public void addList(ArrayList<MyCommentResult.MyCommentBean> more) {
        list.addAll(more);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyCommentResult.MyCommentBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyCommentResult.MyCommentBean item = getItem(position);
        View view = CommentRowBinder.bind(context, convertView, item, position, listener, true);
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
