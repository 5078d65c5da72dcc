/*
 * Requests the runtime permissions RECEIVE_SMS, CAMERA and READ_PHONE_STATE for activities built
 * on this class. processMultiplePermissions asks for the first missing one in the order SMS,
 * camera, phone; each answer returns through onRequestPermissionsResult, which calls the
 * onPermissionGranted hook once all three are held or re-enters the chain for the next one. A
 * denial opens a non-cancelable alert whose buttons either finish the activity or restart the
 * chain. showPermissionDialog is a second route that asks for all three in one system prompt under
 * PERMISSION_CODE.
 */
package com.example.announcer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class BaseActivity_skiesapp extends AppCompatActivity implements MyLoadAppReceiver {


    public final static String SMS_PREF = "sms_pref";
    /**
     * Name of the preferences file that getFromPref opens, whatever key it is given.
     */
    public final static String CAMERA_PREF = "camera_pref";
    /**
     * When this key is true in the CAMERA_PREF file, each marshmallow_ method shows
     * showSettingsAlert instead of a system permission request.
     */
    public final static String ALLOW_KEY = "ALLOWED";

    /**
     * This request code is passed by showPermissionDialog and checked in onRequestPermissionsResult
     * and onActivityResult. It differs from the 100, 110 and 120 codes.
     */
    public final int PERMISSION_CODE = 2000;
    /**
     * Set by onApplicationLoad and never cleared in this class.
     */
    boolean isInstalledAppsLoaded;
    int currentApiVersion = Build.VERSION.SDK_INT;
    /**
     * Each single-permission request carries its own code, so onRequestPermissionsResult knows
     * which permission its first result belongs to.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    public static final int MY_PERMISSIONS_REQUEST_RECIEVE_SMS = 110;
    public static final int MY_PERMISSIONS_REQUEST_PHONE = 120;
    /**
     * Assigned to this in onCreate; showSettingDialog builds its dialog from it, so it is null
     * until onCreate runs.
     */
    Activity context;
    public String PACKAGE_NAME;
    /**
     * The set that the no-argument hasPermissionsGranted checks and showPermissionDialog requests;
     * its order differs from the SMS, camera, phone order of processMultiplePermissions, which
     * only changes the order of the checks.
     */
    public final String[] MANIFEST_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_SMS};
    /**
     * Kept so the ALLOW button and the result handler can restart processMultiplePermissions with
     * the same layout argument.
     */
    CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContext(this);
        PACKAGE_NAME = getPackageName();


    }

    /**
     * Empty hook for subclasses, called from the result handlers once every entry of
     * MANIFEST_PERMISSIONS is granted.
     */
    public void onPermissionGranted() {

    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }


    /**
     * Requests at most one permission per call, the first missing in the order SMS, camera, phone;
     * when all three are held it does nothing and does not call onPermissionGranted. For example,
     * with SMS granted and camera and phone missing, it requests camera with code 100; after that
     * grant the result handler finds phone still missing and calls back here, which then requests
     * phone with code 120.
     */
    public void processMultiplePermissions(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            marshmallow_permissions_sms();
        }
        else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            marshmallow_permission_camera();
        }
        else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            marshmallow_permission_phone();
        }

    }

    /**
     * Not cancelable, so the user must choose: DON'T ALLOW finishes the activity and ALLOW
     * restarts the request chain, which can bring this alert back if the next request is denied.
     */
    private void showSettingsAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(BaseActivity_skiesapp.this, R.style.ListRows)).create();

        // Setting Dialog Title
        alertDialog.setTitle("Alert");
        alertDialog.setCancelable(false);
        // Setting Dialog Message


        alertDialog.setMessage("App needs to access Permissions.");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "DON'T ALLOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ALLOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                processMultiplePermissions(coordinatorLayout);
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Re-checks CAMERA itself, so it does nothing if the permission was granted in the meantime.
     */
    private void marshmallow_permission_camera() {
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {

            // With ALLOW_KEY set, the explanatory alert replaces the system prompt.
            if (getFromPref(this, ALLOW_KEY)) {
                showSettingsAlert();
            } else if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {

                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);

                } else {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);
                }

            }
        }
    }

    /**
     * Same flow as the camera method, for READ_PHONE_STATE under code 120.
     */
    private void marshmallow_permission_phone() {
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {

            if (getFromPref(this, ALLOW_KEY)) {
                showSettingsAlert();
            } else if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_PHONE_STATE)) {

                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.READ_PHONE_STATE},
                            MY_PERMISSIONS_REQUEST_PHONE);

                } else {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                            MY_PERMISSIONS_REQUEST_PHONE);
                }

            }
        }
    }

    /**
     * Same flow as the camera method, for RECEIVE_SMS under code 110; processMultiplePermissions
     * tries this one first.
     */
    private void marshmallow_permissions_sms() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {

            if (getFromPref(this, ALLOW_KEY)) {
                showSettingsAlert();
            } else if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECEIVE_SMS)) {

                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.RECEIVE_SMS},
                            MY_PERMISSIONS_REQUEST_RECIEVE_SMS);

                } else {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS},
                            MY_PERMISSIONS_REQUEST_RECIEVE_SMS);
                }

            }
        }
    }

    /**
     * Always reads the CAMERA_PREF file and gives false for a missing key; the boxed result comes
     * from a primitive, so it is never null.
     */
    public static Boolean getFromPref(Context context,
                                      String key) {
        SharedPreferences myPrefs = context.getSharedPreferences(CAMERA_PREF,
                Context.MODE_PRIVATE);

        return (myPrefs.getBoolean(key, false));

    }


    /**
     * Returns true without touching the list when the permission is not held; when it is held,
     * adds it to the list and returns shouldShowRequestPermissionRationale for it. Uses the
     * framework permission calls that exist only from API 23.
     */
    public boolean hasPermissionGranted(String permission, ArrayList<String> permissionsList) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }


    /**
     * Stops at the first permission not held; an empty array yields true.
     */
    public boolean hasPermissionsGranted(String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPermissionsGranted() {
        for (int i = 0; i < MANIFEST_PERMISSIONS.length; i++) {
            String permission = MANIFEST_PERMISSIONS[i];
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Only grantResults[0] is read because each of the three single-permission requests names one
     * permission; an empty result array, as for an interrupted request, counts as a denial and
     * shows the alert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A single grant is not enough: onPermissionGranted waits until all three are
                    // held, otherwise the chain moves on to the next missing one.
                    if (hasPermissionsGranted()) {
                        onPermissionGranted();
                    } else {
                        processMultiplePermissions(coordinatorLayout);
                    }
                } else {
                    showSettingsAlert();
                }
                break;
            case MY_PERMISSIONS_REQUEST_RECIEVE_SMS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasPermissionsGranted()) {
                        onPermissionGranted();
                    } else {
                        processMultiplePermissions(coordinatorLayout);
                    }
                } else {
                    showSettingsAlert();
                }
                break;
            case MY_PERMISSIONS_REQUEST_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasPermissionsGranted()) {
                        onPermissionGranted();
                    } else {
                        processMultiplePermissions(coordinatorLayout);
                    }
                } else {
                    showSettingsAlert();
                }
                break;
            // Unlike the single-permission codes, a denial under this code shows no alert; the
            // hook runs only if all three are held.
            case PERMISSION_CODE:
                // showPermissionDialog asks for all three at once.
                if (hasPermissionsGranted()) {
                    onPermissionGranted();
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only PERMISSION_CODE with all three permissions held triggers the hook; every other
        // result goes only to the superclass.
        if (requestCode == PERMISSION_CODE && hasPermissionsGranted()) {
            onPermissionGranted();
        }
    }

    /**
     * The context argument only builds the dialog; OK requests all of MANIFEST_PERMISSIONS through
     * this activity, and Cancel closes the dialog without requesting anything.
     */
    public void showPermissionDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(MANIFEST_PERMISSIONS, PERMISSION_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Non-cancelable, with the caller supplying both button actions; it builds from getContext(),
     * so onCreate must have run first.
     */
    private void showSettingDialog(String message, DialogInterface.OnClickListener okListener,
                                   DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show();
    }

    @Override
    public void onApplicationLoad(ArrayList<InstallDataApplicationClass_skiesapp_skiesapp> appList) {
        // The list itself is not kept; only the loaded flag is recorded.
        isInstalledAppsLoaded = true;
    }

}
