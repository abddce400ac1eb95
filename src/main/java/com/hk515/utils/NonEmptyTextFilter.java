/*
 * An Rx filter predicate that lets an edited text pass only when it holds at least one character.
 */
package com.hk515.utils;

import android.text.Editable;

class NonEmptyTextFilter implements rx.functions.Func1<Editable, Boolean> {
    final SearchListController holder;

    NonEmptyTextFilter(SearchListController holder) {
        this.holder = holder;
    }

    @Override
    public Boolean call(Editable editable) {
        return editable.length() > 0;
    }
}
