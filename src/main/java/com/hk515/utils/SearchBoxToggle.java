/*
 * An Rx map step that switches a search list between browsing and searching as the input changes.
 * It works on the controller's fields and returns the text unchanged.
 */
package com.hk515.utils;

import android.text.Editable;
import android.view.View;

class SearchBoxToggle implements rx.functions.Func1<Editable, Editable> {
    final SearchListController holder;

    SearchBoxToggle(SearchListController holder) {
        this.holder = holder;
    }

    @Override
    public Editable call(Editable editable) {
        // The decision uses the controller's search input, not the passed text. Empty input
        // restores browsing: it hides the empty view, re-adds the extra headers, removes the
        // search header and hands the full item list back through resultListener. Any other input
        // shows the empty view and removes the extra headers.
        if (holder.searchInput.length() == 0) {
            if (holder.emptyView != null)
                holder.emptyView.setVisibility(View.GONE);
            if (holder.extraViews != null) {
                for (View view : holder.extraViews) {
                    holder.listView.addHeaderView(view);
                }
            }
            if (holder.headerView != null) {
                holder.listView.removeHeaderView(holder.headerView);
                holder.headerShown = false;
            }
            holder.resultListener.onResult(holder.items);
            holder.searchInput.requestFocus();
        } else {
            if (holder.emptyView != null)
                holder.emptyView.setVisibility(View.VISIBLE);
            if (holder.extraViews != null) {
                for (View view : holder.extraViews) {
                    holder.listView.removeHeaderView(view);
                }
            }
        }
        return editable;
    }
}
