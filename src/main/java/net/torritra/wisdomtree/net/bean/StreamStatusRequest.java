/*
 * Request for the status of stream id, asked on behalf of userId.
 */
package net.torritra.wisdomtree.net.bean;

public class StreamStatusRequest extends BaseRequest {
    public int userId;
    public String id;
}
