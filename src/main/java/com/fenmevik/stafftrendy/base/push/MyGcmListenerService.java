/*
 * Receives GCM messages, turns the "push" extra into a Push and routes it by type. When the app is
 * not running, every push becomes a system notification. When it is running, main-page, news and
 * link pushes are shown as notifications directly. Any other type is first handed to the question
 * or order manager when it matches, then shown as a notification unless a message-list screen is
 * current, and finally queued as a resume task for the current controller's class.
 */
package com.fenmevik.stafftrendy.base.push;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.fenmevik.stafftrendy.PushMessage;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.ControllerTask;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.controller.MessageList;
import com.fenmevik.stafftrendy.controller.OrderMessageList;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {

        Log.d(TAG, "From: " + from + ", body = " + data.getString("push"));
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        }
        // A missing or unparseable payload leaves type at 0, which equals MESSAGE_QUESTION, so
        // such a push follows the question path.
        Push push=new Push().parse(data.getString("push"));
        recievePush(push);

    }
    public void recievePush(Push push)
    {
        sendPushOnController(push);
    }

    private void sendPushOnController(Push push)
    {
        if(App.getInstance().getAppRun())
        {
            if(push.getType()==Push.MAIN_PAGE)
            {
                PushMessage.sendMessage(getApplicationContext(),push);
            }else if(push.getType()==Push.UPDATE_NEWS)
            {
                PushMessage.sendMessage(getApplicationContext(),push);
            }else if(push.getType()==Push.LINK)
            {
                PushMessage.sendMessage(getApplicationContext(),push);
            }else {
                if(push.getType()==Push.MESSAGE_QUESTION) {
                    App.getInstance().getQuestionManager().newPush(push);
                }
                if(push.getType()==Push.MESSAGE_ORDER) {
                    App.getInstance().getOrderMessageManager().newPush(push);
                }
                // Assumes a current controller exists while the app runs, since its class is read
                // below.
                Controller con=App.getInstance().getControllerManager().getCurrent();
                // message screens show the push themselves, no notification needed
                if((con.getClass() == MessageList.class
                        ||con.getClass() == OrderMessageList.class)) {

                }else {
                    PushMessage.sendMessage(getApplicationContext(),push);

                }
                // The task carries the push with EVENT_RESUME and -1. It is registered under the
                // current controller's class through the task manager.
                ControllerTask task = new ControllerTask(ControllerTask.EVENT_RESUME, -1, new MVCData(push));

                App.getInstance().getControllerManager().getControllerTaskManager().setTask(con.getClass(), task);
                if(!con.isRun()) {

                }
            }
        }else {
            PushMessage.sendMessage(getApplicationContext(),push);
        }

    }

}
