/*
 * Shows one feed-medicine request with its pictures and replies, and lets users whose client type
 * is not 1 post replies that can contain expression images. initData reads the request id from the
 * arguments, binds the views and, for those clients, inflates the reply input. It then sends the
 * detail request and the reply-list request one after the other without waiting. Each callback
 * fills only its own views: showDetail fills the header, text and picture grid, and addReplyViews
 * appends one inflated row per reply. A reply sent through sendReply is built with the same row
 * layout and inserted above the loaded ones.
 */
package net.torritra.wisdomtree.core.feedmedicine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.MTextView;
import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.adpater.ExpressionFlowAdapter;
import net.torritra.wisdomtree.core.adpater.PicGridAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineAddReplyRequest;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineAddReplyResult;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineDetailRequest;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineDetailResult;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineReplyResult;
import net.torritra.wisdomtree.core.utils.EmojiTextUtils;
import net.torritra.wisdomtree.core.utils.ExpressionUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class ApplyFeedMedicineDetailFrg extends BaseFrg {
	private TextView parentNameView;
	private TextView timeView;
	private MTextView descView;
	private LinearLayout picsLayout;
	private InternalGridView imageGrid;

	// reply
	private LinearLayout replyLayout;
	/**
	 * Holds one inflated row per reply; loaded replies are appended in list order, and a newly
	 * sent reply is added at index 0.
	 */
	private LinearLayout replyContentLayout;
	private TextView noReplyTipsView;

	/**
	 * Assigned only in initReplyInput, so it stays null for client type 1, where no send path
	 * exists.
	 */
	private EditText replyEditText;

	/**
	 * Read from the "feed_medicine_id" argument and sent with the detail, reply-list and add-reply
	 * requests.
	 */
	private long feedMedicineId;

	@Override
	public int getLayoutId(){
		return R.layout.frg_apply_feed_medicine_detail;
	}

	@Override
	public boolean hasTitleBar(){
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState){
		setTitleAndLeftButton(R.string.apply_feed_detail_title, true);
		setTopLineVisible(false);

		BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
		// Without arguments there is no id to load, so the activity is closed before any view is
		// bound or request sent.
		if(params == null){
			getActivity().finish();
			return;
		}
		feedMedicineId = params.getLongParam("feed_medicine_id");

		parentNameView = (TextView) findRootViewById(R.id.tv_apply_parent);
		timeView = (TextView) findRootViewById(R.id.tv_apply_time);
		descView = (MTextView) findRootViewById(R.id.tv_apply_feed_desc);
		descView.setLineSpacingDP(15);
		picsLayout = (LinearLayout) findRootViewById(R.id.ll_pics_layout);
		imageGrid = (InternalGridView) findRootViewById(R.id.gv_image);

		replyLayout = (LinearLayout) findRootViewById(R.id.ll_reply_layout);
		noReplyTipsView = (TextView) findRootViewById(R.id.tv_apply_feed_no_reply_tips);
		replyContentLayout = (LinearLayout) findRootViewById(R.id.ll_reply_content_layout);

		// Client type 1 only reads replies: the reply ViewStub is never inflated, and loadReplies
		// shows a no-reply tip for it instead of hiding the section.
		if(App.getClientType() != 1){
			initReplyInput();
		}

		loadDetail();
		loadReplies();
	}

	public void initReplyInput(){
		ViewStub stub = (ViewStub) findRootViewById(R.id.vs_reply_layout);
		// The reply views below exist only after inflation, so the lookups must come after this
		// call.
		stub.inflate();

		replyEditText = (EditText) findRootViewById(R.id.et_feed_reply_content);
		CircleFlowIndicator indic = (CircleFlowIndicator) findRootViewById(R.id.viewflowindic);
		RelativeLayout expressionLayout = (RelativeLayout) findRootViewById(R.id.rl_expression);
		ViewFlow viewFlow = (ViewFlow) findRootViewById(R.id.viewflow);
		ExpressionFlowAdapter adapter = new ExpressionFlowAdapter(getContext());
		adapter.setOnExpressionSelectListener(new ExpressionFlowAdapter.OnExpressionSelectListener(){

			@Override
			public void onExpressionSelected(int position, int imgResId){
				Drawable drawable = getContext().getResources().getDrawable(
						ExpressionUtils.getExpressionResId(position, imgResId));
				// The bounds are shrunk by 10 px in each dimension, so a 60x60 drawable is drawn
				// at 50x50.
				int size = 10;
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() - size,
						drawable.getIntrinsicHeight() - size);
				ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				final SpannableString ss = new SpannableString(ExpressionUtils.getExpressionText(position,
						imgResId));
				// The span covers the whole expression text, so the edit text keeps that text
				// while showing the image, and sendReply sends the text.
				ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run(){
						// The expression is inserted at the cursor rather than appended.
						replyEditText.getText().insert(replyEditText.getSelectionStart(), ss);
					}
				});
			}
		});
		viewFlow.setAdapter(adapter, 0);
		viewFlow.setFlowIndicator(indic);

		Button expressionBtn = (Button) findRootViewById(R.id.btn_expression);
		expressionBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				//隐藏软键盘，显示表情面板
				try{
					InputMethodManager mm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
				}catch(Exception e){
					//ignore
				}

				// This button only opens the panel; tapping the edit text or the send button
				// closes it.
				if(expressionLayout.getVisibility() == View.GONE){
					expressionLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		replyEditText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				if(expressionLayout.getVisibility() == View.VISIBLE){
					expressionLayout.setVisibility(View.GONE);
				}
			}
		});

		Button sendBtn = (Button) findRootViewById(R.id.btn_send_reply);
		sendBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				if(expressionLayout.getVisibility() == View.VISIBLE){
					expressionLayout.setVisibility(View.GONE);
				}
				String content = replyEditText.getText().toString();
				// Blank or whitespace-only input only shows a toast; other content is sent
				// untrimmed.
				if(TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())){
					Toast.makeText(context, R.string.apply_feed_reply_null, Toast.LENGTH_SHORT).show();
				}else{
					sendReply(content);
				}

			}
		});
	}

	public void loadDetail(){
		// When the login check fails, nothing is requested and no loading state is shown.
		if(LoginChecker.getInstance().checkLogin(context)){
			showLoading(STATE_LOADING);

			FeedMedicineDetailRequest request = new FeedMedicineDetailRequest();
			request.feed_medicine_id = feedMedicineId;
			NetManager.getInstance().request(context, ApiUrls.FEED_MEDICINE_DETAIL, request, FeedMedicineDetailResult.class, new ResponseCallback<FeedMedicineDetailResult>(){
				@Override
				public void onSuccess(FeedMedicineDetailResult result) throws Exception{
					hideLoading();
					showDetail(result.data.feeds);
				}

				@Override
				public void onFailure(int status, Object object){
					hideLoading();
				}
			});
		}
	}

	public void showDetail(FeedMedicineDetailResult.FeedDetailInfo info){
		parentNameView.setText(info.full_name);
		// feed_time arrives as "yyyy-MM-dd HH:mm" and is shown in the Chinese date pattern
		// followed by the weekday name.
		Date date = DateUtils2.parseDate(info.feed_time, "yyyy-MM-dd HH:mm");
		String dateStr = DateUtils2.format(date.getTime(), "yyyy年MM月dd日  HH:mm ");
		String weekStr = DateUtils2.getWeekDay(date.getTime());
		timeView.setText(dateStr + weekStr);
		descView.setMText(info.content);
		int size = ListUtils.getSize(info.pics);
		// With no pictures the picture section keeps the visibility set in its layout.
		if(size > 0){
			// pics
			picsLayout.setVisibility(View.VISIBLE);
			imageGrid.setNumColumns(4);
			// Each server picture becomes a PictureBean holding its thumbnail and original URL;
			// the grid shows this list and the browser receives it.
			final ArrayList<PictureBean> pictures = new ArrayList<PictureBean>();
			for(int i = 0; i < size; i++){
				PictureBean bean = new PictureBean();
				FeedMedicineDetailResult.FeedPicInfo picInfo = info.pics.get(i);
				bean.thumb_pic = picInfo.thumb;
				bean.original_pic = picInfo.url;
				pictures.add(bean);
			}
			PicGridAdapter adapter = new PicGridAdapter(context, pictures, 1);
			imageGrid.setAdapter(adapter);
			imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
					Intent intent = new Intent(context, PhotoBrowserAct.class);
					// The whole list goes with the tapped position, so the browser opens on that
					// picture; child_id -1 and show_action false are passed as given.
					intent.putExtra("pic_list", pictures);
					intent.putExtra("mPosition", position);
					intent.putExtra("child_id", -1);
					intent.putExtra("show_action", false);
					context.startActivity(intent);
				}
			});
		}
	}


	public void loadReplies(){
		if(LoginChecker.getInstance().checkLogin(context)){
			FeedMedicineDetailRequest request = new FeedMedicineDetailRequest();
			request.feed_medicine_id = feedMedicineId;

			NetManager.getInstance().request(context, ApiUrls.FEED_MEDICINE_REPLY_LIST, request, FeedMedicineReplyResult.class, new ResponseCallback<FeedMedicineReplyResult>(){
				@Override
				public void onSuccess(FeedMedicineReplyResult result) throws Exception{
					int size = ListUtils.getSize(result.data.replies);
					// Any replies show the section and hide the tip; with none, client type 1 sees
					// the section with the tip, and other clients have the section hidden.
					if(size > 0){
						replyLayout.setVisibility(View.VISIBLE);
						noReplyTipsView.setVisibility(View.GONE);
						addReplyViews(result.data.replies);
					}else{
						if(App.getClientType() == 1){
							replyLayout.setVisibility(View.VISIBLE);
							noReplyTipsView.setVisibility(View.VISIBLE);
						}else{
							replyLayout.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onFailure(int status, Object object){

				}
			}, false);
		}
	}

	/**
	 * Children already in the container are kept, and new rows go after them.
	 */
	public void addReplyViews(ArrayList<FeedMedicineReplyResult.ReplyInfo> list){
		int size = ListUtils.getSize(list);
		View view = null;
		ImageView imageView = null;
		TextView nameTextView = null;
		MTextView contentTextView = null;
		TextView timeTextView = null;
		FeedMedicineReplyResult.ReplyInfo info = null;
		for(int i = 0; i < size; i++){
			info = list.get(i);
			view = View.inflate(context, R.layout.item_apply_feed_medicine_reply, null);
			imageView = (ImageView) view.findViewById(R.id.iv_reply_header);
			nameTextView = (TextView) view.findViewById(R.id.tv_reply_name);
			contentTextView = (MTextView) view.findViewById(R.id.tv_reply_desc);
			timeTextView = (TextView) view.findViewById(R.id.tv_reply_time);

			ImageLoader2.load(info.user_avatar, imageView, R.drawable.icon_default_parent);
			nameTextView.setText(info.user_name);
			// Expression images are sized to the row's text size so that they line up with the
			// text.
			float textSize = contentTextView.getTextSize();
			contentTextView.setMText(EmojiTextUtils.parseEmoji(context, new SpannableStringBuilder(info.content), textSize));
			timeTextView.setText(DateUtils2.getTimeDesc(info.create_time, null));
			replyContentLayout.addView(view);
		}
	}

	public void sendReply(String content){
		if(LoginChecker.getInstance().checkLogin(context)){
			// This loading call uses STATE_NORMAL, while loadDetail uses STATE_LOADING.
			showLoading(STATE_NORMAL);

			FeedMedicineAddReplyRequest request = new FeedMedicineAddReplyRequest();
			request.feed_medicine_id = feedMedicineId;
			request.content = content;

			NetManager.getInstance().request(context, ApiUrls.FEED_MEDICINE_ADD_REPLY, request, FeedMedicineAddReplyResult.class, new ResponseCallback<FeedMedicineAddReplyResult>(){
				@Override
				public void onSuccess(FeedMedicineAddReplyResult result) throws Exception{
					hideLoading();
					// The input is cleared only on success, so the text is still there after a
					// failed send.
					replyEditText.setText("");
					// An empty container means loadReplies may have hidden the section for an
					// empty list, so it is shown again before the first row is added.
					if(replyContentLayout.getChildCount() == 0){
						replyLayout.setVisibility(View.VISIBLE);
					}

					View view = null;
					ImageView imageView = null;
					TextView nameTextView = null;
					MTextView contentTextView = null;
					TextView timeTextView = null;
					// The add-reply result carries a single ReplyInfo, so it is rendered exactly
					// like a row from the list.
					FeedMedicineReplyResult.ReplyInfo data = result.data;
					view = View.inflate(context, R.layout.item_apply_feed_medicine_reply, null);
					imageView = (ImageView) view.findViewById(R.id.iv_reply_header);
					nameTextView = (TextView) view.findViewById(R.id.tv_reply_name);
					contentTextView = (MTextView) view.findViewById(R.id.tv_reply_desc);
					timeTextView = (TextView) view.findViewById(R.id.tv_reply_time);
					ImageLoader2.load(data.user_avatar, imageView, R.drawable.icon_default_parent);
					nameTextView.setText(data.user_name);
					float textSize = contentTextView.getTextSize();
					contentTextView.setMText(EmojiTextUtils.parseEmoji(context, new SpannableStringBuilder(data.content), textSize));
					timeTextView.setText(DateUtils2.getTimeDesc(data.create_time, null));
					// Index 0 puts the newest reply above the loaded ones.
					replyContentLayout.addView(view, 0);

				}

				@Override
				public void onFailure(int status, Object object){
					hideLoading();
				}
			});
		}
	}
}
