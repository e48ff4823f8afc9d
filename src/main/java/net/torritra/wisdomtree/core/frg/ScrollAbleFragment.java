/*
 * Abstract page whose subclasses implement loadData; isFirst tells them whether to start from the
 * first page.
 */
package net.torritra.wisdomtree.core.frg;

import net.torritra.wisdomtree.core.base.BaseFrg;

/**
 * 可滚动页面 (如智慧号) 里的一页：从第一页或下一页加载
 */
public abstract class ScrollAbleFragment extends BaseFrg {

    public abstract void loadData(boolean isFirst);
}
