/*
 * Lists the provinces for the bank-card form, each as a display name and a code.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** The provinces of the bank-card form. */
public class ProvincesBean {
    private List<ThirdpayFuiouCityVOSBean> thirdpayFuiouCityVOS;

    public List<ThirdpayFuiouCityVOSBean> getThirdpayFuiouCityVOS() { return thirdpayFuiouCityVOS; }

    public static class ThirdpayFuiouCityVOSBean {
        private String provinceName;
        /**
         * The code is a string, so it keeps its exact text rather than a numeric value.
         */
        private String provinceCode;

        public String getProvinceName() { return provinceName; }
        public String getProvinceCode() { return provinceCode; }
    }
}
