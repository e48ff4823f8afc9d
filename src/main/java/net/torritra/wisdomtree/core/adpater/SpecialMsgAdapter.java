package net.torritra.wisdomtree.core.adpater;

import android.widget.BaseAdapter;

/**
 * List adapter of the SpecialMsgDetails message list; the screen that extends SpecialMsgDetails supplies the rows.
 */
public abstract class SpecialMsgAdapter extends BaseAdapter {
}
