/*
 * Tests for the transaction record list. The first test gives a verified user a recharge and a
 * withdrawal, checks the signs and colors of both rows, then switches to the withdrawal filter and
 * back. The second starts with no records and checks the empty view and a failing refresh. It then
 * adds 25 recharges and checks the 20-row first page, a failing then retried load-more, the
 * remaining 5 rows and the end-of-list text.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.TranceDetailRecordBean.UserAssetsRecordVOPageBean.ContentBean;

import org.junit.Test;

import stubbackend.StubBackend;

public class TranceRecordActivityTest extends ListTestCase {

    @Test
    public void transactionRecordsShowInAndOutAndFilterWithdrawals() {
        String token = signInVerified("13800000012");
        // Amounts are in fen: 10000 shows as "+100.00元", and the withdrawal of "3000" as
        // "-30.00元".
        StubBackend.recharge("13800000012", 10000);
        StubBackend.setAuthorized("13800000012", true);
        service().withdrawMoney(token, "3000").blockingFirst();
        TranceRecordActivity a = launch(TranceRecordActivity.class);
        await(() -> rows(a).size() == 2);
        // The withdrawal is row 0 and the recharge row 1, so the newest record comes first.
        TextView out = row(a, 0).findViewById(R.id.transaction_money), in = row(a, 1).findViewById(R.id.transaction_money);
        assertEquals("-30.00元", out.getText().toString());
        // Outgoing amounts are drawn in 0xFFFD525B and incoming ones in 0xFF222222.
        assertEquals(0xFFFD525B, out.getCurrentTextColor());
        assertEquals("+100.00元", in.getText().toString());
        assertEquals(0xFF222222, in.getCurrentTextColor());
        pick(a, R.id.withdraw_record);
        await(() -> rows(a).size() == 1);
        // Under the withdrawal filter only the "提现" row remains.
        assertEquals("提现", ((ContentBean) rows(a).get(0)).getName());
        pick(a, R.id.trance_detail);
        await(() -> rows(a).size() == 2);
    }

    @Test
    public void listsShowEmptyRefreshReplaceLoadMoreAppendAndEndOnShortPage() {
        signIn("13800000013");
        TranceRecordActivity a = launch(TranceRecordActivity.class);
        awaitText(a, "暂无数据");
        // The empty first load also reports "no more data".
        awaitToast("no more data");
        refreshFails(a);
        // Recharges of 100, 200, …, 2500 fen make 25 records, 5 more than one 20-row page.
        for (int i = 1; i <= 25; i++) StubBackend.recharge("13800000013", i * 100);
        pullToRefresh(a);
        await(() -> rows(a).size() == 20);
        loadMoreFailsThenRetries(a, 20);
        await(() -> rows(a).size() == 25);
        // Row 24 holds 100, the first recharge, so newest-first order holds across pages.
        assertEquals("100", ((ContentBean) rows(a).get(24)).getAmountAdd());
        // Scrolling past the last of 25 rows shows the end-of-list text, since the second page
        // held fewer than 20.
        list(a).scrollToPosition(25);
        awaitText(a, "没有更多数据");
    }
}
