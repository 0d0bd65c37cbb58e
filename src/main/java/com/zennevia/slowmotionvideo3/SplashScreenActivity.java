/*
 * Inflates the splash layout, then after a fixed delay starts HomeActivity and finishes itself.
 */
package com.zennevia.slowmotionvideo3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the app's name for a moment, then opens HomeActivity.
 */
public class SplashScreenActivity extends Activity {

    private static final int SPLASH_TIME_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // The Handler binds to the looper of the thread running onCreate, the main thread, so the
        // hop runs there after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                // Finishing drops the splash from the back stack.
                finish();
            }
        }, SPLASH_TIME_MS);
    }
}
