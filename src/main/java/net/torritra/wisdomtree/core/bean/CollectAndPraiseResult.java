/*
 * Collect or like result whose payload is the shared ResultData type.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.ResultData;

public class CollectAndPraiseResult extends BaseResultV2 {
    public ResultData data;
}
