/*
 * Checks the main screen. Calculate must open the plan with the typed hours and 12 months and
 * close the main screen, while hours that don't fit an int keep it open with a toast. Back must be
 * pressed twice within two seconds. idle is shared with the other test classes.
 */
package com.dravobex.jaydahstudios.youtubewatchtimecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Moves the paused main looper's clock ahead and runs every task due by then, so delayed work
     * finishes without real waiting.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static MainActivity tapCalculate(String hours) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.currentWatchTimeET)).setText(hours);
        activity.findViewById(R.id.calculateBtn).performClick();
        idle(2);
        return activity;
    }

    private static Intent calculate(String hours) {
        MainActivity activity = tapCalculate(hours);
        // The main screen finishes itself when it opens the plan, so a screen still open here
        // means no plan was started.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void calculateOpensTheTwelveMonthPlanWithTheTypedHours() {
        Intent plan = calculate("1500");
        assertEquals(StatsActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(1500, plan.getIntExtra("WATCH_HOURS", -1));
        assertEquals(12, plan.getIntExtra("NUMBER_OF_MONTHS", -1));
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, plan.getFlags());
        // An empty field still opens the plan, with 0 hours.
        assertEquals(0, calculate("").getIntExtra("WATCH_HOURS", -1));
    }

    @Test
    public void calculateStaysOnTheScreenWhenTheHoursDoNotFitAnInt() {
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so it can't be read as an int.
        MainActivity activity = tapCalculate("99999999999");
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please enter your watch hours as a whole number.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        assertEquals("Tap again to exit.", ShadowToast.getTextOfLatestToast());
        // The app times the presses with the wall clock, which idling the looper doesn't move.
        Thread.sleep(2100);
        // More than two seconds have passed, so this counts as a new first press, not the second.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
