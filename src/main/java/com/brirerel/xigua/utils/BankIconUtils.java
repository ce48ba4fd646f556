/*
 * Maps a bank name to a drawable id for its icon, with a default icon for banks not listed.
 */
package com.brirerel.xigua.utils;

import com.brirerel.xigua.R;

/**
 * The icon of a bank by its name.
 */
public class BankIconUtils {

    /**
     * Only an exact string match picks a bank icon; null or any other spelling falls through to
     * bank_default.
     */
    public static int replaceBankIcon(String bankName) {
        if ("中国工商银行".equals(bankName)) {
            return R.drawable.bank_icbc;
        } else if ("中国农业银行".equals(bankName)) {
            return R.drawable.bank_abc;
        } else if ("中国银行".equals(bankName)) {
            return R.drawable.bank_boc;
        } else if ("中国建设银行".equals(bankName)) {
            return R.drawable.bank_ccb;
        } else if ("招商银行".equals(bankName)) {
            return R.drawable.bank_cmb;
        }
        return R.drawable.bank_default;
    }
}
