/*
 * Filters the controller's items by the typed text on the computation scheduler, ignoring case.
 */
package com.hk515.utils;

import android.text.Editable;

import java.util.ArrayList;
import rx.functions.Func1;

class SearchFunction implements Func1<Editable, ArrayList<Object>> {

    final SearchListController owner;
    SearchFunction(SearchListController controller){
        this.owner = controller;
    }
    @Override
    public ArrayList<Object> call(Editable es) {
        ArrayList<Object> copy = new ArrayList<Object>();

        //匹配逻辑
        String search = es.toString().toUpperCase();
        // An item matches when any provider's text holds every character of the query, e.g. "ab"
        // matches "Bart". The break stops a second provider from adding the same item again.
        for (Object item : owner.items) {
            for (SearchListController.TextProvider provider : owner.textProviders) {
                if (owner.containsAll(search, provider.getSearchText(item).toUpperCase())) {
                    copy.add(item);
                    break;
                }
            }
        }
        return copy;
    }
}
