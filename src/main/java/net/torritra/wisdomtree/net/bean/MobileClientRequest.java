/*
 * Request that asks which account roles one mobile number holds.
 */
package net.torritra.wisdomtree.net.bean;

public class MobileClientRequest extends BaseRequest {
    public String mobile;
}
