/*
 * Tests the user's investment records, their status filters and paging. A verified user places one
 * order of 100000 fen in product 1001, which shows under all and in-progress but not under done.
 * After 20 more orders of 10000, the all list shows 20 rows and loads the rest after a failed
 * retry.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brirerel.xigua.R;

import org.junit.Test;

import stubbackend.StubBackend;

public class UserInvestRecordActivityTest extends ListTestCase {

    @Test
    public void investRecordsShowTheOrderAndFilterByStatus() {
        String token = signInVerified("13800000014");
        // 200000 fen covers the first order; the second recharge covers the 20 later orders of
        // 10000.
        StubBackend.recharge("13800000014", 200000);
        // A code of 1 is what a successful order returns here.
        assertEquals(1, service().applyProduct(token, "1001", "100000", "").blockingFirst().getCode());
        UserInvestRecordActivity a = launch(UserInvestRecordActivity.class);
        await(() -> rows(a).size() == 1);
        // Each text view of the row ends with a newline; 100000 fen shows as "已投1000.00元".
        assertEquals("新手专享1号\n投资期限:30天\n预期年化收益:8.5% +2.0%\n已投1000.00元\n", texts(row(a, 0)));
        pick(a, R.id.invest_done);
        awaitText(a, "暂无数据");
        pick(a, R.id.invest_ing);
        await(() -> rows(a).size() == 1);
        refreshFails(a);
        StubBackend.recharge("13800000014", 200000);
        for (int i = 0; i < 20; i++) {
            service().applyProduct(token, "1001", "10000", "").blockingFirst();
        }
        pick(a, R.id.invest_all);
        await(() -> rows(a).size() == 20);
        loadMoreFailsThenRetries(a, 20);
        // Row 20, the 21st record, shows 1000.00, the first order, so newest orders come first.
        assertEquals("已投1000.00元", ((TextView) row(a, 20).findViewById(R.id.invest_money)).getText().toString());
    }
}
