/*
 * Plain dialog with share and delete entries, built in the constructor; each tap closes it and
 * calls OnActionListener with 1 for share or 2 for delete.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import net.torritra.wisdomtree.core.R;

/**
 * 成长记录的更多：分享 (私密的记录没有) 与删除
 */
public class GrowRecordMoreDialog extends Dialog {

    public interface OnActionListener {
        /** @param action 1 分享，2 删除 */
        void onAction(int action);
    }

    /**
     * listener must be non-null, since both click handlers call it unchecked.
     */
    public GrowRecordMoreDialog(Context context, int issecret, final OnActionListener listener) {
        super(context);
        setContentView(R.layout.dialog_grow_record_more);
        View share = findViewById(R.id.grow_more_share);
        // issecret 1 hides share; any other value shows it.
        share.setVisibility(issecret == 1 ? View.GONE : View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAction(1);
            }
        });
        findViewById(R.id.grow_more_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAction(2);
            }
        });
    }

    /**
     * Ignores manager and tag and simply shows this Dialog.
     */
    public void showDialog(FragmentManager manager, String tag) {
        show();
    }
}
