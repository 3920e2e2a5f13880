/*
 * Fetches this install's push token on the IntentService worker thread and reports it to the app's
 * PushManager on the main thread. A fetch that throws is logged and reported as a null token with
 * the second argument true.
 */
package com.fenmevik.stafftrendy.base.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.fenmevik.stafftrendy.base.App;

/**
 * Gets this install's push token and hands it to PushManager.setToken, on the main thread.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    private static final String SENDER_ID = "stafftrendy";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = null;
        try {
            token = InstanceID.getInstance(this).getToken(SENDER_ID, "GCM", null);
        } catch (Exception e) {
            Log.d(TAG, "Failed to get the push token", e);
        }
        // The token is copied into a final local because it is reassigned above, and the anonymous
        // Runnable can only capture a final value.
        final String result = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPushManager().setToken(result, result == null);
            }
        });
    }
}
