/*
 * Holds an image record's id and path parsed from JSON; Product.getImagesStr collects these paths,
 * in order, for the product image pager.
 */
package com.fenmevik.stafftrendy.model;

import com.fenmevik.stafftrendy.base.Model;

import org.json.JSONObject;

public class Image extends Model {

    String path;

    public Image(){
        setURL("image");
    }

    @Override
    public Model parseOne(String json) {
        Image model = new Image();
        try {
            JSONObject j = new JSONObject(json);
            model.id = j.getInt("id");
            model.path = j.getString("path");
        }catch (Exception e){
        }
        return model;
    }

    public String getPath() {
        return path;
    }
}
