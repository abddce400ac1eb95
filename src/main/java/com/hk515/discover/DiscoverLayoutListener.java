/*
 * Shows the refresh spinner once cached items are laid out. On the first layout pass with
 * isCacheShown set, it removes itself, starts the spinner and clears the flag. If DiscoverHandler
 * clears the flag first, no spinner appears.
 */
package com.hk515.discover;

import android.view.ViewTreeObserver;

class DiscoverLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final DiscoverIndexFragment fragment;

	DiscoverLayoutListener(DiscoverIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		if (fragment.isCacheShown) {
			fragment.refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
					this);
			fragment.refreshLayout.setRefreshing(true);
			fragment.isCacheShown = false;
		}
	}
}
