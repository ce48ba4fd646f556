/*
 * Runs form checks one after another on a single chain; the first failing check shows its message
 * as a toast, later checks are skipped, and complete runs the callback only if none failed.
 */
package com.brirerel.xigua.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Chained form checks: the first failing one shows its toast and the chain stops.
 */
public class LoginCheckUtil {
    private final Context mContext;
    /**
     * Once false it stays false for this chain, so only the first failure is shown.
     */
    private boolean mPassed = true;

    public interface Complete {
        void complete();
    }

    private LoginCheckUtil(Context context) {
        mContext = context;
    }

    public static LoginCheckUtil with(Context context) {
        return new LoginCheckUtil(context);
    }

    private LoginCheckUtil check(boolean ok, String message) {
        if (mPassed && !ok) {
            mPassed = false;
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
        return this;
    }

    public LoginCheckUtil checkPhone(String phone) {
        // Both the empty check and the format check run; the format needs a 1 followed by exactly
        // ten more digits, eleven in all.
        return check(!TextUtils.isEmpty(phone), "请输入手机号").check(phone.matches("1\\d{10}"), "手机号格式错误");
    }

    public LoginCheckUtil checkCode(String code) {
        return check(!TextUtils.isEmpty(code), "请输入验证码");
    }

    public LoginCheckUtil checkPassWordLength(String password) {
        // The range is inclusive, so lengths of 6 and 16 pass.
        return check(password.length() >= 6 && password.length() <= 16, "密码长度为6-16位");
    }

    public LoginCheckUtil checkPassWordSame(String password, String surePassword) {
        return check(password.equals(surePassword), "两次密码不一致");
    }

    /**
     * Call this last; nothing runs if any earlier check failed.
     */
    public void complete(Complete complete) {
        if (mPassed) {
            complete.complete();
        }
    }
}
