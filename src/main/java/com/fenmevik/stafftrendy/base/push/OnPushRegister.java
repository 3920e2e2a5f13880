/*
 * Called from PushManager.setToken, with error true when token registration failed.
 */
package com.fenmevik.stafftrendy.base.push;

public interface OnPushRegister {
    void onPushRegister(Boolean error);
}
