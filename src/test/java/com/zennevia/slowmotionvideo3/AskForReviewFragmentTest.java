/*
 * Shows AskForReviewFragment with a question view and a listener. It checks that the question sits
 * inside the fragment's view, that Review now reaches the listener and that Not right now closes
 * the fragment.
 */
package com.zennevia.slowmotionvideo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AskForReviewFragmentTest {

    @Test
    public void reviewNowRunsTheListenerAndNotRightNowDismisses() {
        HomeActivity home = HomeActivityTest.home();
        TextView question = new TextView(home);
        final View[] clicked = new View[1];
        AskForReviewFragment review = new AskForReviewFragment();
        // The listener stores the clicked view so the button's text can be read afterwards.
        review.addInputElements(question, v -> clicked[0] = v);
        review.show(home.getSupportFragmentManager(), "review");
        shadowOf(Looper.getMainLooper()).idle();

        // The question must sit two levels under the fragment's root view.
        assertSame(review.getView(), question.getParent().getParent());
        GalleryTest.button(review.getView(), "Review now").performClick();
        assertEquals("Review now", ((TextView) clicked[0]).getText().toString());
        GalleryTest.button(review.getView(), "Not right now").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper has run the dismissal, the fragment is gone from the manager.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("review"));
    }
}
