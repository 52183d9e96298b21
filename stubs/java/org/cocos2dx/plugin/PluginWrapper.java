/*
 * Keeps the context and view in static fields and posts runnables to a main-looper handler,
 * created on first need; lifecycle hooks do nothing.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x plug-in framework's PluginWrapper: keeps the activity and the engine
 * view, and runs plug-in work on the main thread.
 */
public class PluginWrapper {
    private static Context sContext;
    private static GLSurfaceView sGLSurfaceView;
    private static Handler sMainHandler;

    public static void init(Context context) {
        sContext = context;
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        sGLSurfaceView = view;
    }

    public static GLSurfaceView getGLSurfaceView() {
        return sGLSurfaceView;
    }

    public static void OnCreate() {
    }

    public static void Pause() {
    }

    public static void Resume() {
    }

    public static void Destory() {
    }

    public static void runOnMainThread(Runnable r) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(r);
    }
}
