/*
 * Shows a two-level expandable list of department groups and their departments, and reports the
 * name of a tapped department in a toast. onCreate inflates the layout and injects views. It then
 * runs initData, which builds the data, gives the same list to DepartmentAdapter and registers the
 * activity as both child and group click listener. Group clicks bypass the list's own expand
 * handling: onGroupClick expands, collapses and scrolls groups itself. It records the one open
 * group in the adapter's expandedGroup, so at most one group is open at a time.
 */
package com.hk515.base.register;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.entity.Department;
import com.hk515.entity.DepartmentHolder;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ChooseDepartmentActivityOld extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    @ViewInject(R.id.list)
    private ExpandableListView listView;

    private DepartmentAdapter adapter;

    /**
     * The adapter keeps a reference to this same list rather than its own copy, so both sides
     * always see the same groups.
     */
    private List<DepartmentHolder> departments = new ArrayList<>();

    private Handler handler = new DepartmentHandler(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_department);
        // Must run after setContentView, because the injected list view is looked up in the
        // inflated layout, and initData relies on listView being set.
        ViewUtils.inject(this);
        setHandler(handler);
        setPageName("");

        initData();
    }

    private void initData() {
        TopBarUtils.createTopbarForActivity(this).setTitle("选择科室");

        // Fills 30 groups, each with id 0 and the same name, then adds 20 children to every group,
        // giving 600 child rows in all.
        for (int i = 0; i < 30; i++)
            departments.add(new DepartmentHolder(0L, "内科"));
        for (DepartmentHolder holder : departments) {
            // This local shadows the field of the same name and holds the group's own child list,
            // which getChildrenCount and getChild later read.
            List<Department> departments = holder.getList();
            for (int i = 0; i < 20; i++)
                departments.add(new Department("", "什么什么科"));
        }

        // Outside the loop the name refers to the field again, so the adapter receives the whole
        // group list.
        adapter = new DepartmentAdapter(departments);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // getChild returns the Department at that index of the group's list; returning true marks
        // the click as handled.
        Department department = (Department) adapter.getChild(groupPosition, childPosition);
        ToastUtils.showToast(department.getName());
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true below stops the list's default toggling, so each branch must expand or
        // collapse groups itself and keep expandedGroup in step; -1 means no group is open.
        if (adapter.expandedGroup == -1) {//没有展开的组
            listView.expandGroup(groupPosition);
            // With no group open, the group index equals its flat list position, since no header
            // views are added here, so the group scrolls to 17dp below the top.
            listView.smoothScrollToPositionFromTop(groupPosition, AppUtils.dpToPx(17.0F));
            adapter.expandedGroup = groupPosition;
        } else if (adapter.expandedGroup == groupPosition) {//展开组收缩
            listView.collapseGroup(adapter.expandedGroup);
            adapter.expandedGroup = -1;
        } else {//折叠展开组,展开当前组
            // Worked case: group 5 is open and group 2 is tapped; 5 collapses, 2 expands, and
            // since 2 < 5 the list smooth-scrolls to 2. Tapping 8 instead jumps with
            // setSelectedGroup, which puts that group at the top without animation.
            listView.collapseGroup(adapter.expandedGroup);
            listView.expandGroup(groupPosition);
            if (groupPosition < adapter.expandedGroup)//折叠组如果在展开组的上面,当前组展开时滚动到可视区域顶端
                listView.smoothScrollToPositionFromTop(groupPosition, AppUtils.dpToPx(17.0F));
            else//当前展开的组在展开组的下面,当组展开时滚动到组的顶端
                listView.setSelectedGroup(groupPosition);
            adapter.expandedGroup = groupPosition;
        }
        return true;
    }


    class DepartmentAdapter extends BaseExpandableListAdapter {

        /**
         * The empty list is replaced by the constructor's argument, so the adapter reads the
         * activity's list directly.
         */
        private List<DepartmentHolder> groups = new ArrayList<>();

        /**
         * Index of the one open group, or -1 when none; only onGroupClick reads or writes it, and
         * the adapter's own methods never use it.
         */
        private int expandedGroup = -1;

        public DepartmentAdapter(List<DepartmentHolder> departments) {
            groups = departments;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids come from the holder; every group built in initData has id 0.
            return groups.get(groupPosition).getId();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are positions within the group, and hasStableIds is false, so the list
            // does not rely on ids to track rows across data changes.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            DepartmentHolder holder = groups.get(groupPosition);
            GroupHolder groupHolder = null;
            // A recycled row already carries its GroupHolder in the tag, so findViewById runs only
            // once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseDepartmentActivityOld.this).inflate(R.layout.item_single_text_point, null);
                groupHolder = new GroupHolder(convertView);
                convertView.setTag(groupHolder);
            } else
                groupHolder = (GroupHolder) convertView.getTag();

            // The icon is set on every bind, not only on inflation, because a recycled row may
            // come from a group in the other state.
            groupHolder.pointImage.setImageResource(isExpanded ? R.drawable.icon_back : R.drawable.icon_arrow_right);
            groupHolder.nameText.setText(holder.getName());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Department department = groups.get(groupPosition).getList().get(childPosition);
            ChildHolder childHolder = null;
            // Same tag-based recycling as getGroupView, using ChildHolder.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseDepartmentActivityOld.this).inflate(R.layout.item_single_text_dark_bg, null);
                childHolder = new ChildHolder(convertView);
                convertView.setTag(childHolder);
            } else
                childHolder = (ChildHolder) convertView.getTag();

            childHolder.nameText.setText(department.getName());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets onChildClick fire for every child.
            return true;
        }

    }

    static class ChildHolder {

        TextView nameText;

        public ChildHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.text);
        }
    }

    /**
     * Caches the text and indicator image of one group row.
     */
    static class GroupHolder {
        TextView nameText;

        ImageView pointImage;

        public GroupHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.text);
            pointImage = (ImageView) convertView.findViewById(R.id.image_point);
        }
    }

}
