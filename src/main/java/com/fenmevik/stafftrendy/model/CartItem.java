/*
 * Holds one cart line. The constructor registers the "cart" URL with the base Model, and parseOne
 * builds a fresh CartItem from a JSON object, including the nested product through
 * Product.parseOne. A failure at any key keeps the fields read before it and leaves the rest at 0
 * or null; parseOne still returns a CartItem.
 */
package com.fenmevik.stafftrendy.model;

import com.fenmevik.stafftrendy.base.Model;

import org.json.JSONObject;

public class CartItem extends Model  {

    Product item;
    int productId;
    double price;
    String parametr;

    public CartItem(){
        setURL("cart");
    }

    @Override
    public Model parseOne(String json) {
        CartItem model = new CartItem();
        try {
            JSONObject j = new JSONObject(json);
            model.id = j.getInt("id");
            // Server line breaks become newlines: "Size: M<br>Color: red" turns into two lines.
            model.parametr = j.getString("parametr_str").replace("<br>", "\n");
            model.productId = j.getInt("product_id");
            model.item = (Product) new Product().parseOne(j.get("item").toString());
        }catch (Exception e){
        }
        return model;
    }

    public String getParametr() {
        return parametr;
    }

    public Integer getProductId() {
        return productId;
    }

    public Product getItem() {
        return item;
    }

    public double getPrice() {
        return price;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
