// Stand-in for ActiveAndroid (not served): an UPDATE over one table, without loading its rows.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Update {

    private final Class<? extends Model> mType;
    private String mSet;
    private String mWhere;
    private final List<Object> mArgs = new ArrayList<>();

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    public Update set(String set, Object... args) {
        mSet = set;
        for (Object arg : args) {
            mArgs.add(Cache.toSql(arg));
        }
        return this;
    }

    public Update where(String where, Object... args) {
        mWhere = where;
        for (Object arg : args) {
            mArgs.add(Cache.toSql(arg));
        }
        return this;
    }

    public void execute() {
        Cache.openDatabase(mType).execSQL("UPDATE \"" + Cache.getTableName(mType) + "\" SET " + mSet
                + (mWhere == null ? "" : " WHERE " + mWhere), mArgs.toArray());
    }
}
