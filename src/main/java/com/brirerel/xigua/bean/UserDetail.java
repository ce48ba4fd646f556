/*
 * Carries the signed-in user's account: a reply code, the user's profile, a property object with
 * the pool amount, and yesterday's and total income as strings. UserVOBean holds the phone, uuid,
 * realname, idCard, an attestation int and the count of remaining withdrawals.
 */
package com.brirerel.xigua.bean;

/** The signed-in user's account: profile, balance and profits. */
public class UserDetail {
    private int code;
    private String msg;
    private UserVOBean userVO;
    private PropertyVOBean propertyVO;
    private String yesterDayIncome;
    private String totalIncome;

    public int getCode() { return code; }
    public UserVOBean getUserVO() { return userVO; }
    public PropertyVOBean getPropertyVO() { return propertyVO; }
    public String getYesterDayIncome() { return yesterDayIncome; }
    public String getTotalIncome() { return totalIncome; }

    public static class UserVOBean {
        private String phone;
        private int attestation;
        private String uuid;
        private String realname;
        private String idCard;
        private int remainingWithdrawals;
        /**
         * A second PropertyVOBean nested inside the user, separate from the top-level propertyVO;
         * the two are read through different getters, so callers must pick one deliberately.
         */
        private PropertyVOBean propertyVO;

        public String getPhone() { return phone; }
        public int getAttestation() { return attestation; }
        public String getUuid() { return uuid; }
        public String getRealname() { return realname; }
        public String getIdCard() { return idCard; }
        public int getRemainingWithdrawals() { return remainingWithdrawals; }
        public PropertyVOBean getPropertyVO() { return propertyVO; }
    }

    public static class PropertyVOBean {
        private String poolAmount;

        public String getPoolAmount() { return poolAmount; }
    }
}
