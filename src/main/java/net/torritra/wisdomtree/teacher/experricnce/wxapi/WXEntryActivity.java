/*
 * An activity that inherits all of its behavior from BaseWXEntryActivity.
 */
package net.torritra.wisdomtree.teacher.experricnce.wxapi;

import com.bbtree.plugin.sharelibrary.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {


}
