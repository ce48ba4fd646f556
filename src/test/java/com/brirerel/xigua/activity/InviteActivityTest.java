/*
 * Checks the invite screen. Signed out, it asks the user to sign in. With permissions denied, the
 * share button gives the settings toast. Once permissions are granted, the button starts a chooser
 * whose inner send intent carries the subject and a register link that ends in the user's uuid.
 * The toolbar's right item opens the invite records.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class InviteActivityTest extends AppTestCase {

    @Test
    public void inviteSharesTheUsersLinkOnlyWithPermissions() {
        launch(InviteActivity.class);
        awaitToast("请先登录");
        String token = signIn("13800000014");
        final InviteActivity a = launch(InviteActivity.class);
        click(a, R.id.invite_btn);
        // The tap raises a runtime permission request, which SettingJobsTest.deny answers with a
        // refusal, so the settings toast is expected.
        SettingJobsTest.deny(a);
        awaitToast("请到设置中心打开相关权限");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the button does nothing until the parameters and the uuid have loaded
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll clicks again because early taps are ignored; peekNextStartedActivity
                // leaves the intent in place for getNextStartedActivity below.
                a.findViewById(R.id.invite_btn).performClick();
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT, so the subject and text are
        // read from the inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The uuid is fetched from the backend with the same token, so the expected link matches
        // the one the screen builds.
        String uuid = service().getUserDatail(token).blockingFirst().getUserVO().getUuid();
        assertEquals(Intent.ACTION_CHOOSER + " 注册即送新人红包 我在这里理财,新用户注册即领新人红包,快来一起赚收益吧!\n"
                        + "http://127.0.0.1:18080/h5/register?invateCode=" + uuid,
                chooser.getAction() + " " + send.getStringExtra(Intent.EXTRA_SUBJECT) + " " + send.getStringExtra(Intent.EXTRA_TEXT));
        a.getToolbarRightDeclare().performClick();
        assertEquals(InviteRecordActivity.class.getName(), nextStarted(a));
    }
}
