/*
 * Receives the filtered list on the main thread and updates the list view. An empty list shows the
 * no-result header and any other list removes it. The list then goes to the result listener and
 * focus returns to the search box.
 */
package com.hk515.utils;

import java.util.ArrayList;
import rx.functions.Action1;

class ResultConsumer implements Action1 {
    final SearchListController owner;
    ResultConsumer(SearchListController controller) {
       this.owner = controller;
    }

    @Override
    public void call(Object o) {
        updateResults((ArrayList<Object>)o);
    }

    public void updateResults(ArrayList<Object> result) {
        if (owner.headerView != null) {
            if (result.size() == 0) {
                // headerShown keeps the header from being added twice across consecutive empty
                // results.
                if (!owner.headerShown) {
                    owner.listView.addHeaderView(owner.headerView);
                    owner.headerShown = true;
                }
            } else {
                owner.listView.removeHeaderView(owner.headerView);
                owner.headerShown = false;
            }
        }
        owner.resultListener.onResult(result);
        owner.searchInput.requestFocus();
    }
}
