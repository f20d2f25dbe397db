// Stand-in for ActiveAndroid (not served): the database, the tables made from the annotations and the loaded rows.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Cache {

    private static SQLiteOpenHelper sHelper;
    // One instance per class and id, so a row loaded twice is the same object.
    private static final Map<String, Model> sEntities = new HashMap<>();
    private static final Set<Class<?>> sTables = new HashSet<>();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        // Name and version are fixed here, while ActiveAndroid reads them from the AA_DB_NAME and
        // AA_DB_VERSION manifest entries and runs migration scripts on upgrade.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "Application.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made when their Model class is first used.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // There is only version 1.
            }
        };
        sEntities.clear();
        sTables.clear();
    }

    /**
     * Opens the database, creating the table of this class the first time it is used.
     */
    public static synchronized SQLiteDatabase openDatabase(Class<? extends Model> type) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        // Tables are created on each class's first use, whereas ActiveAndroid creates the tables
        // of all Model classes when the database is created.
        if (sTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(getTableName(type)).append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getColumnFields(type)) {
                Class<?> t = field.getType();
                // Only strings, numbers, booleans and Model fields are mapped here; an enum or
                // other type is stored under INTEGER and fails on read in setField, whereas
                // ActiveAndroid also maps enums, byte arrays and serialized types.
                String sqlType = t == String.class ? "TEXT"
                        : t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL"
                        : "INTEGER"; // boolean, int, long, and a Model as the other row's id
                sql.append(", \"").append(getColumnName(field)).append("\" ").append(sqlType);
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    public static String getTableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static String getColumnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    /**
     * The value SQLite stores: a Model as its id, a boolean as 1 or 0.
     */
    public static Object toSql(Object value) {
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value;
    }

    public static synchronized <T extends Model> List<T> query(Class<T> type, String where, Object[] args, String limit) {
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            selectionArgs[i] = String.valueOf(toSql(args[i]));
        }
        Cursor cursor = openDatabase(type).query("\"" + getTableName(type) + "\"", null, where, selectionArgs,
                null, null, null, limit);
        List<T> models = new ArrayList<>();
        try {
            List<Field> fields = getColumnFields(type);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                T model = type.cast(sEntities.get(type.getName() + "@" + id));
                if (model == null) {
                    model = type.getDeclaredConstructor().newInstance();
                    model.mId = id;
                    addEntity(model);
                }
                // A cached instance gets its columns refreshed and keeps the rest of its state.
                for (Field field : fields) {
                    setField(model, field, cursor, cursor.getColumnIndexOrThrow(getColumnName(field)));
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    private static void setField(Model model, Field field, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> t = field.getType();
        Object value;
        if (cursor.isNull(i)) {
            value = null;
        } else if (t == String.class) {
            value = cursor.getString(i);
        } else if (t == boolean.class || t == Boolean.class) {
            value = cursor.getInt(i) != 0;
        } else if (t == int.class || t == Integer.class) {
            value = cursor.getInt(i);
        } else if (t == long.class || t == Long.class) {
            value = cursor.getLong(i);
        } else if (t == float.class || t == Float.class) {
            value = cursor.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            value = cursor.getDouble(i);
        } else {
            value = load(t.asSubclass(Model.class), cursor.getLong(i));
        }
        if (value != null || !t.isPrimitive()) {
            field.set(model, value);
        }
    }

    /**
     * The row of a Model-typed column: the loaded instance, else read from its table.
     */
    static synchronized <T extends Model> T load(Class<T> type, long id) {
        Model model = sEntities.get(type.getName() + "@" + id);
        if (model != null) {
            return type.cast(model);
        }
        List<T> rows = query(type, "Id=?", new Object[]{id}, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Nothing is evicted here, unlike ActiveAndroid's size-limited LRU cache, so each saved or
     * loaded row stays held until deleted or initialize runs again.
     */
    static synchronized void addEntity(Model model) {
        sEntities.put(model.getClass().getName() + "@" + model.getId(), model);
    }

    static synchronized void removeEntity(Model model) {
        sEntities.remove(model.getClass().getName() + "@" + model.getId());
    }
}
