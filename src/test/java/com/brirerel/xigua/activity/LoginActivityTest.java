/*
 * Tests the login screen. A failed local format check toasts without opening the captcha dialog. A
 * valid login after the image captcha stores one user and opens main. The refusals for an unknown
 * account, a wrong password and a wrong captcha each toast the backend's message and leave nobody
 * signed in. The links open register, password reset and main. The helpers type into fields and
 * fill the captcha dialog, and Glide is torn down after each test.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.db.UserUtils;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

public class LoginActivityTest extends AppTestCase {
    private static final String PHONE = "13800000001";

    @After
    public void tearDown() {
        // Glide.tearDown clears Glide's global instance so the next test starts without it.
        Glide.tearDown();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the code into the captcha dialog and confirms. */
    static void captcha(String code) {
        // The cast assumes the latest dialog is the captcha MaterialDialog raised by the preceding
        // button tap.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_verify)).setText(code);
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static LoginActivity submit(String phone, String password) {
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.login_name, phone);
        type(a, R.id.login_password, password);
        click(a, R.id.login_btn);
        return a;
    }

    private static void refused(String phone, String password, String code, String message) {
        submit(phone, password);
        // A null code means the stub's correct captcha for the phone, so only the phone or
        // password can cause the refusal.
        captcha(code == null ? StubBackend.imageCode(phone) : code);
        awaitToast(message);
    }

    @Test
    public void localCheckFailureToastsWithoutDialog() {
        submit("1380000", "abc");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        // A single toast and no dialog show that the format check runs before the captcha step.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginStoresTheOneUserAndOpensMain() {
        // Another user is signed in first, so finding PHONE as the first stored phone afterwards
        // shows the login replaced that user.
        signIn("13800000002");
        register(PHONE);
        LoginActivity a = submit(PHONE, PASSWORD);
        captcha(StubBackend.imageCode(PHONE));
        awaitToast("登录成功");
        assertEquals(PHONE, UserUtils.getInstance().queryFirstPhone());
        assertEquals(MainActivity.class.getName(), nextStarted(a));
        MainActivity m = launch(MainActivity.class);
        click(m, R.id.bottom_user_guide);
        awaitText(m, "欢迎您,用户1380****0001");
    }

    @Test
    public void loginRefusalsShowTheirMessages() {
        register(PHONE);
        submit(PHONE, PASSWORD);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The neutral button closes the captcha dialog without submitting.
        d.getActionButton(DialogAction.NEUTRAL).performClick();
        assertFalse(d.isShowing());
        refused("13800000009", PASSWORD, null, "该账号没有注册");
        refused(PHONE, "wrong123", null, "账号或密码错误");
        // A wrong captcha with valid credentials is refused with its own message.
        refused(PHONE, PASSWORD, "0", "图形验证码错误");
        assertFalse(UserUtils.isLogined());
    }

    @Test
    public void linksOpenRegisterForgetPasswordAndMain() {
        LoginActivity a = launch(LoginActivity.class);
        click(a, R.id.login_register);
        assertEquals(RegisterActivity.class.getName(), nextStarted(a));
        click(a, R.id.login_forget_password);
        assertEquals(ModifyPassActivity.class.getName(), nextStarted(a));
        click(a, R.id.no_login);
        assertEquals(MainActivity.class.getName(), nextStarted(a));
    }
}
