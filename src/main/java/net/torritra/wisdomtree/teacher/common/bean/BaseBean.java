/*
 * Empty base type with only a public no-argument constructor.
 */
package net.torritra.wisdomtree.teacher.common.bean;

public class BaseBean {
    public BaseBean() {
    }
}
