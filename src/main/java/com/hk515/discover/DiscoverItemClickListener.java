/*
 * Handles a tap on a discover item. It marks the item selected, adds its id to the read list that
 * DiscoverViewHolder uses to grey titles, and opens a web page or the detail screen. The read list
 * is one "&&"-joined string stored under MainActivity's simple class name with the given expiry.
 */
package com.hk515.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.base.MainActivity;
import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.CommonWebActivity;
import com.hk515.utils.StringUtils;

class DiscoverItemClickListener implements AdapterView.OnItemClickListener {
	final DiscoverIndexFragment fragment;

	DiscoverItemClickListener(DiscoverIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		Intent intent;
		DiscoverInfo info = (DiscoverInfo) parent.getAdapter().getItem(position);
		info.setIsSelectClick(true);

		// remember the clicked id for 30 days
		String activityClass = MainActivity.class.getSimpleName();
		String filePath = fragment.dataCache.getIds(activityClass,true);
		if (!StringUtils.isEmpty(filePath)) {
			// The delimiters at both ends stop partial matches. For id 12 and the list "112&&5",
			// the string "&&112&&5&&" has no "&&12&&", so 12 is appended. An id already in the
			// list is not saved again.
			if (!("&&" + filePath + "&&").contains("&&" + info.getId() + "&&")) {

				filePath += "&&";
				filePath += info.getId();
				fragment.dataCache.saveIds(activityClass, filePath, true, 30 * 24 * 3600);
			}
		} else {
			filePath += "&&";
			filePath += info.getId();
			fragment.dataCache.saveIds(activityClass, filePath, true, 30 * 24 * 3600);
		}

		// Link items open CommonWebActivity with the link text. Other items open
		// DiscoverDetailActivity with their id and type.
		if (info.isTurnUrl()) {

			intent = new Intent(fragment.getActivity(), CommonWebActivity.class);
			intent.putExtra("EXTRA_DATA", info.getTurnUrlTxt());

		} else {
			intent = new Intent(fragment.getActivity(), DiscoverDetailActivity.class);
			intent.putExtra("ID", info.getId());
			intent.putExtra("ACTIVITY_TYPE", info.getPridedType());

		}
		fragment.startActivity(intent);
	}
}
