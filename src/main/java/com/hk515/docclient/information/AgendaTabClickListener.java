/*
 * One class serves two screens, and the constructor used decides which activity field is set.
 * onCheckedChanged reads only indexActivity and onClick reads only agendaActivity, so each
 * instance fits the screen that built it.
 */
package com.hk515.docclient.information;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.docclient.information.fragment.AgendaFragment;

/**
 * Tab taps of the news pages: the index's tab bar turns its pager to the checked tab; the agenda's
 * day tabs show the tapped day's agenda and mark its tab.
 */
class AgendaTabClickListener implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    InformationIndexActivity indexActivity;
    AgendaActivity agendaActivity;

    AgendaTabClickListener(InformationIndexActivity activity) {
        this.indexActivity = activity;
    }

    AgendaTabClickListener(AgendaActivity activity) {
        this.agendaActivity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's id is looked up in tabIds, and its position there is the pager
        // page. For example, the third id turns the pager to page 2.
        int[] tabIds = indexActivity.tabIds;
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == checkedId) {
                indexActivity.viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The code takes this tag as the tab's child position and as its index in dateList alike.
        int index = (Integer) v.getTag();
        // Tapping the tab already selected does nothing, so the fragment is not rebuilt.
        if (index == agendaActivity.selectedIndex) {
            return;
        }
        agendaActivity.selectedIndex = index;
        int count = agendaActivity.tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) agendaActivity.tabLayout.getChildAt(i);
            boolean selected = i == index;
            tab.setTextColor(agendaActivity.getResources().getColor(selected ? R.color.blue : R.color.light_steelblue));
            // With only one tab, the plain background is used even for the selected tab.
            tab.setBackgroundDrawable(agendaActivity.getResources().getDrawable(
                    selected && count > 1 ? R.drawable.segmented : R.drawable.segmented2));
        }
        // Each change of day builds a new fragment for that date and swaps it into the frame.
        agendaActivity.agendaFragment = new AgendaFragment(agendaActivity.meetingName,
                agendaActivity.dateList.get(index));
        agendaActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.framlayout, agendaActivity.agendaFragment).commit();
    }
}
