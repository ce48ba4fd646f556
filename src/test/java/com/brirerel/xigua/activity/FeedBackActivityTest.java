/*
 * Tests feedback submission. Empty text is refused locally. Text alone is sent, and after a photo
 * comes back through the picker result, the next send includes it. StubBackend.lastFeedback
 * reports the phone, the text and a trailing number, which goes from 0 to 7 once the photo is
 * attached.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

public class FeedBackActivityTest extends AppTestCase {

    @Test
    public void feedbackNeedsTextAndSendsItAloneOrWithThePickedPhoto() throws Exception {
        signIn("13800000013");
        FeedBackActivity a = launch(FeedBackActivity.class);
        click(a, R.id.commit);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edit_feedback_content)).setText("很好用");
        click(a, R.id.commit);
        awaitToast("您的反馈意见已经提交成功,请耐心等待");
        assertEquals("13800000013 很好用 0", StubBackend.lastFeedback());
        click(a, R.id.upload_img);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The photo picker is started for a result with request code 233, and the result is
        // delivered back on that same intent.
        assertEquals(233, r.requestCode);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, SettingJobsTest.picked(SettingJobsTest.photo()));
        // With the toasts cleared, the identical success toast awaited below must come from the
        // second send.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.edit_feedback_content)).setText("截图如下");
        click(a, R.id.commit);
        awaitToast("您的反馈意见已经提交成功,请耐心等待");
        assertEquals("13800000013 截图如下 7", StubBackend.lastFeedback());
    }
}
