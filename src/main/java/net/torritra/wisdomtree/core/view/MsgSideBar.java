/*
 * Draws the 27 index letters in equal cells down the view and, while the bar is touched, shows the
 * letter under the finger in the linked TextView. Touches are read by position only, and the
 * TextView is hidden again when the touch ends or is cancelled.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母条：按住时在 textView 中显示当前字母
 */
public class MsgSideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textView;
    private Context context;

    public MsgSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(cell * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            // Each letter is centred horizontally, with its baseline 80% of the way down its cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamping means a touch above the bar picks A and one below picks #, so the index is
        // always valid.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // Without a linked TextView, touches are consumed but have no visible effect.
        if (textView != null) {
            boolean up = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
            textView.setText(LETTERS[index]);
            textView.setVisibility(up ? View.GONE : View.VISIBLE);
        }
        return true;
    }
}
