/*
 * Request fields for one task completion in a circle: content text and a picture list in the
 * article picture shape.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 完成一次任务：文字与已上传的图片
 */
public class TaskCompleteRequest extends BaseRequest {
    public int task_id;
    public String circle_id;
    public String content;
    public ArrayList<CircleV7Article.Pic> pics;
}
