/*
 * Callback asking the owner to delete the entry at position from the given results list.
 */
package net.torritra.wisdomtree.core.listener;

import java.util.List;

import net.torritra.wisdomtree.net.bean.oa.ArchivesResult;

/**
 * 档案编辑表单的操作
 */
public interface ArchivesEditListener {
    void onDeleteRequested(List<ArchivesResult.Result> results, int position);
}
