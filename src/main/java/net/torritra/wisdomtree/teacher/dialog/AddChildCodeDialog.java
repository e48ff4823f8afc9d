/*
 * Dialog that shows a QR code image loaded from a URL, titled with the class and school names from
 * App.getUserInfo(). It tracks load state in loaded: set false when a load starts or fails, true
 * when it completes. Save and share hand captureView to the listener only when loaded is true and
 * a listener exists; otherwise they show a toast. Tapping the error view starts another load. The
 * dialog is stretched to the full display width in onStart.
 */
package net.torritra.wisdomtree.teacher.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;

import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.teacher.R;

@SuppressLint("ValidFragment")
public class AddChildCodeDialog extends DialogFragment implements View.OnClickListener {

	private View rootView;
	private ImageView qrImage;

	private Context context;
	private AddChildCodeListener listener;
	private String url;
	private boolean loaded = false;
	private TextView schoolTitle, subTitle;
	private TextView contentText;

	private String content;
	private View captureView, loadingView, errorView;

	/**
	 * Context, text, URL and listener come in through this constructor rather than arguments,
	 * hence the ValidFragment suppression above.
	 */
	public AddChildCodeDialog(Context context, String content, String url,
			AddChildCodeListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		this.url = url;
		this.content = content;
	}

	// What AddChildCodeDialogClosure proceeds into: the plain onCreateView (this dialog is not woven).
	static View createView(AddChildCodeDialog dialog, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
		return dialog.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and binding run on every call; nothing is cached as in the picker dialogs.
		rootView = inflater.inflate(R.layout.dialog_add_child_code, container,
				false);
		captureView = rootView.findViewById(R.id.capture);
		qrImage = (ImageView) rootView.findViewById(R.id.wei_code);

		rootView.findViewById(R.id.save_2code).setOnClickListener(this);
		rootView.findViewById(R.id.weichat_share).setOnClickListener(this);
		schoolTitle = (TextView) rootView.findViewById(R.id.school_title);
		subTitle = (TextView) rootView.findViewById(R.id.sub_title);
		// The title reads class_name, and the subtitle wraps school_name in parentheses, e.g.
		// "(North Campus)".
		schoolTitle.setText(App.getUserInfo().class_name);
		subTitle.setText("(" + App.getUserInfo().school_name + ")");
		contentText = (TextView) rootView.findViewById(R.id.content);
		contentText.setText(content);
		loadingView = rootView.findViewById(R.id.loading_2code);
		errorView = rootView.findViewById(R.id.loading_error);
		errorView.setOnClickListener(this);
		// Loading starts as soon as the views exist, so loadingView and errorView are already
		// bound when the callbacks fire.
		loadQrCode();
		return rootView;
	}

	private void loadQrCode() {
		// Resetting the flag first means a retry blocks save and share until the new load
		// completes, even if an earlier load had succeeded.
		loaded = false;
		ImageLoader.display(qrImage, url, ImageOptions.builder(),
				new ImageLoader.ImageLoadListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loadingView.setVisibility(View.VISIBLE);
						errorView.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
						// A failure leaves loaded false, so save and share keep showing the toast
						// until a retry succeeds.
						loaded = false;
						loadingView.setVisibility(View.GONE);
						errorView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						loaded = true;
						loadingView.setVisibility(View.GONE);
						errorView.setVisibility(View.GONE);

					}

					@Override
					public void onProgressUpdate(String imageUri,
							View view, int current, int total) {

					}
				});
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
		// The system service comes from the constructor's context, not the fragment's host.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Width becomes the full display width, while the height is kept at whatever the window
		// attributes already hold.
		getDialog().getWindow().setLayout(width,
				getDialog().getWindow().getAttributes().height);

	}

	@Override
	public void onClick(View vi) {
		switch (vi.getId()) {
		case R.id.save_2code:
			if (listener != null && loaded) {
				// The dialog is dismissed before the callback, but captureView is still referenced
				// and passed on, so the listener receives the inflated capture area.
				dismiss();
				listener.onSave(captureView);
			} else {
				Toast.makeText(context, "请等待二维码加载完成哦！", Toast. LENGTH_SHORT).show();
			}
			break;
		case R.id.weichat_share:
			if (listener != null && loaded) {
				dismiss();
				listener.onShare(captureView);
			} else {
				Toast.makeText(context, "请等待二维码加载完成哦！", Toast. LENGTH_SHORT).show();
			}
			break;
		default:
			// The error view has no case of its own, so its click lands in default. Comparing
			// against its id starts a reload, while other ids do nothing.
			if (vi.getId() == errorView.getId()) {
				loadQrCode();
			}
			break;
		}
	}

	/**
	 * Both callbacks receive the capture area view rather than a bitmap.
	 */
	public interface AddChildCodeListener {
		public void onSave(View view);

		public void onShare(View view);
	}
}
