/*
 * Applies the result of a discover list request to DiscoverIndexFragment. Every message first
 * hides the loading view, stops the spinner and clears isCacheShown, which also keeps
 * DiscoverLayoutListener from starting the spinner later. A successful 1001 reply adds the page to
 * the list, creates or refreshes the adapter and sets the allowed swipe direction; a failure
 * passes its text to the toast logic.
 */
package com.hk515.discover;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.List;

class DiscoverHandler extends Handler {
	final DiscoverIndexFragment fragment;

	DiscoverHandler(DiscoverIndexFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		RequestHelper.dismissLoadingForLoadLayout(fragment.rootView);
		fragment.refreshLayout.setRefreshing(false);
		fragment.isCacheShown = false;
		switch (msg.what) {
		case 1001:
			if (msg.arg1 == RequestHelper.SUCCESS) {

				if (msg.obj != null) {
					// Page 1 replaces the list and later pages append. pageNumber goes up after
					// each non-null result, so the fragment's page number is always one past the
					// last page loaded.
					if (fragment.pageNumber == 1) {
						fragment.discoverList.clear();
					}
					fragment.pageNumber++;
					fragment.discoverList.addAll((List<DiscoverInfo>) msg.obj);
					// The adapter is created on the first result and shares discoverList with the
					// fragment, so later pages only need notifyDataSetChanged.
					if (fragment.discoverAdapter == null) {
						fragment.discoverAdapter = new DiscoverAdapter(
								fragment.getActivity(), fragment.discoverList);
						fragment.listView.setAdapter(fragment.discoverAdapter);
					} else {
						LogUtils.logError("notifyDataSetChanged");
						fragment.discoverAdapter.notifyDataSetChanged();
					}
				} else {
					if (msg.obj != null) {
						fragment.pendingToast = (String) msg.obj;
						if (!fragment.shouldShowToast) {
							ToastUtils.showToast(fragment.pendingToast);
							fragment.pendingToast = "";
						}
					}
				}
				// a full page means more may follow, so allow loading from the bottom too
				if (fragment.discoverList.size() % 20 != 0
						|| fragment.discoverList.size() == 0) {
					// For example, 45 items give 45 % 20 = 5, so only the top swipe stays. 40
					// items give 0 and fall to BOTH. An empty list also ends up here.
					LogUtils.logError("TOP");
					fragment.refreshLayout
							.setDirection(SwipyRefreshLayoutDirection.TOP);
				} else {
					LogUtils.logError("BOTH");
					fragment.refreshLayout
							.setDirection(SwipyRefreshLayoutDirection.BOTH);
				}

			} else {
				if (msg.obj != null) {
					// While shouldShowToast is true, the text waits in pendingToast; otherwise it
					// is shown at once and pendingToast is reset to empty.
					fragment.pendingToast = (String) msg.obj;
					if (!fragment.shouldShowToast) {
						ToastUtils.showToast(fragment.pendingToast);
						fragment.pendingToast = "";
					}
				}
			}
			break;
		}
	}
}
