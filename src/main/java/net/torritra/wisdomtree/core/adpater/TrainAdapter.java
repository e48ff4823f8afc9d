/*
 * Lists the user's purchased trainings with title, teacher and purchase time, plus an optional
 * inline action button. A click on the button sends the training's id, actionType and actionUrl to
 * the OnActionListener the caller set. Rows whose actionText is empty hide the button.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TrainListResult.TrainInfo.MyTrain;

/**
 * 我的培训：标题、讲师、购买时间与行内按钮
 */
public class TrainAdapter extends BaseAdapter2<MyTrain> {
    /**
     * Optional listener: null until setOnActionListener is called, and clicks are dropped while it
     * is null.
     */
    private OnActionListener listener;

    /**
     * Receives the training id, its action type code and its URL, each passed on unchanged from
     * the bean.
     */
    public interface OnActionListener {
        void onAction(int id, int type, String url);
    }

    public TrainAdapter(Context context) {
        super(context);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_me_train, null);
        }
        final MyTrain train = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(train.title);
        ((TextView) convertView.findViewById(R.id.tv_teacher)).setText(train.teacher);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(train.buyTime);
        TextView action = (TextView) convertView.findViewById(R.id.tv_action);
        // Null or empty actionText hides the button; the click listener is still attached, but a
        // gone view receives no clicks.
        action.setVisibility(TextUtils.isEmpty(train.actionText) ? View.GONE : View.VISIBLE);
        action.setText(train.actionText);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked when the click happens, so a listener set after the rows were drawn
                // still gets the clicks.
                if (listener != null) {
                    listener.onAction(train.id, train.actionType, train.actionUrl);
                }
            }
        });
        return convertView;
    }
}
