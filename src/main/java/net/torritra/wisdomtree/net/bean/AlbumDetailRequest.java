/*
 * Asks for one album's details for a given user and child.
 */
package net.torritra.wisdomtree.net.bean;

public class AlbumDetailRequest extends BaseRequest {
    public int userId;
    public int childId;
    public int albumId;
    public int wisId;
}
