/*
 * Bottom dialog offering four ways to proceed: by hand, by a messaging share, by a QR code, or
 * cancel. It maps the clicked view to a code from 0 to 3 and reports it through onTypeSelected.
 * The dialog fills the display width and always closes after a click.
 */
package net.torritra.wisdomtree.teacher.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.teacher.R;

@SuppressLint("ValidFragment")
public class AddChildDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;

    private Context context;
    private AddChildListener listener;
    private int selectedType;// by_hand when 0, by_weichat when 1, by_2code when 2, cancel when 3

    /**
     * The given type is kept as the starting value, and it is what gets reported if a click
     * matches none of the four ids.
     */
    public AddChildDialog(Context context, int type, AddChildListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        selectedType = type;
    }

    // What AddChildDialogClosure proceeds into: the plain onCreateView (this dialog is not woven).
    static View createView(AddChildDialog dialog, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        return dialog.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated fresh on every call, and each of the four options is wired to this
        // fragment's onClick.
        rootView = inflater.inflate(R.layout.dialog_add_child, container, false);
        rootView.findViewById(R.id.by_hand).setOnClickListener(this);
        rootView.findViewById(R.id.by_weichat).setOnClickListener(this);
        rootView.findViewById(R.id.by_2code).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, R.style.dimamount_4_dialog);
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The full display width is applied, while the window's existing height is left unchanged.
        int width = wm.getDefaultDisplay().getWidth();
        getDialog().getWindow().setLayout(width,
                getDialog().getWindow().getAttributes().height);

    }

    @Override
    public void onClick(View vi) {
        // For example, tapping by_2code sets 2 and tapping cancel sets 3. An unmatched id leaves
        // the previous value unchanged.
        switch (vi.getId()) {
            case R.id.by_hand:
                selectedType = 0;
                break;
            case R.id.by_weichat:
                selectedType = 1;
                break;
            case R.id.by_2code:
                selectedType = 2;
                break;
            case R.id.cancel:
                selectedType = 3;
                break;
            default:
                break;
        }

        // With a listener set, the dialog is dismissed and then the code is reported, so cancel
        // (3) is delivered too.
        if (listener != null) {
            dismiss();
            listener.onTypeSelected(selectedType);
        }
        // This runs whether or not a listener exists, so without one the dialog still closes and
        // nothing is reported.
        dismissAllowingStateLoss();
    }

    public interface AddChildListener {
        public void onTypeSelected(int type);
    }
}
