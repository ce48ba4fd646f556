/*
 * Tests for settings actions that involve other screens, permissions and uploads, plus static
 * helpers. The first test follows the user's status through bank authentication, refreshed by
 * pausing and resuming the screen, and checks the hotline and version. It then calls the hotline
 * after a refused and then a granted CALL_PHONE permission. The second test taps the avatar, hands
 * one picked file back to the screen and compares the uploaded bytes with what the stub server
 * serves for the user's uuid.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.photoPicker.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SettingJobsTest extends AppTestCase {

    /** Answers the screen's pending permission request with a refusal. */
    public static void deny(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] refused = new int[r.requestedPermissions.length];
        // -1 is PackageManager.PERMISSION_DENIED, so every requested permission is refused.
        Arrays.fill(refused, -1);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, refused);
        // drops the system's permission screen when one was recorded as started
        shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void settingsShowUserStatusHotlineVersionAndRoute() {
        String token = signIn("13800000011");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();
        // Until bank authentication the name shows as "***"; each value is followed by a newline
        // in the shown text.
        awaitText(a, "***\n1380****0011\n");
        awaitText(a, "未认证");
        awaitText(a, "400-000-0000");
        awaitText(a, "V1.1.0");
        click(a, R.id.attestation);
        assertEquals(AuthBankActivity.class.getName(), nextStarted(a));
        // Authentication goes through the service, not the screen, so the screen learns of it only
        // when it reloads.
        service().authBank(token, "张三", "110101199001011234", "中国工商银行", "6222021234567891234", "北京市", "北京市").blockingFirst();
        // Pausing and resuming makes the screen show the real name and "已认证" afterwards.
        c.pause().resume();
        awaitText(a, "张三\n1380****0011\n");
        awaitText(a, "已认证");
        click(a, R.id.attestation);
        assertEquals(AuthedActivity.class.getName(), nextStarted(a));
        click(a, R.id.modify_pass);
        assertEquals(ModifyPassActivity.class.getName(), nextStarted(a));
        click(a, R.id.hotline);
        // The first hotline tap requests CALL_PHONE; refusing it must bring up the permission
        // toast.
        deny(a);
        awaitToast("请打开相应权限");
        // With the permission granted beforehand, the second tap starts the call directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.hotline);
        // The call Intent may start after the tap returns, so wait for it before reading it.
        awaitStarted(a);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:400-000-0000", call.getAction() + " " + call.getDataString());
    }

    @Test
    public void avatarTapPicksOnePhotoAndUploadsIt() throws Exception {
        String token = signIn("13800000012");
        SettingActivity a = launch(SettingActivity.class);
        click(a, R.id.user_message);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The picker is started for a result with request code 233 and a limit of one photo.
        assertEquals(PhotoPickerActivity.class.getName() + " 233 1",
                r.intent.getComponent().getClassName() + " " + r.requestCode + " " + r.intent.getIntExtra("PHOTO_COUNT", 0));
        File f = photo();
        // Hands the file path back as the picker's OK result, built by picked.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, picked(f));
        // The avatar URL is derived from the user's uuid on the stub server, and the upload toast
        // must name it.
        String url = "http://127.0.0.1:18080/avatar/" + service().getUserDatail(token).blockingFirst().getUserVO().getUuid();
        awaitToast(url + "上传成功");
        // Byte-for-byte equality with the local file shows the upload arrived unchanged.
        assertArrayEquals(Files.readAllBytes(f.toPath()), new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
    }

    /**
     * Polls with peek, which leaves the Intent in place, so a later getNextStartedActivity still
     * returns it.
     */
    public static void awaitStarted(final Activity a) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
    }

    /**
     * Writes a short fixed byte content to a temp file; the test only compares these bytes after
     * the upload.
     */
    public static File photo() throws Exception {
        File f = File.createTempFile("photo", ".png");
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return f;
    }

    /**
     * Builds the result Intent with a one-element SELECTED_PHOTOS path list.
     */
    public static Intent picked(File f) {
        return new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(f.getPath())));
    }
}
