/*
 * Click listener bound to one DoctorInfo that opens DoctorPageActivity from the hot recommend
 * screen, passing the doctor's id under the EXTRA_DATA key.
 */
package com.hk515.group;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.DoctorInfo;
import com.hk515.mine.DoctorPageActivity;

/**
 * 查看医生
 */
class DoctorItemClickListener implements View.OnClickListener
{

    final HotRecommendActivity activity;
    final DoctorInfo doctor;

    DoctorItemClickListener(HotRecommendActivity activity, DoctorInfo doctor)
    {
        this.activity = activity;
        this.doctor = doctor;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, DoctorPageActivity.class);
        // Only the id is put in the intent, not the DoctorInfo object.
        intent.putExtra("EXTRA_DATA", doctor.getId());
        activity.startActivity(intent);
    }
}
