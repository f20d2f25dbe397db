// Stand-in for ActiveAndroid (not served): a SELECT over one table, run by execute or executeSingle.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private String mWhere;
    private Object[] mArgs = {};

    From(Class<? extends Model> type) {
        mType = type;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = args;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) Cache.query(mType, mWhere, mArgs, null);
    }

    /**
     * The first row, or null when there is none.
     */
    public <T extends Model> T executeSingle() {
        @SuppressWarnings("unchecked")
        List<T> rows = (List<T>) Cache.query(mType, mWhere, mArgs, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
