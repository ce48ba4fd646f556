/*
 * Tests the password reset. The helper registers the phone, requests the SMS through the captcha,
 * types the code and the new password twice, and submits. With the right code, the new password
 * earns a token and the old one is refused with HTTP 400. A wrong code toasts the backend's
 * message.
 */
package com.brirerel.xigua.activity;

import static com.brirerel.xigua.activity.LoginActivityTest.captcha;
import static com.brirerel.xigua.activity.LoginActivityTest.type;
import static org.junit.Assert.*;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;

import org.junit.Test;

import retrofit2.HttpException;
import stubbackend.StubBackend;

public class ModifyPassActivityTest extends AppTestCase {
    private static final String PHONE = "13800000005";

    private static void change(String code) {
        register(PHONE);
        ModifyPassActivity a = launch(ModifyPassActivity.class);
        type(a, R.id.modify_name, PHONE);
        click(a, R.id.modify_verify_btn);
        captcha(StubBackend.imageCode(PHONE));
        awaitToast("短信发送成功");
        // A null code means the stub's real SMS code for the phone.
        type(a, R.id.modify_verification, code == null ? StubBackend.smsCode(PHONE) : code);
        type(a, R.id.modify_password, "new12345");
        type(a, R.id.modify_sure_password, "new12345");
        click(a, R.id.modify_btn);
    }

    @Test
    public void smsCodeThenNewPasswordSignsInOldOneNot() {
        change(null);
        awaitToast("修改成功");
        assertNotNull(service().oathToken(PHONE, "new12345").blockingFirst().getAccess_token());
        try {
            service().oathToken(PHONE, PASSWORD).blockingFirst();
            fail();
        } catch (HttpException e) {
            assertEquals(400, e.code());
        }
    }

    @Test
    public void wrongSmsCodeShowsBackendMessage() {
        change("x");
        awaitToast("短信验证码错误");
    }
}
