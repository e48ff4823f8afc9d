/*
 * Request fields for posting a comment or reply on a circle article; the text, picture list and
 * audio clip travel together in one request.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;
import net.torritra.wisdomtree.core.bean.CircleV7Article;

/**
 * 发表评论或回复：文字、图片、语音
 */
public class CircleV7CommentPublishRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String circle_id;
    public String article_id;
    public String parent_id;
    public String to_comment_id;
    public int to_user_id;
    public String text;
    public ArrayList<CircleV7Article.Pic> pics;
    public CircleV7Article.Audio audio;
}
