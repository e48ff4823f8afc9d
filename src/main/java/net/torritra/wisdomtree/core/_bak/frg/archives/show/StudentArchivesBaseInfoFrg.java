/*
 * Base-information archive page: getArchiveType gives StudentArchivesFrg the endpoint to request,
 * and editArchives only logs, with an error log and early return when initData has not yet built
 * the adapter.
 */
package net.torritra.wisdomtree.core._bak.frg.archives.show;

import android.content.Context;

import net.torritra.utils.LogUtils2;
import net.torritra.wisdomtree.net.ApiUrls;

public class StudentArchivesBaseInfoFrg extends StudentArchivesFrg
{
	private static final String logTag = StudentArchivesBaseInfoFrg.class.getSimpleName();

	@Override
	public String getArchiveType()
	{
		return ApiUrls.ARCHIVES_BASE_INFO;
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
