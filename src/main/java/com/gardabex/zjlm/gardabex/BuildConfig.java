package com.gardabex.zjlm.gardabex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
