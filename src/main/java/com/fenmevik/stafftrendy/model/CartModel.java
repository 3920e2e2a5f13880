/*
 * Holds the cart summary and the buyer's delivery details. parseOne reads only the price, the
 * integer delivery value and the item list, which it hands to CartItem parsing. The name, city,
 * warehouse, phone and state fields are not among the keys it reads and are filled only through
 * the setters. getTotalStr formats the price through PriceFormat.
 */
package com.fenmevik.stafftrendy.model;

import android.app.Activity;

import com.fenmevik.stafftrendy.PriceFormat;
import com.fenmevik.stafftrendy.base.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class CartModel extends Model {

    ArrayList<CartItem> items;
    double price;
    int delivery;
    String fname, mname, sname, city, warehouse, phone, state, itemsName;

    public CartModel(){
        setURL("cart");
    }

    @Override
    public Model parseOne(String json) {
        CartModel model = new CartModel();
        try {
            JSONObject j = new JSONObject(json);
            model.price =  j.getDouble("price");
            model.delivery =  j.getInt("delivery");
            // Items are read last, so a missing or malformed items key leaves items null while
            // price and delivery keep their parsed values.
            model.items = new CartItem().parse(j.get("items").toString());
        }catch (Exception e){
        }
        return model;
    }

    public String getSname() {
        return sname;
    }

    public String getFname() {
        return fname;
    }

    public String getMname() {
        return mname;
    }

    public String getState() {
        return state;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Copies only the price from the other cart, keeping this instance's items, delivery value and
     * buyer details.
     */
    public void setPriceInfo(CartModel model) {
        this.price = model.price;
    }

    public ArrayList<CartItem> getItems() {
        return items;
    }

    public double getPrice() {
        return price;
    }

    public String getTotalStr(Activity activity) {
        return PriceFormat.getPrice(activity, price);
    }

    public int getDelivery() {
        return delivery;
    }

    public String getCity() {
        return city;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public String getPhone() {
        return phone;
    }

    public String getItemsName() {
        return itemsName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }


}
