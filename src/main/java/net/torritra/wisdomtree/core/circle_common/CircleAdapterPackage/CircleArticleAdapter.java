/*
 * Binds each CircleV7Article to one inflated row. The circle label, text, first picture, audio and
 * counters are chosen from the article and from display flags the page sets beforehand. Ads are
 * rows whose is_essence is 2 or 3: they hide likes and comments, fall back to linkTitle for text,
 * and may defer their picture when not on wifi. Deferral uses shared state: getView sets
 * adLoadPending, and adLoader.load sets loadAdImages and redraws every row. The flag setters do
 * not redraw, so call them before data is shown or refresh afterwards.
 */
package net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtil;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleItemListener;
import net.torritra.wisdomtree.core.listener.AdListener;

/**
 * 圈子文章列表：作者、正文、首图、语音、赞与评论数；点击以动作码交给 ArticleItemListener
 * （1 点赞 4 作者主页 10 操作菜单 14 详情并打开评论框），广告的菜单交给 AdListener
 */
public class CircleArticleAdapter extends BaseAdapter2<CircleV7Article> {
    /**
     * Must not be null, because the click handler calls it without a check.
     */
    private final ArticleItemListener listener;
    /**
     * Optional; taps on an ad's menu are dropped while it is null.
     */
    private AdListener itemListener;
    /**
     * When true, the circle name label is hidden whatever the other flags say.
     */
    private boolean classFlag;
    private int circleType;
    private boolean showAll;
    /**
     * Both default to true; setting either to false, or setting topicMode, blanks the circle
     * label.
     */
    private boolean showCircleName = true;
    private boolean showCircleInfo = true;
    private boolean topicMode;
    private int pageType;
    /**
     * Starts false. Nothing resets it, so once adLoader.load has set it, ad pictures load on any
     * network for the rest of this adapter's life.
     */
    private boolean loadAdImages;
    /** 非 wifi 时广告图未加载，待用户允许后由 adLoader 加载 */
    public boolean adLoadPending;
    /**
     * Handed to the page to trigger deferred ad pictures. It clears the pending flag and rebinds
     * all rows, so each ad picture is fetched in its next getView.
     */
    public AdLoader adLoader = new AdLoader() {
        @Override
        public void load() {
            loadAdImages = true;
            adLoadPending = false;
            notifyDataSetChanged();
        }
    };

    public interface AdLoader {
        void load();
    }

    public CircleArticleAdapter(Context context, ArticleItemListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Same as the two-argument form, but sets showCircleName up front.
     */
    public CircleArticleAdapter(Context context, ArticleItemListener listener, boolean showCircleName) {
        this(context, listener);
        this.showCircleName = showCircleName;
    }

    public void setItemListener(AdListener itemListener) {
        this.itemListener = itemListener;
    }

    /** 班级圈 */
    public void setClassFlag(boolean classFlag) {
        this.classFlag = classFlag;
    }

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }

    /** 正文全部显示，不折叠 */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setShowCircleName(boolean showCircleName) {
        this.showCircleName = showCircleName;
    }

    public void setShowCircleInfo(boolean showCircleInfo) {
        this.showCircleInfo = showCircleInfo;
    }

    /** 话题页：不显示所属话题 */
    public void setTopicMode(boolean topicMode) {
        this.topicMode = topicMode;
    }

    /** 1 为详情页：正文全部显示，没有评论入口 */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Inserts and redraws; position must lie in 0..size.
     */
    public void addItem(int position, CircleV7Article article) {
        data.add(position, article);
        notifyDataSetChanged();
    }

    /** 置顶：移到最前并标为置顶 */
    public void setTop(int position) {
        // Out-of-range positions are ignored rather than throwing.
        if (position < 0 || position >= data.size()) {
            return;
        }
        // Removing first and then inserting at 0 keeps a single copy. For example, index 3 of 5
        // moves to 0, and the old items 0 to 2 shift to 1 to 3. Writing 1 overwrites whatever
        // is_essence value the article had.
        CircleV7Article article = data.remove(position);
        article.is_essence = 1;
        data.add(0, article);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Only a null convertView is inflated. Recycled rows keep their old contents, which is why
        // every visibility below is set on each pass.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_circle_v7_article, parent, false);
        }
        final CircleV7Article article = getItem(position);
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView date = (TextView) view.findViewById(R.id.tv_date);
        TextView circleName = (TextView) view.findViewById(R.id.tv_circle_name);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        ImageView pic = (ImageView) view.findViewById(R.id.iv_pic);
        TextView audio = (TextView) view.findViewById(R.id.recording_id);
        final View likeLayout = view.findViewById(R.id.ll_like);
        ImageView like = (ImageView) view.findViewById(R.id.iv_like);
        TextView likeCount = (TextView) view.findViewById(R.id.tv_like);
        TextView commentCount = (TextView) view.findViewById(R.id.tv_comment);
        View more = view.findViewById(R.id.iv_more);
        // is_essence 2 or 3 marks an ad; 1 is the value setTop writes.
        boolean isAd = article.is_essence == 2 || article.is_essence == 3;

        // With no author, the row shows the default avatar and puts the title in the name slot;
        // avatar and name taps then do nothing.
        if (article.author != null) {
            ImageLoader2.load(article.author.avatar, avatar, R.drawable.icon_parent_default);
            name.setText(article.author.nick);
        } else {
            avatar.setImageResource(R.drawable.icon_parent_default);
            name.setText(article.title);
        }
        date.setText(article.create_time);
        // The label is null if topicMode is set or either show flag is false. Otherwise the topic
        // circle's name wins over circle_name: with topicCircleVo present, its name shows even
        // when circle_name is set.
        String circle = topicMode || !showCircleName || !showCircleInfo ? null
                : (article.topicCircleVo != null ? article.topicCircleVo.name : article.circle_name);
        circleName.setVisibility(TextUtils.isEmpty(circle) || classFlag ? View.GONE : View.VISIBLE);
        circleName.setText(circle);

        String text = article.content == null ? null : article.content.text;
        // An ad with no body text shows linkTitle instead. A normal article with empty text leaves
        // the view hidden.
        if (isAd && TextUtils.isEmpty(text)) {
            text = article.linkTitle;
        }
        content.setText(text);
        content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Capped at six lines unless showAll is set or this is the detail page (pageType 1), where
        // Integer.MAX_VALUE lifts the cap.
        content.setMaxLines(showAll || pageType == 1 ? Integer.MAX_VALUE : 6);

        // Only the first picture is ever shown, and a pics size of 0 yields none.
        CircleV7Article.Pic first = article.content == null || ListUtils.size(article.content.pics) == 0 ? null
                : article.content.pics.get(0);
        // An ad picture is deferred only when all three hold: the row is an ad, adLoader.load has
        // not run, and the network is not wifi. adLoadPending then tells the page there is
        // something to offer; normal articles load on any network.
        if (first != null && isAd && !loadAdImages && NetworkUtil.getNetworkType(context) != NetworkUtil.NetType.wifi) {
            adLoadPending = true;
            first = null;
        }
        pic.setVisibility(first == null ? View.GONE : View.VISIBLE);
        if (first != null) {
            // Prefers the thumbnail and falls back to the full url when thumb is empty.
            ImageLoader.load(pic, TextUtils.isEmpty(first.thumb) ? first.url : first.thumb);
        }
        // Audio shows only when its url is non-empty; the duration fills the length string.
        boolean hasAudio = article.content != null && article.content.audio != null
                && !TextUtils.isEmpty(article.content.audio.url);
        audio.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        if (hasAudio) {
            audio.setText(context.getString(R.string.circle_v7_audio_length, article.content.audio.duration));
        }

        like.setImageResource(article.praised ? R.drawable.icon_circle_like_on : R.drawable.icon_circle_like);
        likeCount.setText(String.valueOf(article.praises_num));
        commentCount.setText(String.valueOf(article.comments_num));
        // Ads hide the like area entirely; the comment count is also hidden on the detail page.
        likeLayout.setVisibility(isAd ? View.GONE : View.VISIBLE);
        commentCount.setVisibility(isAd || pageType == 1 ? View.GONE : View.VISIBLE);

        // A fresh listener is made on each bind, capturing this row's position and article, so a
        // recycled view never reports a stale row.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_avatar || id == R.id.tv_name) {
                    if (article.author != null) {
                        listener.onArticleItemClick(v, position, 4);
                    }
                } else if (id == R.id.ll_like) {
                    listener.onArticleItemClick(likeLayout, position, 1);
                } else if (id == R.id.tv_comment) {
                    listener.onArticleItemClick(v, position, 14);
                } else if (id == R.id.iv_more) {
                    // Ad menus go to the optional AdListener; other rows send action code 10 to
                    // the main listener.
                    if (article.is_essence == 2 || article.is_essence == 3) {
                        if (itemListener != null) {
                            itemListener.showArticleMenu(position);
                        }
                    } else {
                        listener.onArticleItemClick(v, position, 10);
                    }
                }
            }
        };
        avatar.setOnClickListener(click);
        name.setOnClickListener(click);
        likeLayout.setOnClickListener(click);
        commentCount.setOnClickListener(click);
        more.setOnClickListener(click);
        // The detail page hides the menu button.
        more.setVisibility(pageType == 1 ? View.GONE : View.VISIBLE);
        return view;
    }
}
