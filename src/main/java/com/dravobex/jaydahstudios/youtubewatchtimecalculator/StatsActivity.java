/*
 * Takes the current watch hours and a month count from the launching intent, turns them into a
 * weekly upload plan (minutes watched per view, videos per week, views per video) and reveals it
 * with staggered counting animations. onCreate reads the premium flag from the default
 * SharedPreferences and sets up banner and interstitial ads, billing and the toolbar. It then
 * posts createBlueprint after 350 ms. createBlueprint computes the minutes still needed and calls
 * calculatePlan, which writes the plan into shared fields that AnimatedPresentation then reads.
 * The 6- and 9-month handlers relaunch this screen with a new month count, while the 3-month
 * handler does so only once the "unlocked" preference is set and otherwise starts the purchase.
 * Every delayed step goes through delayHandler, which onDestroy clears.
 */
package com.dravobex.jaydahstudios.youtubewatchtimecalculator;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.Random;

public class StatsActivity extends AppCompatActivity {

    private static final String TAG = "StatsActivity";

    private Triple<Integer, Integer, Integer> parts;
    private Triple<Integer, Integer, Integer> maxparts;
    private LinkedList<Triple<Integer, Integer, Integer>> threeparts;

    /**
     * The watch-hour target: percentage is current hours over this, and createBlueprint subtracts
     * current hours from it to get the hours still needed.
     */
    final int officialWatchHours = 4000;
    int minimumViewsPerVideo;
    int neededWatchHours;
    int neededWatchMinutes;
    int minutesPerVideo;
    int minsPerVideo;
    /**
     * Week counts per plan length; calculatePlan takes weeksPer3months and weeksPer6months from
     * here and starts from weeksPerYear, which 12 months and any unlisted month count keep.
     */
    int weeksPerYear = 52;
    int weeksPer9months = 40;
    int weeksPer6months = 27;
    int weeksPer3months = 14;
    int weeksPerMonth = 4;
    /**
     * Both come from the launching intent's extras and stay 0 when it carries none.
     */
    int currentWatchHours;
    int numberOfMonths;
    /**
     * minsPerVideo, videosPerWeek and viewsPerVideo are written by calculatePlan and read later by
     * AnimatedPresentation's delayed counters; when calculatePlan is skipped they keep their
     * default 0.
     */
    int videosPerWeek;
    int postsPerWeek;
    /**
     * Whole-number share of the 4000-hour target, set in the delayed step in onCreate before
     * createBlueprint runs; it drives the progress ring, the percent counter and which set of
     * delays AnimatedPresentation uses, and it exceeds 100 when the hours are above the target.
     */
    int percentage;
    int viewsPerVideo;
    int numberOfVideos;

    Toolbar toolbar;
    TextView mTitle;
    private FirebaseAnalytics mFirebaseAnalytics;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    // Every delayed step of this screen goes through this handler, so onDestroy can drop them.
    private final Handler delayHandler = new Handler();

    CircularProgressBar progressBar;

    /**
     * Copied from the "unlocked" preference once in onCreate; a purchase made on this screen
     * writes the preference but leaves this field as it was until the activity is created again.
     */
    private boolean global_unlock;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    TextView percentageTv, minsPerVideoTv, videosPerWeekTv, viewsPerVideoTv, timeToGoalTv, videoTextTv;
    RelativeLayout overlayRL;
    LinearLayout dataSectionLL;
    Button calculateBtn;
    EditText currentWatchTimeET;

    private BillingProcessor bp;
    /**
     * Item id used both to start a purchase and to check ownership once billing is ready.
     */
    private static final String PRODUCT_ID = "unlock_watchhours";

    private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";

    /**
     * Set only in onBillingInitialized; until then it is false and both purchase entry points do
     * nothing.
     */
    boolean isOneTimePurchaseSupported = false;

    PurchaseState purchaseState;
    String productPrice;
    TransactionDetails transactionDetails;
    SkuDetails sku;
    SkuDetails skuS1;
    SkuDetails skuS3;
    SkuDetails skuS6;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        //FIREBASE ANALYTICS
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //CHECK SHARED PREFERENCES
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();
        mEditor.apply();

        //CHECK PREFERENCE SETTINGS
        checkPremiumDataPreferences();

        progressBar = findViewById(R.id.progress_bar);
        overlayRL = findViewById(R.id.overlayRL);
        percentageTv = findViewById(R.id.percentageTv);
        minsPerVideoTv = findViewById(R.id.minsPerVideoTv);
        videosPerWeekTv = findViewById(R.id.videosPerWeekTv);
        viewsPerVideoTv = findViewById(R.id.viewsPerVideoTv);
        timeToGoalTv = findViewById(R.id.timeToGoalTv);
        videoTextTv = findViewById(R.id.videoTextTv);



        //BANNER ADS
        mAdView = findViewById(R.id.adView);
        // Built once and kept in a field so the failure listener can send the same request again.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The request is sent even for unlocked users; the view is only hidden, so they never see
        // it.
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
            // Each failure sends the same request again straight away, so loading keeps being
            // retried for as long as failures arrive.
            loadBannerAd(adRequest);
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

        /********************* INTERSTATIAL AD *****************************/
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial starts loading here so it can be ready by the time AnimatedPresentation
        // tries to show it several seconds later.
        mInterstitialAd.setAdUnitId(getString(R.string.interstatial_ad_real));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                // Reloading after a failure, after the user leaves through the ad and after it
                // closes keeps a new ad loading for the next show attempt.
                loadInterstatialAd();

            }

            @Override
            public void onAdLeftApplication() {

                loadInterstatialAd();

            }

            @Override
            public void onAdClosed() {

                loadInterstatialAd();

            }

        });


        // Without extras nothing is calculated or animated, and the screen keeps its layout's
        // initial values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentWatchHours = extras.getInt("WATCH_HOURS");
            numberOfMonths = extras.getInt("NUMBER_OF_MONTHS");

            /*****************DELAY RECALCULATION*******************/
            delayHandler.postDelayed(new Runnable() {
                public void run() {

                    // Runs 350 ms after onCreate through delayHandler, so it is dropped if the
                    // screen is destroyed first. percentage must be set before createBlueprint
                    // because AnimatedPresentation reads it; integer math, so 1500 hours gives
                    // 150000 / 4000 = 37.
                    percentage = (currentWatchHours * 100) / officialWatchHours;
                    createBlueprint(currentWatchHours);

                }
            }, 350);

        }


        /*******************TOOLBAR******************/

        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        mTitle.setText("Your Youtube Game Plan");
        // The title text lives in mTitle inside the toolbar, so the built-in action bar title is
        // turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_black_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which finishes
                // whatever sits above an existing MainActivity in the task, this screen included,
                // and skips the transition.
                Intent intent = new Intent(StatsActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        /********************* PROVIDE THE PUBLIC KEY BELOW (this is from GOOGLE PLAY CONSOLE) *******************/

        if (!BillingProcessor.isIabServiceAvailable(this)) {
            // Only a warning: billing setup still continues below.
            toastMessage("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }


        // This handler is how purchase results reach the screen; bp must exist before any purchase
        // call, and purchases are offered only after onBillingInitialized has set
        // isOneTimePurchaseSupported.
        bp = new BillingProcessor(this, getString(R.string.iap_id), MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

                toastMessage("Upgraded to Premium!!!");

                // grant permission to user here
                SharedPreferences.Editor mEditor = mPreferences.edit();
                // The unlock is stored as the "unlocked" preference, which
                // checkPremiumDataPreferences reads the next time this screen is created.
                mEditor.putBoolean("unlocked", true);
                mEditor.apply();

            }

            @Override
            public void onPurchaseHistoryRestored() {
                Log.d("TAG", "Purchase history restored");
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                Log.d("TAG", "Billing initialized.");
                toastMessage(":/");

            }

            @Override
            public void onBillingInitialized() {
                Log.d("TAG", "Billing initialized.");
                try {
                    // Wrapped so an exception only logs and leaves the flag false, which keeps the
                    // purchase handlers inert.
                    isOneTimePurchaseSupported = bp.isOneTimePurchaseSupported();
                    if (!isOneTimePurchaseSupported) {
                        toastMessage("Your phone does not support purchases from Google Play");
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onBillingInitialized: " + e.toString());
                }
                // Loads owned purchases from Google Play; the toast appears only when the product
                // is owned and the stored flag is already set, so owning the product without the
                // flag shows nothing and does not set it.
                if (bp.loadOwnedPurchasesFromGoogle()) {
                    // if user paid us make him contented
                    if (bp.isPurchased(PRODUCT_ID)) {
                        if (global_unlock) {
                            toastMessage("Your subscription is active");
                        }
                    }
                }

            }
        });
    }

    /**
     * Resends the request built in onCreate.
     */
    private void loadBannerAd(AdRequest adRequest) {
        mAdView.loadAd(adRequest);
    }

    private void loadInterstatialAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds a plan only while hours are below 3950. From 3950 up it skips calculatePlan, so the
     * plan fields stay 0 and their counters end at 0, and it only shows a message. Example: 3960
     * hours gets the second message, exactly 4000 the first, and 4200 the second again.
     */
    private void createBlueprint(int currentWatchHours) {

        // Hours still needed and the same in minutes: 1500 current hours gives 2500 and 150000.
        neededWatchHours = officialWatchHours - currentWatchHours;
        neededWatchMinutes = neededWatchHours * 60;

        if (currentWatchHours < 3950) {

            try {

                calculatePlan(1);
                AnimatedPresentation();

            } catch (Exception e) {
                // Any exception from the plan math is shown as a toast instead of closing the
                // screen, and the animation is then skipped.
                toastMessage(e.toString());
            }

        } else {
            if (currentWatchHours == officialWatchHours) {
                toastMessage("Your have reached the limit of watch hours required.");
                AnimatedPresentation();
            }
            else {
                toastMessage("Your watch hours are pretty high. Upload 1 video and you'll be alright!");
                AnimatedPresentation();
            }
        }
    }

    /**
     * The argument is only a starting value: every month case assigns minutesPerView in each of
     * its hour ranges, and because createBlueprint calls this only below 3950 hours one range
     * always matches. So the 1 passed in never reaches the division, and videosPerWeek is always
     * at least 1.
     */
    private void calculatePlan(int minutesPerView) {

        Random rn = new Random();

        // number of weeks available to reach the goal
        int weeks = weeksPerYear;

        // Each case sets the week count, then by hour range picks a random minutes-per-view and a
        // fixed videos-per-week. The ranges are up to 1000, 1001 to 2000, 2001 to 3000 and 3001 to
        // 3998.
        switch (numberOfMonths) {

            case 3:

                weeks = weeksPer3months;

                if (currentWatchHours <= 1000) {
                    // nextInt(5) gives 0 to 4, so 10 to 14 minutes per view, the highest values in
                    // this method.
                    minutesPerView = rn.nextInt(5) + 10;
                    videosPerWeek = 3;
                } else if (currentWatchHours > 1000 && currentWatchHours < 2001) {
                    // nextInt(5 - 2) gives 0 to 2, so 8 to 10 here; the lines adding 7 give 7 to
                    // 9.
                    minutesPerView = rn.nextInt(5 - 2) + 8;
                    videosPerWeek = 2;

                } else if (currentWatchHours > 2000 && currentWatchHours < 3001) {
                    minutesPerView = rn.nextInt(5 - 2) + 7;
                    videosPerWeek = 2;

                } else if (currentWatchHours > 3000 && currentWatchHours < 3999) {
                    minutesPerView = rn.nextInt(5 - 2) + 7;
                    videosPerWeek = 1;
                }
                break;
            case 6:
                weeks = weeksPer6months;
                if (currentWatchHours <= 1000) {
                    minutesPerView = rn.nextInt(5 - 2) + 7;
                    videosPerWeek = 2;
                } else if (currentWatchHours > 1000 && currentWatchHours < 2001) {
                    // nextInt(5 - 3) gives 0 or 1, so 5 or 6 minutes.
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 2;

                } else if (currentWatchHours > 2000 && currentWatchHours < 3001) {
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 2;

                } else if (currentWatchHours > 3000 && currentWatchHours < 3999) {
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 1;
                }
                break;
            case 9:
                // The 9-month plan uses a literal 39 weeks.
                weeks = 39;

                if (currentWatchHours <= 1000) {
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 2;
                } else if (currentWatchHours > 1000 && currentWatchHours < 2001) {
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 2;

                } else if (currentWatchHours > 2000 && currentWatchHours < 3001) {
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 2;

                } else if (currentWatchHours > 3000 && currentWatchHours < 3999) {
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 1;
                }

                break;
            // weeks keeps its initial 52 here.
            case 12:

                if (currentWatchHours <= 1000) {
                    minutesPerView = rn.nextInt(5 - 2) + 7;
                    videosPerWeek = 2;
                } else if (currentWatchHours > 1000 && currentWatchHours < 2001) {
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 1;

                } else if (currentWatchHours > 2000 && currentWatchHours < 3001) {
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 1;

                } else if (currentWatchHours > 3000 && currentWatchHours < 3999) {
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 1;
                }
                break;

            // Any other month count, such as 0 when the bundle lacks the key (getInt then returns
            // 0), gets one video per week over 52 weeks.
            default:

                if (currentWatchHours <= 1000) {
                    minutesPerView = rn.nextInt(5 - 2) + 7;
                    videosPerWeek = 1;
                } else if (currentWatchHours > 1000 && currentWatchHours < 2001) {
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 1;

                } else if (currentWatchHours > 2000 && currentWatchHours < 3001) {
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 1;

                } else if (currentWatchHours > 3000 && currentWatchHours < 3999) {
                    minutesPerView = rn.nextInt(5 - 3) + 5;
                    videosPerWeek = 1;
                }

        }

        // needed minutes per video first, then the views needed at minutesPerView minutes watched per view
        minsPerVideo = neededWatchMinutes / weeks / videosPerWeek;
        // Example: 1500 hours over 6 months with 5 minutes per view gives 150000 / 27 = 5555, then
        // / 2 = 2777 minutes per video, then 2777 / 5 = 555 views. Every step truncates.
        viewsPerVideo = minsPerVideo / minutesPerView;

        // minsPerVideo is then overwritten with the minutes watched per view, so the minutes
        // counter shows that figure (5 in the example), not the 2777 total.
        minsPerVideo = minutesPerView;


    }

    /**
     * Reveals the figures one after another. The ring and percent count start at once, then
     * minutes, videos per week, views per video and months each start at growing delays, and for
     * non-unlocked 6- and 9-month plans an interstitial follows. It only reads fields, so they
     * must be set before it is called.
     */
    private void AnimatedPresentation() {

        //SETTINGS
        progressBar.setAnimateProgress(true);
        progressBar.setProgressAnimationDuration(2000);
        progressBar.setProgress(percentage);

        /********************* WAIT TIMES *********************/

        int secondToWait;

        int timerN1, timerN2, timerN3, timerN4;
        // Below 5% every step starts one second earlier: at 2%, minutes start at 0.5 s, videos at
        // 1.5 s, views at 2.5 s, months at 3.5 s and the ad at 4.5 s.
        if (percentage < 5) {
            secondToWait = 4500;
            timerN1 = 3500;
            timerN2 = 2500;
            timerN3 = 1500;
            timerN4 = 500;
        } else {
            secondToWait = 5500;
            timerN1 = 4500;
            timerN2 = 3500;
            timerN3 = 2500;
            timerN4 = 1500;
        }


        /********************* COUNTING ANIMATION *********************/
        final ValueAnimator percentValueAnimator = new ValueAnimator();
        percentValueAnimator.setObjectValues(0, percentage);
        percentValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percentageTv.setText(animation.getAnimatedValue() + "%");
            }
        });
        // setObjectValues needs an evaluator to interpolate; this one rounds to a whole number, so
        // from 0 to 37 at fraction 0.5 it gives 18.5, shown as 19%.
        percentValueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        percentValueAnimator.setDuration(2000);
        percentValueAnimator.start();

        /********************* COUNTING ANIMATION 2(minutes) *********************/
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                // Each counter builds its animator inside its own delayed runnable, so it reads
                // the field when the runnable fires, not when it is posted.
                final ValueAnimator minsPerVideoAnimator = new ValueAnimator();
                minsPerVideoAnimator.setObjectValues(0, minsPerVideo);
                minsPerVideoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        minsPerVideoTv.setText(String.valueOf(animation.getAnimatedValue()));
                    }
                });
                minsPerVideoAnimator.setEvaluator(new TypeEvaluator<Integer>() {
                    @Override
                    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                        return Math.round(startValue + (endValue - startValue) * fraction);
                    }
                });
                minsPerVideoAnimator.setDuration(2000);
                minsPerVideoAnimator.start();
            }
        }, timerN4);

        /********************* COUNTING ANIMATION 3 (videos) *********************/
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                final ValueAnimator videosPerWeekAnimator = new ValueAnimator();
                videosPerWeekAnimator.setObjectValues(0, videosPerWeek);
                videosPerWeekAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        videosPerWeekTv.setText(String.valueOf(animation.getAnimatedValue()));
                    }
                });
                videosPerWeekAnimator.setEvaluator(new TypeEvaluator<Integer>() {
                    @Override
                    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                        return Math.round(startValue + (endValue - startValue) * fraction);
                    }
                });
                // This counter runs for 1000 ms, half as long as the others.
                videosPerWeekAnimator.setDuration(1000);
                videosPerWeekAnimator.start();
            }
        }, timerN3);

        /********************* COUNTING ANIMATION 4 (views per video) *********************/
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                final ValueAnimator viewsPerVideoAnimator = new ValueAnimator();
                viewsPerVideoAnimator.setObjectValues(0, viewsPerVideo);
                viewsPerVideoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        viewsPerVideoTv.setText(String.valueOf(animation.getAnimatedValue()));
                    }
                });
                viewsPerVideoAnimator.setEvaluator(new TypeEvaluator<Integer>() {
                    @Override
                    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                        return Math.round(startValue + (endValue - startValue) * fraction);
                    }
                });
                viewsPerVideoAnimator.setDuration(2000);
                viewsPerVideoAnimator.start();
            }
        }, timerN2);

        /********************* COUNTING ANIMATION 5 (monthstogoal) *********************/
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                final ValueAnimator timeToGoalAnimator = new ValueAnimator();
                // The months counter ends at numberOfMonths as passed in, not at a computed time.
                timeToGoalAnimator.setObjectValues(0, numberOfMonths);
                timeToGoalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        timeToGoalTv.setText(String.valueOf(animation.getAnimatedValue()));
                    }
                });
                timeToGoalAnimator.setEvaluator(new TypeEvaluator<Integer>() {
                    @Override
                    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                        return Math.round(startValue + (endValue - startValue) * fraction);
                    }
                });
                timeToGoalAnimator.setDuration(2000);
                timeToGoalAnimator.start();
            }
        }, timerN1);

        Random rn = new Random();
        // nextInt(1) always returns 0, so adNumber is always 1 and the check below always passes.
        int adNumber = rn.nextInt(1) + 1; //SHOW AD
        if (!global_unlock) {
            // Only plans strictly between 3 and 12 months, which from this screen's handlers means
            // 6 and 9, show the interstitial; if it has not loaded yet, the show is skipped rather
            // than retried.
            if (numberOfMonths < 12 && numberOfMonths > 3) {
                if (adNumber == 1) {
                    delayHandler.postDelayed(new Runnable() {
                        public void run() {

                            //SHOW AD
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                        }
                    }, secondToWait);
                }
            }
        }
    }


    /*****************WHEN 9 MONTHS IF CLICKED**************/
    public void NineMonths(View view) {
        // Relaunches this screen with the same hours and a 9-month span; FLAG_ACTIVITY_CLEAR_TOP
        // removes an existing instance in the task instead of stacking another copy, and the new
        // one recalculates from its extras.
        Intent intent = new Intent(StatsActivity.this, StatsActivity.class);

        /*******************PARSING THE DATA*****************/
        intent.putExtra("WATCH_HOURS", currentWatchHours);
        intent.putExtra("NUMBER_OF_MONTHS", 9);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /*****************WHEN 6 MONTHS IF CLICKED**************/
    public void SixMonths(View view) {
        // Same as NineMonths with 6 months; no purchase is needed.
        Intent intent = new Intent(StatsActivity.this, StatsActivity.class);

        /*******************PARSING THE DATA*****************/
        intent.putExtra("WATCH_HOURS", currentWatchHours);
        intent.putExtra("NUMBER_OF_MONTHS", 6);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /*****************WHEN 3 MONTHS IF CLICKED**************/
    public void ThreeMonths(View view) {
        // Without the unlock this starts the purchase, and does nothing when purchases are
        // unsupported or billing is not ready yet. The flag is read in onCreate, so after buying,
        // the 3-month plan opens only once the screen is created again.
        if (!global_unlock) {
            if (isOneTimePurchaseSupported) {
                bp.purchase(this, PRODUCT_ID);
            }
        } else {
            Intent intent = new Intent(StatsActivity.this, StatsActivity.class);

        /*******************PARSING THE DATA*****************/
            intent.putExtra("WATCH_HOURS", currentWatchHours);
            intent.putExtra("NUMBER_OF_MONTHS", 3);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    // Play's purchase screen answers here; bp turns its result into onProductPurchased.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns false for results that are not its own, and those go to the
        // default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkPremiumDataPreferences() {
        // Defaults to false when the key has never been written.
        global_unlock = mPreferences.getBoolean("unlocked", false);
    }


    private void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    //CREATE MENUITEM
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    //SELECTING MENUITEM IN 'CALC'
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch returns true, including ids not listed here, so no item falls through to
        // the superclass handler.
        switch (item.getItemId()) {

            case R.id.privacy_action:

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://legal.example/ytcalculator/legal/privacypolicy.html"));
                startActivity(intent);

                break;

            case R.id.rate_action:

                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dravobex.jaydahstudios.youtubewatchtimecalculator"));
                startActivity(rateIntent);

                break;

            case R.id.share_action:

                // Sends plain text with the store link to any app that accepts ACTION_SEND.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download this app to start to help you earning money on Youtube\n- https://play.google.com/store/apps/details?id=com.dravobex.jaydahstudios.youtubewatchtimecalculator");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

                break;

            case R.id.unlock_action:

                // Same purchase path as ThreeMonths, and silent when purchases are unsupported.
                if (isOneTimePurchaseSupported) {
                    bp.purchase(this, PRODUCT_ID);
                }
                break;
        }
        return true;
    }

    /**
     * Immutable holder of three values, with equality and hash over all three; a null part makes
     * hashCode and equals throw. The hash XORs the parts, so (1, 2, 3) and (3, 2, 1) both hash to
     * 1 ^ 2 ^ 3 = 0 and only equals tells them apart. compare always returns 0, so as a Comparator
     * it treats every pair as equal. Being a non-static inner class, each instance also holds this
     * activity.
     */
    private class Triple<Le, Mi, Ri> implements Comparator<Triple<Integer, Integer, Integer>> {

        private final Le left;
        private final Mi middle;
        private final Ri right;

        private Triple(Le left, Mi middle, Ri right) {
            this.left = left;
            this.middle = middle;
            this.right = right;
        }

        private Le getLeft() { return left; }
        private Mi getMiddle() { return middle; }
        private Ri getRight() { return right; }

        @Override
        public int hashCode() { return left.hashCode() ^ middle.hashCode() ^ right.hashCode(); }

        @Override
        public boolean equals(Object o) {
            // The check uses the raw type, so triples of any part types are compared through their
            // parts' own equals.
            if (!(o instanceof Triple)) return false;
            Triple other = (Triple) o;
            return this.left.equals(other.getLeft()) &&
                    this.middle.equals(other.getMiddle()) &&
                    this.right.equals(other.getRight());
        }
        @Override
        public int compare(Triple<Integer, Integer, Integer> o1, Triple<Integer, Integer, Integer> o2) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message, so no plan build, counter or
        // interstitial show runs after the views are gone.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // super finishes this activity first. MainActivity is then opened with CLEAR_TOP, which
        // clears anything above an existing MainActivity rather than stacking a new copy on top.
        super.onBackPressed();

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}
