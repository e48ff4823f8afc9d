/*
 * Dialog with a length-limited text box for a remark; the limit travels in the arguments bundle,
 * pressing yes hands the trimmed text to OnRemarkSubmitListener, and pressing no just closes.
 */
package net.torritra.wisdomtree.core.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.torritra.wisdomtree.core.R;

/**
 * 补签的备注：最多 maxLength 个字，提交时交给 listener
 */
public class AttendancePlenishSignRemarkDialog extends DialogFragment implements View.OnClickListener {
    private OnRemarkSubmitListener listener;
    private EditText remarkEdit;

    /**
     * Keeps the limit in the arguments under max_length, which onCreateView reads back to build
     * the input filter.
     */
    public static AttendancePlenishSignRemarkDialog newInstance(int maxLength) {
        AttendancePlenishSignRemarkDialog dialog = new AttendancePlenishSignRemarkDialog();
        Bundle args = new Bundle();
        args.putInt("max_length", maxLength);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnRemarkSubmitListener(OnRemarkSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style so only the inflated layout shows.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_replenish_remark, container, false);
        remarkEdit = (EditText) view.findViewById(R.id.et_remark);
        // LengthFilter blocks typing or pasting beyond max_length characters.
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getArguments().getInt("max_length"))});
        view.findViewById(R.id.btn_no).setOnClickListener(this);
        view.findViewById(R.id.btn_yes).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Closes first for either button; only btn_yes with a listener set triggers onSubmit, with
        // leading and trailing spaces removed, so an all-space remark arrives as an empty string.
        dismissDialog();
        if (v.getId() == R.id.btn_yes && listener != null) {
            listener.onSubmit(remarkEdit.getText().toString().trim());
        }
    }

    public interface OnRemarkSubmitListener {
        void onSubmit(String remark);
    }
}
