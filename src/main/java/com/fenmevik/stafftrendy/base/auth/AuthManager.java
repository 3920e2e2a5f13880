/*
 * Keeps a device session and an optional signed-in user in step with the server, sending each
 * request through the app's model manager with this object as the result callback. Results are
 * told apart by request code: 0 for session login, 1 for user login or registration, 2 for logout.
 * Session login has to wait for push registration, because the session request carries the push
 * token along with the device serial and locale country. User replies are parsed as JSON and
 * passed to the caller's OnResult, which travels in the request's "listener" tag, and then to the
 * user-login listener. The signed-in user's id is saved in shared preferences under "user_id", and
 * 0 there means no user.
 */
package com.fenmevik.stafftrendy.base.auth;

import android.app.Activity;
import android.provider.Settings;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.ErrorItem;
import com.fenmevik.stafftrendy.base.HTTP;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.OnResult;
import com.fenmevik.stafftrendy.base.SessionItem;
import com.fenmevik.stafftrendy.base.SharePref;
import com.fenmevik.stafftrendy.base.UserItem;
import com.fenmevik.stafftrendy.base.push.OnPushRegister;

import org.json.JSONObject;

public class AuthManager implements AuthManagerInt,OnResult,OnPushRegister {
    private UserItem user;
    private SessionItem session;
    /**
     * isSessionLogined becomes true only on a successful code-0 reply and nothing here sets it
     * back to false.
     */
    private Boolean isSessionLogined=false,isUserLogined=false;
    private OnUserLoginedListener onUserLoginedListener;
    private OnSessionLoginedListener onSessionLoginedListener;
    private OnUserLogounedListener onUserLogounedListener;
    /**
     * True while push registration is still pending for a session login; it is cleared when the
     * code-0 reply arrives or when registration fails.
     */
    private Boolean sessionLoading=false;
    Activity activity;
    /**
     * Passed to the session-login and user-login transactions; registration and logout always pass
     * true.
     */
    Boolean loading=false;
    /**
     * Holds a default only; checkCountry overwrites it with the locale's country before any
     * session request is built.
     */
    String country="UA";
    public AuthManager(Activity activity)
    {
        this.activity=activity;
    }
    @Override
    public void loginSession(){
        loginSession(true);
    }
    @Override
    public void loginSession(Boolean loading){
        this.loading=loading;
        // With no internet nothing is sent and no listener is called.
        if(HTTP.isInternet(activity)) {
            checkCountry();
        }
    }
    private void checkCountry(){
        country=activity.getResources().getConfiguration().locale.getCountry();
        // If push isn't registered yet, this object becomes the registration listener and the
        // session request goes out from onPushRegister; otherwise it goes out at once.
        if( !App.getInstance().getPushManager().getIsRegister()) {
            App.getInstance().getPushManager().Starter(activity);
            App.getInstance().getPushManager().setOnPushRegister(this);
            sessionLoading=true;
        }else onPushRegister(false);
    }

    @Override
    public void onPushRegister(Boolean error) {
        // On registration failure no session request is made and the session listener is not
        // called; only sessionLoading is cleared.
        if(!error) {
            String deviceId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Code 0 with auth(false): the reply arrives in onResult case 0 with a SessionItem as
            // its data.
            App.getInstance().getModelManager().getModelTransaction(SessionItem.class, loading, this)
                    .addPost("serial", deviceId)
                    .addPost("push_token", App.getInstance().getPushManager().getToken())
                    .addPost("country", country)
                    .auth(false)
                    .setCode(0)
                    .setMethod(HTTP.POST)
                    .command("login");
        }else sessionLoading=false;
    }
    @Override
    public void loginUser(UserItem user,OnResult onResult){
        // getResponse is used here (not command), so case 1 reads data.getData() as a raw JSON
        // string and parses it itself.
        App.getInstance().getModelManager().getModelTransaction(UserItem.class,loading,this)
                .setData(new MVCData().setTag("listener",onResult))
                .addPost("email",user.getEmail())
                .addPost("password",user.getPassword())
                .setMethod(HTTP.POST)
                .setCode(1)
                .auth(true)
                .getResponse("login");
    }
    @Override
    public void registerUser(UserItem user,OnResult onResult)
    {
        // Registration shares code 1 with login, so a successful registration also makes the
        // returned user current.
        App.getInstance().getModelManager().getModelTransaction(UserItem.class,true,this)
                .setData(new MVCData().setTag("listener",onResult))
                .addPost("email",user.getEmail())
                .addPost("password",user.getPassword())
                .addPost("nickname",user.getNickname())
                .addPost("phone",user.getPhone())
                .addPost("server_id",user.getServerId())
                .setMethod(HTTP.POST)
                .setCode(1)
                .auth(true)
                .getResponse("register");
    }
    @Override
    public void logoutUser(OnUserLogounedListener onUserLogounedListener){
        this.onUserLogounedListener=onUserLogounedListener;
        // With no current user no request is sent and the logout listener is never called.
        if(user!=null){
       App.getInstance().getModelManager().getModelTransaction(UserItem.class,true,this)
                .setCode(2)
                .auth(true)
                .setMethod(HTTP.POST)
                .command("logout");
        }
    }
    @Override
    public void onResult(int code, int status, MVCData data) {
        JSONObject j;
        switch (code){
            case 0:
                sessionLoading=false;
                if(status==STATUS_OK){
                    session= (SessionItem) data.getData();
                    isSessionLogined=true;
                    onSesLogined(false);
                }else onSesLogined(true);
                break;
            case 1:
                if(status==STATUS_OK) {
                    try {
                        j = new JSONObject((String)data.getData());
                        // A reply with no "error_code" (or one that is null) counts as success.
                        // The caller always gets result code 0, whether the request was a login or
                        // a registration.
                        if (j.isNull("error_code")) {
                            setCurrentUser((UserItem) new UserItem().parseOne(j.toString()));
                            ((OnResult)data.get("listener")).onResult(0, STATUS_OK, new MVCData(user));
                            onUserLogined(false);
                        } else{
                            ErrorItem errorItem=(ErrorItem) new ErrorItem().parseOne(j.toString());
                            ((OnResult)data.get("listener")).onResult(0, STATUS_ERROR, new MVCData(errorItem));
                            onUserLogined(true);
                        }
                    }catch (Exception e)
                    {
                        ((OnResult)data.get("listener")).onResult(0, STATUS_ERROR,null);
                        // A JSON parse failure reports STATUS_ERROR with null data to the caller
                        // and an error to the user-login listener.
                        onUserLogined(true);
                    }

                }else{
                    ((OnResult)data.get("listener")).onResult(0, status,null);
                    onUserLogined(true);
                }
                break;
            case 2:
                if(status==STATUS_OK) {
                    // Writing 0 to "user_id" marks that no user is signed in, the same as
                    // clearUser does.
                    SharePref.getInstance().putValue(activity, "user_id", 0);
                    isUserLogined=false;
                    user=null;
                    if(onUserLogounedListener!=null)onUserLogounedListener.onLogouned(false);
                }else {
                    if(onUserLogounedListener!=null)onUserLogounedListener.onLogouned(true);
                }
                break;
        }

    }
    private void onSesLogined(Boolean error)
    {
        if(onSessionLoginedListener!=null)onSessionLoginedListener.onLogined(error);
    }
    private void onUserLogined(Boolean error)
    {
        if(onUserLoginedListener!=null)onUserLoginedListener.onLogined(error);
    }
    @Override
    public UserItem getCurrentUser() {
        return user;
    }
    @Override
    public void setCurrentUser(UserItem currentUser)
    {
        user=currentUser;
        isUserLogined=true;
        // currentUser must not be null, because its id is read right away to be saved.
        SharePref.getInstance().putValue(activity,"user_id",user.getId());
    }
    private void clearUser()
    {
        SharePref.getInstance().putValue(activity,"user_id",0);
        isUserLogined=false;
        user=null;
    }
    @Override
    public Boolean getSessionLoading() {
        return sessionLoading;
    }
    @Override
    public Boolean getIsSessionLogined() {
        return isSessionLogined;
    }
    @Override
    public Boolean getIsUserLogined() {
        return isUserLogined;
    }
    @Override
    public AuthManager setOnLoginedListener(OnUserLoginedListener onLoginedListener) {
        this.onUserLoginedListener = onLoginedListener;
        return this;
    }
    @Override
    public AuthManager setOnSessionLoginedListener(OnSessionLoginedListener onSessionLoginedListener) {
        this.onSessionLoginedListener = onSessionLoginedListener;
        return this;
    }
    @Override
    public SessionItem getSession() {
        return session;
    }
    /**
     * In all three callbacks, error is true when the request failed.
     */
    public interface OnUserLoginedListener {
        public void onLogined(Boolean error);
    }
    public interface OnSessionLoginedListener {
        public void onLogined(Boolean error);
    }
    public interface OnUserLogounedListener {
        public void onLogouned(Boolean error);
    }

}
