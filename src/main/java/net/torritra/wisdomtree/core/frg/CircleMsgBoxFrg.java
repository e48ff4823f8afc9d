package net.torritra.wisdomtree.core.frg;

public class CircleMsgBoxFrg extends MsgBoxFrg {
	@Override
	public boolean hasTitleBar() {
		return false;
	}
}
