/*
 * Holds a server error reply, a message and a numeric code, read from a JSON object with the keys
 * error_mes and error_code.
 */
package com.fenmevik.stafftrendy.base;

import org.json.JSONObject;

public class ErrorItem extends Model {
    //{"error_mes"="ваш сообщение", "error_code"=0}
    String errorMes;
    int errorCode;

    @Override
    public Model parseOne(String s) {
        ErrorItem errorItem = new ErrorItem();
        // A malformed string or a missing key is swallowed, so the fields keep what was set before
        // the failure, for example a null message and code 0 if nothing parsed.
        try {
            JSONObject jsonObject = new JSONObject(s);
            errorItem.errorMes = jsonObject.getString("error_mes");
            errorItem.errorCode = jsonObject.getInt("error_code");
        } catch (Exception ex) {

        }
        return errorItem;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMes() {
        return errorMes;
    }
}
