/*
 * Tests for the recharge screen of a verified user. The first test checks the bank row and two
 * refused amounts with their toasts. It then checks the BaseWebView Intent for a valid amount,
 * whose URL tail after "interfaceType=3&" is compared as an exact string, and the toolbar's right
 * action. The second test opens the screen as coming from a purchase (from=2) and checks the order
 * fields carried into that URL.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RechargeActivityTest extends AppTestCase {
    private static final String PHONE = "13800000021";

    /**
     * Types an amount in yuan, taps recharge and returns the next started Intent, or null when the
     * screen started none.
     */
    private static Intent pay(RechargeActivity a, String yuan) {
        ((TextView) a.findViewById(R.id.recharge_money)).setText(yuan);
        click(a, R.id.recharge_btn);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void checksAmountAndOpensPaymentPage() {
        String token = signInVerified(PHONE);
        RechargeActivity a = launch(RechargeActivity.class);
        awaitText(a, "中国工商银行");
        assertEquals(R.drawable.bank_icbc, shadowOf(((ImageView) a.findViewById(R.id.bank_icon)).getDrawable()).getCreatedFromResId());
        // Empty input and 4.99 are refused before anything starts, each with its own toast; the
        // message puts the floor at 5 yuan.
        assertEquals(null, pay(a, ""));
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertEquals(null, pay(a, "4.99"));
        assertEquals("单笔充值金额5元以上", ShadowToast.getTextOfLatestToast());
        Intent web = pay(a, "12.5");
        assertEquals(BaseWebView.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("https://"));
        // Yuan become fen in the URL: 12.5 is sent as amount=1250. replaceAll cuts everything up
        // to "interfaceType=3&", so the order of the remaining parameters is checked too.
        assertEquals("amount=1250&mobile=" + PHONE + "&access_token=" + token, web.getStringExtra("url").replaceAll(".*interfaceType=3&", ""));
        a.getToolbarRightDeclare().performClick();
        assertEquals("限额说明", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void fromPurchaseCarriesTheOrder() {
        String token = signInVerified(PHONE);
        // "1.2E7" is scientific notation; the URL must carry it as the plain integer
        // orderAmount=12000000, after amount=5000 for the 50 yuan typed.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("from", 2)
                .putExtra("productId", "1001").putExtra("amount", "1.2E7").putExtra("userRedPacketIds", "5");
        String url = pay(launch(RechargeActivity.class, i), "50").getStringExtra("url");
        assertEquals("amount=5000&mobile=" + PHONE + "&productId=1001&orderAmount=12000000&userRedPacketIds=5&access_token=" + token,
                url.replaceAll(".*interfaceType=3&", ""));
    }
}
