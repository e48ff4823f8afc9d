/*
 * Request made by userName, with dataVer and mainType ints.
 */
package net.torritra.wisdomtree.net.bean;

public class SwitchSchoolListReq extends BaseRequest {
    public int dataVer;
    public int mainType;
    public String userName;
}
