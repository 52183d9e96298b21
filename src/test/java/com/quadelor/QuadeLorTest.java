/*
 * Drives the game activity through Robolectric and checks what these tests expect of it: the GL
 * surface view as the first content child, shared with PluginWrapper; FxService started and
 * stopped with the lifecycle; the back-key exit dialog in both the game and the movie player; the
 * wake lock; the version string; and the movie player's clean-up. Each test begins with the fresh
 * server and cleared wrapper statics that GameTestBase sets up.
 */
package com.quadelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.gardabex.count.service.FxService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

/** Game start and lifecycle, exit dialog, screen lock, version, movie. */
public class QuadeLorTest extends GameTestBase {

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void gameStartsAndLifecycleShowsAndHidesTheFloatButton() {
        // startGame must run first so that startPlugin reuses this activity instead of building a
        // second one. Result code 4 is what the plug-in reports once OnCreate has initialised it.
        QuadeLor activity = startGame();
        startPlugin();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(content.getChildAt(0), PluginWrapper.getGLSurfaceView());
        assertTrue(hasResult(4));

        // Each stop or start of the activity must send one matching stop or start of FxService.
        // Started and stopped services are taken from queues in order, so the second pause checks
        // a new stop, and destroy after it must record yet another.
        Intent shown = app().getNextStartedService();
        assertEquals(FxService.class.getName(), shown.getComponent().getClassName());
        game.pause().stop();
        assertEquals(FxService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        game.restart().resume();
        assertEquals(FxService.class.getName(), app().getNextStartedService().getComponent().getClassName());
        game.pause().stop();
        assertNotNull(app().getNextStoppedService());
        game.destroy();
        assertNotNull(app().getNextStoppedService());
    }

    /**
     * Back must be consumed (onKeyDown returns true) and must raise the exit dialog. Its negative
     * button must close the dialog and leave the activity running.
     */
    private static void assertExitDialogCancels(Activity activity) {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        assertEquals("指挥官真的想退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backShowsTheExitDialogInTheGameAndInTheMoviePlayer() {
        assertExitDialogCancels(startGame());
        // PlayMovieByFile only queues the player's start; idle runs it, so nextActivity finds
        // MediaPlayerActivity as the next started intent.
        QuadeLor.PlayMovieByFile("intro.mp4");
        idle();
        assertExitDialogCancels(nextActivity(MediaPlayerActivity.class).get());
    }

    @Test
    public void screenLockIsHeldWhileDisabledAndReleasedOnPause() {
        startGame();
        QuadeLor.DisableAutoLockScreen();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals("XYTEST", shadowOf(lock).getTag());
        game.pause();
        assertFalse(lock.isHeld());
        game.resume();
        // Resume is expected to take a new lock, so the latest wake lock is read again rather than
        // reusing the released first one.
        PowerManager.WakeLock again = ShadowPowerManager.getLatestWakeLock();
        assertTrue(again.isHeld());
        QuadeLor.EnableAutoLockScreen();
        assertFalse(again.isHeld());
    }

    @Test
    public void versionIsTheManifestsOnceCreated() throws Exception {
        // An earlier test's activity can remain in this static. Clearing it makes getVersion take
        // its path for no running activity, which must give 1.0.0.
        setStatic(QuadeLor.class, "msGameMain", null);
        assertEquals("1.0.0", QuadeLor.getVersion());
        startGame();
        assertEquals("1.1.0", QuadeLor.getVersion());
    }

    @Test
    public void movieOpensThePlayerAndItsButtonFinishesIt() throws Exception {
        startGame();
        assertTrue(QuadeLor.PlayMovieByFile("intro.mp4"));
        assertEquals("intro.mp4", QuadeLor.movieName);
        idle();
        ActivityController<MediaPlayerActivity> player = nextActivity(MediaPlayerActivity.class);
        click(player.get(), com.talreria.quadelor.R.id.play);
        assertTrue(player.get().isFinishing());
        player.destroy();
        Thread.sleep(700); // past the player's 500 ms delay
        MediaPlayer made = player.get().player;
        // Passes if no MediaPlayer was made, or if the one made has been released; a player still
        // alive after destroy fails.
        assertTrue("a player outlived the activity", made == null || shadowOf(made).getState() == ShadowMediaPlayer.State.END);
    }
}
