package com.hk515.docclient.set.personaldata;

import android.widget.RadioGroup;

import com.hk515.docclient.R;

/**
 * The sex buttons: 1 female, 0 male; a change counts as an edit.
 */
class SexChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final ModifyDataActivity activity;

    SexChangeListener(ModifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.user.setSex(checkedId == R.id.rdo_female ? 1 : 0);
        activity.changed = true;
    }
}
