/*
 * Robolectric tests of FxService: its menu toggle and drag, the optional forum and home buttons,
 * the account button, the plug-in's showFloatButton, and the broadcast that opens a URL in
 * BrowserActivity. Each floatWindow call creates a fresh service, which reads the game-info
 * preferences when created, so gameInfo has to be written first.
 */
package com.gardabex.count.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardabex.count.fragment.BrowserActivity;
import com.gardabex.count.fragment.UserInfoActivity;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.lib.R;
import com.quadelor.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The float window, its buttons, showFloatButton and the URL push. */
public class FloatWindowTest extends GameTestBase {

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Stores the home and forum URLs under the ConstUtils keys that FxService reads.
     */
    private static void gameInfo(String home, String bbs) {
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstUtils.PropertiesInfo, Context.MODE_PRIVATE)
                .edit().putString(ConstUtils.HOME_URL, home).putString(ConstUtils.BBS, bbs).commit();
    }

    private static FxService floatWindow() {
        return Robolectric.buildService(FxService.class).create().get();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void menuTogglesAndTheButtonDrags() {
        FxService service = floatWindow();
        assertEquals(View.GONE, service.mFunctionLayout.getVisibility());
        // Each click on the float view flips the menu between GONE and VISIBLE.
        service.mFloatView.performClick();
        assertEquals(View.VISIBLE, service.mFunctionLayout.getVisibility());
        service.mFloatView.performClick();
        assertEquals(View.GONE, service.mFunctionLayout.getVisibility());

        // The window follows the finger's movement from the touch-down point: 60 - 10 = 50 across
        // and 90 - 10 = 80 down.
        touch(service.mFloatView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(service.mFloatView, MotionEvent.ACTION_MOVE, 60, 90);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.mFloatLayout.getLayoutParams();
        assertEquals(50, params.x);
        assertEquals(80, params.y);
    }

    @Test
    public void forumAndHomeButtonsShowOnlyWithTheServersUrls() {
        // An empty home URL and a missing forum URL both leave the two buttons hidden.
        gameInfo("", null);
        FxService without = floatWindow();
        assertEquals(View.GONE, without.mForumBtn.getVisibility());
        assertEquals(View.GONE, without.mMainPageBtn.getVisibility());

        gameInfo("http://home.example/", "http://bbs.example/");
        FxService with = floatWindow();
        // The test expects mForumBtn to open a VIEW intent on the value stored as HOME_URL and
        // mMainPageBtn on the value stored as BBS.
        with.mForumBtn.performClick();
        Intent home = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        assertEquals("http://home.example/", home.getDataString());
        with.mMainPageBtn.performClick();
        assertEquals("http://bbs.example/", app().getNextStartedActivity().getDataString());
    }

    @Test
    public void accountButtonOpensTheAccountCenter() {
        // A user id and a bound phone status are enough for the account center to open with that
        // id shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).edit()
                .putString("UserId", "player01").putString("tel_status", "2").commit();
        floatWindow().mAccountBtn.performClick();
        idle();
        Activity center = nextActivity(UserInfoActivity.class).get();
        assertEquals("player01", ((TextView) center.findViewById(R.id.countTv)).getText().toString());
    }

    @Test
    public void showFloatButtonStartsAndStopsTheFloatWindow() {
        startPlugin();
        // Services started by startPlugin are cleared so the next started service can only come
        // from showFloatButton(true).
        app().clearStartedServices();
        plugin.showFloatButton(false);
        idle();
        // showFloatButton(false) stops FxService and true starts it again.
        assertEquals(FxService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        plugin.showFloatButton(true);
        idle();
        assertEquals(FxService.class.getName(), app().getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void urlPushOpensTheBrowserOnTheUrl() {
        // The url extra is what the browser page loads, and its WebView must be on screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("xy.game.le.url.action")
                .putExtra("yaner", "ok").putExtra("url", "http://news.example/page"));
        idle();
        Activity browser = nextActivity(BrowserActivity.class).get();
        WebView webView = browser.findViewById(R.id.webView);
        assertEquals("http://news.example/page", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.isShown());
    }
}
