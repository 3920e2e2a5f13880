/*
 * Holds an order's price summary and lines. parseOne reads the id and the four amounts as required
 * values, then hands the items array to OrderItem parsing. The total comes from the server rather
 * than being computed from price, delivery and discount. Delivery and total have PriceFormat
 * display strings.
 */
package com.fenmevik.stafftrendy.model;

import android.app.Activity;

import com.fenmevik.stafftrendy.PriceFormat;
import com.fenmevik.stafftrendy.base.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderModel extends Model {

    ArrayList<OrderItem> items;
    double price;
    double delivery;
    double discount;
    double total;

    public OrderModel(){
        setURL("cart");
    }

    @Override
    public Model parseOne(String json) {
        OrderModel model = new OrderModel();
        try {
            JSONObject j = new JSONObject(json);
            model.id = j.getInt("id");
            model.price =  j.getDouble("price");
            model.delivery =  j.getDouble("delivery");
            model.total =  j.getDouble("total");
            model.discount = j.getDouble("discount");

            // Items come last, so a missing amount key stops parsing before them and leaves items
            // null, while the amounts read earlier stay set.
            model.items = new OrderItem().parse(j.get("items").toString());
        }catch (Exception e){
        }
        return model;
    }

    public ArrayList<OrderItem> getItems() {
        return items;
    }

    public double getPrice() {
        return price;
    }

    public double getDelivery() {
        return delivery;
    }

    public double getDiscount() {
        return discount;
    }

    public String getDeliveryStr(Activity activity) {
        return PriceFormat.getPrice(activity, delivery);
    }

    public double getTotal() {
        return total;
    }

    public String getTotalStr(Activity activity) {
        return PriceFormat.getPrice(activity, total);
    }
}
