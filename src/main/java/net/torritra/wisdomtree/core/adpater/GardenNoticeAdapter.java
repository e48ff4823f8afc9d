/*
 * Binds garden notices to rows with the title, the plain text of the rich content, the author and
 * time, and a status line. The status depends on noticeType: for "push", the default, it shows
 * read and total counts; for any other type it shows read or unread. For sign-up notices
 * (extend.type 1), pulled notices not yet answered show attend and absent buttons. These report
 * the row and a flag of 1 or 0 to OnJoinOrVoteClickListener. Answered notices show a joined or
 * not-joined label instead.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult.NoticeMsgDetail;

/**
 * 园所通知列表的行：标题、正文开头、发布人与时间、未读标记；收到的报名通知可直接参加或不参加
 */
public class GardenNoticeAdapter extends BaseAdapter2<NoticeMsgDetail> {
    private OnJoinOrVoteClickListener joinListener;
    private String noticeType = "push";
    private int sourceType;
    private int sourceMode;

    public interface OnJoinOrVoteClickListener {
        /** @param joinFlag 1 参加，0 不参加 */
        void onJoinOrVoteClick(int position, int joinFlag);
    }

    public GardenNoticeAdapter(Context context) {
        super(context);
    }

    public void setOnJoinOrVoteClickListener(OnJoinOrVoteClickListener listener) {
        this.joinListener = listener;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceMode(int sourceMode) {
        this.sourceMode = sourceMode;
    }

    public NoticeMsgDetail getNoticeItem(int position) {
        // Returns null for an out-of-range position instead of throwing, unlike the direct
        // data.get in getView.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_garden_notice, parent, false);
        }
        NoticeMsgDetail item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_notice_title)).setText(item.title);
        // Html.fromHtml converts the rich content and toString drops its styling, so the row shows
        // plain text. Missing content gives an empty string.
        String text = item.content == null || item.content.rich == null ? "" : Html.fromHtml(item.content.rich).toString();
        ((TextView) convertView.findViewById(R.id.tv_notice_content)).setText(text);
        ((TextView) convertView.findViewById(R.id.tv_notice_author)).setText(
                (item.author == null ? "" : item.author.name + "  ") + (item.createTime == null ? "" : item.createTime));
        TextView state = (TextView) convertView.findViewById(R.id.tv_notice_state);
        if ("push".equals(noticeType)) {
            // The read-count string is formatted with readNum first, then totalNum.
            state.setText(context.getString(R.string.notice_read_count, item.readNum, item.totalNum));
        } else {
            state.setText(item.isRead == 1 ? R.string.notice_read : R.string.notice_unread);
        }
        boolean signUp = item.extend != null && item.extend.type == 1;
        View joinBar = convertView.findViewById(R.id.ll_notice_join_row);
        // The join bar needs all three conditions: a sign-up notice, isJoin 0, and the pull type.
        // For example, pull with type 1 and isJoin 0 shows the buttons, while isJoin 1 shows the
        // joined label instead.
        joinBar.setVisibility(signUp && item.isJoin == 0 && "pull".equals(noticeType) ? View.VISIBLE : View.GONE);
        TextView joined = (TextView) convertView.findViewById(R.id.tv_notice_join_state);
        joined.setVisibility(signUp && item.isJoin != 0 ? View.VISIBLE : View.GONE);
        // An isJoin of 1 shows the joined text. Any other value shows the not-joined text, though
        // the label is visible only when isJoin is non-zero.
        joined.setText(item.isJoin == 1 ? R.string.notice_joined : R.string.notice_not_joined);
        // Handlers are set even while the bar is hidden. They capture this row's position and do
        // nothing when no listener is set.
        convertView.findViewById(R.id.btn_row_attend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (joinListener != null) {
                    joinListener.onJoinOrVoteClick(position, 1);
                }
            }
        });
        convertView.findViewById(R.id.btn_row_absent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (joinListener != null) {
                    joinListener.onJoinOrVoteClick(position, 0);
                }
            }
        });
        return convertView;
    }
}
