/*
 * Tests for the splash screen. One test waits until the picture view holds the same Fresco image
 * request as the splash URL, taps it and expects a BaseWebView page for that picture. Another
 * checks that the launcher intent resolves to SplashActivity and records every text of the skip
 * label during the countdown. It then expects the guide to open. The last caches the current
 * version code as the guide tag and checks that two skip taps plus the countdown's end start
 * MainActivity once only.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.Await;
import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseWebView;
import com.brirerel.xigua.utils.ApkInfoUtil;
import com.brirerel.xigua.utils.CacheUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void showsTheBackendsPictureAndTapOpensItsPage() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final SimpleDraweeView picture = activity.findViewById(R.id.simpleDraweView);
        // Built for the expected URL so isSameImageRequest can compare requests, since the view's
        // controller is a different object.
        final PipelineDraweeController expected = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setUri("http://127.0.0.1:18080/static/splash.png").build();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls because the picture URL comes from the backend, so the controller is set
                // only after a reply.
                return expected.isSameImageRequest(picture.getController());
            }
        });
        picture.performClick();
        Intent web;
        // the countdown may have opened the guide already
        do {
            web = shadowOf(activity).getNextStartedActivity();
        } while (!BaseWebView.class.getName().equals(web.getComponent().getClassName()));
        assertEquals("http://127.0.0.1:18080/h5/splash", web.getStringExtra("url"));
    }

    @Test
    public void launcherIntentStartsSplash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match for the launcher intent within the package must be SplashActivity.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).create();
        final SplashActivity activity = controller.get();
        // The watcher is attached after create but before start, resume and visible, so every
        // label set from then on is recorded.
        final List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.textView_skip)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        controller.start().resume().visible();
        // Waits until the screen finishes, which is expected to follow the countdown's end.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Four labels, counting 3, 2 and 1 and then the bare "跳过", must appear in this order with
        // no repeats.
        assertEquals(Arrays.asList("跳过3秒", "跳过2秒", "跳过1秒", "跳过"), shown);
        // No guide tag is cached, so the guide opens.
        assertEquals(GuidActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipTapWithCurrentGuideTagOpensMainOnlyOnce() {
        // Storing the current version code as the guide tag makes the screen open MainActivity
        // instead of the guide.
        CacheUtil.getInstance(RuntimeEnvironment.getApplication()).put(GuidActivity.TAG_Guide,
                ApkInfoUtil.getAppVersionCode(RuntimeEnvironment.getApplication()) + "");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final TextView skip = (TextView) activity.findViewById(R.id.textView_skip);
        // Two taps in a row must not start two screens.
        skip.performClick();
        skip.performClick();
        // The countdown's end tries again.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "跳过".contentEquals(skip.getText());
            }
        });
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Null here proves that neither the second tap nor the countdown's end started another
        // screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
