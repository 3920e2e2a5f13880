/*
 * Holds one past order. parseOne reads the id, creation time and shipping day as required keys,
 * and reads the price, delivery and status only when they are present and not null. The tracking
 * number is optional. It then reads the linked question through QuestionItem parsing and the lines
 * through OrderItem parsing. The getters format the creation time as "dd.MM.yyyy" and turn the
 * price and delivery into display strings.
 */
package com.fenmevik.stafftrendy.model;

import android.app.Activity;

import com.fenmevik.stafftrendy.PriceFormat;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.Model;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class MyOrderModel extends Model {

    ArrayList<OrderItem> items;
    QuestionItem question;
    double price;
    double delivery;
    long created;
    String shipping, status, ttn;

    public MyOrderModel(){
        setURL("order");
    }

    @Override
    public Model parseOne(String json) {
        MyOrderModel model = new MyOrderModel();
        try {
            JSONObject j = new JSONObject(json);
            model.id = j.getInt("id");
            model.created =  j.getLong("created_at");
            // The required keys come first, so a missing id, created_at or shipping_day skips
            // everything after it, leaving question and items null.
            model.shipping =  j.getString("shipping_day");

            // isNull is true both for a missing key and for a JSON null, so either case keeps the
            // default 0 or null.
            if(!j.isNull("price")) {
                model.price = j.getDouble("price");
            }
            if(!j.isNull("delivery")) {
                model.delivery = j.getDouble("delivery");
            }
            if(!j.isNull("statusStr")) {
                model.status = j.getString("statusStr");
            }

            // A missing ttn reads as empty.
            model.ttn =  j.optString("ttn");

            // question and items are read after the optional fields. A missing question key
            // therefore still leaves price, delivery, status and ttn set, but items null.
            model.question = (QuestionItem) new QuestionItem().parseOne(j.get("question").toString());
            model.items = new OrderItem().parse(j.get("items").toString());
        }catch (Exception e){
        }
        return model;
    }

    public String getTtn() {
        return ttn;
    }

    public String getStatus() {
        return status;
    }

    public QuestionItem getQuestion() {
        return question;
    }

    public void setQuestion(QuestionItem question) {
        this.question = question;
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

    public String getCreated() {
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy");
        // created is in seconds; multiplying by 1000 gives the milliseconds Date expects.
        String date = sdfDate.format(new Date(created*1000L));
        return date;
    }

    public String getShipping() {
        return shipping;
    }

    public String getDeliveryStr(Activity activity) {
        // The pattern drops trailing zeros and groups thousands: where the locale groups with
        // commas, 1234.5 gives "1,234.5" and 50.0 gives "50". The result fills the delivery string
        // resource.
        DecimalFormat formatter = new DecimalFormat("###,###,###.##");
        return activity.getString(R.string.label_price_delivery_value_uah, formatter.format(delivery));
    }
    public String getPriceStr(Activity activity) {
        return PriceFormat.getPrice(activity, price);
    }
}
