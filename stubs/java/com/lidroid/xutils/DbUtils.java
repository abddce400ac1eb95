/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an Android utility library that no registry serves:
 * only the members that the app calls, doing the real work (an object store over SQLite: one table per class, named after it, with a column per field (id: the row id)).
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * A new handle on the database is opened on every call, unlike xUtils, which keeps one DbUtils
     * per database and hands it out again.
     */
    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> rows = new ArrayList<T>();
        try {
            table(type);
            Cursor cursor = db.query('"' + type.getSimpleName() + '"', null,
                    selector.getWhere().isEmpty() ? null : selector.getWhere(), selector.getArgs(), null, null, null);
            try {
                while (cursor.moveToNext()) {
                    Object row = type.newInstance();
                    for (Field field : fields(type)) {
                        read(row, field, cursor, cursor.getColumnIndex(field.getName()));
                    }
                    rows.add((T) row);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return rows;
    }

    /** Inserts the object and writes the new row id into its id field. */
    public void saveBindingId(Object entity) throws DbException {
        try {
            table(entity.getClass());
            ContentValues values = values(entity);
            values.remove("id");
            long id = db.insertOrThrow('"' + entity.getClass().getSimpleName() + '"', null, values);
            Field field = idField(entity.getClass());
            field.setLong(entity, id);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Updates the object's row, or inserts it when it has none yet. */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            long id = idField(entity.getClass()).getLong(entity);
            if (id == 0) {
                saveBindingId(entity);
                return;
            }
            table(entity.getClass());
            db.insertWithOnConflict('"' + entity.getClass().getSimpleName() + '"', null, values(entity),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            saveOrUpdate(entity);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            table(entity.getClass());
            db.delete('"' + entity.getClass().getSimpleName() + '"', "id = ?",
                    new String[]{String.valueOf(idField(entity.getClass()).getLong(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void table(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(type.getSimpleName())
                .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(type)) {
            if (!"id".equals(field.getName())) {
                ColumnConverter converter = ColumnConverterFactory.getColumnConverter(field.getType());
                sql.append(", \"").append(field.getName()).append("\" ")
                        .append(converter != null ? converter.getColumnDbType() : field.getType() == String.class ? "TEXT" : "INTEGER");
            }
        }
        db.execSQL(sql.append(')').toString());
    }

    /** The kept fields: not static, not transient, of a plain type or one with a converter. */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            Class<?> fieldType = field.getType();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                    && (fieldType.isPrimitive() || fieldType == String.class
                    || ColumnConverterFactory.getColumnConverter(fieldType) != null)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) throws NoSuchFieldException {
        Field field = type.getDeclaredField("id");
        field.setAccessible(true);
        return field;
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(entity.getClass())) {
            Object value = field.get(entity);
            ColumnConverter converter = ColumnConverterFactory.getColumnConverter(field.getType());
            if (converter != null && value != null) {
                value = converter.fieldValue2ColumnValue(value);
            }
            if (value instanceof Boolean) {
                value = (Boolean) value ? 1 : 0;
            }
            values.put(field.getName(), value == null ? null : String.valueOf(value));
        }
        return values;
    }

    private static void read(Object row, Field field, Cursor cursor, int index) throws IllegalAccessException {
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(type);
        if (converter != null) {
            field.set(row, converter.getFiledValue(cursor, index));
        } else if (type == String.class) {
            field.set(row, cursor.getString(index));
        } else if (type == long.class) {
            field.setLong(row, cursor.getLong(index));
        } else if (type == int.class) {
            field.setInt(row, cursor.getInt(index));
        } else if (type == boolean.class) {
            field.setBoolean(row, cursor.getInt(index) != 0);
        }
    }
}
