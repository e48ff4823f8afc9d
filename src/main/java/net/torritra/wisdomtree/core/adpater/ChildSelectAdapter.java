/*
 * Uses the child grid unchanged for picking a child when the school binds a card.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;

/**
 * 园方给幼儿绑卡时选幼儿
 */
public class ChildSelectAdapter extends ChildGridAdapter {

    public ChildSelectAdapter(Context context) {
        super(context);
    }
}
