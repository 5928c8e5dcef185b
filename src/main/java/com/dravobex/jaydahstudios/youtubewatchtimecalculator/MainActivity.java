/*
 * Shows a screen where the user enters watch hours, checks that they parse as an int, then shrinks
 * the calculate button, plays a circular reveal and opens StatsActivity with the hours and a fixed
 * twelve-month count. onCreate reads the "unlocked" preference before the banner ad is set up and
 * hides the ad when it is true. Calculate runs the shrink and the text fade together, then after
 * 350 ms starts the reveal, and the launch follows 100 ms later. When the reveal ends, this
 * activity finishes. Leaving by back takes two presses within two seconds.
 */
package com.dravobex.jaydahstudios.youtubewatchtimecalculator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    EditText currentWatchTimeET;
    FrameLayout calculateBtn;
    TextView buttonTextTv;
    View reveal;

    private AdView mAdView;
    AdRequest adRequest;

    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final int TIME_DELAY = 2000;
    /**
     * Static, so the last press time is shared by every instance of this activity. It starts at 0,
     * so the first press only shows the toast.
     */
    private static long back_pressed;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Filled from preferences by checkPremiumDataPreferences and read only in onCreate to hide the
     * ad.
     */
    private boolean global_unlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();
        mEditor.apply();

        // Must run before the check below reads global_unlock, or the default false would keep the
        // ad visible.
        checkPremiumDataPreferences();

        currentWatchTimeET = findViewById(R.id.currentWatchTimeET);
        calculateBtn = findViewById(R.id.calculateBtn);
        buttonTextTv = findViewById(R.id.buttonTextTv);
        reveal = findViewById(R.id.reveal);

        mAdView = findViewById(R.id.adView);
        // Kept as a field so the failure callback can send the same request again.
        adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        if (global_unlock) {
            mAdView.setVisibility(View.GONE);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                loadAd(adRequest);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    private void loadAd(AdRequest adRequest) {
        mAdView.loadAd(adRequest);
    }

    //system methods
    private void toastMessage(String message) {

        if (this != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    //Calculate button
    public void Calculate(View view) {
        // Hours that don't fit an int keep the user on this screen to correct them.
        String hours = currentWatchTimeET.getText().toString();
        // The parsed value is thrown away; parsing here only validates. For example, "12.5" or
        // "3000000000" throws, shows the toast and returns before any animation. Empty text skips
        // the check.
        try {
            if (!hours.equals("")) {
                Integer.valueOf(hours);
            }
        } catch (NumberFormatException e) {
            toastMessage("Please enter your watch hours as a whole number.");
            return;
        }
        // Both animations last 250 ms and run at the same time.
        animateButtonWidth();
        fadeOutText();

        // The 350 ms wait lets the 250 ms shrink and fade finish before the reveal begins.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNextActivity();
            }
        }, 350);

    }

    private void animateButtonWidth() {

        // Animates from the current measured width down to 148 px, for example 600 to 148 over 250
        // ms.
        ValueAnimator anim = ValueAnimator.ofInt(calculateBtn.getMeasuredWidth(), getFabWidth());

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int val = (Integer) valueAnimator.getAnimatedValue();
                // The new width is written into the layout params on each frame, and requestLayout
                // applies it.
                ViewGroup.LayoutParams layoutParams = calculateBtn.getLayoutParams();
                layoutParams.width = val;
                calculateBtn.requestLayout();
            }
        });

        anim.setDuration(250);
        anim.start();
    }

    private void fadeOutText() {
        buttonTextTv.animate().alpha(0).setDuration(250).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

        }).start();
    }

    /**
     * Fixed pixel target for the collapsed button, not scaled by screen density.
     */
    private int getFabWidth() {
        return 148;
    }

    /**
     * The launch is only scheduled here, so StatsActivity starts while the 700 ms reveal is still
     * running.
     */
    private void loadNextActivity() {
        revealButton();
        delayedStartActivity();
    }

    /**
     * setElevation and createCircularReveal need API 21, which is why the NewApi lint check is
     * suppressed.
     */
    @SuppressLint("NewApi")
    private void revealButton() {
        calculateBtn.setElevation(0);
        reveal.setVisibility(View.VISIBLE);

        int width = reveal.getWidth();
        int height = reveal.getHeight();

        // A radius of 1.2 times the larger side covers the view from any centre inside it. For
        // 1080x1920 this gives 2304, more than the 2202 px diagonal.
        float finalRadius = Math.max(width, height) * 1.2f;

        // The centre is a fixed pixel offset from the button's top-left corner.
        int center_x = (int) (calculateBtn.getX() + 100 + 20);
        int center_y = (int) (calculateBtn.getY() + 100 + 50);


        // The circle grows from a starting radius of 200 px, not from a point.
        Animator anim = ViewAnimationUtils.createCircularReveal(reveal,
                center_x, center_y, 200, (finalRadius));

        anim.setDuration(700);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Ends this activity after the reveal, about 600 ms after StatsActivity was
                // started.
                finish();
            }
        });

        anim.start();
    }

    private void delayedStartActivity() {

        int delay = 100;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //Firebase Analytics
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CalculateBtn");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Calculate");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                // Logs a SELECT_CONTENT event on each launch attempt.
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                // An empty field sends zero hours. Any other text was checked to parse as an int.
                if (!currentWatchTimeET.getText().toString().equals("")) {

                    int currentWatchTime = Integer.valueOf(currentWatchTimeET.getText().toString());
                    // Both branches pass the same fixed month count.
                    final int numberOfMonths = 12;


                    Intent intent = new Intent(MainActivity.this, StatsActivity.class);
                    intent.putExtra("WATCH_HOURS", currentWatchTime);
                    intent.putExtra("NUMBER_OF_MONTHS", numberOfMonths);
                    // With no system transition, the reveal is the only visible animation.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                } else {
                    final int numberOfMonths = 12;
                    Intent intent = new Intent(MainActivity.this, StatsActivity.class);
                    intent.putExtra("WATCH_HOURS", 0);
                    intent.putExtra("NUMBER_OF_MONTHS", numberOfMonths);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
            }
        }, delay);
    }

    private void backPress() {

        // Example: presses at 10,000 and 11,500 ms give 12,000 > 11,500, so the activity exits. A
        // second press at 13,000 ms only shows the toast again.
        if (back_pressed + TIME_DELAY > System.currentTimeMillis()) super.onBackPressed();
        else
            Toast.makeText(getBaseContext(), "Tap again to exit.", Toast.LENGTH_SHORT).show();

        // Updated on every press, including one that exits, so each press restarts the window.
        back_pressed = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        backPress();
    }

    //Premium unlock
    private void checkPremiumDataPreferences() {
        // Returns false when the key has never been written.
        global_unlock = mPreferences.getBoolean("unlocked", false);
    }
}
