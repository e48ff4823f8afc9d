/*
 * Declares a class that adds no members and inherits everything from BaseWXEntryActivity.
 */
package net.torritra.wisdomtree.teacher.wxapi;

import com.bbtree.plugin.sharelibrary.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
