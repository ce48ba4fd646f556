/*
 * Two tests of RechargeActivity. After a verified sign-in it must show the masked card number.
 * With a stored user whose token is the string not-a-token, it must show the 登录已失效,请重新登录 toast.
 */
package com.brirerel.xigua.base;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.activity.RechargeActivity;
import com.brirerel.xigua.bean.OauthTokenBean;
import com.brirerel.xigua.db.UserUtils;

import org.junit.Test;

public class BaseActivityTest extends AppTestCase {

    @Test
    public void screenShowsTheBackendsData() {
        signInVerified("13800000001");
        RechargeActivity activity = launch(RechargeActivity.class);
        awaitText(activity, "622202************1234");
    }

    @Test
    public void refusedTokenReachesTheErrorToast() {
        UserUtils.getInstance().insertUser(new OauthTokenBean(), "not-a-token", "13800000002");
        launch(RechargeActivity.class);
        awaitToast("登录已失效,请重新登录");
    }
}
