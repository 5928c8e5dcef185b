/*
 * Checks the plan screen. Each test opens it with the WATCH_HOURS and NUMBER_OF_MONTHS extras, as
 * the main screen does, then reads back the figures, toasts and started intents. plan is every
 * test's entry point. figure reads a counted-up number, and click presses the view that shows a
 * string resource. assertPlan and assertMainScreen check the intents that the buttons and the back
 * paths start. The premium state is the unlocked preference, which unlock writes directly, so
 * screens must be set up after it to see it.
 */
package com.dravobex.jaydahstudios.youtubewatchtimecalculator;

import static com.dravobex.jaydahstudios.youtubewatchtimecalculator.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    /**
     * The rate action opens this store address, and the share text ends with it.
     */
    private static final String STORE =
            "https://play.google.com/store/apps/details?id=com.dravobex.jaydahstudios.youtubewatchtimecalculator";

    /** Opens the plan as the main screen does and lets the figures count up. */
    private static StatsActivity plan(int hours, int months) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatsActivity.class)
                .putExtra("WATCH_HOURS", hours).putExtra("NUMBER_OF_MONTHS", months);
        StatsActivity activity = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        idle(8);
        return activity;
    }

    /** What the purchase handler stores; only a test sets it itself. */
    private static void unlock() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("unlocked", true).apply();
    }

    private static int figure(Activity activity, int id) {
        // Throws NumberFormatException unless the view holds a whole number, so percentageTv,
        // which shows 37%, is compared as text instead.
        return Integer.parseInt(((TextView) activity.findViewById(id)).getText().toString());
    }

    private static Intent click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case, and the
        // first match is clicked; if nothing matches, get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only intents
        // started since the last call, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertPlan(Intent intent, int months) {
        assertEquals(StatsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1500, intent.getIntExtra("WATCH_HOURS", -1));
        assertEquals(months, intent.getIntExtra("NUMBER_OF_MONTHS", -1));
        // The flags must equal CLEAR_TOP exactly, so any added flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }

    private static void assertMainScreen(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }

    @Test
    public void planCountsUpTheFiguresForTheHoursAndMonths() {
        StatsActivity activity = plan(1500, 12);
        // 1500 of 4000 hours is 37.5%, shown as 37%.
        assertEquals("37%", ((TextView) activity.findViewById(R.id.percentageTv)).getText().toString());
        assertEquals(12, figure(activity, R.id.timeToGoalTv));
        assertEquals(1, figure(activity, R.id.videosPerWeekTv));
        int minutes = figure(activity, R.id.minsPerVideoTv);
        // 2500 hours to go times 60 is 150000 minutes; divided by 52 weeks and 1 video a week that
        // is 2884, then by the minutes on screen, so with 5 minutes it is 576. Each division
        // truncates, left to right.
        assertEquals(2500 * 60 / 52 / 1 / minutes, figure(activity, R.id.viewsPerVideoTv));
    }

    @Test
    public void planTableGivesWeeksVideosAndMinutesPerViewForEachLengthAndBand() {
        // months, hours (each band's top), weeks, videos a week, least and most minutes per view
        int[][] rows = {
                {3, 1000, 14, 3, 10, 14}, {3, 2000, 14, 2, 8, 10}, {3, 3000, 14, 2, 7, 9}, {3, 3949, 14, 1, 7, 9},
                {6, 1000, 27, 2, 7, 9}, {6, 2000, 27, 2, 5, 6}, {6, 3000, 27, 2, 5, 6}, {6, 3949, 27, 1, 5, 6},
                {9, 1000, 39, 2, 5, 6}, {9, 2000, 39, 2, 5, 6}, {9, 3000, 39, 2, 5, 6}, {9, 3949, 39, 1, 5, 6},
                {12, 1000, 52, 2, 7, 9}, {12, 2000, 52, 1, 5, 6}, {12, 3000, 52, 1, 5, 6}, {12, 3949, 52, 1, 5, 6},
                {1, 1000, 52, 1, 7, 9}, {1, 2000, 52, 1, 5, 6}, {1, 3000, 52, 1, 5, 6}, {1, 3949, 52, 1, 5, 6}};
        // Minutes per video is only checked within a range, so the value on screen is fed into the
        // views formula. For example, 3 months and 1000 hours give 3000*60 = 180000, /14 = 12857,
        // /3 = 4285, and /10 minutes = 428. A month count of 1 uses 52 weeks, like 12 months.
        for (int[] row : rows) {
            StatsActivity activity = plan(row[1], row[0]);
            String at = row[0] + " months, " + row[1] + " hours";
            assertEquals(at, row[3], figure(activity, R.id.videosPerWeekTv));
            int minutes = figure(activity, R.id.minsPerVideoTv);
            assertTrue(at, minutes >= row[4] && minutes <= row[5]);
            assertEquals(at, (4000 - row[1]) * 60 / row[2] / row[3] / minutes, figure(activity, R.id.viewsPerVideoTv));
        }
    }

    @Test
    public void hoursFrom3950WorkOutNoPlan() {
        // 4000 hours reach the goal, giving 100% and 0 videos; 3950, one past the table's top band
        // of 3949, also gives 0 videos.
        StatsActivity reached = plan(4000, 12);
        assertTrue(ShadowToast.showedToast("Your have reached the limit of watch hours required."));
        assertEquals("100%", ((TextView) reached.findViewById(R.id.percentageTv)).getText().toString());
        assertEquals(0, figure(reached, R.id.videosPerWeekTv));
        StatsActivity high = plan(3950, 12);
        assertTrue(ShadowToast.showedToast("Your watch hours are pretty high. Upload 1 video and you'll be alright!"));
        assertEquals(0, figure(high, R.id.videosPerWeekTv));
    }

    @Test
    public void nineAndSixMonthButtonsStartThePlanAgain() {
        StatsActivity activity = plan(1500, 12);
        // Both buttons are pressed on the same screen, and each intent keeps the 1500 hours with
        // that button's month count.
        assertPlan(click(activity, R.string.nine_months), 9);
        assertPlan(click(activity, R.string.six_months), 6);
    }

    @Test
    public void premiumStaysLockedUntilUnlockedIsSet() {
        StatsActivity locked = plan(1500, 12);
        // While locked, the three-month button starts nothing, the unlock menu action starts
        // nothing either, and both screens keep their banner.
        assertNull(click(locked, R.string.three_months));
        ((Toolbar) locked.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.unlock_action, 0);
        assertNull(shadowOf(locked).getNextStartedActivity());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, Robolectric.setupActivity(MainActivity.class).findViewById(R.id.adView).getVisibility());

        // Fresh screens are set up after this so that they read the stored flag.
        unlock();
        StatsActivity unlocked = plan(1500, 12);
        assertEquals(View.GONE, unlocked.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, Robolectric.setupActivity(MainActivity.class).findViewById(R.id.adView).getVisibility());
        assertPlan(click(unlocked, R.string.three_months), 3);
    }

    @Test
    public void menuOpensPrivacyRateAndShare() {
        StatsActivity activity = plan(1500, 12);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.privacy_action, 0);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://legal.example/ytcalculator/legal/privacypolicy.html", privacy.getDataString());
        menu.performIdentifierAction(R.id.rate_action, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        menu.performIdentifierAction(R.id.share_action, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
    }

    @Test
    public void backAndToolbarArrowReturnToTheMainScreen() {
        StatsActivity activity = plan(1500, 12);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked, which includes the navigation arrow; if
        // there is none, nothing starts and the check gets null.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertMainScreen(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertMainScreen(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void interstitialShowsAfterTheFiguresOfSixAndNineMonthPlansWhileLocked() {
        // The InterstitialAd stub logs one line each time an ad is shown, and ShadowLog keeps
        // lines for the whole test. A count of 2 therefore means the six-month and nine-month
        // plans showed one ad each and the twelve-month plan none.
        plan(1500, 6);
        plan(1500, 9);
        plan(1500, 12);
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
        unlock();
        plan(1500, 6);
        // Still 2 after unlocking: an unlocked six-month plan shows no ad.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
