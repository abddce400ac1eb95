/*
 * Scroll listener for PinnedSectionListView that first passes every callback on to the external
 * listener, if one is set. On each scroll it then decides whether to show, move or drop the pinned
 * section shadow. It asks the list whether the first visible row's view type is pinned, or where
 * the nearest pinned section above it is. It then calls updatePinnedShadow or recyclePinnedShadow.
 */
package com.hk515.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

class PinnedSectionScrollListener implements AbsListView.OnScrollListener {

    final PinnedSectionListView listView;

    PinnedSectionScrollListener(PinnedSectionListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listView.externalScrollListener != null) {
            listView.externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listView.externalScrollListener != null) {
            listView.externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        ListAdapter adapter = listView.getAdapter();
        // With no adapter or no visible rows there is nothing to pin, and getChildAt(0) below
        // would return no child.
        if (adapter == null || visibleItemCount == 0) {
            return;
        }

        final boolean isFirstPinnnedPosition = PinnedSectionListView.isItemPinned(adapter,
                adapter.getItemViewType(firstVisibleItem));
        if (isFirstPinnnedPosition) {
            View firstView = listView.getChildAt(0);
            // The first visible row is itself a pinned section. If its top sits exactly at the top
            // padding, it is fully in place and no shadow copy is needed. Once it starts scrolling
            // off, the shadow is drawn for it from its own position.
            if (firstView.getTop() == listView.getPaddingTop()) {
                listView.recyclePinnedShadow();
            } else {
                listView.updatePinnedShadow(firstVisibleItem, firstVisibleItem, visibleItemCount);
            }
        } else {
            int pinnedPosition = listView.findPinnedPosition(firstVisibleItem);
            // A result of -1 means no pinned section was found for the first visible row, so any
            // current shadow is dropped.
            if (pinnedPosition > -1) {
                listView.updatePinnedShadow(pinnedPosition, firstVisibleItem, visibleItemCount);
            } else {
                listView.recyclePinnedShadow();
            }
        }
    }

}
