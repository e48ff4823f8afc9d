/*
 * Shows timeline comments as single text rows. For each comment it builds an HTML string from the
 * sender and an optional reply target, recolours marked spans, converts emoji, and puts the result
 * into an MTextView. setComments replaces the list without notifying, so callers refresh the list
 * afterwards. userRole is fixed when the adapter is built and decides whether class names are put
 * in front of user names.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.utils.EmojiTextUtils;
import net.torritra.wisdomtree.core.utils.HtmlColorHelper;

public class CommentListAdapter extends BaseAdapter {
	private static final String TAG = CommentListAdapter.class.getSimpleName();

	private Context context;
	/**
	 * Replaced by reference in setComments and read through getComment, which returns null past
	 * the end instead of throwing.
	 */
	public ArrayList<TimeLineResult.Comment> comments;
	private com.google.gson.Gson gson;
	private int userRole;

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	public void setComments(ArrayList<TimeLineResult.Comment> comments) {
		this.comments = comments;
	}

	public CommentListAdapter(Context context, int userRole) {
		this.context = context;
		gson = new com.google.gson.Gson();
		this.userRole = userRole;
	}

	@Override
	public int getCount() {
		return ListUtils.size(comments);
	}

	public TimeLineResult.Comment getComment(int position) {
		// Positions at or past the end give null, which getView checks before binding. Negative
		// positions still reach comments.get.
		if (position >= ListUtils.size(comments))
			return null;
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup group) {
		Spanned content = null;
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_comment_list, null);
			holder = new ViewHolder();
			holder.contentView = (MTextView) view.findViewById(R.id.item_comment_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		TimeLineResult.Comment comment = getComment(position);
		if (comment != null) {
			String from_name = "";
			String to_name = "";
			String from_user;

			// With userRole 3, the sender's class_name is put in front of the name unless the
			// sender's own type is 3.
			if (userRole == 3) {
				if (comment.from_user.type != 3)
					from_name = comment.from_user.class_name;
			}
			// The reply format is used only when there is a to_user with a positive id that
			// differs from the sender's. A comment addressed to its own sender uses the plain
			// format.
			if (comment.to_user != null && comment.to_user.user_id > 0
					&& comment.from_user.user_id != comment.to_user.user_id) {// 针对某条评论的回复
				if (userRole == 3) {
					if (comment.to_user.type != 3)
						to_name = comment.to_user.class_name;
				}

				// Sender label: type 1 uses the parent_with_baby format with name and call, types
				// 2 and 3 join name and call directly, and any other type gives null, which
				// String.format prints as "null".
				if (comment.from_user.type == 1) {
					from_user = String.format(context.getString(R.string.parent_with_baby),
							from_name + comment.from_user.name, comment.from_user.call);
				} else if (comment.from_user.type == 2 || comment.from_user.type == 3) {
					from_user = from_name + comment.from_user.name + comment.from_user.call;
				} else {
					from_user = null;
				}
				if (comment.to_user.type == 1) {
					content = Html.fromHtml(String.format(context.getString(R.string.reply_comment_format2),
							from_user,
							String.format(context.getString(R.string.parent_with_baby), to_name + comment.to_user.name, comment.to_user.call),
							comment.comment_content));
				} else if (comment.to_user.type == 2 || comment.to_user.type == 3) {
					content = Html.fromHtml(String.format(context.getString(R.string.reply_comment_format2),
							from_user, to_name + comment.to_user.name + comment.to_user.call, comment.comment_content));
				}
			} else {
				if (comment.from_user.type == 1) {
					from_user = String.format(context.getString(R.string.parent_with_baby), from_name
							+ comment.from_user.name, comment.from_user.call);
				} else if (comment.from_user.type == 2 || comment.from_user.type == 3) {
					from_user = from_name + comment.from_user.name + comment.from_user.call;
				} else {
					from_user = null;
				}
				// Concatenating with "" makes comment_content a String, so a null content appears
				// as "null".
				content = Html.fromHtml(
						String.format(context.getString(R.string.reply_comment_format), from_user, "" + comment.comment_content));
			}

			// The size is read before the text is set, so emoji images are scaled to the row's
			// font size.
			float textSize = holder.contentView.getTextSize();
			// 变色处理
			if (HtmlColorHelper.getInstance().containsSpan(content)) {
				content = HtmlColorHelper.getInstance().setSpanColor(context, holder.contentView, content,
						R.color.color_28d19d);
			}
			// 表情处理
			CharSequence text = EmojiTextUtils.parseEmoji(context, new android.text.SpannableStringBuilder(content), textSize);
			// A null result from parseEmoji shows an empty row instead of leaving a recycled row's
			// old text.
			holder.contentView.setMText(text == null ? "" : text);
			// The base colour is reset on every bind because views are recycled.
			holder.contentView.setTextColor(context.getResources().getColor(R.color.black));
		}
		return view;
	}

	private class ViewHolder {
		MTextView contentView;
	}

}
