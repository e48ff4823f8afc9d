/*
 * Form for creating a feed-medicine request with a time, a description and up to nine pictures.
 * The send button is enabled only while the description is non-empty, and confirming the dialog
 * calls submit. submit either starts an upload through UploadPicUtils, whose onUploadFinished
 * stores the returned strings in selectedPics and then calls submitFeed, or calls submitFeed
 * directly. The uploading flag blocks repeated submits and is cleared on every failure path. On
 * success the activity returns RESULT_OK and finishes.
 */
package net.torritra.wisdomtree.core.feedmedicine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.PicSelectAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.listener.PicSelectCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.feedmedicine.bean.AddFeedRequest;
import net.torritra.wisdomtree.core.utils.UploadPicUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;

public class ApplyFeedMedicineFrg extends BaseFrg implements PicSelectCallback, UploadPicUtils.OnUploadListener {
	private TextView rightButton;

	private View timeLayout;
	private TextView timeText;
	private EditText descEdit;
	private InternalGridView picGrid;

	private PicSelectAdapter picAdapter;
	/**
	 * Strings returned by the last upload, each split on '|' in submitFeed; cleared whenever a
	 * picture is removed so that the next submit uploads again.
	 */
	private ArrayList<String> selectedPics;

	private Calendar calendar;

	/**
	 * Set when submit starts and cleared only on failure paths, because success closes the
	 * activity.
	 */
	private boolean uploading = false;

	@Override
	public int getLayoutId() {
		return R.layout.act_apply_feed_medicine;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleAndRightTextButton(R.string.apply_feed_medicine_title, true,
				getString(R.string.apply_send));
		setTopLineVisible(false);
		rightButton = (TextView) findRootViewById(R.id.btn_right_btn);
		rightButton.setTextColor(getResources().getColor(R.color.color_999999));
		rightButton.setEnabled(false);

		timeLayout = findRootViewById(R.id.ll_apply_time);
		timeText = (TextView) findRootViewById(R.id.tv_apply_time);

		descEdit = (EditText) findRootViewById(R.id.et_apply_feed_desc);
		picGrid = (InternalGridView) findRootViewById(R.id.gv_publish_pic_thumbnail);
		// 9 is the picture limit, also checked in openPhotoSelector.
		picAdapter = new PicSelectAdapter(context, this, 9);
		picGrid.setAdapter(picAdapter);

		timeLayout.setOnClickListener(this);
		descEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Any character, including whitespace, enables sending; an emptied field disables
				// it again.
				if (editable.length() > 0) {
					rightButton.setTextColor(getResources().getColor(R.color.color_28d19d));
					rightButton.setEnabled(true);
				} else {
					rightButton.setTextColor(getResources().getColor(R.color.color_999999));
					rightButton.setEnabled(false);
				}
			}
		});
		// The default time rounds up to the next half hour: 14:10 becomes 14:30, 14:45 becomes
		// 15:00, and 23:50 becomes 00:00 of the next day. A minute of exactly 30 stays at 30.
		calendar = Calendar.getInstance();
		int min = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (min > 30) {
			hour++;
			if (hour == 24) {
				// 明天的零点
				calendar.add(Calendar.DATE, 1);
				hour = 0;
			}
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
		} else {
			calendar.set(Calendar.MINUTE, 30);
		}

		updateTimeText();
	}

	public void updateTimeText() {
		// show time
		String dateStr = DateUtils2.format(calendar.getTimeInMillis(), "yyyy年MM月dd日  HH:mm");
		String weekStr = DateUtils2.getWeekDay(calendar.getTimeInMillis());
		timeText.setText(dateStr + " " + weekStr);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_right_btn) {
			// Confirming calls submit; cancelling leaves the form unchanged.
			YesNoDialogV2.newInstance("提示", getString(R.string.apply_feed_send_check), getString(R.string.apply_feed_re_check), getString(R.string.ok), new DialogCallback() {
				@Override
				public void onConfirm() {
					submit();
				}

				@Override
				public void onCancel() {
				}
			}).showDialog(getFragmentManager(), "check_dialog");
		} else if (id == R.id.ll_apply_time) {
			FeedDatePickerDialog.newInstance(DateUtils2.format(calendar.getTimeInMillis(), "yyyy年MM月dd日  HH:mm"),
					new FeedDatePickerDialog.OnDateSelectListener() {
						@Override
						public void onDateSelected(Calendar calendar) {
							// The picked Calendar replaces the field, so the displayed and
							// submitted time both use it.
							ApplyFeedMedicineFrg.this.calendar = calendar;
							updateTimeText();
						}
					}).showDialog(getFragmentManager(), "DatePickerDialog");
		} else {
			// Other ids, such as title bar buttons, are handled by BaseFrg.
			super.onClick(v);
		}
	}

	@Override
	public void openPhotoSelector() {
		// With nine pictures already chosen only a toast appears; otherwise the selector may
		// return the remaining number, for example 6 when 3 are chosen.
		if (9 == ListUtils.getSize(picAdapter.getPicList())) {
			Toast.makeText(context,
					getString(R.string.choose_max_pic, "9"),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent picIntent = new Intent(context,
					PhotoSelectActivity.class);
			picIntent.putExtra("num", 9
					- ListUtils.getSize(picAdapter.getPicList()));
			// Request code 186 is matched in onActivityResult.
			startActivityForResult(picIntent, 186);
		}
	}

	@Override
	public void onPicRemoved(int position) {
		if (ListUtils.getSize(picAdapter.getPicList()) > 0) {
			picAdapter.getPicList().remove(position);
			picAdapter.notifyDataSetChanged();
		}
		if (selectedPics != null) {
			// Dropping the upload results makes the next submit see a count mismatch and upload
			// the remaining pictures again.
			selectedPics.clear();
		}
	}

	@Override
	public void onDataReceived(ArrayList<Object> datas) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 186:
					handlePickedPhotos(data);
					break;
			}
		}
	}

	public void handlePickedPhotos(Intent data) {
		ArrayList<String> files = data.getStringArrayListExtra("imageFileList");

		if (ListUtils.getSize(files) >= 1) {
			ArrayList<String> list = new ArrayList<String>();
			for (String filePath : files) {
				// Empty paths and duplicates within this batch are skipped.
				if (!TextUtils.isEmpty(filePath) && list.indexOf(filePath) <= -1)//过滤重复
				{
					list.add(filePath);
				}
			}
			picAdapter.addPics(list);
			picAdapter.notifyDataSetChanged();
		}
	}

	public void submit() {
		if (uploading) {
			return;
		}
		uploading = true;

		showLoading(STATE_NORMAL);
		// Pictures are uploaded only when some exist and their count differs from the last
		// upload's result count. After a failed send with all 3 pictures uploaded, a retry skips
		// straight to submitFeed.
		if (ListUtils.getSize(picAdapter.getPicList()) > 0
				&& (ListUtils.getSize(selectedPics) != ListUtils
				.getSize(picAdapter.getPicList()))) {
			// upload images
			uploadPics(context);
		} else {
			submitFeed();
		}
	}

	protected void uploadPics(Context context) {
		UploadPicUtils
				.upload(App.getInstance(), picAdapter.getPicList(), selectedPics,
						ApiUrls.UPLOAD_PIC, this);
	}

	public void submitFeed() {
		if (LoginChecker.getInstance().checkLogin(context)) {
			AddFeedRequest request = new AddFeedRequest();

			int size = ListUtils.getSize(selectedPics);
			if (ListUtils.getSize(selectedPics) > 0) {
				// pics
				request.pics = new ArrayList<AddFeedRequest.PicInfo>();
				for (int i = 0; i < size; i++) {
					try {
						AddFeedRequest.PicInfo picInfo = new AddFeedRequest.PicInfo();
						// Index 1 becomes the thumbnail, and index 2 becomes the URL only if it
						// exists. An entry that cannot be read is logged and left out, and the
						// rest are still sent.
						String[] picUrls = selectedPics.get(i).split("\\|");
						if (picUrls.length > 2) {
							picInfo.url = picUrls[2];
						}
						picInfo.thumb = picUrls[1];
						request.pics.add(picInfo);
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}

			//after uploaded
			String timeStr = DateUtils2.format(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
			request.content = descEdit.getText().toString();
			request.feed_time = timeStr;

			NetManager.getInstance().request(context, ApiUrls.FEED_MEDICINE_ADD, request, BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
				@Override
				public void onSuccess(BaseResultV2 result) throws Exception {
					Toast.makeText(context, R.string.apply_send_suc, Toast.LENGTH_SHORT).show();
					hideLoading();
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}

				@Override
				public void onFailure(int status, Object object) {
					uploading = false;
					hideLoading();
				}
			});
		} else {
			// A failed login check clears the flag and the loading state so that the user can try
			// again.
			uploading = false;
			hideLoading();
		}
	}

	/**
	 * Kept so that each progress update cancels the previous toast instead of stacking toasts.
	 */
	Toast toast;
	@Override
	public void onUploadProgress(final float percent) {
		// The toast work is posted to the UI thread whichever thread reports progress.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				// The fraction is scaled by 99 and truncated, so 0.5 shows 49% and 1.0 shows 99%.
				toast = Toast.makeText(context, "已经上传：" + ((int) (percent * 99)) + "%", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	@Override
	public void onUploadFinished(int rescode, ArrayList<String> filenames) {
		selectedPics = null;
		// The returned strings become the pictures submitFeed sends; only rescode 1 continues, and
		// any other code resets the flag and the loading state.
		selectedPics = filenames;

		if(rescode == 1){
			submitFeed();
		}else{
			uploading = false;
			hideLoading();
		}
	}

}
