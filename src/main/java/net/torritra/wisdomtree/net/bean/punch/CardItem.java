/*
 * One card: its number, school, person id and name, and the bind time string.
 */
package net.torritra.wisdomtree.net.bean.punch;

/**
 * 一张考勤卡
 */
public class CardItem {
    public String cardNo;
    public int schoolId;
    public int personId;
    public String personName;
    public String bindTime;
}
