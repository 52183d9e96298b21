package com.quadelor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import accountserver.AccountServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.cocos2dx.plugin.UserWrapper;
import org.cocos2dx.plugin.UserXuanYun;
import org.cocos2dx.plugin.XuanYunWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Shared set-up for the tests: the account server stand-in, the game activity, the plug-in created
 * and configured as the engine does, and waiting for the SDK's background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected AccountServer server;
    protected ActivityController<QuadeLor> game;
    protected UserXuanYun plugin;

    /** Balance of each new account on the server. */
    protected double newAccountBalance() {
        return 0;
    }

    @Before
    public void startServer() throws Exception {
        server = new AccountServer(newAccountBalance()).start();
        // The wrapper keeps its state in statics, which outlive one test in the same sandbox.
        setStatic(XuanYunWrapper.class, "isInited", false);
        setStatic(XuanYunWrapper.class, "mLogined", false);
        setStatic(XuanYunWrapper.class, "sessionId", "");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** An account "player01" on the server whose session "s-1" the device has saved, as after a login. */
    protected AccountServer.Account signedIn() {
        AccountServer.Account account = server.createAccount("player01", "secret1");
        account.session = "s-1";
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).edit()
                .putString("UserId", "player01").putString("sessionid", "s-1").commit();
        return account;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected QuadeLor startGame() {
        game = Robolectric.buildActivity(QuadeLor.class).setup();
        return game.get();
    }

    /** The engine's part: create the plug-in with the activity, configure it and call OnCreate. */
    protected UserXuanYun startPlugin() {
        return startPlugin(game == null ? startGame() : game.get());
    }

    protected UserXuanYun startPlugin(Activity host) {
        plugin = new UserXuanYun(host);
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("XUANYUN_APP_ID", "app1001");
        info.put("XUANYUN_APP_KEY", "key1001");
        plugin.configDeveloperInfo(info);
        plugin.OnCreate();
        idle();
        return plugin;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /**
     * Runs the user's steps while the server holds its answer to the one request they send, so
     * that it comes after them, then lets the SDK handle the answer.
     */
    protected void answerAfter(Runnable steps) {
        int before = server.requestUris().size();
        synchronized (server) {
            steps.run();
        }
        waitFor("the request", () -> server.requestUris().size() > before);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("background requests", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        idle();
    }

    /** Taps the button and leaves the page before the server answers the request it sends. */
    protected void leaveWhileRequesting(ActivityController<? extends Activity> page, int button) {
        answerAfter(() -> {
            page.get().findViewById(button).performClick();
            page.pause().stop().destroy();
        });
    }

    /** No request so far had the text in its URL. */
    protected void assertNoUrlHolds(String text) {
        for (String url : server.requestUris()) {
            assertFalse(url, url.contains(text));
        }
    }

    /** The plug-in results the engine received, as "code message". */
    protected static List<String> results() {
        List<String> results = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UserWrapper.TAG)) {
            results.add(item.msg);
        }
        return results;
    }

    protected static boolean hasResult(int code) {
        for (String result : results()) {
            if (result.startsWith(code + " ")) {
                return true;
            }
        }
        return false;
    }

    /** Builds, creates, starts and resumes the activity the program started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> nextActivity(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    protected static <T extends View> T view(Activity activity, int id) {
        @SuppressWarnings("unchecked")
        T view = (T) activity.findViewById(id);
        return view;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The texts shown in the view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            texts.add(text.length() > 0 ? text.toString() : "[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
