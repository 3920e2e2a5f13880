package com.fenmevik.stafftrendy.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database; its models keep no table of their own yet.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // One file, schema version 1; onUpgrade runs only when this number rises, and neither hook
        // creates a table.
        super(context, "stafftrendy.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
