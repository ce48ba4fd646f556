/*
 * Checks paging on the invite records screen. Twenty-five users register with the signed-in user's
 * uuid as their invite code. The list then shows ten rows, and each tap on next appends the
 * following page: ten more, then the last five. Signed out, the screen toasts and opens login.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;

import com.brirerel.xigua.R;
import com.brirerel.xigua.base.App;
import com.brirerel.xigua.bean.InviteRecordBean.BeInvitedUserPageBean.ContentBean;

import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubbackend.StubBackend;

public class InviteRecordActivityTest extends ListTestCase {

    @Test
    public void eachNextPageTapAppendsThePageAfterTheLastShown() throws Exception {
        String uuid = service().getUserDatail(signIn("13800000015")).blockingFirst().getUserVO().getUuid();
        OkHttpClient http = new OkHttpClient();
        for (int i = 1; i <= 25; i++) {
            // %02d zero-pads the index, so i=1 ends in 01 and i=25 ends in 25, which keeps every
            // number eleven digits long.
            String p = String.format("139000000%02d", i);
            // The SMS is requested first so the stub has a code to accept at registration.
            service().getSMS(p, StubBackend.imageCode(p)).blockingFirst();
            // Registration goes straight to the backend over OkHttp with the invite code, and
            // close releases each response.
            http.newCall(new Request.Builder().url(App.getContext().getString(R.string.base_url) + "api/user/register")
                    .post(new FormBody.Builder().add("phone", p).add("smsCode", StubBackend.smsCode(p))
                            .add("password", PASSWORD).add("invateCode", uuid).build()).build()).execute().close();
        }
        InviteRecordActivity a = launch(InviteRecordActivity.class);
        await(() -> rows(a).size() == 10);
        assertEquals("1390****0001\n0.00元\n", texts(row(a, 0)));
        click(a, R.id.next);
        await(() -> rows(a).size() == 20);
        // Row 10 is the first row of the second page and holds the eleventh registered user, so
        // pages arrive in registration order.
        assertEquals("13900000011", ((ContentBean) rows(a).get(10)).getBeInvitedUserVO().getPhone());
        click(a, R.id.next);
        // The third page holds only five rows, bringing the total to 25.
        await(() -> rows(a).size() == 25);
    }

    @Test
    public void signedOutInviteRecordsAskToSignIn() {
        InviteRecordActivity a = launch(InviteRecordActivity.class);
        awaitToast("请先登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
    }
}
