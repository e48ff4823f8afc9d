/*
 * A NumberPicker that shows any list as strings over indexes 0..n-1. Whenever the user changes the
 * value, it reports the index and its text to one listener.
 */
package net.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 滚轮选择：显示一组数据 (toString)，停下时回报所选的序号和文字
 */
public class ScrollerNumberPicker extends NumberPicker {
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocking focus for descendants keeps the picker's inner text field from taking focus, so
        // the value changes by scrolling.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onSelectListener != null) {
                    // Both callbacks fire together with the same values for each change, selecting
                    // first and then endSelect.
                    onSelectListener.selecting(newVal, getDisplayedValues()[newVal]);
                    onSelectListener.endSelect(newVal, getDisplayedValues()[newVal]);
                }
            }
        });
    }

    /**
     * Each element becomes text through String.valueOf, so a null element shows as "null".
     */
    public void setData(List<?> list) {
        String[] texts = new String[list.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(list.get(i));
        }
        // The old labels are dropped before the range changes, so an array of the old length is
        // never paired with the new range.
        setDisplayedValues(null);
        setMinValue(0);
        // For a 3-item list the range is 0..2. An empty list still gets the range 0..0.
        setMaxValue(Math.max(0, texts.length - 1));
        // An empty list shows one blank entry, because the picker always holds at least one value.
        setDisplayedValues(texts.length > 0 ? texts : new String[]{""});
    }

    public void setDefault(int index) {
        // NumberPicker.setValue does not call the value-change listener, so setting a default
        // sends nothing to OnSelectListener.
        setValue(index);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
