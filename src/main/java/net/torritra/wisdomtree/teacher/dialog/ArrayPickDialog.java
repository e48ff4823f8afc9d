/*
 * Generic picker dialog that shows a list in a scroller and reports the chosen index and item.
 * newInstance puts the list and starting position into the fragment arguments and sets the
 * listener directly. bindViews reads the arguments when the view is first built. endSelect keeps
 * the picker's current choice, and the OK button sends that choice to the listener.
 */
package net.torritra.wisdomtree.teacher.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.ScrollerNumberPicker;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.teacher.R;

public class ArrayPickDialog<T> extends DialogFragment implements
		View.OnClickListener, ScrollerNumberPicker.OnSelectListener {

	private Button okButton;
	private Button cancelButton;
	private ScrollerNumberPicker picker;
	private ArrayList<T> items;
	private T selectedItem;
	private int selectedIndex;
	private ArrayPickListener<T> listener;
	private View rootView;

	/**
	 * Starts with an empty list so items is non-null until bindViews replaces it from the
	 * arguments.
	 */
	public ArrayPickDialog() {
		super();
		items = new ArrayList<T>();
	}

	/**
	 * The list goes into the arguments under "value" and the position under "position".
	 */
	public static <T> ArrayPickDialog newInstance(ArrayList<T> list,
			int selectedPosition, ArrayPickListener<T> listener) {
		ArrayPickDialog pickDialog = new ArrayPickDialog();
		Bundle bundle = new Bundle();
		bundle.putSerializable("value", list);
		bundle.putInt("position", selectedPosition);
		pickDialog.listener = listener;
		pickDialog.setArguments(bundle);
		return pickDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, R.style.up_dialog);
		return super.onCreateDialog(savedInstanceState);
	}

	// What ArrayPickDialogClosure proceeds into: the plain onCreateView (this dialog is not woven).
	static <T> View createView(ArrayPickDialog<T> dialog, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
		return dialog.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused; a reused view is first detached from its old parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.dialog_array_picker, container,
					false);
			bindViews(rootView);
		}
		return rootView;
	}

	@SuppressWarnings("unchecked")
	private void bindViews(View v) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			items = (ArrayList<T>) bundle.getSerializable("value");
			// With no arguments or an empty list, nothing is bound, so the buttons and picker get
			// no listeners.
			if (ListUtils.size(items) == 0) {
				return;
			}
			selectedIndex = bundle.getInt("position", 0);
			// A position past the end falls back to 0. For example, 7 with 5 items gives index 0,
			// and item 0 becomes the starting choice.
			if (selectedIndex > ListUtils.size(items) - 1) {
				selectedIndex = 0;
			}
			selectedItem = items.get(selectedIndex);

			okButton = (Button) v.findViewById(R.id.dialog_yes_or_no_ok);
			cancelButton = (Button) v.findViewById(R.id.dialog_yes_or_no_cancel);
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			picker = (ScrollerNumberPicker) v.findViewById(R.id.picker);
			picker.setData(items);
			picker.setDefault(selectedIndex);
			picker.setOnSelectListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first on every click; only OK then reports, and cancel just
		// closes.
		dismissAllowingStateLoss();
		switch (v.getId()) {
		case R.id.dialog_yes_or_no_ok:
			if (listener != null) {
				listener.onPicked(selectedIndex, selectedItem);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void endSelect(int id, String text) {
		// The picker's id is used directly as an index into items, so the stored item always
		// matches the scroller position.
		selectedIndex = id;
		selectedItem = items.get(id);
	}

	@Override
	public void selecting(int id, String text) {
	}

	public interface ArrayPickListener<T> {
		void onPicked(int selectedIndex, T item);
	}
}
