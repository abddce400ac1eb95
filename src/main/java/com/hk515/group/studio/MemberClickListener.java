/*
 * Click listener bound to one member row. It opens DoctorPageActivity for that doctor, passing the
 * doctor code as the EXTRA_DATA extra and starting it through the fragment.
 */
package com.hk515.group.studio;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.DoctorInfo;
import com.hk515.mine.DoctorPageActivity;

class MemberClickListener implements android.view.View.OnClickListener
{

    final StudioMPMemberFragment fragment;
    final DoctorInfo info;

    MemberClickListener(StudioMPMemberFragment fragment, DoctorInfo info)
    {
        this.fragment = fragment;
        this.info = info;
    }

    public void onClick(View v)
    {
        Intent intent = new Intent(fragment.getActivity(), DoctorPageActivity.class);
        intent.putExtra("EXTRA_DATA", info.getDoctorCode());
        fragment.startActivity(intent);
    }
}
