/*
 * Event callback taking a code, a status and an MVCData payload.
 */
package com.fenmevik.stafftrendy.base;

public interface OnAdapterEvent extends MVC {
    void onAdapterEvent(int code, int status, MVCData data);
}
