package com.hk515.base.register;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hk515.entity.Area;

/**
 * A place picked in ChooseHospitalActivityOld's drop-down: its name goes into the text view the
 * drop-down hangs under. Province, city and area each have their own subclass.
 */
class AnchorItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseHospitalActivityOld activity;
    final View anchor;

    AnchorItemClickListener(ChooseHospitalActivityOld activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Area area = (Area) parent.getAdapter().getItem(position);
        ((TextView) anchor).setText(area.getName());
    }
}
