/*
 * RxJava mapping function that joins a list into one string, each element's toString followed by
 * two newlines, so [a, b] gives "a\n\nb\n\n" and an empty list gives "".
 */
package com.hk515.main;

import java.util.List;

import rx.functions.Func1;

/**把列表中每个对象的文字拼接起来，以空行分隔
 * */
class ObjectListJoiner implements Func1<List<Object>, String> {
    private final DbLookActivity activity;

    ObjectListJoiner(DbLookActivity activity) {
        this.activity = activity;
    }

    public String call(List<Object> arr) {
        StringBuilder sb = new StringBuilder();
        // Elements must be non-null, since toString is called on each.
        for (Object tem : arr) {
            sb.append(tem.toString() + "\n\n");
        }
        return sb.toString();
    }
}
