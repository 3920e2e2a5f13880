/*
 * Forwards an incoming push payload. While the app runs, it sends a broadcast with
 * MainActivity.BROADCAST_ACTION; otherwise it starts MainActivity with the payload and a time
 * stamp.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.fenmevik.stafftrendy.MainActivity;

public class PushService extends Service {

    public PushService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (App.getInstance().getAppRun()) {
            Log.i("PushService", "Recieve push on runing app");
            Intent intentPush = new Intent(MainActivity.BROADCAST_ACTION);
            intentPush.putExtra("push", intent.getStringExtra("push"));
            sendBroadcast(intentPush);
        } else {
            Log.i("PushService", "Recieve push on closed app");
            Intent activityPush = new Intent(getApplicationContext(), MainActivity.class);
            // NEW_TASK is needed to start an activity from a service context; SINGLE_TOP reuses
            // MainActivity if it is already on top.
            activityPush.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            activityPush.putExtra("push", intent.getStringExtra("push"));
            activityPush.putExtra("time", System.currentTimeMillis());
            startActivity(activityPush);
        }
        // START_NOT_STICKY: the system does not recreate this service after killing it unless
        // intents are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
