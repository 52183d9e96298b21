package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for the TalkingData game analytics SDK (an analytics service, not rebuilt here): the
 * calls the game makes, doing nothing.
 */
public class TalkingDataGA {
    public static int sPlatformType;

    public static void init(Context context, String appId, String channel) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
