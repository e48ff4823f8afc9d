/*
 * Full-screen, cancelable dialog that shows a hint layout and dismisses itself when that layout is
 * tapped. onCreateView and onClick each build a join point from static parts prepared in the
 * static initializer and hand it to analytics aspects. View creation runs through
 * HintContactsDialogClosure, which calls back into the static createView. onStart sizes the window
 * through the application context saved by the constructor, so a dialog made with this constructor
 * always has that context set before it starts.
 */
package net.torritra.wisdomtree.teacher.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import net.torritra.wisdomtree.teacher.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressLint("ValidFragment")
public class HintContactsDialog extends DialogFragment implements View.OnClickListener{
	private View rootView;
	/**
	 * Static, so one value is shared by every instance. The most recent constructor call replaces
	 * it with that caller's application context.
	 */
	private static Context context;

    public HintContactsDialog(Context context) {
        HintContactsDialog.context = context.getApplicationContext();
    }

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		try {
			// The argument array follows onCreateView's parameter order, matching the signature
			// registered in initJoinPoints.
			org.aspectj.lang.JoinPoint joinPoint = Factory.makeJP(onCreateViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState});
			FragmentAspectj aspectObject = FragmentAspectj.aspectOf();

			// Packs the dialog, the arguments and the join point in the same order that
			// HintContactsDialogClosure.run casts them back.
			HintContactsDialogClosure closure = new HintContactsDialogClosure(new Object[]{
					this, inflater, container, savedInstanceState, joinPoint
			});
			// The aspect returns whatever the closure's createView call produced, here the
			// inflated root view. Any throwable raised on the way is rethrown unchanged.
			return (View) aspectObject.fragmentOnCreateViewMethod2(closure.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	// Body of onCreateView, invoked through the aspect's around closure.
	static final View createView(HintContactsDialog dialog, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
		dialog.rootView = inflater.inflate(R.layout.dialog_hint_contacts,container,false);
       // The listener sits on the root view, so a tap anywhere on the content reaches onClick and
       // dismisses the dialog.
       dialog.rootView.setOnClickListener(dialog);

		return dialog.rootView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style is set before the superclass builds the Dialog, so the new Dialog is created
		// with it.
		setStyle(STYLE_NORMAL, R.style.shadow_dialog);
		setCancelable(true);
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		// Width and height come from the whole default display, so the dialog window covers the
		// screen.
		getDialog().getWindow().setLayout(width, height);
	}

	@Override
	public void onClick(View v) {
		try {
			org.aspectj.lang.JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);

			try {
				// dismissAllowingStateLoss still dismisses after the activity has saved its state.
				// The finally block reports the click to the analytics aspect whether or not the
				// dismiss throws.
				dismissAllowingStateLoss();
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		}
		catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is erased at runtime, so the cast never fails and the original throwable, checked or
		// not, propagates as is. The declared return type lets callers write "throw
		// rethrowUnchecked(...)".
		throw (T) thrown;
	}

	private static org.aspectj.lang.JoinPoint.StaticPart onCreateViewJoinPoint = null;
	private static org.aspectj.lang.JoinPoint.StaticPart onClickJoinPoint = null;
	static {
		// The static parts must be built before any onCreateView or onClick call passes them to
		// Factory.makeJP.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("HintContactsDialog.java", HintContactsDialog.class);
		onCreateViewJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "net.torritra.wisdomtree.teacher.dialog.HintContactsDialog", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 33);
		onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.torritra.wisdomtree.teacher.dialog.HintContactsDialog", "android.view.View", "v", "", "void"), 57);
	}
}
