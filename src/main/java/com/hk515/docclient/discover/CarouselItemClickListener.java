package com.hk515.docclient.discover;

import android.content.Intent;
import android.view.View;

/** A carousel picture opens its activity's detail, which needs no request: the activity goes with the intent. */
class CarouselItemClickListener implements View.OnClickListener {
    private final DiscoverIndexActivity.CarouselAdapter adapter;
    private final int index;

    CarouselItemClickListener(DiscoverIndexActivity.CarouselAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        DiscoverIndexActivity activity = (DiscoverIndexActivity) adapter.context;
        Intent intent = new Intent(activity, AnnoumcementDetailActivity.class);
        intent.putExtra("ANNOU_INFO", activity.carousels.get(index));
        activity.startActivity(intent);
    }
}
