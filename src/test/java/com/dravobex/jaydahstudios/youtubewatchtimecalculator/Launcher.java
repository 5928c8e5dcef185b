/*
 * Runs the app's launcher screen under Robolectric and asserts nothing; it only prints each
 * screen's text and saves its picture. start asks the package manager for the launcher activity
 * and builds it from the same intent. If the hours property is set, start types the hours, presses
 * Calculate and builds the next screen from the intent the first one started, because Robolectric
 * records a started activity without launching it. show settles and captures each screen, using
 * print to walk its views.
 */
package com.dravobex.jaydahstudios.youtubewatchtimecalculator;

import static com.dravobex.jaydahstudios.youtubewatchtimecalculator.MainActivityTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: mvn -q test -Dtest=Launcher [-Dhours=N]. It opens the launcher
 * activity; with -Dhours it types N, taps Calculate and follows into the screen that opens. Each
 * screen's text is printed and its picture saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        // The launch intent is passed on, so the activity gets the same intent a home-screen tap
        // would give it.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
                .setup().get();
        String hours = System.getProperty("hours");
        // The hours go in before show, so the first picture already has them.
        if (hours != null) {
            ((EditText) activity.findViewById(R.id.currentWatchTimeET)).setText(hours);
        }
        show(activity, "main");
        if (hours != null) {
            activity.findViewById(R.id.calculateBtn).performClick();
            // One second lets the work the click posts run before the started intent is read.
            idle(1);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // No intent means the main screen refused the input (for instance hours that don't fit
            // an int), so its toast is printed instead.
            if (next == null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            Activity plan = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            show(plan, "plan");
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        // Eight seconds of looper time let the figures finish counting up before they are printed
        // and drawn.
        idle(8);
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root);
        // The size comes from the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream throws if target/ doesn't
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/" + name + "-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + "-screen.png");
    }

    private static void print(View view) {
        // Only the view's own visibility is checked. An empty text falls back to its hint in
        // brackets, which prints [null] when there is no hint, and newlines become | so each view
        // stays on one line.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            System.out.println((text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]")
                    .toString().replace('\n', '|'));
        }
        // Children are visited depth-first in child order, so the lines follow the layout's order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
