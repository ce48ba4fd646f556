/*
 * Runs seven input cases through LoginCheckUtil's chain of phone, code, password length and
 * password match. Each failing case must toast its message. The last case, all valid, must toast
 * nothing and reach complete.
 */
package com.brirerel.xigua.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginCheckUtilTest {

    @Test
    public void firstFailingCheckToastsAndStopsTheChain() {
        Context c = RuntimeEnvironment.getApplication();
        final int[] done = {0};
        LoginCheckUtil.Complete complete = new LoginCheckUtil.Complete() {
            @Override
            public void complete() {
                done[0]++;
            }
        };
        // The first case fails on the phone and on every later check as well. The 5- and
        // 17-character passwords fail on length, while 6 characters pass.
        String[][] cases = {{"", "", "1", "2", "请输入手机号"}, {"2380000000", "1", "123456", "123456", "手机号格式错误"},
                {"13800000000", "", "123456", "123456", "请输入验证码"}, {"13800000000", "1", "12345", "12345", "密码长度为6-16位"},
                {"13800000000", "1", "12345678901234567", "12345678901234567", "密码长度为6-16位"},
                {"13800000000", "1", "123456", "123457", "两次密码不一致"}, {"13800000000", "1", "123456", "123456", null}};
        for (String[] k : cases) {
            LoginCheckUtil.with(c).checkPhone(k[0]).checkCode(k[1]).checkPassWordLength(k[2]).checkPassWordSame(k[2], k[3]).complete(complete);
            if (k[4] != null) assertEquals(k[4], ShadowToast.getTextOfLatestToast());
        }
        // Six toasts for seven cases means a failing case toasts once and stops at its first
        // failing check. done staying at 1 means complete runs only for the valid case.
        assertEquals(cases.length - 1, ShadowToast.shownToastCount());
        assertEquals(1, done[0]);
    }
}
