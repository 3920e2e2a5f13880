/*
 * A thin SQLite access layer over a DBHelper, which must be set with setDbHelper before any query.
 * BaseTransaction reads rows for a model class using the model's table name and loadFromDB.
 * ModelTransaction writes a model's values, taken from its save method, with update or insert.
 * Each call opens the writable database and closes it before it returns.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBManager {

    DBHelper dbHelper;
    Activity activity;

    public DBManager(Activity activity){
        this.activity = activity;
    }

    public void setDbHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    public BaseTransaction getBaseTransaction(Class className){
        Model model = null;

        try{
            // newInstance needs a public no-argument constructor. Any failure leaves model null,
            // and a later query then throws.
            model = (Model)className.newInstance();
        }catch (Exception ex){}

        return new BaseTransaction(model);
    }

    public void sqlCommand(String sql){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    public ModelTransaction getModelTransaction(Model model){
        return new ModelTransaction(model);
    }

    public class BaseTransaction{
        /**
         * Raw SQL WHERE text passed to SQLiteDatabase.query; an empty string selects all rows.
         */
        String where = "";
        Model model;

        public BaseTransaction(Model model){
            this.model = model;
        }

        public BaseTransaction where(String where){
            this.where = where;

            return this;
        }

        public BaseTransaction addWhere(String where){

            // Example: where("a=1").addWhere("b=2") gives "a=1 AND b=2"; on an empty clause no AND
            // is added.
            if(this.where.length() > 0){
                this.where += " AND ";
            }

            this.where += where;

            return this;
        }

        public Model one(){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Model model;

            // Only the first matching row is used, and with no ordering given, which row comes
            // first is not fixed.
            Cursor cursor = db.query(this.model.DBTabelName(), null, where, null, null, null, null);

            if(cursor.moveToFirst()) {
                model = this.model.loadFromDB(cursor, DBManager.this);
            }else{
                model = null;
            }
            cursor.close();
            db.close();

            return model;

        }

        /**
         * Returns an empty list when no row matches.
         */
        public ArrayList all(){
            ArrayList models = new ArrayList();
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = db.query(model.DBTabelName(), null, where, null, null, null, null);

            if(cursor.moveToFirst()) {
                do {
                    models.add(this.model.loadFromDB(cursor, DBManager.this));
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

            return models;

        }
    }

    public class ModelTransaction{
        String where = "";
        Model model;

        public ModelTransaction(Model model){
            this.model = model;
        }

        public ModelTransaction where(String where){
            this.where = where;

            return this;
        }

        public ModelTransaction addWhere(String where){

            if(this.where.length() > 0){
                this.where += " AND ";
            }

            this.where += where;

            return this;
        }

        public int save(Model model){
            int result;
            ContentValues cv = new ContentValues();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            model.save(cv);
            // The model's delete() value serves as the WHERE clause of the update, so it must
            // select the rows to change; the where set on this transaction is not used. The result
            // is the number of rows updated.
            result = db.update(model.DBTabelName(), cv, model.delete(), null);
            db.close();

            return  result;
        }

        public int insert(Model model){
            int result;
            ContentValues cv = new ContentValues();
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            model.save(cv);
            // db.insert returns the new row id, or -1 on failure, and the cast keeps only its low
            // 32 bits.
            result = (int) db.insert(model.DBTabelName(), null, cv);
            db.close();

            return  result;
        }
    }
}
