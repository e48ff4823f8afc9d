/*
 * RecyclerView adapter for a list of kindergartens in which entries with a schoolId of 0 render as
 * group titles and all others as school rows. setData replaces the contents and refreshes,
 * getItemViewType picks the row kind, and createHolder and bindHolder build and fill the matching
 * holder. School rows show the mission and dismission times when present. Rows without a
 * dismission time expose an exit action that reports the item to the ClassStarObserver passed to
 * the constructor.
 */
package net.torritra.wisdomtree.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.common.bean.KindergarentInfoRes;

public class KindergarentListAdapter  extends RecyclerView.Adapter{
    private Context context;
    private ArrayList<KindergarentInfoRes.Kindergarent> kindergartens;
    private BadgeManager.ClassStarObserver listener;
    public KindergarentListAdapter(Context context, BadgeManager.ClassStarObserver listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reuses the existing list, clearing it and copying the new items in; a null argument leaves
     * an empty list. Because the items are copied, later changes to the caller's list are not
     * shown until setData is called again.
     */
    public void setData(ArrayList<KindergarentInfoRes.Kindergarent> kindergartens2){
        if(kindergartens == null){
            kindergartens = new ArrayList<>();
        }else{
            kindergartens.clear();
        }

        if(kindergartens2 == null){
            kindergartens.clear();
            notifyDataSetChanged();
        }else {
            this.kindergartens.addAll(kindergartens2);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns BaseHolder subclasses.
        bindHolder((KindergarentListAdapter.BaseHolder) holder, position);
    }

    public KindergarentListAdapter.BaseHolder createHolder(ViewGroup parent, int viewType){
        KindergarentListAdapter.BaseHolder holder = null;
        if(viewType == 0){
            // Inflated with no parent, so the layout params of the XML root are not applied.
            View view = View.inflate(context, R.layout.item_kindergarent_info_title,null);
            holder = new KindergartenTitleHolder(view);
        }else{
            View view = View.inflate(context, R.layout.item_kindergarent_info,null);
            holder = new KindergarentInfoBarHolder(view, listener);
        }

        return holder;
    }

    public void bindHolder(KindergarentListAdapter.BaseHolder holder, int position){
        // The raw BaseHolder type makes bind accept the item unchecked; both holders expect a
        // Kindergarent.
        holder.bind(this.kindergartens.get(position));
    }
    @Override
    public int getItemCount() {
        return ListUtils.size(kindergartens);
    }

    @Override
    public int getItemViewType(int position) {
        // A schoolId of 0 marks a title entry, e.g. schoolId 0 gives type 0 (title layout) and
        // schoolId 17 gives type 1 (info layout).
        return kindergartens.get(position).schoolId == 0 ? 0 : 1;
    }

    /**
     * The constructor calls initViews before any subclass field initializers run. Subclass view
     * fields must therefore stay without initializers, or they would reset the views found here.
     */
    public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public abstract void initViews(View view);

        public abstract void bind(T data);
    }

    private class KindergartenTitleHolder extends KindergarentListAdapter.BaseHolder<KindergarentInfoRes.Kindergarent> {
        private TextView titleView;
        public KindergartenTitleHolder(View view) {
            super(view);
        }

        @Override
        public void initViews(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_group_title);
        }

        @Override
        public void bind(KindergarentInfoRes.Kindergarent kindergarent) {
            titleView.setText(kindergarent.schoolName);
        }
    }
    private class KindergarentInfoBarHolder extends KindergarentListAdapter.BaseHolder<KindergarentInfoRes.Kindergarent>{
        private ImageView schoolIcon;
        private TextView schoolName;
        private TextView missionTime;
        private TextView dismissionTime;
        private TextView exitSchool;
        private BadgeManager.ClassStarObserver listener;

        public KindergarentInfoBarHolder(View view, BadgeManager.ClassStarObserver listener){
            super(view);
            // Assigned after super returns, so the listener is not yet available inside initViews
            // but is set before any bind.
            this.listener = listener;
        }

        @Override
        public void initViews(View view) {
            schoolIcon = (ImageView) view.findViewById(R.id.iv_school_icon);
            schoolName = (TextView) view.findViewById(R.id.tv_school_name);
            missionTime = (TextView) view.findViewById(R.id.tv_mission_time);
            dismissionTime = (TextView) view.findViewById(R.id.tv_dismission_time);
            exitSchool = (TextView) view.findViewById(R.id.tv_exit_school);
        }

        @Override
        public void bind(final KindergarentInfoRes.Kindergarent kindergarent) {
            schoolName.setText(kindergarent.schoolName);
            if(TextUtils.isEmpty(kindergarent.missionTime)){
                missionTime.setVisibility(View.GONE);
            }else{
                missionTime.setVisibility(View.VISIBLE);
                missionTime.setText(KindergarentListAdapter.this.context.getString(R.string.kindergarten_mission_time, kindergarent.missionTime));
            }

            // Without a dismission time the exit action is shown and reports code 1 with this
            // item. Otherwise its click listener is cleared, so a recycled view cannot fire for a
            // different item.
            if(TextUtils.isEmpty(kindergarent.dimissionTime)){
                dismissionTime.setVisibility(View.GONE);
                exitSchool.setVisibility(View.VISIBLE);
                exitSchool.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onStarChanged(1,kindergarent);
                        }
                    }
                });
            }else{
                dismissionTime.setVisibility(View.VISIBLE);
                dismissionTime.setText(KindergarentListAdapter.this.context.getString(R.string.kindergarten_dismission_time, kindergarent.dimissionTime));
                exitSchool.setVisibility(View.GONE);
                exitSchool.setOnClickListener(null);
            }
        }
    }
}
