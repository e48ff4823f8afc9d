/*
 * Request filters for the ventilation device list: school id, optional class id and alias.
 */
package net.torritra.wisdomtree.teacher.ventilationsystem.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class VentilationListRequest extends BaseRequest {

    public int sid;
    public Integer classId;
    public String alias;
}
