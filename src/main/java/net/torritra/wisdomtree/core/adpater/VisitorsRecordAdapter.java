/*
 * Lists visitors to a growth record, each row showing an avatar, the name followed by a form of
 * address, and the visit time. Avatars load through ImageLoader2 with default_avatar as the
 * fallback. Rows inflate from item_visitor against the parent without being attached, so the
 * layout's parameters apply.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.VisitorsRecordResult;

/**
 * 成长记录的访客：头像、姓名称谓、访问时间
 */
public class VisitorsRecordAdapter extends BaseAdapter2<VisitorsRecordResult.Visitor> {

    public VisitorsRecordAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the bean at a position without a bounds check.
     */
    public VisitorsRecordResult.Visitor getItemAt(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_visitor, parent, false);
        }
        // name and call are joined with no separator and a null call adds nothing, so name "X" and
        // call "Y" give "XY". created_at is shown as the raw string.
        VisitorsRecordResult.Visitor visitor = data.get(position);
        ImageLoader2.load(visitor.avatar, (ImageView) view.findViewById(R.id.iv_avatar), R.drawable.default_avatar);
        ((TextView) view.findViewById(R.id.tv_name)).setText(visitor.name + (visitor.call == null ? "" : visitor.call));
        ((TextView) view.findViewById(R.id.tv_time)).setText(visitor.created_at);
        return view;
    }
}
