/*
 * Application entry that sets the Facebook SDK app id and registers RxActivityResult before any
 * activity starts.
 */
package com.fenmevik.stafftrendy;

import android.app.Application;

import com.facebook.FacebookSdk;

import rx_activity_result2.RxActivityResult;

public class CoreApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        RxActivityResult.register(this);
    }
}
