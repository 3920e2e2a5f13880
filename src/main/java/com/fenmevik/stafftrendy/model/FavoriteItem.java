/*
 * Wraps a favorited product with the favorite record's id. Unlike the other parsers here, parseOne
 * returns null on any parse failure, so callers must check for null.
 */
package com.fenmevik.stafftrendy.model;

import com.fenmevik.stafftrendy.base.Model;

import org.json.JSONObject;

public class FavoriteItem extends Model {

    Product item;

    public FavoriteItem(){
        setURL("favorite");
    }

    /**
     * Builds a new instance from the given values without JSON; the receiver's own fields are not
     * touched.
     */
    public FavoriteItem create(Integer id, Product item){
        FavoriteItem model = new FavoriteItem();
        model.id = id;
        model.item = item;

        return model;
    }

    @Override
    public Model parseOne(String json) {
        FavoriteItem model = null;
        try {
            JSONObject j = new JSONObject(json);
            model = new FavoriteItem();
            model.id = j.getInt("id");
            // The product sits under the key "product", not "item" as in cart and order lines.
            model.item = (Product) new Product().parseOne(j.get("product").toString());

        }catch (Exception e){
            model = null;
        }
        return model;
    }

    public Product getItem() {
        return item;
    }
}
