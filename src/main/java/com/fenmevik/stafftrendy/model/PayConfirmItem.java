/*
 * Holds the reply for the "payconfirm" URL: an integer code and a payment-info string. If "code"
 * is missing, parsing stops there, leaving code 0 and payInfo null.
 */
package com.fenmevik.stafftrendy.model;

import com.fenmevik.stafftrendy.base.Model;

import org.json.JSONObject;

public class PayConfirmItem extends Model  {

    int code;
    String payInfo;

    public PayConfirmItem(){
        setURL("payconfirm");
    }

    @Override
    public Model parseOne(String json) {
        PayConfirmItem model = new PayConfirmItem();
        try {
            JSONObject j = new JSONObject(json);
            model.code = j.getInt("code");
            model.payInfo = j.getString("pay_info");
        }catch (Exception e){
        }
        return model;
    }

    public int getCode() {
        return code;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
