/*
 * Handles a tap on an information list row. It marks the item as selected and records its id in
 * the activity's read-id cache, keyed by this screen's class name. Then it opens either a web page
 * or the detail screen.
 */
package com.hk515.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.CommonWebActivity;
import com.hk515.utils.StringUtils;

class InformationItemClickListener implements android.widget.AdapterView.OnItemClickListener {


    final InformationActivity activity;

    InformationItemClickListener(InformationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        DiscoverInfo discoverInfo = (DiscoverInfo) parent.getAdapter().getItem(
                position);
        discoverInfo.setIsSelectClick(true);
        // Append the clicked id to the cached "&&"-separated list of read items
        String ids = activity.cache.getIds(
                InformationActivity.class.getSimpleName(),
                true);
        // contains is tested with "&&" on both sides, so it matches whole ids only.
        if (StringUtils.isEmpty(ids)
                || !("&&" + ids + "&&").contains("&&" + discoverInfo.getId() + "&&")) {
            // Example: with "12&&34" cached, clicking id 56 gives "12&&34&&56", while clicking 34
            // again leaves the cache unchanged.
            ids += "&&";
            ids += discoverInfo.getId();
            activity.cache.saveIds(
                    InformationActivity.class.getSimpleName(),
                    ids,
                    true,
                    2592000);
        }

        Intent intent;
        // Items with a jump URL open CommonWebActivity with that URL. All others open
        // DiscoverDetailActivity with the id and the ACTIVITY_TYPE this screen was started with,
        // defaulting to 0.
        if (discoverInfo.isTurnUrl()) {
            intent = new Intent(activity,
                    CommonWebActivity.class);
            intent.putExtra("EXTRA_DATA", discoverInfo.getTurnUrlTxt());
        } else {
            intent = new Intent(activity,
                    DiscoverDetailActivity.class);
            intent.putExtra("ID", discoverInfo.getId());
            intent.putExtra("ACTIVITY_TYPE",
                    activity.getIntent().getIntExtra(
                            "ACTIVITY_TYPE", 0));
        }
        activity.startActivity(intent);

    }
}
