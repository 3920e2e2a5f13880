/*
 * A queued instruction for a controller: a code and its data, tagged with the lifecycle event
 * (start, resume or all) at which ControllerTaskManager should deliver it.
 */
package com.fenmevik.stafftrendy.base;

public class ControllerTask {

    public static int EVENT_ALL = 0;
    public static int EVENT_START = 1;
    public static int EVENT_RESUME = 2;

    int event;
    int code;
    MVCData data;

    public ControllerTask(int event, int code, MVCData data) {
        this.event = event;
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public MVCData getData() {
        return data;
    }

    public int getEvent() {
        return event;
    }
}
