package com.testin.agent;

import android.content.Context;

/**
 * Stand-in for the Testin crash-report SDK (a reporting service, not rebuilt here): the call the
 * game makes, doing nothing.
 */
public class TestinAgent {

    public static void init(Context context, String appKey, String channel) {
    }
}
