/*
 * A process-wide singleton that keeps one profile of managers per activity class and hands out the
 * managers of the current profile. Starter builds a fresh profile for an activity and makes that
 * activity current. setAppProfile switches to an activity class that already has a profile. Each
 * getter looks up the first profile whose activity class equals the current activity's class, so a
 * profile is keyed by class, not by instance. After closeApp or closeAll, getters find no profile
 * and throw; getAppRun and setAppRun catch that.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;

import com.fenmevik.stafftrendy.DrawerMenu;
import com.fenmevik.stafftrendy.OrderMessageManager;
import com.fenmevik.stafftrendy.QuestionManager;
import com.fenmevik.stafftrendy.base.auth.AuthManager;
import com.fenmevik.stafftrendy.base.auth.AuthManagerInt;
import com.fenmevik.stafftrendy.base.push.PushManager;

import java.util.ArrayList;
import java.util.HashMap;

public class App {

    //Singleton
    private static App ourInstance = new App();
    public static App getInstance() { return ourInstance; }
    private App() {}

    /**
     * Starter adds an entry on each call without checking for an existing profile of the same
     * class, and lookups return the earliest match.
     */
    ArrayList<AppProfile> profiles = new ArrayList<>();

    /**
     * The class of this activity selects the profile used by every getter. It is set by Starter
     * and by setAppProfile.
     */
    Activity currentActivity;

    //Starter
    public void Starter(Activity activity){
        AppProfile appProfile = new AppProfile();
        currentActivity = activity;
        appProfile.activity = activity;
        appProfile.pushManager = new PushManager();
        appProfile.controllerManager = new ControllerManager(activity);
        appProfile.progressMessage = new ProgressMessage(activity);
        appProfile.modelManager = new ModelManager(activity);
        appProfile.authManager = new AuthManager(activity);
        appProfile.dbManager = new DBManager(activity);
        appProfile.drawerMenu = new DrawerMenu(activity);
        appProfile.questionManager = new QuestionManager(activity);
        appProfile.orderMessageManager = new OrderMessageManager(activity);
        appProfile.http = new HTTP(activity);
        // Per-profile key/value store behind setObject and getObject.
        appProfile.objects = new HashMap<>();
        // A new profile starts as running, while AppProfile's own field default is false.
        appProfile.appRun = true;
        profiles.add(appProfile);
    }

    public ControllerManager getControllerManager() {
        return getCurrentProfile().controllerManager;
    }

    public ModelManager getModelManager(){
        return getCurrentProfile().modelManager;
    }

    public HTTP getHttp() {
        return getCurrentProfile().http;
    }

    //Objects
    public void setObject(String key, Object object){
        getCurrentProfile().objects.put(key, object);
    }

    public Object getObject(String key){
        return getCurrentProfile().objects.get(key);
    }

    public ProgressMessage getProgressMessage(){
        return getCurrentProfile().progressMessage;
    }

    public PushManager getPushManager(){
        return getCurrentProfile().pushManager;
    }

    public DBManager getDB(){
        return getCurrentProfile().dbManager;
    }

    public DrawerMenu getDrawerMenu(){ return getCurrentProfile().drawerMenu;}

    public QuestionManager getQuestionManager(){
        return getCurrentProfile().questionManager;
    }

    public OrderMessageManager getOrderMessageManager(){
        return getCurrentProfile().orderMessageManager;
    }

    public AuthManagerInt getAuthManager(){
        return getCurrentProfile().authManager;
    }

    public Boolean getAppRun(){
        try{
            // The catch covers the case where no profile matches the current activity class, and
            // reports the app as not running.
            return getCurrentProfile().appRun;
        }catch (Exception ex){
            return false;
        }
    }

    public void setAppRun(Boolean run){
        try{
            getCurrentProfile().appRun = run;
        }catch (Exception ex){}
    }

    private class AppProfile{
        private Activity activity;
        private ControllerManager controllerManager;
        private ModelManager modelManager;
        private ProgressMessage progressMessage;
        private PushManager pushManager;
        private DBManager dbManager;
        private AuthManager authManager;
        private DrawerMenu drawerMenu;
        private QuestionManager questionManager;
        private OrderMessageManager orderMessageManager;
        private HashMap<String, Object> objects;
        private HTTP http;
        private Boolean appRun = false;
    }

    public void closeApp(Activity activity){
        // Drops profiles whose activity class matches the given activity's class. currentActivity
        // is left as is, so getters for that class afterwards find no profile unless a matching
        // one remains.
        for (int i = 0; profiles.size() > i; i++){
            if(activity.getClass() == profiles.get(i).activity.getClass()){
                profiles.remove(i);
            }
        }
    }

    public void closeAll(){
        profiles.clear();
    }

    public Boolean compareActivity(Activity activity){
        return getCurrentProfile().activity.getClass() == activity.getClass();
    }

    /**
     * A linear scan that compares classes and returns the first match, or null when none is
     * registered.
     */
    private AppProfile getCurrentProfile(){
        for (int i = 0; profiles.size() > i; i++){
            if(currentActivity.getClass() == profiles.get(i).activity.getClass()){
                return profiles.get(i);
            }
        }
        return null;
    }

    /**
     * The switch happens only if a profile for this class was started; otherwise the current
     * activity stays unchanged. Example: after Starter(A) and Starter(B), calling this with
     * another instance of class A makes the getters return A's managers.
     */
    public void setAppProfile(Activity activity){
        for (int i = 0; profiles.size() > i; i++){
            if(activity.getClass() == profiles.get(i).activity.getClass()){
                currentActivity = activity;
                break;
            }
        }
    }

}
