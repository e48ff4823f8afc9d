/*
 * Asks for the sectioned album lists shown to one user.
 */
package net.torritra.wisdomtree.net.bean;

public class BabyLookRequest extends BaseRequest {
    public int user_id;
}
