/*
 * Stand-in for JPush's JPushInterface (the push service is not served here and can't be reached):
 * only the member the app calls. There is no push registration, so the id is empty.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private JPushInterface() {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
