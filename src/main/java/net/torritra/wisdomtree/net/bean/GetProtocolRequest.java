/*
 * Asks for the contracts of one school for a ctype value.
 */
package net.torritra.wisdomtree.net.bean;

public class GetProtocolRequest extends BaseRequest {
    public int schoolId;
    public int ctype;
}
