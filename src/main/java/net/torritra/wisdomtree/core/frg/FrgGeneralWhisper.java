/*
 * Abstract fragment base that gives subclasses a public, initially empty list of string items.
 */
package net.torritra.wisdomtree.core.frg;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.base.BaseFrg;

public abstract class FrgGeneralWhisper extends BaseFrg {

    public List<String> items = new ArrayList<>();

}
