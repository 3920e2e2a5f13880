package com.fenmevik.stafftrendy;

import android.content.Context;

import com.fenmevik.stafftrendy.base.push.Push;
import com.fenmevik.stafftrendy.base.push.PushManager;

import org.json.JSONObject;

public class PushMessage {

    /**
     * Shows a notification per push type; types other than 0, 1, 2, 3 and 5 show nothing.
     */
    public static void sendMessage(Context context, Push push) {
        switch (push.getType()) {
            case 0:
                PushManager.sendNotification(context, push,
                        context.getString(R.string.app_name),
                        context.getString(R.string.mes_reciev_message) );
                break;
            case 1:
                PushManager.sendNotification(context, push,
                        context.getString(R.string.app_name),
                        context.getString(R.string.mes_reciev_message) );
                break;
            case 2:
                String text = context.getString(R.string.mes_order_news);
                try {
                    // Falls back to the stock text when the JSON or its "description" is missing.
                    text = new JSONObject(push.getJSON()).getString("description");
                }catch (Exception ignored){}
                PushManager.sendNotification(context, push,
                        context.getString(R.string.app_name),
                        text );

                break;
            case 3:
                PushManager.sendNotification(context, push,
                        context.getString(R.string.app_name),
                        push.getJObject("description"));
                break;

            case 5:
                PushManager.sendNotification(context, push,
                        context.getString(R.string.app_name),
                        push.getJObject("description"));
                break;
        }
    }



}
