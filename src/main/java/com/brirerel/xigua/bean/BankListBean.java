/*
 * Gson fills the private fields by matching JSON keys, so renaming a field makes it parse as null.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** The banks a card can be bound from. */
public class BankListBean {
    private List<ThirdpayFuiouBankCodeSupportVOsBean> thirdpayFuiouBankCodeSupportVOs;

    public List<ThirdpayFuiouBankCodeSupportVOsBean> getThirdpayFuiouBankCodeSupportVOs() { return thirdpayFuiouBankCodeSupportVOs; }

    /**
     * AuthBankActivity shows and submits bankName; the bank's name is sent, not bankCode.
     */
    public static class ThirdpayFuiouBankCodeSupportVOsBean {
        private String bankName;
        private String bankCode;

        public String getBankName() { return bankName; }
        public String getBankCode() { return bankCode; }
    }
}
