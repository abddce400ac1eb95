/*
 * Maps a tapped row of the title list to its entry in activity.professions and stores that entry's
 * id and name. It builds the result Intent that ProfessionConfirmClickListener returns, then tells
 * the adapter its data changed so the list redraws.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hk515.entity.DoctorInfo;

/**
 * A title becomes the checked one and the answer to give back.
 */
class ProfessionItemClickListener implements AdapterView.OnItemClickListener {
    private final ChooseProfessionActivity activity;

    ProfessionItemClickListener(ChooseProfessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views first. With one header, position 1 is professions
        // index 0, and a tap on the header gives -1 and is ignored by the range check.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (index < 0 || index >= activity.professions.size()) {
            return;
        }
        DoctorInfo profession = activity.professions.get(index);
        activity.professionId = profession.getId();
        activity.professionName = profession.getProfessional();
        activity.resultIntent = new Intent();
        activity.resultIntent.putExtra("ProfessionId", activity.professionId);
        activity.resultIntent.putExtra("Profession", activity.professionName);
        activity.adapter.notifyDataSetChanged();
    }
}
