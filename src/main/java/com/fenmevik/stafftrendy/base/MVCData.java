/*
 * Carries one main data object plus a map of named tags. Tags are set by chained calls and read
 * back through type-checked getters.
 */
package com.fenmevik.stafftrendy.base;

import java.util.HashMap;

public class MVCData {

    private Object data;
    private HashMap<String,Object> map;

    public MVCData(Object data) {
        this.data = data;
        this.map = new HashMap<String, Object>();
    }

    public MVCData() {
        this.map = new HashMap<String, Object>();
    }

    public MVCData setTag(String key, Object data){
        map.put(key,  data);
        return this;
    }

    /**
     * Each typed getter returns the value only if its class is exactly that type, and null
     * otherwise. The key must be present, because the result of get is dereferenced.
     */
    public String getStr(String key){
        return get(key).getClass()==String.class?((String)get(key)):null;
    }

    public Integer getInt(String key){
        return get(key).getClass()==Integer.class?((Integer)get(key)):null;
    }

    public Boolean getBool(String key){
        return get(key).getClass()==Boolean.class?((Boolean)get(key)):null;
    }

    public Boolean isSet(String key){
        return map.containsKey(key);
    }

    /**
     * Copies all tags from the other object, overwriting equal keys, and always replaces data,
     * even with null.
     */
    public MVCData margeData(MVCData data){
        this.map.putAll(data.map);
        this.data = data.data;
        return this;
    }

    public Object get(String key){
        return map.get(key);
    }

    public Object getData() {
        return data;
    }

    public MVCData setData(Object data) {
        this.data = data;
        return this;
    }
}
