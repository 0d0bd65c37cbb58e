/*
 * Checks HomeActivity's drawer pages, options menu, rating prompt, back handling and ad calls,
 * reading ad and offer calls back from log lines. Each home() call builds a fresh activity. The
 * launch count and rating state carry over between calls within one test, and the rating tests
 * rely on that.
 */
package com.zennevia.slowmotionvideo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.unibilling.lib.UniBilling;
import com.zennevia.slowmotionvideo3.video_player.VLCVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void unpaid() {
        // The pro flag is static and would leak into later tests if left set.
        UniBilling.setPro(false);
    }

    static HomeActivity home() {
        Host.grantAndRegisterMediaStore();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Idling runs posted startup work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void drawerPagesSwapTheGalleryAndTheTitle() {
        HomeActivity home = home();
        assertEquals("All videos", home.getSupportActionBar().getTitle());
        // Drawer positions are 0 All videos, 1 Slowed and 2 Faster; page 2 is a GalleryFragment
        // with videoType 2.
        GalleryTest.selectPage(home, 2);
        assertEquals("Faster videos", home.getSupportActionBar().getTitle());
        GalleryFragment page = (GalleryFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(2, page.videoType);
        GalleryTest.selectPage(home, 1);
        assertEquals("Slowed videos", home.getSupportActionBar().getTitle());

        // Positions 3 and 4 start the camera and the share chooser without changing the page, so
        // the title stays Slowed videos.
        GalleryTest.selectPage(home, 3);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, Host.next().getAction());
        GalleryTest.selectPage(home, 4);
        Intent chooser = Host.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Slowed videos", home.getSupportActionBar().getTitle());
    }

    @Test
    public void optionsMenuRecordsSharesOffersProAndShowsTheAppWall() {
        HomeActivity home = home();
        Menu menu = shadowOf(home).getOptionsMenu();
        assertTrue(menu.findItem(R.id.more_apps).isVisible());
        assertTrue(menu.findItem(R.id.buy_no_ads).isVisible());

        shadowOf(home).clickMenuItem(R.id.record);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, Host.next().getAction());
        shadowOf(home).clickMenuItem(R.id.share_app);
        Intent share = Host.next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The purchase flow does not switch pro on by itself here.
        shadowOf(home).clickMenuItem(R.id.buy_no_ads);
        assertFalse(UniBilling.isPro());
        shadowOf(home).clickMenuItem(R.id.more_apps);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("OffersRingSdk", "showAppWall"));
        // The app wall is shown without finishing the activity, unlike on exit.
        assertFalse(home.isFinishing());
    }

    @Test
    public void everyThirdLaunchAsksForARatingUntilRated() {
        home();
        // The second launch still hides the prompt; the third shows it.
        assertEquals(View.GONE, home().findViewById(R.id.rate_us_in_gallery).getVisibility());
        HomeActivity third = home();
        assertEquals(View.VISIBLE, third.findViewById(R.id.rate_us_in_gallery).getVisibility());

        ((RatingBar) third.findViewById(R.id.ratingBar)).setRating(4);
        // Four stars thank the user and open the store for a result with request code 1017.
        assertEquals("Thank you!", ((TextView) third.findViewById(R.id.rating_question)).getText());
        ShadowActivity.IntentForResult store = shadowOf(third).getNextStartedActivityForResult();
        assertEquals(1017, store.requestCode);
        assertEquals(View.VISIBLE, third.findViewById(R.id.rate_us_in_gallery).getVisibility());
        // Once the store result is back, 2.5 s of looper time hides the prompt.
        shadowOf(third).receiveResult(store.intent, 0, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, third.findViewById(R.id.rate_us_in_gallery).getVisibility());

        home();
        home();
        // Launches four to six skip the prompt once a rating was given.
        assertEquals(View.GONE, home().findViewById(R.id.rate_us_in_gallery).getVisibility());
    }

    @Test
    public void aLowRatingHidesThePromptWithoutTheStore() {
        home();
        home();
        HomeActivity third = home();
        ((RatingBar) third.findViewById(R.id.ratingBar)).setRating(2);
        // Two stars skip the store, and the prompt stays until between 2.4 and 2.5 s have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(View.VISIBLE, third.findViewById(R.id.rate_us_in_gallery).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, third.findViewById(R.id.rate_us_in_gallery).getVisibility());
        assertEquals(null, shadowOf(third).getNextStartedActivityForResult());
    }

    @Test
    public void backClosesTheDrawerThenNeedsTwoPressesWithinTwoSeconds() {
        HomeActivity home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // The drawer is opened in code, then settle runs its slide.
        home.openOrCloseDrawer();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Closing the drawer uses up the back press without the exit toast.
        assertEquals(null, ShadowToast.getLatestToast());

        home.onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the first press has expired, so the next press only starts a new window. The
        // press after that exits and shows the app wall.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("OffersRingSdk", "showAppWall"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void adsFollowTheLifecycleAndShowAfterAPlayedVideoUnlessPro() {
        HomeActivity home = home();
        // Ad calls are seen only through log lines under these tags.
        assertTrue(logged("AdsManager", "preloadAds"));
        assertTrue(logged("AdsManager", "onResume"));
        Intent player = new Intent(home, VLCVideoActivity.class);
        home.startActivityForResult(player, HomeActivity.PLAY_VIDEO_INDICATOR);
        // A result for PLAY_VIDEO_INDICATOR shows an interstitial and loads the next ads.
        shadowOf(home).receiveResult(player, 0, null);
        assertTrue(logged("StaticAds", "showInterstitial Interstitial"));
        assertTrue(logged("AdsManager", "loadAds"));

        ShadowLog.clear();
        UniBilling.setPro(true);
        // With pro set before launch, showAds is false, ads are paused and not resumed, and
        // buy_no_ads is hidden.
        HomeActivity pro = home();
        assertFalse(pro.showAds);
        assertTrue(logged("C", "setPaused true"));
        assertFalse(logged("AdsManager", "onResume"));
        assertFalse(shadowOf(pro).getOptionsMenu().findItem(R.id.buy_no_ads).isVisible());
    }

    /** Runs the drawer's slide, which the host would drive frame by frame. */
    static void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms give the slide one second of looper time, and computeScroll
        // advances the drawer after each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only an exact message match counts.
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
