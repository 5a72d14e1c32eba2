/**
 * Stand-in for LitePal 3.x (org.litepal), internal part: maps a model class to its table by reflection
 * (table = simple class name; columns = String, int, long, boolean, float, double fields; `id` = the row id).
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Models {

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private Models() {
    }

    public static String table(Class<?> modelClass) {
        // Always lowercases the simple name; the library lowercases only by default and follows a
        // cases setting in litepal.xml, which this stub never reads.
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    public static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    public static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            if (isId(field)) {
                continue;
            }
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                if (column.unique()) {
                    sql.append(" UNIQUE");
                }
                if (!column.nullable()) {
                    sql.append(" NOT NULL");
                }
                if (!column.defaultValue().isEmpty()) {
                    sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(column.defaultValue()));
                }
            }
        }
        return sql.append(')').toString();
    }

    public static <T> T read(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : fields(modelClass)) {
                int index = cursor.getColumnIndex(isId(field) ? "id" : field.getName());
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else {
                    field.set(model, cursor.getDouble(index));
                }
            }
            if (model instanceof LitePalSupport) {
                ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal: cannot build " + modelClass.getName() + " from a row", e);
        }
    }

    static ContentValues values(Object model, boolean skipNulls) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                if (isId(field)) {
                    continue;
                }
                String name = field.getName();
                Object value = field.get(model);
                if (value == null) {
                    if (!skipNulls) {
                        values.putNull(name);
                    }
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else {
                    values.put(name, (Double) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static void setId(LitePalSupport model, long id) {
        model.baseObjId = id;
        try {
            for (Field field : fields(model.getClass())) {
                if (isId(field)) {
                    Class<?> type = field.getType();
                    field.set(model, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> cached = FIELDS.get(modelClass);
        if (cached != null) {
            return cached;
        }
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Column column = field.getAnnotation(Column.class);
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null || (column != null && column.ignore())) {
                    continue;
                }
                field.setAccessible(true);
                list.add(field);
            }
        }
        FIELDS.put(modelClass, list);
        return list;
    }

    private static boolean isId(Field field) {
        Class<?> type = field.getType();
        // Only a field named id counts; the library also treats a field named _id as the id
        // column.
        return "id".equalsIgnoreCase(field.getName())
                && (type == int.class || type == Integer.class || type == long.class || type == Long.class);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // Any other type, such as a Date or another model, gives null and the field is left out;
        // the library also stores dates, shorts, chars and bytes and maps associations between
        // models.
        return null;
    }
}
