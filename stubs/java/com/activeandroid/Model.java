// Stand-in for ActiveAndroid (not served): a row of the table named by the subclass's @Table.
package com.activeandroid;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Model {

    Long mId;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row the first time, updates it after that; returns its id.
     */
    public final Long save() {
        // Neither save nor delete notifies ContentResolver observers of the row's URI here, unlike
        // ActiveAndroid, whose models report each change.
        synchronized (Cache.class) {
            List<Field> fields = Cache.getColumnFields(getClass());
            List<String> columns = new ArrayList<>();
            for (Field field : fields) {
                columns.add(Cache.getColumnName(field));
            }
            String table = "\"" + Cache.getTableName(getClass()) + "\"";
            String sql = mId == null
                    ? "INSERT INTO " + table + " (\"" + TextUtils.join("\",\"", columns) + "\") VALUES ("
                    + TextUtils.join(",", Collections.nCopies(columns.size(), "?")) + ")"
                    : "UPDATE " + table + " SET \"" + TextUtils.join("\"=?,\"", columns) + "\"=? WHERE Id=" + mId;
            SQLiteStatement statement = Cache.openDatabase(getClass()).compileStatement(sql);
            try {
                for (int i = 0; i < fields.size(); i++) {
                    DatabaseUtils.bindObjectToProgram(statement, i + 1, Cache.toSql(fields.get(i).get(this)));
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (mId == null) {
                mId = statement.executeInsert();
                Cache.addEntity(this);
            } else {
                statement.executeUpdateDelete();
            }
            statement.close();
            return mId;
        }
    }

    public final void delete() {
        Cache.openDatabase(getClass()).delete("\"" + Cache.getTableName(getClass()) + "\"", "Id=?",
                new String[]{String.valueOf(mId)});
        Cache.removeEntity(this);
    }

    /**
     * The rows of type whose foreignKey column refers to this row.
     */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where("\"" + foreignKey + "\"=?", getId()).execute();
    }
}
