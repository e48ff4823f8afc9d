/*
 * Same comment or praise list as MsgCommentFrg, shown without a title bar.
 */
package net.torritra.wisdomtree.core.frg;

public class MsgCommentNoBarFrg extends MsgCommentFrg {
    @Override
    public boolean hasTitleBar() {
        return false;
    }
}
