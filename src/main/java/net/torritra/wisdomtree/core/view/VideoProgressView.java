/*
 * ProgressBar that always uses the platform horizontal style, passed as its default style
 * attribute.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 视频预览的播放进度条
 */
public class VideoProgressView extends ProgressBar {

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
