/*
 * Marks the tapped position as selected in the adapter and redraws it. It stores the choice
 * one-based in DialogHelper.selectedDate, so position 0 becomes 1, which keeps 0 meaning that
 * nothing is chosen.
 */
package com.hk515.utils;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.main.tool.view.DateAdapter;

final class DateItemClickListener implements AdapterView.OnItemClickListener {
    final DateAdapter dateAdapter;

    DateItemClickListener(DateAdapter dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        dateAdapter.Select_Date = i;
        dateAdapter.notifyDataSetChanged();
        DialogHelper.selectedDate = i + 1;
    }
}
