/*
 * Checks the start-up permission gate under Robolectric. PermissionCheckActivity asks for read
 * access to external storage, stays open when that is refused, and on a grant finishes and opens
 * HomeActivity. When the permission is already granted it opens SplashScreenActivity, which is
 * expected to pass on to HomeActivity within two seconds of main-looper time. Both tests also
 * count the "900 conversion" lines logged under the Event tag, through conversions().
 */
package com.zennevia.slowmotionvideo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {

    @Test
    public void askedPermissionOpensHomeWhenGrantedAndStaysWhenDenied() {
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // setupActivity runs create, start and resume, so the gate must already have asked by the
        // time it returns; the ask shows up as a started request-permissions intent.
        PermissionCheckActivity gate = Robolectric.setupActivity(PermissionCheckActivity.class);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Host.next().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(read, request.requestedPermissions);
        // A refusal is fed straight into the callback; nothing further may start and the gate must
        // stay open.
        gate.onRequestPermissionsResult(request.requestCode, read, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(Host.next());
        assertFalse(gate.isFinishing());

        // A fresh gate asks again. Its result is fed with the first request's code, so the test
        // relies on each launch using the same request code.
        PermissionCheckActivity again = Robolectric.setupActivity(PermissionCheckActivity.class);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Host.next().getAction());
        again.onRequestPermissionsResult(request.requestCode, read, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(HomeActivity.class.getName(), Host.next().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // Robolectric clears ShadowLog between tests, so this count covers only this test's two
        // gate launches.
        assertEquals(2, conversions());
    }

    static long conversions() {
        // The message must equal the text exactly, so a line carrying extra words is not counted.
        return ShadowLog.getLogsForTag("Event").stream().filter(log -> log.msg.equals("900 conversion")).count();
    }

    @Test
    public void grantedAlreadyGoesThroughSplashToHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting before launch makes the gate skip the request and go to the splash screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupActivity(PermissionCheckActivity.class);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());

        Robolectric.buildActivity(SplashScreenActivity.class, splash).setup();
        // This runs main-looper tasks that fall due in the next two seconds of fake time; the
        // splash must have started HomeActivity by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        // A single gate launch followed by splash and home gives one count, against two in the
        // test above.
        assertEquals(1, conversions());
    }
}
