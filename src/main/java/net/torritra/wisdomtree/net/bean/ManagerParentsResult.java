/*
 * Response listing one class's parents as UserInfo entries in users.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 班级家长
 */
public class ManagerParentsResult extends BaseResult {
    public List<UserInfo> users;
}
