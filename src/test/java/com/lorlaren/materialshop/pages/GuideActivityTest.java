/*
 * Drives the three-page guide with Robolectric and checks that leaving it from the last page, by
 * its button or by a left swipe, starts MainActivity, finishes the guide and saves "1.0.0" under
 * "version" in the "version" preferences. open builds a new activity and jumps to a page without
 * animation, and both tests end in assertOpenedMain for the shared checks. swipeLeft sends only a
 * down and a move event with no up, so the guide has to react to the move itself.
 */
package com.lorlaren.materialshop.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Guide: three pages; the last page's button, or a left swipe on it, opens the main screen and
 * stores the version.
 */
public class GuideActivityTest extends AppTestBase {

    /**
     * Both fields are replaced on every open call, so in the swipe test the second open drops the
     * page-0 guide and later checks see only the page-2 one.
     */
    private GuideActivity guide;
    private ViewPager pager;

    private void open(int page) {
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        pager = guide.findViewById(R.id.guide_pager);
        // The count check guards the page indices 0 to 2 that the tests pass to open.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(page, false);
        idle();
    }

    private void assertOpenedMain() {
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertEquals("1.0.0", guide.getSharedPreferences("version", Context.MODE_PRIVATE)
                .getString("version", null));
    }

    private void swipeLeft() {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 600 and moves to x 400 within 50 ms at the same y, a 200-pixel
        // drag to the left.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 400, 0));
        idle();
    }

    @Test
    public void lastPageButtonOpensMainAndStoresVersion() {
        open(2);
        View button = null;
        // The loop keeps the one visible guide_button1 among the pages the pager holds. The
        // assertNull fails if a second page shows it, and if no page shows it, button stays null
        // and performClick throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View candidate = pager.getChildAt(i).findViewById(R.id.guide_button1);
            if (candidate.getVisibility() == View.VISIBLE) {
                assertNull("button shown on more than one page", button);
                button = candidate;
            }
        }
        button.performClick();
        assertOpenedMain();
    }

    @Test
    public void leftSwipeOpensMainOnlyOnTheLastPage() {
        // On page 0 the same swipe must neither start an activity nor finish the guide.
        open(0);
        swipeLeft();
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(guide.isFinishing());

        open(2);
        swipeLeft();
        assertOpenedMain();
    }
}
