/*
 * RecyclerView adapter that shows keyword strings, one TextView per item. The style fixed in the
 * constructor sets the item width: style 1 stretches each item to the parent width, while any
 * other value keeps the width from item_keyword.
 */
package net.torritra.wisdomtree.core.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.R;

/**
 * 关键词：style 0 横向一条，1 表格
 */
public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.Holder> {
    private final int style;
    private List<String> keywords = new ArrayList<>();

    public KeywordAdapter(int style) {
        this.style = style;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        // A null list becomes an empty one so getItemCount never dereferences null; a non-null
        // list is kept as given, not copied, so the caller's later changes show after the next
        // refresh.
        this.keywords = keywords == null ? new ArrayList<String>() : keywords;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyword, parent, false);
        if (style == 1) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(keywords.get(position));
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.tv_keyword);
        }
    }
}
