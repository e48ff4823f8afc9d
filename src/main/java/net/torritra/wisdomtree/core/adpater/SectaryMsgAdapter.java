package net.torritra.wisdomtree.core.adpater;

import android.widget.BaseAdapter;

/**
 * List adapter of the SectaryMsgDetails message list; the screen that extends SectaryMsgDetails supplies the rows.
 */
public abstract class SectaryMsgAdapter extends BaseAdapter {
}
