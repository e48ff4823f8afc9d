/*
 * Lists a child's comments with a delete button on each row. Delete first asks for confirmation in
 * a YesNoDialogV2, then shows a shared LoadingDialog and sends COMMENT_CHILD_DELETE with userId
 * and the comment id. On success it reloads the whole list through COMMENT_LIST for userId and
 * childId, replaces comments and redraws. The loading dialog is dismissed in the reload callbacks
 * or when the delete fails, so it stays up across both requests. The context must be a
 * FragmentActivity, because both dialogs are shown through its support FragmentManager.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CommentChildDeleteRequest;
import net.torritra.wisdomtree.net.bean.CommentChildDeleteResult;
import net.torritra.wisdomtree.net.bean.CommentRequest;
import net.torritra.wisdomtree.net.bean.CommentResult;

/**
 * 评论
 *
 */
public class CommentAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Starts as the caller's list. reloadComments later replaces the reference with the list from
	 * the server.
	 */
	private ArrayList<CommentResult.CommentBean> comments = null;
	private int userId;
	private int childId;

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	public CommentAdapter(Context context, ArrayList<CommentResult.CommentBean> comments, int userId, int childId) {
		this.context = context;
		this.userId = userId;
		this.childId = childId;
		this.comments = comments;
		// inflater is declared further down, but all field declarations are set up before the
		// constructor body runs, so this assignment works regardless of that order.
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// Calls size directly, so comments must be non-null here. Both the constructor argument
		// and t.item from a reload feed this field.
		return comments.size();
	}

	public CommentResult.CommentBean getComment(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater inflater = null;
	/**
	 * One dialog instance serves the whole adapter. It is shown on confirm and dismissed in
	 * whichever callback ends the request chain.
	 */
	final LoadingDialog loadingDialog = LoadingDialog.newInstance();

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_comment, null);
			holder.contentView = (TextView) view.findViewById(R.id.tv_comment);
			holder.timeView = (TextView) view.findViewById(R.id.tv_create_time);
			holder.deleteButton = (Button) view.findViewById(R.id.btn_delete);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.contentView.setText(comments.get(position).content);
		holder.timeView.setText(comments.get(position).create_time);
		// A new listener is set on every bind, so a recycled button deletes the row it now shows,
		// using the final position captured here.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YesNoDialogV2.newInstance(null, context.getString(R.string.delete_this_comment), new DialogCallback() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onConfirm() {
						loadingDialog.showDialog(((FragmentActivity) context).getSupportFragmentManager(), "loading");
						CommentChildDeleteRequest request = new CommentChildDeleteRequest();
						request.user_id = userId;
						// The comment id is read when the user confirms, not when the row was
						// bound.
						request.id = comments.get(position).id;
						NetManager.getInstance().request(context, ApiUrls.COMMENT_CHILD_DELETE, request,
								CommentChildDeleteResult.class, new ResponseCallback<CommentChildDeleteResult>() {
									@Override
									public void onSuccess(CommentChildDeleteResult t) {
										Toast.makeText(context, t.msg, Toast.LENGTH_SHORT).show();
										// Success does not dismiss the loading dialog here;
										// reloadComments dismisses it when the list request ends,
										// whether it succeeds or fails.
										reloadComments();
									}

									@Override
									public void onFailure(int stateCode, Object t) {
										loadingDialog.dismissDialog();
									}
								});
					}
				}).showDialog(((FragmentActivity) context).getSupportFragmentManager(), "resend_this_weibo");
			}

		});

		return view;
	}

	class ViewHolder {
		TextView contentView;
		TextView timeView;
		Button deleteButton;
	}

	/**
	 * Fetches the full list again instead of removing the row locally, so after a delete the list
	 * shown is the server's list.
	 */
	private void reloadComments() {
		CommentRequest request = new CommentRequest();
		request.user_id = userId;
		request.child_id = childId;

		NetManager.getInstance().request(context, ApiUrls.COMMENT_LIST, request, CommentResult.class, new ResponseCallback<CommentResult>() {
			@Override
			public void onSuccess(CommentResult t) {
				loadingDialog.dismissDialog();
				// A null result keeps the old list; only the dialog is dismissed.
				if (t != null) {
					comments = t.item;
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int stateCode, Object t) {
				loadingDialog.dismissDialog();
			}
		});
	}
}
