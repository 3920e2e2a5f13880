/*
 * Callback for a received Push; PushManager keeps a list of these listeners.
 */
package com.fenmevik.stafftrendy.base.push;

public interface OnPushRecieve {
    public void onPushRecieve(Push push);
}
