/*
 * Tests for the per-product order list. One test fills product 1001 with 18 orders from a
 * signed-in user. It then checks the first page, the growth after scrolling to the end, and the
 * records expected only after that. The other test opens an unknown product id and checks the
 * empty view and a failing refresh.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brirerel.xigua.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubbackend.StubBackend;

public class ProductRecordActivityTest extends ListTestCase {

    private static ProductRecordActivity open(String id) {
        return launch(ProductRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductRecordActivity.class).putExtra("productId", id));
    }

    @Test
    public void recordsListOrdersTwentyAPageWithLoadMore() {
        String token = signInVerified("13800000012");
        // 180000 covers exactly 18 orders of 10000, so every applyProduct in the loop can go
        // through; each order then shows as "100.00元".
        StubBackend.recharge("13800000012", 180000);
        for (int i = 0; i < 18; i++) {
            service().applyProduct(token, "1001", "10000", "").blockingFirst();
        }
        ProductRecordActivity a = open("1001");
        awaitText(a, "138****0012");
        awaitText(a, "100.00元");
        final RecyclerView list = a.findViewById(R.id.recyclerView);
        // 21 adapter items are expected after the first page, and the load-more must bring the
        // count to exactly 22.
        assertEquals(21, list.getAdapter().getItemCount());
        // The scroll runs again on each poll until the adapter holds 22 items.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return list.getAdapter().getItemCount() == 22;
            }
        });
        // These records are awaited only after the extra page has loaded.
        awaitText(a, "139****1001");
        awaitText(a, "7833.33元");
    }

    @Test
    public void recordsShowEmptyViewWithoutOrders() {
        // 9999 has no orders, so the empty view is expected.
        ProductRecordActivity a = open("9999");
        awaitText(a, "暂无数据");
        refreshFails(a);
    }
}
