/*
 * Opens the user tab of MainActivity without signing in, taps online, and requires the latest
 * AlertDialog to be titled 示例金融.
 */
package com.brirerel.xigua.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.activity.MainActivity;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OnlineServiceTest extends AppTestCase {

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    @Test
    public void onlineServiceOpensTheChatTitledWithTheAppName() {
        MainActivity a = launch(MainActivity.class);
        click(a, R.id.bottom_user_guide);
        click(a, R.id.online);
        // The shadow gives the title as a CharSequence, hence toString before comparing.
        assertEquals("示例金融", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
