/*
 * Holds a page's content and update time, parsed from "content" and "updated_at", with the "page"
 * URL.
 */
package com.fenmevik.stafftrendy.model;

import com.fenmevik.stafftrendy.base.Model;

import org.json.JSONObject;

public class Info extends Model {

    String text;
    int time;

    public Info(){
        setURL("page");
    }

    @Override
    public Model parseOne(String json) {
        Info model = new Info();
        try {
            JSONObject j = new JSONObject(json);
            model.id = j.getInt("id");
            model.text = j.getString("content");
            // content is read before this key, so the text is kept even when updated_at is
            // missing.
            model.time = j.getInt("updated_at");
        }catch (Exception e){
        }
        return model;

    }

    public String getText() {
        return text;
    }

    public int getTime() {
        return time;
    }

    @Override
    public Integer getId() {
        return super.getId();
    }
}
