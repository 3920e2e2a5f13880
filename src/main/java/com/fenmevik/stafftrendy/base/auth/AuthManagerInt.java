/*
 * Contract for the auth manager: session login, user login, registration and logout, access to the
 * current user and session, state flags, and listener setters that return the concrete AuthManager
 * so calls can be chained.
 */
package com.fenmevik.stafftrendy.base.auth;

import com.fenmevik.stafftrendy.base.OnResult;
import com.fenmevik.stafftrendy.base.SessionItem;
import com.fenmevik.stafftrendy.base.UserItem;

public interface AuthManagerInt {
    public void loginSession();
    /**
     * loading is passed on to the model transactions that this login starts.
     */
    public void loginSession(Boolean loading);
    public void loginUser(UserItem user,OnResult onResult);
    public void registerUser(UserItem user,OnResult onResult);
    public UserItem getCurrentUser();
    public void setCurrentUser(UserItem currentUser);
    public SessionItem getSession();
    public Boolean getSessionLoading();
    public Boolean getIsSessionLogined();
    public Boolean getIsUserLogined();
    void logoutUser(AuthManager.OnUserLogounedListener onUserLogounedListener);
    public AuthManager setOnLoginedListener(AuthManager.OnUserLoginedListener onLoginedListener);
    public AuthManager setOnSessionLoginedListener(AuthManager.OnSessionLoginedListener onSessionLoginedListener);
}
