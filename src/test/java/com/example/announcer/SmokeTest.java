package com.example.announcer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splash() {
        SplashActivity_skiesapp a = Robolectric.buildActivity(SplashActivity_skiesapp.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(Home_skiesapp.class).setup();
        Robolectric.buildActivity(GetStart2.class).setup();
        Robolectric.buildActivity(Settings_skiesapp.class).setup();
    }
}
