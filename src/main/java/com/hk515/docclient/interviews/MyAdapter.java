/*
 * Binds each DepartmentsInfo to a row showing its name and a checkbox. Checked rows are tracked in
 * the public state map, keyed by list position, which the activity reads on confirm. A row starts
 * checked when its item is subscribed.
 */
package com.hk515.docclient.interviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.DepartmentsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微访谈-科室订阅Adapter
 */
class MyAdapter extends BaseAdapter {
    private List<DepartmentsInfo> list = new ArrayList<DepartmentsInfo>();
    /**
     * Holds only true values: checking adds the position and unchecking removes it, so presence
     * alone means checked.
     */
    public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    private Context mContent;

    public MyAdapter(List<DepartmentsInfo> list, Context mContent) {
        this.list = list;
        this.mContent = mContent;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DepartmentsInfo item = list.get(position);
        // A new row is inflated on every call and convertView is not reused, so each checkbox
        // starts unchecked.
        View view = LayoutInflater.from(mContent).inflate(R.layout.interviews_subscribe_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.txtDepartment = (TextView) view.findViewById(R.id.txt_department);
        viewHolder.cb = (CheckBox) view.findViewById(R.id.cb);
        viewHolder.re_department = view.findViewById(R.id.re_department);
        view.setTag(viewHolder);

        viewHolder.cb.setFocusable(false);
        viewHolder.txtDepartment.setText(item.getDepartmentsName());
        boolean SubscribeState = item.isSubscribeState();
        // Subscribed items are marked when drawn; unchecking sets the item's state to false, so a
        // later redraw leaves that position unmarked.
        if (SubscribeState) {
            state.put(position, true);
        }

        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    state.put(position, isChecked);
                } else {
                    item.setSubscribeState(false);
                    list.set(position, item);
                    state.remove(position);
                }

            }
        });

        // The listener is attached first, so setChecked(true) runs it and puts the same entry
        // again, while setChecked(false) on a fresh box fires nothing.
        viewHolder.cb.setChecked(state.get(position) == null ? false : true);

        return view;
    }

}
