/*
 * Opens the doctor page of a tapped row, passing that doctor's id under EXTRA_DATA.
 */
package com.hk515.docclient.set.personaldata;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hk515.mine.DoctorPageActivity;

/**
 * A doctor of the list opens his doctor page.
 */
class DoctorItemClickListener implements AdapterView.OnItemClickListener {
    private final DoctorListActivity activity;

    DoctorItemClickListener(DoctorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views are subtracted so that position maps to an index into doctors. Taps on
        // headers, footers or rows out of range return without starting anything.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (index < 0 || index >= activity.doctors.size()) {
            return;
        }
        Intent intent = new Intent(activity, DoctorPageActivity.class);
        intent.putExtra("EXTRA_DATA", activity.doctors.get(index).getId());
        activity.startActivity(intent);
    }
}
