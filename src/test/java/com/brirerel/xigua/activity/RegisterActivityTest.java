/*
 * Tests for registration. smsSent types a phone, asks for an SMS code, answers the image captcha
 * with the stub backend's code and waits for the sent toast. submit then fills in the code and
 * password and taps register. The tests cover phone validation and the agreement link, the SMS
 * countdown on a TestScheduler followed by a successful sign-up, and three backend refusals.
 */
package com.brirerel.xigua.activity;

import static com.brirerel.xigua.activity.LoginActivityTest.captcha;
import static com.brirerel.xigua.activity.LoginActivityTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.db.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubbackend.StubBackend;

public class RegisterActivityTest extends AppTestCase {
    private static final String PHONE = "13800000003";

    @After
    public void tearDown() {
        // One test replaces the computation scheduler; without this reset the TestScheduler would
        // stay installed, and later tests' timers would move only when advanced by hand.
        RxJavaPlugins.reset();
    }

    private static RegisterActivity smsSent(String phone) {
        RegisterActivity a = launch(RegisterActivity.class);
        type(a, R.id.register_name, phone);
        click(a, R.id.register_verify_btn);
        captcha(StubBackend.imageCode(phone));
        awaitToast("短信发送成功");
        return a;
    }

    private static void submit(RegisterActivity a, String code) {
        type(a, R.id.register_verification, code);
        type(a, R.id.register_password, PASSWORD);
        click(a, R.id.register_btn);
    }

    /**
     * Idling the main looper first applies text updates posted there, so the label read is
     * current.
     */
    private static String button(RegisterActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(R.id.register_verify_btn)).getText().toString();
    }

    @Test
    public void phoneChecksAndAgreementLink() {
        RegisterActivity a = launch(RegisterActivity.class);
        click(a, R.id.register_verify_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.register_name, "1380000");
        click(a, R.id.register_verify_btn);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        // Neither bad phone number opens a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        click(a, R.id.register_agreement);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebTitleActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("用户协议", i.getStringExtra("title"));
    }

    @Test
    public void smsCountdownThenRegisterSignsIn() {
        // Computation-scheduler timers now run on this clock, which moves only through
        // triggerActions or advanceTimeBy.
        final TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler s) {
                return clock;
            }
        });
        RegisterActivity a = smsSent(PHONE);
        // Runs what is due at time zero, so the first tick shows 60 seconds.
        clock.triggerActions();
        assertEquals("剩余时间60秒", button(a));
        // 59 more seconds end the countdown and restore the button's original label.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        assertEquals("发送验证码", button(a));
        submit(a, StubBackend.smsCode(PHONE));
        awaitToast("注册成功");
        assertEquals(MainActivity.class.getName(), nextStarted(a));
        // A successful sign-up also stores the phone in the local user database.
        assertEquals(PHONE, UserUtils.getInstance().queryFirstPhone());
    }

    @Test
    public void refusalsShowBackendMessages() {
        // register signs up PHONE beforehand, so the next registration for it is refused.
        register(PHONE);
        submit(smsSent(PHONE), StubBackend.smsCode(PHONE));
        awaitToast("该手机号已注册");
        // A fresh number with the code "x" is refused with the wrong-SMS-code message.
        submit(smsSent("13800000004"), "x");
        awaitToast("短信验证码错误");
        RegisterActivity a = launch(RegisterActivity.class);
        type(a, R.id.register_name, PHONE);
        click(a, R.id.register_verify_btn);
        // A wrong captcha answer is refused with its own message.
        captcha("0");
        awaitToast("图形验证码错误");
        // None of the refusals may leave a user signed in.
        assertFalse(UserUtils.isLogined());
    }
}
