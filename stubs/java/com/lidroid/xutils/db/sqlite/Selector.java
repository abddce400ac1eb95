/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an Android utility library that no registry serves:
 * only the members that the app calls, doing the real work (a query of one table with conditions).
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    final Class<?> type;
    final StringBuilder where = new StringBuilder();
    final List<String> args = new ArrayList<String>();

    private Selector(Class<?> type) {
        this.type = type;
    }

    public static Selector from(Class<?> type) {
        return new Selector(type);
    }

    /** Column op value; op one of =, <, >, <=, >=, !=. */
    public Selector where(String column, String op, Object value) {
        if (!op.matches("=|<|>|<=|>=|!=")) {
            throw new IllegalArgumentException(op);
        }
        where.append(where.length() == 0 ? "" : " AND ").append('"').append(column).append("\" ").append(op).append(" ?");
        args.add(String.valueOf(value));
        return this;
    }

    public Class<?> getEntityType() {
        return type;
    }

    public String getWhere() {
        return where.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}
