/*
 * Drives the bank-card verification screen end to end against the stub backend. Empty fields are
 * refused with toasts, and the bank, province and city are chosen from dialog pickers before the
 * commit finishes the activity. The backend is then queried with the same token to confirm the
 * user is marked as attested and holds the card. Last, the verified-details screen must show the
 * name, ID number and card number masked.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.UserBankBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class AuthBankActivityTest extends AppTestCase {

    /** Waits for the picker showing the text and taps that row. */
    private static void pick(final String text) {
        // The list is final because the polled callable fills it, and it keeps what it collects
        // across polls; the first poll that finds a match ends the wait, and the first matching
        // view is clicked.
        final ArrayList<View> found = new ArrayList<>();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Only a dialog that is still showing is searched, so a picker dismissed earlier
                // is never matched; FIND_VIEWS_WITH_TEXT matches views whose text contains the
                // given text.
                if (d != null && d.isShowing()) d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            }
        });
        found.get(0).performClick();
    }

    @Test
    public void formVerifiesUserAndAuthedShowsMaskedDetails() {
        String token = signIn("13800000011");
        final AuthBankActivity a = launch(AuthBankActivity.class);
        click(a, R.id.commit);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        // A tap on the city field with no province chosen gives the province toast, so the city
        // picker can only be used after the province picker.
        click(a, R.id.city);
        assertEquals("请选择开户省份", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.real_name)).setText("张三丰");
        ((TextView) a.findViewById(R.id.id_card)).setText("330201199001011234");
        ((TextView) a.findViewById(R.id.bank_number)).setText("6214830000001234");
        click(a, R.id.bank_name);
        pick("招商银行");
        click(a, R.id.province);
        pick("浙江省");
        click(a, R.id.city);
        pick("宁波市");
        // The three chosen values are trimmed and joined, so one assertion checks all three
        // pickers.
        assertEquals("招商银行浙江省宁波市", texts(a.findViewById(R.id.bank_name)).trim() + texts(a.findViewById(R.id.province)).trim() + texts(a.findViewById(R.id.city)).trim());
        click(a, R.id.commit);
        // Commit works asynchronously; the activity finishing marks the backend call as done, so
        // the checks below read settled state.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // Attestation is read from the backend itself rather than the UI, and 1 is expected after
        // the commit.
        assertEquals(1, service().getUserDatail(token).blockingFirst().getUserVO().getAttestation());
        UserBankBean.UserBankVOsBean card = service().getUserBank(token).blockingFirst().getUserBankVOs().get(0);
        assertEquals("招商银行6214830000001234", card.getBankName() + card.getBankNumber());
        AuthedActivity b = launch(AuthedActivity.class);
        // The name keeps its first character; the ID keeps its first four and last four digits, so
        // the 18-digit number gets 10 stars; the card keeps its first six and last four digits.
        awaitText(b, "张**");
        awaitText(b, "3302**********1234");
        awaitText(b, "621483************1234");
        assertTrue(texts(b.getWindow().getDecorView()).contains("招商银行"));
    }
}
