/*
 * Banner with a text and a close icon. The text starts as data_request_error, and setData replaces
 * it with the announcement's content. Tapping the icon marks the attached announcement with
 * isClose = 1, hides the banner and then notifies the listener, if one is set.
 */
package net.torritra.wisdomtree.core.net.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.AnnouncementDetailResult;

/**
 * 页面上方的提示条：服务暂时不可用
 */
public class DataRequestErrorFloatView extends LinearLayout {
    private final TextView textView;
    /**
     * The announcement shown; the close tap writes to this same object, so whoever holds it sees
     * the change.
     */
    private AnnouncementDetailResult.Data data;
    private OnImageClickListener imageClickListener;

    /** 点右侧的关闭图 */
    public interface OnImageClickListener {
        void onClick();
    }

    public DataRequestErrorFloatView(Context context) {
        this(context, null);
    }

    public DataRequestErrorFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setText(R.string.data_request_error);
        addView(textView);
        ImageView close = new ImageView(context);
        // The fixed id lets code that holds the banner find the close icon.
        close.setId(R.id.iv_error_close);
        close.setImageResource(R.drawable.icon_cancel);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    data.isClose = 1;
                }
                // The banner hides itself before the listener runs, so the listener sees it
                // already GONE.
                setVisibility(GONE);
                if (imageClickListener != null) {
                    imageClickListener.onClick();
                }
            }
        });
        addView(close);
    }

    public void setData(AnnouncementDetailResult.Data data) {
        this.data = data;
        // data must be non-null, since its content is read right away.
        textView.setText(data.content);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

}
