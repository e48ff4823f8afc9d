/*
 * The callback WheelView sends when its selected index changes.
 */
package net.torritra.widget.wheel;

/**
 * 滚轮选中项改变
 */
public interface OnWheelChangedListener {
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
