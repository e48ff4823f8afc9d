/*
 * A plain Dialog showing an image, a formatted name-and-count line and a confirm button that
 * closes it and then calls an optional listener. The setters only store fields, so they must be
 * called before show triggers onCreate; later calls don't update the views.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 抽奖结果浮层：奖品图、名称与数量
 */
public class PriseDialog extends Dialog {
    private int typeRes;
    private String value;
    private int num;
    private View.OnClickListener confirmListener;

    public PriseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prise);
        ((ImageView) findViewById(R.id.iv_prise)).setImageResource(typeRes);
        ((TextView) findViewById(R.id.tv_prise)).setText(getContext().getString(R.string.prise_format, value, num));
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the listener receives the clicked confirm
                // button view.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setTypeRes(int typeRes) {
        this.typeRes = typeRes;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
}
