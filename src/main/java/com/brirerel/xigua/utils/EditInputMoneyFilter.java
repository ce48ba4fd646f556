package com.brirerel.xigua.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts money text only: digits, then one point with at most two decimals; no point without a digit before it.
 */
public class EditInputMoneyFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        return result.matches("(\\d+(\\.\\d{0,2})?)?") ? null : dest.subSequence(dstart, dend);
    }
}
