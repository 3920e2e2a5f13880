/*
 * Event callback taking a code, a status and an MVCData payload.
 */
package com.fenmevik.stafftrendy.base;

public interface OnFragEvent extends MVC {
    void onFragEvent(int code, int status, MVCData data);
}
