package com.melvirex.priviaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.melvirex.priviaapp.ui.activities.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stub server, then the app from its launcher activity in Robolectric, run to its
 * first screen; prints that screen's activity and visible texts and writes target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        System.out.println("Stub server: " + AppRun.start().baseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // There is no deadline: this loops until the splash starts a screen. Each pass handles
        // network answers, then moves the looper clock 100 ms for the splash's delays.
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            AppRun.idleUntil(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Consumes the started intent and builds that screen the way the system would.
        Activity screen = AppRun.next(splash);
        AppRun.idleUntil(() -> true);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppRun.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("PNG: " + AppRun.screenshot(screen, "start").getAbsolutePath());
    }
}
