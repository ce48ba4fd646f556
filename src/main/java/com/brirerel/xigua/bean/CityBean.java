/*
 * Gson fills this from the getCitys reply, so the field names must stay equal to the JSON keys.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** The cities of one province. */
public class CityBean {
    private List<ThirdpayFuiouCityVOSBean> thirdpayFuiouCityVOS;

    public List<ThirdpayFuiouCityVOSBean> getThirdpayFuiouCityVOS() { return thirdpayFuiouCityVOS; }

    /**
     * Only cityName reaches the auth request, carried as the text of the city view.
     */
    public static class ThirdpayFuiouCityVOSBean {
        private String cityName;
        private String cityCode;

        public String getCityName() { return cityName; }
        public String getCityCode() { return cityCode; }
    }
}
