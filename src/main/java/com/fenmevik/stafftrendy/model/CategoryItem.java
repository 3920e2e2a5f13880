/*
 * Represents a node in a category tree. parseOne parses the nested "items" array with this class's
 * own parse, so children are CategoryItems nested as deep as the JSON goes.
 */
package com.fenmevik.stafftrendy.model;

import com.fenmevik.stafftrendy.base.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class CategoryItem extends Model {

    int categoryId;
    String name;
    String image;
    ArrayList<CategoryItem> items;

    public CategoryItem() {
        setURL("category");
    }

    @Override
    public Model parseOne(String json) {
        CategoryItem model = new CategoryItem();
        try {
            JSONObject j = new JSONObject(json);
            model.id = j.getInt("id");
            model.categoryId = j.getInt("category_id");
            model.name = j.getString("name");
            model.image = j.getString("image");
            model.items = parse(j.get("items").toString());
        } catch (Exception e) {}
        // items is never null after parseOne: a missing items key, or any earlier parse failure,
        // yields an empty list, so a leaf can be iterated without a null check.
        if(model.items == null){
            model.items = new ArrayList<CategoryItem>();
        }
        return model;
    }

    public ArrayList<CategoryItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getImage() {
        return image;
    }
}
