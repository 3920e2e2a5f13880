/*
 * Holds a catalog product. parseOne reads names, prices, ids, flags and the image list from JSON.
 * price is the regular price and newPrice the sale price, which FProduct treats as active when it
 * is positive; both format through PriceFormat. getImagesStr turns the parsed images into a list
 * of paths in the same order.
 */
package com.fenmevik.stafftrendy.model;

import android.app.Activity;

import com.fenmevik.stafftrendy.PriceFormat;
import com.fenmevik.stafftrendy.base.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class Product extends Model {

    String name, description, categoryName;
    double price, newPrice;
    /**
     * These boxed values are null until parseOne reaches their keys; status is not among the keys
     * parseOne reads.
     */
    Boolean isNew, favorite;
    ArrayList<Image> images;
    Integer status;
    int parametr, categoryId;

    public static int STATUS_OPEN = 1;
    public static int STATUS_HIDE = 0;

    public Product(){
        setURL("product");
    }

    @Override
    public Model parseOne(String json) {
        Product model = new Product();
        try {
            JSONObject j = new JSONObject(json);
            model.name = j.getString("name");
            model.description = j.getString("description");
            model.categoryName = j.getString("category_name");
            model.categoryId = j.getInt("category_id");
            model.price =  j.getDouble("auto_price");
            model.newPrice =  j.getDouble("auto_new_price");
            model.id = j.getInt("id");
            model.parametr = j.getInt("parametr");
            model.favorite = j.getBoolean("favorite");
            model.isNew = j.getBoolean("new");

            // Images are read last, so any earlier failure leaves images null.
            model.images = new Image().parse(j.get("images").toString());
        }catch (Exception e){
        }
        return model;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public Boolean isNew() {
        return isNew;
    }

    public String getPriceStr(Activity activity) {
      return PriceFormat.getPrice(activity, price);
    }
    public String getNewPriceStr(Activity activity) {
        return PriceFormat.getPrice(activity, newPrice);
    }

    public double getNewPrice() {
        return newPrice;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    /**
     * Requires images to be non-null. The path order matches getImages, so index i in the result
     * is image i.
     */
    public ArrayList<String> getImagesStr() {
        ArrayList<String> models = new ArrayList<String>();
        for(int i=0; images.size()>i; i++){
            models.add(images.get(i).path);
        }
        return models;
    }

    public Integer getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public int getParametr() {
        return parametr;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
