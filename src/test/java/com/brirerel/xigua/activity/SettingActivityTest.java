/*
 * Tests for the settings screen. When signed out, opening it hands over to LoginActivity and
 * finishes. When signed in, it opens the password screen, and logout clears the stored token,
 * returns to MainActivity and leaves the account tab asking for login. tearDown resets Glide after
 * each test, so image-loading state does not carry over.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.*;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.db.UserUtils;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;

public class SettingActivityTest extends AppTestCase {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void signedOutSettingsHandOverToLogin() {
        SettingActivity a = launch(SettingActivity.class);
        // Checked right after launch, without any tap.
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void logoutClearsUserAndAccountTabAsksLogin() {
        signIn("13800000006");
        SettingActivity a = launch(SettingActivity.class);
        click(a, R.id.modify_pass);
        assertEquals(ModifyPassActivity.class.getName(), nextStarted(a));
        click(a, R.id.logout);
        // The stored access token is already empty before the toast is awaited.
        assertEquals("", UserUtils.getInstance().queryAccessToken());
        awaitToast("安全退出成功");
        assertEquals(MainActivity.class.getName(), nextStarted(a));
        MainActivity m = launch(MainActivity.class);
        click(m, R.id.bottom_user_guide);
        // The masked placeholder greeting shows the account tab is in its signed-out state.
        awaitText(m, "欢迎您,用户****");
        assertEquals(LoginActivity.class.getName(), nextStarted(m));
    }
}
