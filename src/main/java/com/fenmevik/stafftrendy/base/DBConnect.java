/*
 * Base for a database connection holder that builds its DBHelper once, in the constructor, through
 * the subclass's createDB.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;

public abstract class DBConnect {
    public Activity activity;
    private DBHelper helper;

    public DBConnect(Activity activity){
        this.activity = activity;
        // createDB runs before the subclass constructor body, so any subclass fields set in that
        // body are not yet assigned here.
        helper = createDB();

    }

    public DBHelper getDBHelper() {
        return helper;
    }

    public abstract DBHelper createDB();
}
