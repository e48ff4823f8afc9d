/*
 * Requests a reset code for a mobile number, with audio and client flags.
 */
package net.torritra.wisdomtree.net.bean;

public class FindPasswordSmsRequest extends BaseRequest {
    public String mobile;
    public int is_audio;
    public int client_type;
    public int type;
}
