package org.cocos2dx.plugin;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x plug-in framework's UserWrapper: the engine would receive the
 * plug-in's result here; this logs it under the tag "UserWrapper" as "code message".
 */
public class UserWrapper {
    public static final String TAG = "UserWrapper";

    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        Log.i(TAG, code + " " + msg);
    }
}
