package com.quadelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.gardabex.lib.XYLoginActivity;

import org.junit.Test;

/**
 * The start: builds the game activity, plays the engine's part (creates the user plug-in, configures
 * it, OnCreate, login) and prints what the screen then shows and the plug-in's results.
 * Run with: mvn -B test -Dtest=GameStart
 */
public class GameStart extends GameTestBase {

    @Test
    public void start() {
        QuadeLor activity = startGame();
        System.out.println("Game started: " + activity.getClass().getName() + ", version " + QuadeLor.getVersion());
        startPlugin();
        plugin.login();
        idle();
        Activity login = nextActivity(XYLoginActivity.class).get();
        waitFor("login form", () -> login.findViewById(com.gardabex.lib.R.id.loginBtn) != null);
        System.out.println("Top activity: " + login.getClass().getName());
        System.out.println("Screen shows: " + texts(login.getWindow().getDecorView()));
        System.out.println("Plug-in results: " + results());
    }
}
