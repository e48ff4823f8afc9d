/*
 * Response shape for a comment list: data wraps the comments, and each top-level comment carries
 * its author, content, counts and a nested list of replies. The replies use a flatter shape that
 * holds an author id and nickname instead of an author object.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;
import net.torritra.wisdomtree.core.bean.CircleV7Article;

/**
 * 评论列表
 */
public class CircleV7CommentsResult extends net.torritra.wisdomtree.net.bean.BaseResult {
    public CommentsData data;

    /** 列表数据 */
    public static class CommentsData {
        public ArrayList<CircleV7Comment> comments;
    }

    /** 一条评论 */
    public static class CircleV7Comment {
        public String comment_id;
        public String article_id;
        public String circle_id;
        public CircleV7Article.Author author;
        public CircleV7Article.Content content;
        public String create_time;
        public String create_time_milli;
        public int top;
        public boolean praised;
        public int praises_num;
        public int comments_num;
        public int user_role;
        public int to_user_id;
        public String to_user_nick;
        /**
         * Replies nested under this comment use the lighter CircleV7CommentLv2 shape, not
         * CircleV7Comment.
         */
        public ArrayList<CircleV7CommentLv2> comments;
    }

    /** 评论下的回复 */
    public static class CircleV7CommentLv2 {
        public String comment_id;
        public int author_id;
        public String author_nick;
        public CircleV7Article.Content content;
        public int to_user_id;
        public String to_user_nick;
        public String create_time;
    }
}
