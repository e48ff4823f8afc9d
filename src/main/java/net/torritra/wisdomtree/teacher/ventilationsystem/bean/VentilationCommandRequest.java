/*
 * Request body for a ventilation command: device alias plus status, mode and speed values.
 */
package net.torritra.wisdomtree.teacher.ventilationsystem.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class VentilationCommandRequest extends BaseRequest {

    public String alias;
    public int status;
    public int model;
    public int speed;
}
