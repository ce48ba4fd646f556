/*
 * Tests the products tab. After switching to it and waiting for 稳盈宝30天, the expected names, the
 * 已结束 label and 9.0% must all appear in the list. Tapping the first row must start
 * ProductDetailActivity with productId 1001. A row holder that shows a mark must drop it when
 * bound again to the product 新手专享3号.
 */
package com.brirerel.xigua.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.activity.MainActivity;
import com.brirerel.xigua.activity.ProductDetailActivity;
import com.brirerel.xigua.bean.ProductListBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The h1600dp qualifier makes the screen 1600dp tall, so more rows of the list exist as views when
 * texts(list) reads them.
 */
@Config(qualifiers = "h1600dp")
public class FinancialFragmentTest extends AppTestCase {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void productsTabListsEveryProductAndOpensItsDetail() {
        MainActivity activity = launch(MainActivity.class);
        click(activity, R.id.bottom_fina_guide);
        awaitText(activity, "稳盈宝30天");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        String rows = texts(list);
        for (String s : new String[]{"新手专享1号", "精选理财C", "新手专享3号", "已结束", "9.0%"}) {
            assertTrue(s, rows.contains(s));
        }
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("productId"));
        // the row of the first product, bound again to the ended 新手专享3号, loses its new-user mark
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ImageView mark = row.itemView.findViewById(R.id.product_mark);
        // The mark must start with a drawable, or the null check after rebinding would prove
        // nothing.
        assertNotNull(mark.getDrawable());
        // Finds the position of 新手专享3号 by name, not by a fixed index. It then binds that item into
        // the holder of row 0, so the same ImageView is reused as in recycling.
        List<?> products = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < products.size(); i++) {
            if (((ProductListBean.InvestmentPageVOBean.ContentBean) products.get(i)).getName().equals("新手专享3号")) {
                list.getAdapter().bindViewHolder(row, i);
            }
        }
        assertTrue(texts(row.itemView).contains("新手专享3号"));
        assertNull(mark.getDrawable());
    }
}
