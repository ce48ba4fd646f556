/*
 * Tests the user tab of MainActivity. Signed out, it greets 用户**** with balance 0.00 and starts
 * LoginActivity. Signed in but unverified, the four gated entries toast 请先实名认证 and start
 * AuthBankActivity. After authBank, another recharge and a refresh, each entry must start its own
 * screen and online must open the 示例金融 dialog.
 */
package com.brirerel.xigua.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.activity.*;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubbackend.StubBackend;

public class UserFragmentTest extends AppTestCase {
    private static final String PHONE = "13812345678";

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private static MainActivity openTab() {
        MainActivity a = launch(MainActivity.class);
        click(a, R.id.bottom_user_guide);
        return a;
    }

    @Test
    public void signedOutShowsPlaceholdersAndOpensLogin() {
        MainActivity a = openTab();
        awaitText(a, "欢迎您,用户****");
        assertEquals("0.00", texts(a.findViewById(R.id.account_money)).trim());
        // No entry is clicked in this test, so opening the tab while signed out must itself have
        // started LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void showsUserAndRoutesByVerification() {
        String token = signIn(PHONE);
        // Recharge amounts show in hundredths: 123456 appears as 1234.56, and the later 100 raises
        // it to 1235.56.
        StubBackend.recharge(PHONE, 123456);
        MainActivity a = openTab();
        awaitText(a, "欢迎您,用户1381****5678");
        awaitText(a, "1234.56");
        int[] gated = {R.id.recharge_btn, R.id.withdraw_btn, R.id.invest_record, R.id.transaction_record};
        for (int id : gated) {
            click(a, id);
            assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
            assertEquals(AuthBankActivity.class.getName(), nextStarted(a));
        }
        service().authBank(token, "张三", "110101199001011234", "中国工商银行", "6222021234567891234", "北京市", "北京市").blockingFirst();
        StubBackend.recharge(PHONE, 100);
        // pull to refresh: the layout's listener, as its gesture calls it
        SwipeRefreshLayout.OnRefreshListener l = ReflectionHelpers.getField(a.findViewById(R.id.swipeRefreshLayout), "mListener");
        l.onRefresh();
        awaitText(a, "1235.56");
        // screens and ids are parallel arrays: the i-th click must start the i-th screen.
        Class<?>[] screens = {RechargeActivity.class, WithdrawActivity.class, UserInvestRecordActivity.class, TranceRecordActivity.class,
                CouponsActivity.class, MessageActivity.class, WebTitleActivity.class, SettingActivity.class};
        int[] ids = {R.id.recharge_btn, R.id.withdraw_btn, R.id.invest_record, R.id.transaction_record, R.id.gift, R.id.message, R.id.about_us, R.id.setting};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(screens[i].getName(), nextStarted(a));
        }
        click(a, R.id.online);
        assertEquals("示例金融", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
