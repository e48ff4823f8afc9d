/*
 * Shows the user's saved items as swipe rows with a title and a time. Each row's content is sized
 * to the list width, so the cancel button stays off-screen on the right until the row is scrolled
 * left. A cancel tap reports the row position to OnCancelListener. The caller can then use
 * getItemAt and removeItem, and must refresh the list itself, because removeItem does not call
 * notifyDataSetChanged.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CollectListResult.CollectData.CollectInfo;

/**
 * 我的收藏：标题、时间，左滑露出取消收藏
 */
public class CollectAdapter extends BaseAdapter2<CollectInfo> {
    private final OnCancelListener listener;

    public interface OnCancelListener {
        void onCancel(int position);
    }

    public CollectAdapter(Context context, OnCancelListener listener) {
        super(context);
        this.listener = listener;
    }

    public CollectInfo getItemAt(int position) {
        return getItem(position);
    }

    public void removeItem(int position) {
        // Positions outside the list are ignored instead of throwing.
        if (position >= 0 && position < data.size()) {
            data.remove(position);
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_me_swipe_row, null);
        }
        // 行内容占满列表宽度，右侧按钮在左滑时露出
        convertView.findViewById(R.id.ll_row_content).getLayoutParams().width = parent.getWidth();
        // A recycled row may still be swiped open from its previous item, so it is scrolled back
        // to closed before rebinding.
        convertView.scrollTo(0, 0);
        CollectInfo info = getItem(position);
        String title = info.title;
        String time = info.createTime;
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(time);
        // A new listener is attached on every bind, so the captured position always matches the
        // item this view now shows. A null listener makes the tap do nothing.
        convertView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(position);
                }
            }
        });
        return convertView;
    }
}
