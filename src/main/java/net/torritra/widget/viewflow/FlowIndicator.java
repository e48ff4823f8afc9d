/*
 * A callback ViewFlow uses to report the selected page and the page count.
 */
package net.torritra.widget.viewflow;

/**
 * ViewFlow 的页码指示
 */
public interface FlowIndicator {
    void onSwitched(int position, int count);
}
