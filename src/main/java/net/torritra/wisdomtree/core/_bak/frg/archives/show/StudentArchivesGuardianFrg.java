/*
 * Guardian archive page: getArchiveType gives StudentArchivesFrg the guardian endpoint, so this
 * page loads without the dialog, and editArchives only logs, returning early when the adapter is
 * null.
 */
package net.torritra.wisdomtree.core._bak.frg.archives.show;

import android.content.Context;

import net.torritra.utils.LogUtils2;
import net.torritra.wisdomtree.net.ApiUrls;

public class StudentArchivesGuardianFrg extends StudentArchivesFrg
{
	private static final String logTag = StudentArchivesGuardianFrg.class.getSimpleName();

	@Override
	public String getArchiveType()
	{
		return ApiUrls.ARCHIVES_GUARDIAN;
	}

	@Override
	public void editArchives(Context context)
	{
		LogUtils2.d(true, logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		if (adapter == null)
		{
			LogUtils2.e(true, logTag, ">>>>>edit archives,but adapter is null>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			return;
		}
	}
}
