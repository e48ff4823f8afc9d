/*
 * A NumberPicker-based wheel whose items come from a NumericWheelAdapter as labels over indexes
 * 0..count-1. Changes made by the user or by setCurrentItem are sent to every registered listener
 * with the old and new index.
 */
package net.torritra.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import net.torritra.widget.wheel.adapters.NumericWheelAdapter;

/**
 * 滚轮选择器（基于 NumberPicker）：项目来自 adapter，当前项为下标
 */
public class WheelView extends NumberPicker {
    /**
     * These listeners are called in the order they were added. The same listener added twice is
     * called twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private NumericWheelAdapter adapter;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // This reports changes made by the user. setCurrentItem notifies separately, since
        // setValue does not trigger this listener.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                for (OnWheelChangedListener listener : changingListeners) {
                    listener.onWheelChanged(WheelView.this, oldVal, newVal);
                }
            }
        });
    }

    /** 换 adapter 时保留当前下标（超出时取最后一项） */
    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter.getItemsCount();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = adapter.getItemText(i);
        }
        // The index is read before the range changes. Moving from 31 items at index 30 to 28 items
        // gives index 27.
        int current = Math.min(getValue(), count - 1);
        // The labels are cleared first, so old labels are never checked against the new range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(count - 1);
        setDisplayedValues(texts);
        setValue(current);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** 循环时下标按项目数取模 */
    public void setCurrentItem(int index) {
        // With no adapter, the count comes from the picker's range.
        int count = adapter == null ? getMaxValue() + 1 : adapter.getItemsCount();
        if (getWrapSelectorWheel()) {
            // In cyclic mode the index wraps, including negative values. With 12 items, -1 becomes
            // 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        }
        int old = getValue();
        // The index is clamped to 0..count-1, so a non-cyclic 25 with 12 items becomes 11.
        setValue(Math.max(0, Math.min(index, count - 1)));
        // Listeners hear only actual changes. Setting the same index again sends nothing.
        if (old != getValue()) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onWheelChanged(this, old, getValue());
            }
        }
    }

    public int getCurrentItem() {
        return getValue();
    }
}
