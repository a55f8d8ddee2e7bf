// Stand-in for the LitePal ORM (org.litepal), which no registry serves: a small working replacement
// over Android's SQLite, with only the members this app calls.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The storage behind LitePal and LitePalSupport (not part of the app's API): reads
 * assets/litepal.xml, creates one table per mapped class and maps rows to objects. Table and
 * column names are the lower-cased class and field names; each table has an autoincrement "id".
 */
public final class LitePalDB {

    private static Context context;
    private static SQLiteDatabase database;

    private LitePalDB() {
    }

    static synchronized void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        // A new application (e.g. the next test) opens its own database on first use.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Opens the database named in litepal.xml on first use and creates the missing tables.
     */
    private static synchronized SQLiteDatabase db() {
        if (database == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            String dbName = null;
            int version = 1;
            final List<String> classNames = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("dbname".equals(parser.getName())) {
                        dbName = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(parser.getName())) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                    } else if ("mapping".equals(parser.getName())) {
                        classNames.add(parser.getAttributeValue(null, "class"));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            if (!dbName.endsWith(".db")) {
                dbName = dbName + ".db";
            }
            // A higher version in litepal.xml only makes this stub's helper call an empty
            // onUpgrade, and the loop below only creates tables that are missing, so columns of an
            // existing table stay as they were. LitePal itself upgrades the tables to match the
            // mapped classes when the version rises.
            database = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            for (String className : classNames) {
                try {
                    database.execSQL(createTableSql(Class.forName(className.trim())));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
                }
            }
        }
        return database;
    }

    private static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(tableName(modelClass)))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnFields(modelClass)) {
            Class<?> type = field.getType();
            sql.append(", ").append(quote(columnName(field))).append(' ');
            if (type == String.class) {
                sql.append("TEXT");
            } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                sql.append("REAL");
            } else {
                sql.append("INTEGER");
            }
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            if (column.unique()) {
                sql.append(" UNIQUE");
            }
            if (!column.nullable()) {
                sql.append(" NOT NULL");
            }
            String value = column.defaultValue();
            if (!value.isEmpty()) {
                sql.append(" DEFAULT ");
                if (type == boolean.class || type == Boolean.class) {
                    sql.append(Boolean.parseBoolean(value) ? 1 : 0);
                } else if (type == String.class) {
                    sql.append(DatabaseUtils.sqlEscapeString(value));
                } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                    sql.append(Double.parseDouble(value));
                } else {
                    sql.append(Long.parseLong(value));
                }
            }
        }
        return sql.append(')').toString();
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static String columnName(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /**
     * The stored fields: non-static, non-transient, not ignored fields of a supported type, of the
     * class and its superclasses below LitePalSupport.
     */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Column column = field.getAnnotation(Column.class);
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || (column != null && column.ignore()) || !isSupported(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isSupported(Class<?> type) {
        return type == String.class || type == int.class || type == Integer.class || type == long.class
                || type == Long.class || type == boolean.class || type == Boolean.class || type == float.class
                || type == Float.class || type == double.class || type == Double.class || type == Date.class;
    }

    /**
     * Lower-cases a where or order clause outside quoted literals, so the app's camel-case field
     * names match the column names.
     */
    static String lowerIdentifiers(String clause) {
        StringBuilder out = new StringBuilder(clause.length());
        boolean inLiteral = false;
        for (char c : clause.toCharArray()) {
            if (c == '\'') {
                inLiteral = !inLiteral;
            }
            out.append(inLiteral ? c : Character.toLowerCase(c));
        }
        return out.toString();
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : lowerIdentifiers(conditions[0]);
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length <= 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static Field idField() {
        try {
            Field field = LitePalSupport.class.getDeclaredField("baseObjId");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ContentValues toValues(LitePalSupport model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columnFields(model.getClass())) {
            putValue(values, quote(columnName(field)), field.get(model));
        }
        return values;
    }

    /**
     * Puts a field value as its column stores it: dates as millis, booleans as 0 or 1.
     */
    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else {
            values.put(key, value.toString());
        }
    }

    public static synchronized boolean save(LitePalSupport model) {
        try {
            Field idField = idField();
            long id = idField.getLong(model);
            ContentValues values = toValues(model);
            String table = quote(tableName(model.getClass()));
            if (id > 0 && db().update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            // Nulls are left out of an insert so that column defaults apply.
            ContentValues insertValues = new ContentValues(values);
            for (String key : values.keySet()) {
                if (values.get(key) == null) {
                    insertValues.remove(key);
                }
            }
            long newId = db().insert(table, "id", insertValues);
            if (newId == -1) {
                return false;
            }
            idField.setLong(model, newId);
            return true;
        } catch (IllegalAccessException | SQLException e) {
            return false;
        }
    }

    public static synchronized int delete(LitePalSupport model) {
        try {
            Field idField = idField();
            long id = idField.getLong(model);
            if (id <= 0) {
                return 0;
            }
            int rows = db().delete(quote(tableName(model.getClass())), "id = ?", new String[]{String.valueOf(id)});
            idField.setLong(model, 0);
            return rows;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized int deleteAll(Class<?> modelClass, String[] conditions) {
        String where = whereClause(conditions);
        // "1" makes SQLite count the rows when all of them are deleted.
        return db().delete(quote(tableName(modelClass)), where == null ? "1" : where, whereArgs(conditions));
    }

    static synchronized int updateAll(Class<?> modelClass, ContentValues values, String[] conditions) {
        ContentValues columns = new ContentValues();
        for (String key : values.keySet()) {
            putValue(columns, quote(key.toLowerCase(Locale.ROOT)), values.get(key));
        }
        return db().update(quote(tableName(modelClass)), columns, whereClause(conditions), whereArgs(conditions));
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        List<Field> fields = columnFields(modelClass);
        try (Cursor cursor = db().query(quote(tableName(modelClass)), null, whereClause(conditions),
                whereArgs(conditions), null, null, orderBy == null ? "id" : lowerIdentifiers(orderBy), limit)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field idField = idField();
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                idField.setLong(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                for (Field field : fields) {
                    int index = cursor.getColumnIndexOrThrow(columnName(field));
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
                    } else if (type == double.class || type == Double.class) {
                        field.set(model, cursor.getDouble(index));
                    } else {
                        field.set(model, new Date(cursor.getLong(index)));
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
        return result;
    }
}
