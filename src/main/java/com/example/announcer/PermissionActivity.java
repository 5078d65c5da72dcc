package com.example.announcer;

import android.Manifest;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * First-run screen. It asks through BaseActivity_skiesapp's chain for phone state, SMS and camera,
 * then for contacts and call log, which give the caller's and sender's names and, up to Android 9,
 * the caller's number, and from Android 10 on for the call-screening role, without which the
 * system never calls CallScreeningService_skiesapp. Once all are given it records that and opens
 * GetStart2; refused, it stays for the user to ask again.
 */
public class PermissionActivity extends BaseActivity_skiesapp {

    public static final int MY_PERMISSIONS_REQUEST_NAMES = 130;
    public static final int REQUEST_CALL_SCREENING_ROLE = 140;
    public final String[] NAME_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_LIGHT);

        findViewById(R.id.getPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPermissionsGranted()) {
                    onPermissionGranted();
                } else {
                    processMultiplePermissions(null);
                }
            }
        });
    }

    /**
     * Called once the chain holds all of MANIFEST_PERMISSIONS: asks for what is still missing,
     * one step at a time.
     */
    @Override
    public void onPermissionGranted() {
        if (!hasPermissionsGranted(NAME_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, NAME_PERMISSIONS, MY_PERMISSIONS_REQUEST_NAMES);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !getSystemService(RoleManager.class).isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
            startActivityForResult(getSystemService(RoleManager.class)
                    .createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING), REQUEST_CALL_SCREENING_ROLE);
        } else {
            allowed();
        }
    }

    private void allowed() {
        new PreferenceClass(this).setPermissionActivityAllow(true);
        startActivity(new Intent(this, GetStart2.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_NAMES && hasPermissionsGranted(NAME_PERMISSIONS)) {
            onPermissionGranted();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CALL_SCREENING_ROLE && resultCode == Activity.RESULT_OK) {
            allowed();
        }
    }
}
