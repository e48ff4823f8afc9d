/*
 * Turns a span of text into a phone number that, on click, builds and shows a dialog from
 * dialog_call_telephone displaying the number. Its call row opens the dialer, and either row
 * closes the dialog. Drawing uses a chosen or default color, drops the shadow and leaves the
 * underline setting as the TextPaint has it.
 */
package com.torritra.wangyilibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wangyilibrary.R;

public class PhoneClickableSpan extends ClickableSpan implements View.OnClickListener{
	String mPhone;
	Context mContext;
	Dialog dialog;
	View v;
	RelativeLayout rl_call,rl_cancel;
	/**
	 * 0 means no color was given, and updateDrawState then uses the default.
	 */
	int mColorId = 0;

	public PhoneClickableSpan(Context context, String phone) {
		this.mContext = context;
		this.mPhone = phone;
	}

	public PhoneClickableSpan(Context context, String phone, int colorId) {
		this.mContext = context;
		this.mPhone = phone;
		this.mColorId = colorId;

	}

	// Shows a dialog that lets the user call the number or cancel
	@Override
	public void onClick(View widget) {
		// A new dialog and view are built on every click, and the fields keep only the latest
		// ones.
		dialog = new Dialog(mContext, R.style.PhoneDialog);
		// The listeners close this final local rather than the field, so each pair dismisses its
		// own dialog even if a later click replaces the dialog field.
		final Dialog thisDialog = dialog;
		v = View.inflate(mContext, R.layout.dialog_call_telephone, null);
		TextView tvPhone = (TextView) v.findViewById(R.id.tv_phone);
		tvPhone.setText(mPhone);
		rl_call = (RelativeLayout) v.findViewById(R.id.rl_call);
		rl_cancel = (RelativeLayout) v.findViewById(R.id.rl_cancel);
		rl_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the dialer with the number (calling straight away needs CALL_PHONE).
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
				mContext.startActivity(intent);
				thisDialog.dismiss();
			}
		});
		rl_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				thisDialog.dismiss();
			}
		});

		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if (mColorId == 0) {
			ds.setColor(mContext.getResources().getColor(R.color.color_28d19d));
		} else {
			ds.setColor(mContext.getResources().getColor(mColorId));
		}
		ds.clearShadowLayer();
	}
}
