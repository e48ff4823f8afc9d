/*
 * Turns a span of text into a link. On click, it hands its address to WyToCoreToActionUtils as
 * action 101, adding an http prefix if no scheme appears. It draws in a chosen or default color
 * without underline.
 */
package com.torritra.wangyilibrary.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.torritra.wangyilibrary.R;

public class LinkClickableSpan extends ClickableSpan {
	String mLink;
	Context mContext;
	/**
	 * 0 means no color was given, and updateDrawState then uses the default.
	 */
	int mColorId = 0;

	public LinkClickableSpan(Context context, String link) {
		this.mContext = context;
		this.mLink = link;
	}

	public LinkClickableSpan(Context context, String link, int colorId) {
		this.mContext = context;
		this.mLink = link;
		this.mColorId = colorId;
	}

	@Override
	public void onClick(View widget) {
		if (!TextUtils.isEmpty(mLink)) {
			// Links without a known scheme are treated as http
			if (!(mLink.contains("http://") || mLink.contains("https://") || mLink.contains("ftp://"))) {
				// Since mLink itself is overwritten, later clicks find the prefix and add nothing.
				mLink = "http://" + mLink;
			}
			WyToCoreToActionUtils.getInstance().doAppAction(mContext, 101, mLink);
		}

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if (mColorId == 0) {
			ds.setColor(mContext.getResources().getColor(R.color.color_4865B5));
		} else {
			ds.setColor(mContext.getResources().getColor(mColorId));
		}

		ds.setUnderlineText(false);
		ds.clearShadowLayer();
	}

}
