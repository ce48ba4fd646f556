/*
 * Tests the message center. Three system messages load, and the title popup switches to personal
 * messages. A personal row opens BaseWebView with a url ending in its message id and type=1. The
 * second test builds more than one page of personal messages, then exercises a failed refresh and
 * a failed load-more that succeeds on retry.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseWebView;
import com.brirerel.xigua.bean.MessageBean.MsgPageVOBean.ContentBean;

import org.junit.Test;

import stubbackend.StubBackend;

public class MessageActivityTest extends ListTestCase {

    @Test
    public void messagesBySystemOrPersonalOpenTheirPage() {
        signIn("13800000011");
        MessageActivity a = launch(MessageActivity.class);
        assertEquals("消息中心  ", ((TextView) a.findViewById(R.id.title)).getText().toString());
        await(() -> rows(a).size() == 3);
        // The second line must be a date shaped like yyyy-mm-dd.
        assertTrue(texts(row(a, 0)).matches("系统升级通知\n\\d{4}-\\d\\d-\\d\\d\n"));
        pick(a, R.id.message_person);
        await(() -> rows(a).size() == 1);
        assertTrue(texts(row(a, 0)).startsWith("欢迎注册\n"));
        row(a, 0).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseWebView.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("?msgId=" + ((ContentBean) rows(a).get(0)).getId() + "&type=1"));
    }

    @Test
    public void failedRefreshAndPageCanBeTriedAgain() {
        String token = signInVerified("13800000016");
        StubBackend.recharge("13800000016", 200000);
        for (int i = 0; i < 20; i++) {
            // Twenty purchases add twenty personal messages to the welcome one, so the first page
            // of twenty leaves the welcome message for the page loaded by the retry.
            service().applyProduct(token, "1001", "10000", "").blockingFirst();
        }
        MessageActivity a = launch(MessageActivity.class);
        await(() -> rows(a).size() == 3);
        refreshFails(a);
        pick(a, R.id.message_person);
        await(() -> rows(a).size() == 20);
        // Row 20 only exists after the retried page, so its title proves the retry loaded the next
        // page.
        loadMoreFailsThenRetries(a, 20);
        assertEquals("欢迎注册", ((ContentBean) rows(a).get(20)).getTitle());
    }
}
