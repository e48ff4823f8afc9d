/*
 * Request naming the user, wisId, album and video whose play is counted.
 */
package net.torritra.wisdomtree.net.bean;

public class ZhhAlbumReadNumRequest extends BaseRequest {
    public int userId;
    public int wisId;
    public int albumId;
    public int videoId;
}
