/*
 * Drives the home screen of MainActivity against the stub backend. The first test checks the
 * featured card texts and that the buy button and the second banner page start their targets. It
 * also checks the order of both product lists, and that a bottom-list holder bound to item 0 and
 * then item 3 loses its mark. The second test requires sign and points to toast and start
 * LoginActivity while signed out. The third drags the two-page DragScrollDetailsLayout up and
 * down, expects pull-to-refresh only on the upper page, then invests and refreshes until the
 * featured term reads 60 days.
 */
package com.brirerel.xigua.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.activity.LoginActivity;
import com.brirerel.xigua.activity.MainActivity;
import com.brirerel.xigua.activity.ProductDetailActivity;
import com.brirerel.xigua.base.BaseWebView;
import com.brirerel.xigua.bean.HomePageBean;
import com.brirerel.xigua.widget.DragScrollDetailsLayout;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubbackend.StubBackend;

public class IndexFragmentTest extends AppTestCase {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Reads names from the adapter's data, not from views, so rows that are not laid out still
     * count. Each item is cast to HomePageBean.ProductVOsBean, so only lists of that bean fit
     * here.
     */
    private static List<String> names(MainActivity activity, int id) {
        List<String> out = new ArrayList<>();
        for (Object p : ((BaseQuickAdapter) ((RecyclerView) activity.findViewById(id)).getAdapter()).getData()) {
            out.add(((HomePageBean.ProductVOsBean) p).getName());
        }
        return out;
    }

    @Test
    public void homeShowsBannerFeaturedCardAndListsFromTheBackend() {
        MainActivity activity = launch(MainActivity.class);
        awaitText(activity, "新手专享1号");
        String shown = texts(activity.findViewById(R.id.drag));
        for (String s : new String[]{"8.5%", "100.00元起投", "投资期限30天"}) {
            assertEquals(s, true, shown.contains(s));
        }
        click(activity, R.id.index_center_buy);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("productId"));
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.top_banner)).getChildAt(0)).getChildAt(1).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/banner2", next.getStringExtra("url"));
        assertEquals(Arrays.asList("新手专享1号", "新手专享2号", "新手专享3号"), names(activity, R.id.recycler_center));
        assertEquals(Arrays.asList("精选理财A", "精选理财B", "精选理财C", "稳盈宝30天"), names(activity, R.id.recycler_bottom));
        // a row that showed the boutique mark, bound again to the ended product, shows none
        RecyclerView bottom = activity.findViewById(R.id.recycler_bottom);
        // Creates a fresh holder outside the list, so binding it twice leaves the rows on screen
        // untouched.
        RecyclerView.ViewHolder row = bottom.getAdapter().createViewHolder(bottom, bottom.getAdapter().getItemViewType(0));
        bottom.getAdapter().bindViewHolder(row, 0);
        ImageView mark = row.itemView.findViewById(R.id.product_mark);
        assertNotNull(mark.getDrawable());
        bottom.getAdapter().bindViewHolder(row, 3);
        assertNull(mark.getDrawable());
    }

    @Test
    public void signAndPointsAskSignedOutUsersToSignIn() {
        MainActivity activity = launch(MainActivity.class);
        // Each of the two entries must take the same signed-out path: a toast, then LoginActivity
        // as the next started activity.
        for (int id : new int[]{R.id.sign, R.id.interal}) {
            click(activity, id);
            awaitToast("您未登录,请先登录");
            assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        }
    }

    @Test
    public void refreshReloadsOnTheUpperPageAndIsOffOnTheLowerOne() {
        String token = signInVerified("13800000041");
        MainActivity a = launch(MainActivity.class);
        awaitText(a, "投资期限30天");
        DragScrollDetailsLayout drag = a.findViewById(R.id.drag);
        SwipeRefreshLayout refresh = a.findViewById(R.id.swipeRefreshLayout);
        ScrollView upper = (ScrollView) drag.getChildAt(0);
        // Scrolls the upper ScrollView to the end of its content before dragging, so the gestures
        // below act on the layout itself.
        upper.scrollTo(0, upper.getChildAt(0).getHeight());
        int h = drag.getHeight(), x = drag.getWidth() / 2;
        // Each pass is DOWN, four MOVEs and UP, 20 ms apart. With h = 1000, dir -1 moves the
        // pointer y through 500, 400, 300, 200, 100, 0 (an upward drag). dir 1 moves it through
        // 500, 600 … 1000.
        for (int dir : new int[]{-1, 1}) {
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i <= 5; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                drag.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, h / 2 + dir * i * h / 10, 0));
            }
            // Lets the layout's settling scroll run for a second of looper time before its offset
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // After the upward drag, scrollY must equal the height (the lower page) and refresh
            // must be off. After the downward drag, scrollY must be back at 0 and refresh on.
            assertEquals(dir < 0 ? h : 0, drag.getScrollY());
            assertEquals(dir > 0, refresh.isEnabled());
        }
        // The recharge of 7650000 exactly covers the two investments in product 1001: 5000000 +
        // 2650000 = 7650000.
        StubBackend.recharge("13800000041", 7650000);
        for (String fen : new String[]{"5000000", "2650000"}) {
            service().applyProduct(token, "1001", fen, "").blockingFirst();
        }
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // until the reply comes, both lists keep what they showed
        assertEquals(3, names(a, R.id.recycler_center).size());
        assertEquals(4, names(a, R.id.recycler_bottom).size());
        // The featured card read 投资期限30天 before. The refresh must replace it once the backend
        // answers.
        awaitText(a, "投资期限60天");
    }
}
