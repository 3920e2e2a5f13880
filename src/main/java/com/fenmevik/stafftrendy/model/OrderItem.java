/*
 * Holds one line of an order. It is parsed like a cart line but takes its productId from
 * "variant_id". The parameter text has "<br>" turned into newlines, and the product is parsed from
 * "item". It uses the "cart" URL, and a parse failure keeps the fields read so far.
 */
package com.fenmevik.stafftrendy.model;

import com.fenmevik.stafftrendy.base.Model;

import org.json.JSONObject;

public class OrderItem extends Model {

    Product item;
    int productId;
    double price;
    String parametr;

    public OrderItem(){
        setURL("cart");
    }

    @Override
    public Model parseOne(String json) {
        OrderItem model = new OrderItem();
        try {
            JSONObject j = new JSONObject(json);
            model.id = j.getInt("id");
            model.productId = j.getInt("variant_id");
            model.parametr = j.getString("parametr_str").replace("<br>", "\n");
            model.item = (Product) new Product().parseOne(j.get("item").toString());
        }catch (Exception e){
        }
        return model;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getParametr() {
        return parametr;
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
