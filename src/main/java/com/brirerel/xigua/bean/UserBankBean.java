/*
 * Lists the user's bank cards, each with a bank name and its card number as text, both read
 * through getters only.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** The user's bank cards. */
public class UserBankBean {
    private List<UserBankVOsBean> userBankVOs;

    public List<UserBankVOsBean> getUserBankVOs() { return userBankVOs; }

    public static class UserBankVOsBean {
        private String bankName;
        private String bankNumber;

        public String getBankName() { return bankName; }
        public String getBankNumber() { return bankNumber; }
    }
}
