/*
 * Receives each finished request's code, status and data from ModelTransaction.
 */
package com.fenmevik.stafftrendy.base;

public interface OnResult extends MVC{
    void onResult (int code, int status, MVCData data);
}
