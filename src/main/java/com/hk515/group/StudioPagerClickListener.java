/*
 * Any click opens the studio main page, passing the fragment's studio room id as
 * "EXTRA_KEY_STUDIO_ID"; studio must already be set when the click happens.
 */
package com.hk515.group;

import android.content.Intent;
import android.view.View;

import com.hk515.group.studio.StudioMainPageActivity;

class StudioPagerClickListener implements View.OnClickListener {

    final StudioPagerFragment fragment;

    StudioPagerClickListener(StudioPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), StudioMainPageActivity.class);
        intent.putExtra("EXTRA_KEY_STUDIO_ID", this.fragment.studio.getRoomId());
        this.fragment.startActivity(intent);
    }
}
