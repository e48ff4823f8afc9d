/*
 * Base fragment that, for STATE_NORMAL, replaces any open LoadingDialog with a new one shown
 * through the fragment's FragmentManager. STATE_EXTRA shows nothing, and other styles go to the
 * parent. hideLoading defers to the parent while isLoading is set, and otherwise dismisses the
 * dialog if added.
 */
package net.torritra.wisdomtree.core.base;

import net.torritra.wisdomtree.core.dialog.LoadingDialog;

/**
 * Fragment 基类
 */

public abstract class BaseFrg extends net.torritra.utils.base.BaseFrg {
	private LoadingDialog loadingDialog;
	public Listener listener = null;

	@Override public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void showLoading(int style) {
		if (style == STATE_NORMAL) {
			try {
				if (loadingDialog != null) {
					loadingDialog.dismissDialog();
					loadingDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingDialog = LoadingDialog.newInstance();
			loadingDialog.showDialog(this.getFragmentManager(), "loading");
		} else if (style == STATE_EXTRA) {

		} else {
			super.showLoading(style);
		}
	}
	@Override
	public void hideLoading() {
		if (isLoading) {
			super.hideLoading();
		} else {
			try {
				if (loadingDialog != null && loadingDialog.isAdded()) {
					loadingDialog.dismissDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public interface Listener {

	}
}
