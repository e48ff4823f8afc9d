/*
 * Lists the entries copied from ErrorDataCache.errorDataMap when the adapter is built, and shows
 * each one as a DataRequestErrorFloatView whose image click removes that row. The constructor
 * takes a one-time snapshot of the map's values into dataList, so later changes to the cache map
 * are not seen. Removing a row only shrinks dataList and leaves the cache map as it was.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.torritra.wisdomtree.core.bean.AnnouncementDetailResult;
import net.torritra.wisdomtree.core.net.error.DataRequestErrorFloatView;
import net.torritra.wisdomtree.core.net.error.ErrorDataCache;

public class AnnouncementAdapter extends BaseAdapter {

    public Context context;
    /**
     * Every list callback reads this list. Its order is the HashMap's iteration order, not the
     * order in which entries were added to the cache.
     */
    public ArrayList<AnnouncementDetailResult.Data> dataList = null;
    public Map<Integer, AnnouncementDetailResult.Data> dataMap = null;

    public AnnouncementAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
        dataMap = new HashMap<>();
        // Copies the entries into a new HashMap. The map is the adapter's own, but the Data
        // objects in it are the same ones the cache holds.
        dataMap.putAll(ErrorDataCache.errorDataMap);
        if (dataMap != null && dataMap.size() > 0) {
            for (Map.Entry<Integer, AnnouncementDetailResult.Data> entry : dataMap.entrySet()) {
                AnnouncementDetailResult.Data data = entry.getValue();
                // The Data objects are shared with the cache map, so resetting isClose here is
                // also visible through the cache.
                data.isClose = 0;
                dataList.add(data);
            }
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds a new view on every call and ignores convertView, so no view state carries over
        // from one row to another.
        DataRequestErrorFloatView dataRequestErrorView = new DataRequestErrorFloatView(context);
        dataRequestErrorView.setData(dataList.get(position));
        dataRequestErrorView.setOnImageClickListener(new DataRequestErrorFloatView.OnImageClickListener() {
            @Override
            public void onClick() {
                // Removes by the position captured when this view was built, then
                // notifyDataSetChanged redraws the rows so they get their new positions.
                dataList.remove(position);
                notifyDataSetChanged();
            }

        });
        return dataRequestErrorView;
    }
}
