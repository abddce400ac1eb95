/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an Android utility library that no registry serves:
 * only the members that the app calls, doing the real work (the converters of the field types that the database keeps).
 */
package com.lidroid.xutils.db.converter;

import java.util.HashMap;
import java.util.Map;

public class ColumnConverterFactory {
    private static final Map<Class<?>, ColumnConverter> CONVERTERS = new HashMap<Class<?>, ColumnConverter>();

    private ColumnConverterFactory() {
    }

    public static void registerColumnConverter(Class<?> type, ColumnConverter converter) {
        CONVERTERS.put(type, converter);
    }

    public static ColumnConverter getColumnConverter(Class<?> type) {
        return CONVERTERS.get(type);
    }
}
