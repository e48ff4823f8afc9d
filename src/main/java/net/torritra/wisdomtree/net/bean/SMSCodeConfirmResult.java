/*
 * It declares no fields of its own beyond those of BaseResult.
 */
package net.torritra.wisdomtree.net.bean;

public class SMSCodeConfirmResult extends BaseResult {
}
