/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an Android utility library that no registry serves:
 * only the members that the app calls, doing the real work (how a field type is kept in a column).
 */
package com.lidroid.xutils.db.converter;

import android.database.Cursor;

public interface ColumnConverter {
    Object getFiledValue(Cursor cursor, int index);

    Object getFiledValue(String fieldStringValue);

    Object fieldValue2ColumnValue(Object fieldValue);

    String getColumnDbType();
}
