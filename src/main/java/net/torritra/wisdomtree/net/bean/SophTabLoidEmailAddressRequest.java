/*
 * Request for the email address to submit to, sent with userId.
 */
package net.torritra.wisdomtree.net.bean;

public class SophTabLoidEmailAddressRequest extends BaseRequest {
    public int userId;
}
