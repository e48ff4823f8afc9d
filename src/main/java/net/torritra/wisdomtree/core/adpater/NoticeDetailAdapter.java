/*
 * Renders the body of a notice detail page: title, author and time, HTML content, a column of
 * pictures, and, by the notice's extend type, a join state or a vote view. The first data entry
 * stands for the notice. setJoinState, setVoteKey and setVoteResult change that entry in place
 * without refreshing, so the caller must refresh the list for the change to show.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult.NoticeMsgDetail;
import net.torritra.wisdomtree.core.notice.bean.NoticeExtend.VoteOption;
import net.torritra.wisdomtree.core.view.NoticeVoteDetailView;

/**
 * 通知详情的内容行：标题、发布人与时间、正文、图片，报名状态或投票
 */
public class NoticeDetailAdapter extends BaseAdapter2<NoticeMsgDetail> {
    private NoticeVoteDetailView.OnVoteListener voteListener;
    private int type;
    private int readFlag;
    private String pageTitle;

    public NoticeDetailAdapter(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setOnVoteListener(NoticeVoteDetailView.OnVoteListener listener) {
        this.voteListener = listener;
        // Refreshes at once so a vote view already on screen picks up the new listener.
        notifyDataSetChanged();
    }

    public NoticeMsgDetail getNoticeDetail() {
        // An empty list yields null, and the three updaters below then do nothing.
        return data.isEmpty() ? null : data.get(0);
    }

    public void setJoinState(int isJoin) {
        if (getNoticeDetail() != null) {
            getNoticeDetail().isJoin = isJoin;
        }
    }

    public void setVoteKey(String voteKey) {
        if (getNoticeDetail() != null) {
            getNoticeDetail().voteKey = voteKey;
        }
    }

    /** 投票后把所选选项的票数加上 count */
    public void setVoteResult(int count, String choiceId) {
        // Adds count to every option whose key equals choiceId, so an option at 4 votes with count
        // 1 becomes 5; a missing extend or option list leaves everything unchanged.
        NoticeMsgDetail detail = getNoticeDetail();
        if (detail != null && detail.extend != null && detail.extend.options != null) {
            for (VoteOption option : detail.extend.options) {
                if (option.key.equals(choiceId)) {
                    option.count += count;
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_detail, parent, false);
        }
        NoticeMsgDetail item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_notice_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_notice_author)).setText(
                (item.author == null ? "" : item.author.name + "  ") + (item.createTime == null ? "" : item.createTime));
        ((TextView) convertView.findViewById(R.id.tv_notice_content)).setText(
                item.content == null || item.content.rich == null ? "" : Html.fromHtml(item.content.rich));
        LinearLayout pics = (LinearLayout) convertView.findViewById(R.id.ll_notice_pics);
        // Pictures are added as new ImageViews on every bind, so the container is emptied first;
        // otherwise a recycled row would stack an earlier notice's pictures above the new ones.
        pics.removeAllViews();
        if (item.pics != null) {
            for (PictureBean pic : item.pics) {
                ImageView image = new ImageView(context);
                // Each picture fills the width at a fixed 400 pixels high and loads its thumbnail
                // with 0 passed as the placeholder.
                pics.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
                ImageLoader2.load(pic.thumb_pic, image, 0);
            }
        }
        TextView joinState = (TextView) convertView.findViewById(R.id.tv_notice_join_state);
        NoticeVoteDetailView voteView = (NoticeVoteDetailView) convertView.findViewById(R.id.notice_vote_view);
        // A null extend counts as type 0, which shows neither view; type 1 may show the join state
        // and type 2 shows the vote view.
        int extendType = item.extend == null ? 0 : item.extend.type;
        // The join state shows only for type 1 with a non-zero isJoin; isJoin 1 reads as joined
        // and any other non-zero value as not joined.
        joinState.setVisibility(extendType == 1 && item.isJoin != 0 ? View.VISIBLE : View.GONE);
        joinState.setText(item.isJoin == 1 ? R.string.notice_joined : R.string.notice_not_joined);
        voteView.setVisibility(extendType == 2 ? View.VISIBLE : View.GONE);
        if (extendType == 2) {
            voteView.setOnVoteListener(voteListener);
            // The chosen vote key is passed only when isJoin is 1; otherwise null goes in.
            voteView.setOptions(item.extend.options, item.isJoin == 1 ? item.voteKey : null);
        }
        return convertView;
    }
}
