/*
 * Holds push registration state for the app. Starter acts only on its first call: it checks Play
 * Services and starts RegistrationIntentService. setToken then records the token and whether it
 * succeeded, and informs the one OnPushRegister listener. The static sendNotification posts every
 * notification under id 0, so each replaces the last, and it records the push as lastNotif while
 * the app runs. removeMessageNotif uses lastNotif to cancel only a matching question notification.
 * The receiver list and activity are set in Starter, so addOnPushReciever and removeMessageNotif
 * need Starter to have run first.
 */
package com.fenmevik.stafftrendy.base.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.PushService;
import com.fenmevik.stafftrendy.model.QuestionItem;

import java.util.ArrayList;

public class PushManager {
    private static final String TAG="PushManager";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * isRegister changes only in setToken; appRun keeps Starter's body to a single run.
     */
    Boolean isRegister=false,appRun=false;
    String token;
    Activity activity;
    ArrayList<OnPushRecieve>onPushRecieve;
    Push lastNotif;
    /**
     * Holds a single listener that each setOnPushRegister call replaces.
     */
    OnPushRegister onPushRegister;
    public void Starter(Activity activity){
        if(!appRun) {
            // appRun is set before the Play Services check, so a failed check is not retried on
            // later Starter calls.
            appRun=true;
            this.activity=activity;
            onPushRecieve = new ArrayList<>();
            if (checkPlayServices()) {
                Intent intent = new Intent(activity, RegistrationIntentService.class);
                activity.startService(intent);
            }
        }
    }

    public void setToken(String token,Boolean error) {
        // The token is stored even when error is true, but isRegister stays false in that case.
        isRegister=!error;
        this.token=token;
        if(onPushRegister!=null)onPushRegister.onPushRegister(error);
    }
    public String getToken(){
        return token;
    }
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // A recoverable error shows the Play Services dialog with request code 9000; any other
        // error finishes the activity. Both paths return false, so the registration service is not
        // started.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }

    public Boolean getIsRegister() {
        return isRegister;
    }


    public ArrayList<OnPushRecieve> getOnPushRecieve() {
        return onPushRecieve;
    }
    public void addOnPushReciever(OnPushRecieve onPushRecieve)
    {
        this.onPushRecieve.add(onPushRecieve);
    }

    public void setOnPushRegister(OnPushRegister onPushRegister) {
        this.onPushRegister = onPushRegister;
    }

    public void setLastNotif(Push lastNotif) {
        this.lastNotif = lastNotif;
    }

    public static void sendNotification(Context context,Push push,String title,String message) {

        if(App.getInstance().getAppRun()) {
            App.getInstance().getPushManager().setLastNotif(push);
        }

        PendingIntent contentIntent;
        // A LINK push opens its "linkUrl" with a view intent; every other type starts PushService
        // with the raw JSON in the "push" extra.
        if(push.getType()==Push.LINK) {
            String url=push.getJObject("linkUrl");
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            contentIntent = PendingIntent.getActivity(
                    context, 0, notificationIntent,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        }else {
            Intent notificationIntent = new Intent(context, PushService.class);
            notificationIntent.putExtra("push", push.getJSON());
            contentIntent = PendingIntent.getService(context, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Notification.Builder builder =new Notification.Builder(context);

        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);

        Notification n;
        // build() exists from API 16; older versions use getNotification.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            n = builder.build();
        }else{
            n=builder.getNotification();
        }
        Uri ringURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        n.sound=ringURI;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0: a new notification overwrites the shown one, and cancel(0) removes it.
        notificationManager.notify(0, n);

    }

    /**
     * Plays the default notification sound; any exception is printed and swallowed.
     */
    public static void playSount(Context context){
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void removeMessageNotif(int id){

        // With no recorded push, id 0 is cancelled whatever id was passed. A recorded question
        // push is cancelled and forgotten only when its question id matches: with lastNotif
        // holding question 7, removeMessageNotif(7) cancels it and removeMessageNotif(8) leaves
        // it. Recorded pushes of other types are left alone.
        if(lastNotif==null){
            NotificationManager notificationManager =
                    (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(0);
        }else {
            if(lastNotif.getType()==Push.MESSAGE_QUESTION)
            {
                QuestionItem model;
                model=(QuestionItem)new QuestionItem().parseOne(lastNotif.getJObject("question"));
                    if(model.getId()==id){
                        lastNotif=null;
                        NotificationManager notificationManager =
                                (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(0);
                    }


            }
        }
    }
}
