/*
 * Lists the school's attendance machines grouped by machine type in an ExpandableListView whose
 * groups are kept expanded. loadMachines requests MACHINE_LIST with the current user's school_id,
 * swaps the returned groupList into the fragment field and the adapter, and expands every group;
 * it runs once from initData and again each time the title bar's right button is tapped. The inner
 * adapter renders each group as a title row and each machine as a row with its id, drop time and
 * state, coloured by online or offline. An offline "智能考勤机" row shows an extra icon, and tapping
 * its state area opens an explanatory web page.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.bean.MachineListRequest;
import net.torritra.wisdomtree.net.bean.MachineListResult;
import net.torritra.wisdomtree.net.bean.MachineListShow;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class AttendanceListFrg extends BaseFrg implements View.OnClickListener {
    private ExpandableListView expandableListView;
    private AttendanceAdapter adapter;
    /**
     * After each load this is the same list object the adapter holds, because both are set to the
     * server's groupList together.
     */
    private List<MachineListShow> machineList;

    @Override
    public int getLayoutId() {
        return R.layout.frg_attendance_list;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle bundle) {
        setTitleAndRightIcon("考勤机列表", true, R.drawable.icon_list_refresh);
        expandableListView = (ExpandableListView) findRootViewById(R.id.elv_attendance);
        // The default expand/collapse arrow and dividers are removed; groups are kept expanded, so
        // no indicator is needed.
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        adapter = new AttendanceAdapter(context);
        machineList = new ArrayList<MachineListShow>();
        adapter.setGroups(machineList);
        expandableListView.setAdapter(adapter);
        // Expands every group currently in the list; expansion has to be redone after each data
        // change, which loadMachines does.
        int count = machineList.size();
        for (int i = 0; i < count; i++) {
            expandableListView.expandGroup(i);// 设置父分组一直展开
        }
        loadMachines();
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; only the right title-bar button triggers a reload here.
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            loadMachines();
        }
    }

    private void loadMachines() {
        showLoading(STATE_LOADING);
        MachineListRequest request = new MachineListRequest();
        // Machines are requested per school, using the logged-in user's school_id.
        request.schoolId = App.getUserInfo().school_id;
        NetManager.getInstance().request(context, ApiUrls.MACHINE_LIST, request, MachineListResult.class,
                new ResponseCallback<MachineListResult>() {
                    @Override
                    public void onSuccess(MachineListResult result) throws Exception {
                        hideLoading();
                        // The old list is cleared, then the field and the adapter are both pointed
                        // at the server's new list, so the two share one list object.
                        machineList.clear();
                        machineList = result.data.groupList;
                        adapter.setGroups(machineList);
                        // Expansion is repeated after setGroups because groups start collapsed;
                        // when N groups are returned, groups 0 to N-1 are expanded.
                        for (int i = 0; i < machineList.size(); i++) {
                            expandableListView.expandGroup(i);
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object responseObj) {
                        hideLoading();
                    }
                });
    }

    /**
     * Two-level adapter in which groups are MachineListShow entries and the children of a group
     * are the entries of its machineList. getGroupCount goes through ListUtils.size, while the
     * child and item lookups index straight into groups.
     */
    class AttendanceAdapter extends BaseExpandableListAdapter {
        private List<MachineListShow> groups;
        private Context context;
        private int onlineColor;
        private int offlineColor;
        /**
         * Page opened when the state area of an offline "智能考勤机" row is tapped.
         */
        public String checkMachineUrl = "http://static.example/checkMachine/index.html";

        public AttendanceAdapter(Context context) {
            this.context = context;
            // Both colours are resolved once here and reused for every child row.
            offlineColor = context.getResources().getColor(R.color.color_ff6666);
            onlineColor = context.getResources().getColor(R.color.color_28d19d);
        }

        public void setGroups(List<MachineListShow> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return ListUtils.size(groups);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return ListUtils.size(groups.get(groupPosition).machineList);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).machineList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are simply positions; with hasStableIds true, the list treats the same position
            // as the same item across data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupHolder = null;
            // View-holder recycling: a recycled row already carries its holder in the tag, and a
            // new row is inflated with its child views looked up once.
            if (convertView != null) {
                groupHolder = (GroupViewHolder) convertView.getTag();
            } else {
                convertView = LinearLayout.inflate(context, R.layout.item_attendance_equipment_title, null);
                groupHolder = new GroupViewHolder();
                groupHolder.titleText = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(groupHolder);
            }
            groupHolder.titleText.setText(groups.get(groupPosition).machineType);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            EquipmentViewHolder childHolder = null;
            if (convertView != null) {
                childHolder = (EquipmentViewHolder) convertView.getTag();
            } else {
                convertView = LinearLayout.inflate(context, R.layout.item_attendance_equipment, null);
                childHolder = new EquipmentViewHolder();
                childHolder.stateImage = (ImageView) convertView.findViewById(R.id.img_state);
                childHolder.offLineImage = (ImageView) convertView.findViewById(R.id.img_off_line);
                childHolder.attendanceNoText = (TextView) convertView.findViewById(R.id.tv_attendance_no);
                childHolder.connectUpTimeText = (TextView) convertView.findViewById(R.id.tv_connect_up_time);
                childHolder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
                childHolder.stateLayout = (LinearLayout) convertView.findViewById(R.id.ll_state);
                convertView.setTag(childHolder);
            }
            childHolder.attendanceNoText.setText(groups.get(groupPosition).machineList.get(childPosition).macId);
            childHolder.connectUpTimeText.setText(groups.get(groupPosition).machineList.get(childPosition).dropTime);
            // Both values are final so that the click listener created below can read them.
            final String lineState = groups.get(groupPosition).machineList.get(childPosition).lineState;
            final String machineType = groups.get(groupPosition).machineType;
            // An exact match on "在线" is the only online case; any other state text, including
            // "离线", takes the offline branch.
            if (lineState.equals("在线")) {
                childHolder.stateImage.setImageResource(R.drawable.icon_on_line);
                childHolder.offLineImage.setVisibility(View.INVISIBLE);
                childHolder.stateText.setTextColor(onlineColor);
            } else {
                childHolder.stateImage.setImageResource(R.drawable.icon_off_line);
                // The extra offline icon shows only for offline machines in a "智能考勤机" group; other
                // offline machines keep it invisible.
                if (machineType.equals("智能考勤机")) {
                    childHolder.offLineImage.setVisibility(View.VISIBLE);
                } else {
                    childHolder.offLineImage.setVisibility(View.INVISIBLE);
                }
                childHolder.stateText.setTextColor(offlineColor);
            }
            childHolder.stateText.setText(lineState);
            // A new listener is set on every bind, replacing the one from the row's earlier use,
            // so a recycled row acts on its current machine's state.
            childHolder.stateLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the page only when the state is exactly "离线" and the group type
                    // matches; a tap on any other row does nothing.
                    if (lineState.equals("离线") && machineType.equals("智能考勤机")) {
                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        // Passes the page URL, the title text and noRightShow=true to
                        // WebViewDetailAct.
                        bundleParamsBean.addParam("web_url", checkMachineUrl).addParam("web_title", "离线说明").addParam("noRightShow", true);
                        ActivityUtils.start(context, WebViewDetailAct.class, bundleParamsBean);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; taps are handled only by the state layout's listener.
            return false;
        }

        class GroupViewHolder {
            TextView titleText;
        }

        class EquipmentViewHolder {
            ImageView stateImage;
            ImageView offLineImage;
            TextView attendanceNoText;
            TextView connectUpTimeText;
            TextView stateText;
            LinearLayout stateLayout;
        }
    }
}
