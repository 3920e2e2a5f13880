/*
 * Turns an incoming push into a system notification titled with the app name. Its body text
 * depends on the push type, and the notification is posted through PushManager.sendNotification.
 */
package com.fenmevik.stafftrendy;

import android.content.Context;

import com.fenmevik.stafftrendy.base.push.Push;
import com.fenmevik.stafftrendy.base.push.PushManager;

import org.json.JSONObject;

public class PushMessage {

    public static void sendMessage(Context context, Push push) {
        // Types not listed in the cases post no notification.
        switch (push.getType()) {
            // Question and order messages share one fixed received-message text.
            case Push.MESSAGE_QUESTION:
                PushManager.sendNotification(context, push,
                        context.getString(R.string.app_name),
                        context.getString(R.string.mes_reciev_message) );
                break;
            case Push.MESSAGE_ORDER:
                PushManager.sendNotification(context, push,
                        context.getString(R.string.app_name),
                        context.getString(R.string.mes_reciev_message) );
                break;
            case Push.MAIN_PAGE:
                // The body starts as the default news text and is replaced by the JSON payload's
                // "description" when it parses; a parse error or a missing key keeps the default.
                String text = context.getString(R.string.mes_order_news);
                try {
                    text = new JSONObject(push.getJSON()).getString("description");
                }catch (Exception ignored){}
                PushManager.sendNotification(context, push,
                        context.getString(R.string.app_name),
                        text );

                break;
            case Push.UPDATE_NEWS:
                // News and link pushes take their body from the payload's "description" through
                // getJObject, with no fallback.
                PushManager.sendNotification(context, push,
                        context.getString(R.string.app_name),
                        push.getJObject("description"));
                break;

            case Push.LINK:
                PushManager.sendNotification(context, push,
                        context.getString(R.string.app_name),
                        push.getJObject("description"));
                break;
        }
    }



}
