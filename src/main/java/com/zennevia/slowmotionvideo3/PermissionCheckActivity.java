/*
 * Runs before the main screen and checks read access to external storage. If access is missing it
 * asks for it and waits for the answer; if access is already granted it starts the next activity
 * and finishes itself. A conversion report through InitLib is sent on every creation, whatever the
 * permission state.
 */
package com.zennevia.slowmotionvideo3;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.gardavan.InitLib;

public class PermissionCheckActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_check);

        // Without the permission, the request dialog opens and this activity stays up until
        // onRequestPermissionsResult runs.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
        }

        // Runs on both branches, including while the permission dialog is still pending.
        InitLib initLib = InitLib.getInstance(getApplicationContext());
        initLib.reportConversion();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // Only a single granted result moves on. After a denial the activity stays on the
            // permission_check layout.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        }
    }
}
