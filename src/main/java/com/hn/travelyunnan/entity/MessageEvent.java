/*
 * Event object carrying an action code and an optional key-value payload.
 */
package com.hn.travelyunnan.entity;

import java.util.HashMap;

public class MessageEvent {

    public int action;
    public HashMap<String, Object> data;

    /**
     * Action codes run from 10000 to 10003.
     */
    public final static int ACTION_USER_LOGIN = 10000;
    public final static int ACTION_USER_REGISTER = 10001;
    public final static int ACTION_UPDATE_USER = 10002;
    public final static int ACTION_WX_AUTH = 10003;

    /**
     * Leaves data null; receivers must check it before reading.
     */
    public MessageEvent(int action) {
        this.action = action;
    }

    public MessageEvent(int action, HashMap<String, Object> data) {
        this.action = action;
        this.data = data;
    }
}
