/*
 * Binds one DiscoverInfo to a list row: thumbnail, title, read count and title colour.
 * createViewForActivity finds the views, and onDataUpdated writes into them, so it must run first.
 * Titles whose id is in the "&&"-joined read list, kept under the host activity's simple class
 * name, are drawn grey. DiscoverItemClickListener writes that list under MainActivity's name, so
 * the two match only when MainActivity is the host.
 */
package com.hk515.discover;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.StringUtils;
import com.hk515.view.RoundCornerImageView;

public class DiscoverViewHolder extends BaseBindableView<DiscoverInfo> {
	Activity activity;
	TextView titleText;
	TextView readCountText;
	RoundCornerImageView thumbImage;
	private DiscoverCache discoverCache;

	public DiscoverViewHolder(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onDataUpdated() {
		DiscoverInfo info = getData();

		ImageDisplayer.displayImage(info.getMinPic(), thumbImage,
				R.drawable.ic_default_image);

		titleText.setText(info.getTitle());
		readCountText.setText(String.valueOf(info.getClickCount()));

		// The cache object is created lazily once per holder, but the id list is read again on
		// every bind, so a recorded click shows on the next rebind.
		if (discoverCache == null) {
			discoverCache = new DiscoverCache();
		}
		String activityClass = activity.getClass().getSimpleName();
		String filePath = discoverCache.getIds(activityClass, true);
		// already read items are shown greyed out
		if (!StringUtils.isEmpty(filePath)) {
			// For example, with the list "5&&12" and id 12, the string "&&5&&12&&" contains
			// "&&12&&", so the title turns grey. Id 2 would not match.
			if (("&&" + filePath + "&&").contains("&&" + info.getId() + "&&")) {
				titleText.setTextColor(Color.parseColor("#9b9b9b"));
			} else {
				titleText.setTextColor(Color.parseColor("#4c4c4c"));
			}
		} else {
			titleText.setTextColor(Color.parseColor("#4c4c4c"));
		}
	}

	@Override
	public View createViewForActivity(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.item_discover, null);
		thumbImage = (RoundCornerImageView) view
				.findViewById(R.id.item_discover_img);
		thumbImage.setIsFunction(false);
		titleText = (TextView) view.findViewById(R.id.headline_text);
		readCountText = (TextView) view.findViewById(R.id.read_text);
		return view;
	}

	@Override
	public View createView() {
		// Returns no view. This holder builds its row in createViewForActivity.
		return null;
	}

}
