/*
 * Checks the coupon list screen. Four coupons load, a failed refresh leaves them in place, and
 * each row renders amount, type, thresholds and validity. The title popup filters by type.
 * Claiming a cash packet credits the wallet once, a second tap only reports it as used, and a tap
 * on a type-10 row shows no toast at all.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.CouponListBean.UserRedPacketVOsBean.ContentBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CouponsActivityTest extends ListTestCase {

    @Test
    public void couponsShowByTypeFilterAndCashPacketCreditsOnce() throws Exception {
        String token = signIn("13800000010");
        CouponsActivity a = launch(CouponsActivity.class);
        await(() -> rows(a).size() == 4);
        refreshFails(a);
        // texts joins the row's visible texts in view order, each followed by a newline.
        assertEquals("10.00元\n普通红包\n投资金额≧100.00元\n投资期限1~365\n有效期30天\n", texts(row(a, 0)));
        assertEquals("1.0%\n加息券\n投资金额≧100.00元\n投资期限30~180\n有效期30天\n", texts(row(a, 1)));
        pick(a, R.id.coupon_type_30);
        await(() -> rows(a).size() == 1);
        assertEquals("5.00元\n现金红包\n投资金额≧0.00元\n投资期限1~365\n有效期15天\n", texts(row(a, 0)));
        row(a, 0).performClick();
        awaitToast("红包领取成功,请到钱包余额查看!!");
        // The 5.00 yuan packet appears as 500 in the pool amount, and it is still 500 after the
        // second tap below, so the credit happens only once.
        assertEquals("500", service().getUserDatail(token).blockingFirst().getPropertyVO().getPoolAmount());
        pick(a, R.id.coupon_type_30);
        // Picking the filter again reloads the list; status 3 is awaited before the used
        // background is checked.
        await(() -> ((ContentBean) rows(a).get(0)).getStatus() == 3);
        assertEquals(R.drawable.coupons_used, shadowOf(row(a, 0).getBackground()).getCreatedFromResId());
        row(a, 0).performClick();
        awaitToast("红包已使用");
        assertEquals("500", service().getUserDatail(token).blockingFirst().getPropertyVO().getPoolAmount());
        pick(a, R.id.coupon_type_10);
        await(() -> ((ContentBean) rows(a).get(0)).getRedPacketVO().getType() == 10);
        int toasts = ShadowToast.shownToastCount();
        row(a, 0).performClick();
        // A missing toast can't be awaited, so the test sleeps, drains the main looper, and then
        // compares the toast count with the count taken before the tap.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
