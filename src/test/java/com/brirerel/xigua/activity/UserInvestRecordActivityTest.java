package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;

import com.brirerel.xigua.R;

import org.junit.Test;

import stubbackend.StubBackend;

public class UserInvestRecordActivityTest extends ListTestCase {

    @Test
    public void investRecordsShowTheOrderAndFilterByStatus() {
        String token = signInVerified("13800000014");
        StubBackend.recharge("13800000014", 200000);
        assertEquals(1, service().applyProduct(token, "1001", "100000", "").blockingFirst().getCode());
        UserInvestRecordActivity a = launch(UserInvestRecordActivity.class);
        await(() -> rows(a).size() == 1);
        assertEquals("新手专享1号\n投资期限:30天\n预期年化收益:8.5% +2.0%\n已投1000.00元\n", texts(row(a, 0)));
        pick(a, R.id.invest_done);
        awaitText(a, "暂无数据");
        pick(a, R.id.invest_ing);
        await(() -> rows(a).size() == 1);
    }
}
