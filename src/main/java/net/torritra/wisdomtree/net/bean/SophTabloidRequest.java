/*
 * Paged request, by pageNo and maxResults, for articles, with typeCode, type, typeLevelTwo,
 * selectType and tagCode.
 */
package net.torritra.wisdomtree.net.bean;

public class SophTabloidRequest extends BaseRequest {
    public int userId;
    public String typeCode;
    public int pageNo;
    public int maxResults;
    public int type;
    public int typeLevelTwo;
    public int selectType;
    public int tagCode;
}
