package com.brirerel.xigua.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.activity.MainActivity;
import com.brirerel.xigua.activity.ProductDetailActivity;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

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
    }
}
