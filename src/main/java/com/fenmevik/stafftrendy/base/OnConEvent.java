/*
 * Callback with code, status and data; ModelTransaction implements it to re-send requests.
 */
package com.fenmevik.stafftrendy.base;

public interface OnConEvent extends MVC {
    void onConEvent (int code, int status, MVCData data);
}
