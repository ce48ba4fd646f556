/*
 * Tests the buy screen against the stub backend. open launches the screen for a product and waits
 * for the balance and the product fields, dialog waits for a showing dialog containing some text,
 * pick taps a row in the red-packet dialog, and buy types an amount and taps buy. The tests cover
 * input filtering, the profit preview, packet choice and payment, and that nothing is bought
 * before the product loads. They also cover the order of the purchase checks: verification, empty
 * amount, balance, single limit, remaining limit, minimum and packet conditions.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubbackend.StubBackend;

public class MoneyInputActivityTest extends AppTestCase {

    /** Opens the buy screen and waits for the balance and the product's own fields. */
    private static MoneyInputActivity open(String id, String loaded) {
        final MoneyInputActivity a = launch(MoneyInputActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoneyInputActivity.class).putExtra("productId", id));
        awaitText(a, loaded);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty product_day marks the product details as loaded, which happens
                // separately from the balance text.
                return ((TextView) a.findViewById(R.id.product_day)).length() > 0;
            }
        });
        return a;
    }

    private static Dialog dialog(final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The text is matched anywhere in the dialog's view tree, so the wait holds until
                // the wanted dialog is the latest one showing.
                return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void accept(String text) {
        ((MaterialDialog) dialog(text)).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static RecyclerView pick(MoneyInputActivity a, final int i) {
        click(a, R.id.select_gift);
        final RecyclerView list = dialog("选择红包").findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolling on each poll makes the RecyclerView lay out the wanted row.
                list.scrollToPosition(i);
                return list.findViewHolderForAdapterPosition(i) != null;
            }
        });
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        return list;
    }

    private static void buy(MoneyInputActivity a, String yuan, String toast) {
        ((EditText) a.findViewById(R.id.product_input_money)).setText(yuan);
        click(a, R.id.go_buy);
        if (toast != null) {
            awaitToast(toast);
        }
    }

    @Test
    public void buyShowsProfitTakesPacketAndPays() {
        signInVerified("13800000021");
        StubBackend.recharge("13800000021", 200000);
        MoneyInputActivity a = open("1001", "2000.00");
        EditText in = a.findViewById(R.id.product_input_money);
        // Appending one character at a time lets the input filter judge each keystroke, so the
        // third decimal is refused and 1000.123 ends as 1000.12.
        for (char c : "1000.123".toCharArray()) {
            in.getText().append(c);
        }
        assertEquals("1000.12", in.getText().toString());
        awaitText(a, "8.63元");
        // cleared, then a lone point: the filter refuses it
        in.setText("");
        in.getText().append(".");
        assertEquals("", in.getText().toString());
        // Once the input is empty, the profit preview falls back to 0.00元.
        awaitText(a, "0.00元");
        click(a, R.id.select_argument);
        assertEquals("借款及服务协议", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
        click(a, R.id.right_declare);
        assertEquals("限额说明", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
        // The packet dialog offers four packets; choosing row 1 names the coupon on the screen and
        // raises the preview for the same amount from 8.63元 to 9.45元.
        assertEquals(4, pick(a, 1).getAdapter().getItemCount());
        awaitText(a, "新人加息券");
        in.setText("1000.12");
        awaitText(a, "9.45元");
        click(a, R.id.go_buy);
        dialog("支付成功,查看投资记录").findViewById(R.id.pay_btn).performClick();
        assertEquals(UserInvestRecordActivity.class.getName(), nextStarted(a));
        // The balance drops from 2000.00 by the 1000.12 paid, leaving 999.88.
        awaitText(a, "999.88");
        awaitText(a, "75499.88");
    }

    @Test
    public void typingAndBuyingWaitForTheProduct() {
        signInVerified("13800000023");
        StubBackend.recharge("13800000023", 200000);
        // No product is loaded for this id, so the buy tap must raise no dialog.
        MoneyInputActivity a = launch(MoneyInputActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoneyInputActivity.class).putExtra("productId", "9999"));
        awaitText(a, "2000.00");
        buy(a, "100", null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void buyChecksComeInOrder() {
        String token = signIn("13800000022");
        MoneyInputActivity a = open("1002", "38000.00");
        click(a, R.id.go_buy);
        // Verification is checked first, even before the amount, and accepting the dialog opens
        // AuthBankActivity.
        accept("你未实名认证");
        assertEquals(AuthBankActivity.class.getName(), nextStarted(a));

        // Recharge amounts are in fen: recharging 1 gives the 0.01 balance awaited below.
        service().authBank(token, "张三", "110101199001011234", "中国工商银行", "6222021234567891234", "北京市", "北京市").blockingFirst();
        StubBackend.recharge("13800000022", 1);
        a = open("1002", "0.01");
        // An empty amount is refused before the balance is compared.
        buy(a, "", "请输入购买金额");
        buy(a, "100", null);
        accept("钱包余额不足");
        Intent recharge = shadowOf(a).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("1002", recharge.getStringExtra("productId"));
        assertEquals(2, recharge.getIntExtra("from", 0));
        assertEquals("", recharge.getStringExtra("userRedPacketIds"));
        // The 100 yuan shortfall is passed on as 10000.0, which is the amount in fen.
        assertEquals("10000.0", recharge.getStringExtra("amount"));

        StubBackend.recharge("13800000022", 100000000);
        service().applyProduct(token, "1002", "2000000", "").blockingFirst();
        // The balance is 1 + 100000000 − 2000000 = 98000001 fen, shown as 980000.01; after the
        // earlier purchase, 18000.00 remains to buy.
        a = open("1002", "980000.01");
        awaitText(a, "18000.00");
        // The single-purchase limit is checked before the remaining amount, and both before the
        // minimum.
        buy(a, "20000.01", "不能超过单笔可购金额!");
        buy(a, "18000.01", "不能超过剩余可购金额!");
        buy(a, "99.99", "不能小于起投金额");
        pick(a, 3);
        buy(a, "100", null);
        // The packet at row 3 doesn't fit a 100 yuan purchase, so the pay dialog shows the failure
        // icon.
        ImageView icon = dialog("不满足红包使用条件").findViewById(R.id.pay_icon);
        assertEquals(R.drawable.pay_fail, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // from 100,000 yuan the amount in fen is still sent as plain digits
        buy(open("2002", "980000.01"), "120000", null);
        dialog("支付成功,查看投资记录");
    }
}
