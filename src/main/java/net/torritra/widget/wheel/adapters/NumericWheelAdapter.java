/*
 * Provides the integers from minValue to maxValue by index, with labels made from an optional
 * format string.
 */
package net.torritra.widget.wheel.adapters;

import android.content.Context;

/**
 * min 到 max 的整数，按 format（如 "%d年"）显示
 */
public class NumericWheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        // Both ends count, so 2000 to 2020 gives 21 items.
        return maxValue - minValue + 1;
    }

    public String getItemText(int index) {
        // Index 0 maps to minValue. The index is not range-checked.
        int value = minValue + index;
        // A null format gives the plain number. Otherwise the value is passed to String.format, so
        // "%d" style patterns apply.
        return format == null ? String.valueOf(value) : String.format(format, value);
    }
}
