/*
 * Wraps a push payload: the raw JSON string plus the integer "type" read from it, with constants
 * for the known types. getJObject parses the stored JSON again on every call.
 */
package com.fenmevik.stafftrendy.base.push;

import org.json.JSONObject;

public class Push {
    public static final int MESSAGE_QUESTION=0;
    public static final int MESSAGE_ORDER=1;
    public static final int MAIN_PAGE=2;
    public static final int UPDATE_NEWS=3;
    public static final int PRODUCT=4;
    public static final int LINK=5;
    String json;
    int type;
    /**
     * Returns a new instance and leaves this one unchanged. On invalid JSON or a missing "type",
     * type stays 0 (MESSAGE_QUESTION) while json still holds the raw text.
     */
    public Push parse(String json) {
        Push model=new Push();
        model.json=json;
        try{
            JSONObject j=new JSONObject(json);
            model.type=j.getInt("type");
        }catch (Exception e)
        {

        }
        return model;
    }
    public String getJSON()
    {
        return json;
    }
    public Push setType(int type)
    {
        this.type=type;
        return this;
    }
    public int getType()
    {
        return type;
    }
    /**
     * Returns the value's toString, so a nested object comes back as JSON text, as "question" does
     * for QuestionItem.parseOne. Returns null if the JSON is invalid or the key is missing.
     */
    public String getJObject(String key)
    {
        String value=null;
        try {
            JSONObject j=new JSONObject(json);
            value=j.get(key).toString();
        }catch (Exception e)
        {

        }
        return value;
    }
}
