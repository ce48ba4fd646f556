/*
 * Tests for the withdrawal screen. The first test checks card masking, the daily count and the
 * available amount, and rejects an empty and an excess amount. It then goes through the fee and
 * authorization dialogs, authorizes through the stub backend and withdraws, checking balance,
 * count and record. Finally it uses up the two remaining daily withdrawals and checks that the
 * next is refused. The second test signs in without a bank card and checks that the count still
 * shows and that no reply handler threw.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseWebView;
import com.brirerel.xigua.bean.TranceDetailRecordBean;
import com.brirerel.xigua.bean.UserDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import stubbackend.StubBackend;

public class WithdrawActivityTest extends AppTestCase {
    private static final String PHONE = "13800000031";

    /**
     * Types an amount in yuan and taps withdraw; results are read from toasts, dialogs or started
     * Intents.
     */
    private static void withdraw(WithdrawActivity a, String yuan) {
        ((TextView) a.findViewById(R.id.withdraw_money)).setText(yuan);
        click(a, R.id.withdraw_btn);
    }

    /** Waits for the dialog with the title and confirms it. */
    private static void confirm(final String title) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
                // Matching the title keeps a dialog left over from an earlier step from being
                // confirmed.
                return d != null && d.isShowing() && title.equals(d.getTitleView().getText().toString());
            }
        });
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void checksAmountAuthorizesAndWithdraws() {
        String token = signInVerified(PHONE);
        // 10000 fen shows as "可提现100.00元".
        StubBackend.recharge(PHONE, 10000);
        WithdrawActivity a = launch(WithdrawActivity.class);
        awaitText(a, "622202************1234");
        awaitText(a, "当日剩余可提现次数:3次");
        awaitText(a, "可提现100.00元");
        withdraw(a, "");
        assertEquals("提现金额不能为0元", ShadowToast.getTextOfLatestToast());
        // 100.01 is one fen above the balance and is refused.
        withdraw(a, "100.01");
        assertEquals("提现金额不足", ShadowToast.getTextOfLatestToast());
        withdraw(a, "30.5");
        // While unauthorized, the fee dialog is followed by a second dialog whose confirm opens
        // the authorization web page.
        confirm("提现或手续费");
        confirm("温馨提示:");
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app-api.example/api/user/config?interfaceType=9&mobile=" + PHONE + "&busiTp=2", web.getStringExtra("url"));
        StubBackend.setAuthorized(PHONE, true);
        // Once authorized, the same withdrawal needs only the fee dialog.
        withdraw(a, "30.5");
        confirm("提现或手续费");
        awaitToast("提现申请成功");
        assertTrue(a.isFinishing());
        UserDetail.UserVOBean user = service().getUserDatail(token).blockingFirst().getUserVO();
        // 30.5 yuan is 3050 fen, so 10000 − 3050 = 6950 is left and the daily count drops from 3
        // to 2.
        assertEquals("6950 2", user.getPropertyVO().getPoolAmount() + " " + user.getRemainingWithdrawals());
        TranceDetailRecordBean.UserAssetsRecordVOPageBean.ContentBean rec = service().getTranceDetail(token, PHONE, "-2", 1, 10)
                .blockingFirst().getUserAssetsRecordVOPage().getContent().get(0);
        assertEquals("提现3050", rec.getName() + rec.getAmountReduce());
        // A direct withdrawal of 100 fen uses another one of the day, leaving 1 and a pool of
        // 6850.
        service().withdrawMoney(token, "100").blockingFirst();
        WithdrawActivity b = launch(WithdrawActivity.class);
        awaitText(b, "当日剩余可提现次数:1次");
        withdraw(b, "1");
        confirm("提现或手续费");
        // The last allowed withdrawal of 1 yuan (100 fen) finishes the screen, leaving 0
        // withdrawals and 6750.
        await(b::isFinishing);
        WithdrawActivity c = launch(WithdrawActivity.class);
        awaitText(c, "当日剩余可提现次数:0次");
        withdraw(c, "1");
        // With no withdrawals left, the screen refuses with a toast.
        assertEquals("今日提现次数已经用完", ShadowToast.getTextOfLatestToast());
        // 6750 = 6850 − 100 shows that the refused attempt took nothing.
        assertEquals("6750", service().getUserDatail(token).blockingFirst().getPropertyVO().getPoolAmount());
    }

    @Test
    public void withoutABankCardTheScreenStillCounts() {
        signIn(PHONE);
        // requests run one after another, so the bank reply is handled before the count shows;
        // what a reply's handler throws would crash the app
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.single());
        // Errors reaching RxJavaPlugins are collected instead of thrown, to be checked afterwards.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            awaitText(launch(WithdrawActivity.class), "当日剩余可提现次数:3次");
        } finally {
            // The reset sits in finally, so the single scheduler and error handler never reach
            // other tests, even when the wait fails.
            RxJavaPlugins.reset();
        }
        // An empty list means no reply handler threw.
        assertEquals("[]", crashes.toString());
    }
}
