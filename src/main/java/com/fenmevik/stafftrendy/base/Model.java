/*
 * Base for records that are read from JSON, loaded from a database Cursor, written to
 * ContentValues and addressed by an API URL. Subclasses supply parseOne, DBTabelName, save and
 * loadFromDB, and parse calls parseOne once for each array element.
 */
package com.fenmevik.stafftrendy.base;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public  class Model {

    public Integer id;
    private String URL;

    /**
     * Each element is re-serialized and passed to parseOne, so on this base class the list holds
     * only nulls. Returns null if the text is not a JSON array or if any element fails.
     */
    public ArrayList parse(String s) {
        try {
            JSONArray jsonArray = new JSONArray(s);
            ArrayList<Model> arr = new ArrayList<Model>();
            for (int i = 0; jsonArray.length() > i; i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                arr.add(parseOne(data.toString()));
            }
            return arr;
        } catch (Exception ex) {

        }
        return null;
    }

    public Model parseOne(String string){
        return null;
    }

    /**
     * Reads only the id column into a fresh Model.
     */
    public Model loadFromDB(Cursor cursor, DBManager dbManager){
        Model model = new Model();
        model.id = cursor.getInt(cursor.getColumnIndex("id"));
        return  model;
    }

    public ContentValues save(ContentValues cv){
        return cv;
    }

    /**
     * insert delegates to save, so a subclass that overrides save changes both paths.
     */
    public ContentValues insert(ContentValues cv){
        return save(cv);
    }

    /**
     * Builds a WHERE clause from the id; id 7 gives "id=7".
     */
    public String delete(){
        return "id="+id;
    }

    public String DBTabelName(){
        return null;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * Prefixes C.API to the stored path; if setURL was never called, the result ends in "null".
     */
    public String URL(){
        return C.API+URL;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
