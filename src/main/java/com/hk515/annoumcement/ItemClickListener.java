/*
 * Opens the tapped activity entry. Entries flagged for redirect load their link URL in the common
 * web screen, and all other entries open the detail screen by id.
 */
package com.hk515.annoumcement;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.discover.DiscoverDetailActivity;
import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.CommonWebActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final AnnoumcementIndexFragment fragment;

    ItemClickListener(AnnoumcementIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is read through the list's adapter at the tapped position.
        DiscoverInfo discoverInfo = (DiscoverInfo) fragment.listView.getAdapter().getItem(position);

        if (discoverInfo.isRedirect()) {
            Intent intent = new Intent(fragment.getActivity(), CommonWebActivity.class);
            intent.putExtra("EXTRA_DATA", discoverInfo.getLinkUrl());
            fragment.startActivity(intent);
        } else {

            Intent intent = new Intent(fragment.getActivity(), DiscoverDetailActivity.class);
            // The extras give the detail screen its screen type, a statistics source and the entry
            // id.
            intent.putExtra("ACTIVITY_TYPE", 3);
            intent.putExtra("STATISTICS_SORCE", 0);
            intent.putExtra("ID", discoverInfo.getId());
            fragment.startActivity(intent);
        }

    }
}
