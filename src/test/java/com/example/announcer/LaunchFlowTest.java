/*
 * Drives the app's launch path in Robolectric from the splash screen through the permission screen
 * to the start and home screens. Each test builds an activity, triggers clicks or delivers
 * permission and role results by hand, and then reads the shadow's queue of started intents. The
 * `PreferenceClass` permission flag is the shared state that sends the splash to either the
 * permission screen or the start screen. Permission results must be fed in the order the screen
 * requests them: SMS first, then names, then the call-screening role.
 */
package com.example.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import vocsy.ads.ExitScreen;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    /**
     * The Robolectric application context, used both to grant permissions through its shadow and
     * to build `PreferenceClass` instances that read the same stored flag the activities use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the next started intent from the activity's shadow queue, so each call consumes one
     * start. Returns null when nothing was started. Otherwise it expects an explicit intent and
     * returns its target class name.
     */
    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Builds a fresh splash screen and advances the main looper's clock in two steps, returning
     * the screen the splash opened.
     */
    private String splashOpens() {
        SplashActivity_skiesapp splash = Robolectric.buildActivity(SplashActivity_skiesapp.class).setup().get();
        // After 3400 ms nothing may have started yet; after 200 ms more (3600 ms total) the splash
        // must have started its next screen and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertNull(nextScreen(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return nextScreen(splash);
    }

    @Test
    public void splashOpensPermissionScreenOnFirstRunAndStartScreenOnceAllowed() {
        // With no stored flag, the splash routes to the permission screen. Once the flag is set to
        // true, a second splash routes to the start screen instead.
        assertEquals(PermissionActivity.class.getName(), splashOpens());
        new PreferenceClass(app).setPermissionActivityAllow(true);
        assertEquals(GetStart2.class.getName(), splashOpens());
    }

    @Test
    public void grantingEverythingRecordsItAndOpensStartScreen() {
        // The happy path: the SMS request, then the name permissions, then the call-screening
        // role, with the flag recorded only after the role is granted.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.getPermission).performClick();
        // The button asks for `RECEIVE_SMS` first, so it is checked as the first entry of the last
        // request.
        assertEquals(Manifest.permission.RECEIVE_SMS, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // Granting on the application shadow makes later permission checks succeed; the result
        // arrays passed to `onRequestPermissionsResult` are supplied by the test separately.
        shadowOf(app).grantPermissions(screen.MANIFEST_PERMISSIONS);
        screen.onRequestPermissionsResult(BaseActivity_skiesapp.MY_PERMISSIONS_REQUEST_RECIEVE_SMS,
                new String[]{Manifest.permission.RECEIVE_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted SMS result makes the screen go on to request the name permissions.
        assertEquals(PermissionActivity.MY_PERMISSIONS_REQUEST_NAMES, shadow.getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(screen.NAME_PERMISSIONS);
        screen.onRequestPermissionsResult(PermissionActivity.MY_PERMISSIONS_REQUEST_NAMES, screen.NAME_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the names are granted, the screen starts an activity for a result with the role
        // request code, but it does not yet set the flag.
        ShadowActivity.IntentForResult roleRequest = shadow.getNextStartedActivityForResult();
        assertEquals(PermissionActivity.REQUEST_CALL_SCREENING_ROLE, roleRequest.requestCode);
        assertFalse(new PreferenceClass(app).getPermissionActivityAllow());

        // The role must be reported as held before the `RESULT_OK` result arrives. Only then does
        // the screen store the flag as true, open the start screen and finish.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        shadow.receiveResult(roleRequest.intent, Activity.RESULT_OK, null);
        assertTrue(new PreferenceClass(app).getPermissionActivityAllow());
        assertEquals(GetStart2.class.getName(), nextScreen(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void permissionDialogAsksForAllThreeAndGoesOnOnceGranted() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The dialog's positive button posts its work, so the looper is idled before checking that
        // a request with `PERMISSION_CODE` was made.
        screen.showPermissionDialog(screen, "Needed");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.PERMISSION_CODE, shadowOf(screen).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(screen.MANIFEST_PERMISSIONS);
        // One grant per entry of `MANIFEST_PERMISSIONS` (three here) moves the screen on to the
        // name-permission request.
        screen.onRequestPermissionsResult(screen.PERMISSION_CODE, screen.MANIFEST_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(PermissionActivity.MY_PERMISSIONS_REQUEST_NAMES, shadowOf(screen).getLastRequestedPermission().requestCode);
    }

    @Test
    public void refusingKeepsThePermissionScreen() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        screen.findViewById(R.id.getPermission).performClick();
        // A denied SMS result must not advance the screen.
        screen.onRequestPermissionsResult(BaseActivity_skiesapp.MY_PERMISSIONS_REQUEST_RECIEVE_SMS,
                new String[]{Manifest.permission.RECEIVE_SMS}, new int[]{PackageManager.PERMISSION_DENIED});

        shadowOf(app).grantPermissions(screen.MANIFEST_PERMISSIONS);
        shadowOf(app).grantPermissions(screen.NAME_PERMISSIONS);
        // With every permission already granted, a click goes straight to the role request, which
        // is an implicit intent with `ACTION_REQUEST_ROLE`.
        screen.findViewById(R.id.getPermission).performClick();
        Intent roleRequest = shadowOf(screen).getNextStartedActivity();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, roleRequest.getAction());
        shadowOf(screen).receiveResult(roleRequest, Activity.RESULT_CANCELED, null);

        // A cancelled role result keeps the screen open.
        assertFalse(screen.isFinishing());
        // Drains the remaining started intents; an explicit intent to any screen would carry a
        // component and fail the check.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertFalse(new PreferenceClass(app).getPermissionActivityAllow());
    }

    @Test
    public void startScreenOpensHomeAndFiresItsIntents() {
        // Each click starts one intent, and each is popped in turn, so the order of clicks matches
        // the order of checks.
        GetStart2 start = Robolectric.buildActivity(GetStart2.class).setup().get();
        start.findViewById(R.id.start).performClick();
        assertEquals(Home_skiesapp.class.getName(), nextScreen(start));

        start.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link is a view intent whose data ends with `id=` plus the package name, for
        // example `...id=com.example.announcer`.
        assertTrue(rate.getDataString().endsWith("id=" + app.getPackageName()));

        start.findViewById(R.id.privacy).performClick();
        assertEquals(start.getString(R.string.privacy_policy), shadowOf(start).getNextStartedActivity().getDataString());

        start.findViewById(R.id.share).performClick();
        // Share starts a wrapper intent; the actual send intent is in its `EXTRA_INTENT`, and its
        // text begins with the app name.
        Intent share = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(start.getString(R.string.app_name)));

        // Back from the start screen opens the exit screen.
        start.onBackPressed();
        assertEquals(ExitScreen.class.getName(), nextScreen(start));
    }

    @Test
    public void homeBackOpensMainActivityWhichOpensStartScreen() {
        Home_skiesapp home = Robolectric.buildActivity(Home_skiesapp.class).setup().get();
        home.findViewById(R.id.back).performClick();
        Intent main = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // `MainActivity` is built with the exact intent that home's back button started. It
        // immediately opens the start screen and finishes itself.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(GetStart2.class.getName(), nextScreen(mainActivity));
        assertTrue(mainActivity.isFinishing());
    }
}
