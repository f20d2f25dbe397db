// Stand-in for ActiveAndroid (not served): opens the app's database.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /**
     * Opens "Application.db" for this context and forgets the rows loaded before.
     */
    public static void initialize(Context context) {
        Cache.initialize(context);
    }
}
