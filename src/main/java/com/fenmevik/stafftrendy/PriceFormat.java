/*
 * Formats prices as localized strings whose currency depends on whether the session is a UA one.
 * Both methods share one static DecimalFormat whose pattern groups digits in thousands and keeps
 * up to two decimals, using the default locale's separators.
 */
package com.fenmevik.stafftrendy;

import android.content.Context;

import com.fenmevik.stafftrendy.base.App;

import java.text.DecimalFormat;

public class PriceFormat {
    /**
     * E.g. 1234.5 formats as "1,234.5" and 1000 as "1,000"; the pattern drops trailing zeros in
     * the fraction.
     */
    private static DecimalFormat formatter = new DecimalFormat("###,###,###.##");

    public static String getPrice(Context context, double price) {
        if (App.getInstance().getAuthManager().getSession().isUa()) {
            return context.getString(R.string.uah_currency_int, formatter.format(price));
        } else {
            return context.getString(R.string.usd_currency_int, formatter.format(price));
        }
    }

    public static String getDeliveryPrice(Context context, double price) {
        if (App.getInstance().getAuthManager().getSession().isUa()) {
            String p = formatter.format(price);
            if (p == null) p = "0";
            return context.getString(R.string.label_price_delivery_value_uah, p);
        }else {
            return context.getString(R.string.label_delivery_description);
        }
    }
}
