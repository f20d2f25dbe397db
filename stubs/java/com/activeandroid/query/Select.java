// Stand-in for ActiveAndroid (not served): the start of a SELECT.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
