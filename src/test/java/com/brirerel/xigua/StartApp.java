/*
 * Starts the stub backend and the app's launcher activity under Robolectric, then follows the
 * chain of started activities for at most two screens, printing each screen's class name and its
 * visible texts.
 */
package com.brirerel.xigua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubbackend.StubBackend;

/**
 * The README's start: the stub backend, then the launcher's activity, run until it moves on;
 * prints each screen it reaches and the texts on it. Not a test (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubBackend.start(18080);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers the launcher intent within this package; at least
        // one has to exist.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // At most two screens; the loop also ends when a screen starts no further activity.
        for (int screen = 0; screen < 2 && intent != null; screen++) {
            final Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Each screen gets up to 4 seconds, or less if it finishes before then.
            final long until = System.currentTimeMillis() + 4000;
            Await.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return activity.isFinishing() || System.currentTimeMillis() > until;
                }
            });
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            // The intent of the next activity this screen started becomes the next screen to
            // build, or null.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // Reached only when the loop ends without an exception.
        StubBackend.stop();
    }

    /**
     * Prints the non-empty text of each visible TextView, going depth-first; a hidden view hides
     * everything inside it.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
