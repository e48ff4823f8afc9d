/*
 * Dialog for entering a phone number: it starts with the phone given to newInstance, the
 * contact-pick link asks PickContactListener to pick, setPhone fills the field with the result,
 * and ok or cancel closes the dialog before calling the DialogCallback.
 */
package net.torritra.wisdomtree.core.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.listener.PickContactListener;

/**
 * 输入手机号，或从通讯录选择；确定/取消交给 DialogCallback
 */
public class ChooseContantDialog extends DialogFragment implements View.OnClickListener {
    private DialogCallback callback;
    private PickContactListener pickContactListener;
    private EditText phoneEdit;

    public static ChooseContantDialog newInstance(String phone, DialogCallback callback) {
        ChooseContantDialog dialog = new ChooseContantDialog();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        dialog.setArguments(args);
        // The callback is kept in a field, not in the arguments, so only the phone is stored in
        // the bundle.
        dialog.callback = callback;
        return dialog;
    }

    public void setPickContactListener(PickContactListener listener) {
        pickContactListener = listener;
    }

    public String getPhone() {
        // Returns the text with spaces and hyphens removed, e.g. "12 34-56" becomes "123456";
        // before the view exists it returns an empty string.
        return phoneEdit == null ? "" : phoneEdit.getText().toString().replace(" ", "").replace("-", "");
    }

    public void setPhone(String phone) {
        // Does nothing until onCreateView has created the field.
        if (phoneEdit != null) {
            phoneEdit.setText(phone);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_contact, container, false);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        // Without arguments the field starts empty.
        phoneEdit.setText(getArguments() != null ? getArguments().getString("phone") : "");
        view.findViewById(R.id.tv_pick_contact).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Picking a contact leaves the dialog open; any click other than the pick link and btn_ok,
        // including btn_cancel, closes it and calls onCancel.
        if (id == R.id.tv_pick_contact) {
            if (pickContactListener != null) {
                pickContactListener.pickContact();
            }
        } else if (id == R.id.btn_ok) {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onConfirm();
            }
        } else {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
