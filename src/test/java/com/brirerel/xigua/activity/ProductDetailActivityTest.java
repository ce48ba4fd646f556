/*
 * Robolectric tests for the product detail screen, each opened through open with a productId
 * extra. The first test signs in and waits for product 1001 to load. It then checks the shown
 * figures, the progress drawing and the end-date format, taps each link and checks the Intent that
 * link started. The second test stays signed out and, for two products, waits for each one's
 * status label. It then checks that purchase is not clickable and that the dialog's positive
 * button leads to LoginActivity.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * LEGACY mode makes Robolectric shadow Canvas with ShadowLegacyCanvas, which records drawn text;
 * the cast in the progress check depends on it.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProductDetailActivityTest extends AppTestCase {

    /**
     * Passes the product id under the "productId" extra, the same key the tests expect the screen
     * to hand on to the record and purchase screens.
     */
    private static ProductDetailActivity open(String id) {
        return launch(ProductDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", id));
    }

    @Test
    public void detailShowsProductAndOpensItsPages() {
        signIn("13800000011");
        ProductDetailActivity a = open("1001");
        awaitText(a, "新手专享1号");
        String shown = texts(a.findViewById(R.id.swipeRefreshLayout));
        // texts ends every text with a newline, so appending "\n" ties each expected value to the
        // end of one shown text rather than to any substring, e.g. "30" must close a text and
        // cannot match inside "300.00".
        for (String s : new String[]{"新手专享，超高年化", "8.5% +2.0%", "30", "100.00", "76500.00", "100000.00元", "一次性还本付息"}) {
            assertEquals(s, true, shown.contains(s + "\n"));
        }
        // A bitmap-backed Canvas lets the progress view draw off screen; the first text event it
        // records must be its percentage label.
        Canvas c = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.product_progress).draw(c);
        assertEquals("23%", ((ShadowLegacyCanvas) Shadow.extract(c)).getDrawnTextEvent(0).text);
        // Only the yyyy-MM-dd shape is checked, not a particular date.
        assertEquals(true, ((TextView) a.findViewById(R.id.end_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
        click(a, R.id.invest_detail);
        // getNextStartedActivity consumes each Intent, so every tap's Intent is read before the
        // next tap.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals("项目详情", web.getStringExtra("title"));
        assertEquals(true, web.getStringExtra("url").endsWith("productId=1001"));
        click(a, R.id.invest_safe);
        assertEquals(true, shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("productId=1001"));
        click(a, R.id.invest_record);
        assertEquals("1001", shadowOf(a).getNextStartedActivity().getStringExtra("productId"));
        // Purchase must open MoneyInputActivity and hand over the same product id.
        click(a, R.id.purchase);
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(MoneyInputActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1001", buy.getStringExtra("productId"));
    }

    @Test
    public void signedOutOffersLoginAndClosedProductsCannotBeBought() {
        // Each row pairs a product id with the status text that shows its page has loaded; the
        // user is never signed in here.
        String[][] cases = {{"1003", "收益中"}, {"2004", "已回款"}};
        for (String[] k : cases) {
            ProductDetailActivity a = open(k[0]);
            awaitText(a, k[1]);
            View buy = a.findViewById(R.id.purchase);
            assertFalse(buy.isClickable());
            // The latest dialog must be a MaterialDialog, and its positive button is expected to
            // start LoginActivity.
            MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("温馨提示", d.getTitleView().getText().toString());
            d.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted(a));
        }
    }
}
