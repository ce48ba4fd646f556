/*
 * Gson parses this from the home reply, where code 1 means success. msg is parsed but has no
 * getter.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** Home page reply: banners and the products shown on the home tab. */
public class HomePageBean {
    private int code;
    private String msg;
    private List<BannerVOsBean> bannerVOs;
    private List<ProductVOsBean> productVOs;

    public int getCode() { return code; }
    public List<BannerVOsBean> getBannerVOs() { return bannerVOs; }
    public List<ProductVOsBean> getProductVOs() { return productVOs; }

    /**
     * FoundBean's event items extend this class, so a change to these fields also changes how the
     * events tab parses.
     */
    public static class BannerVOsBean {
        private String path;
        private String redirectUrl;

        public String getPath() { return path; }
        public String getRedirectUrl() { return redirectUrl; }
    }

    /**
     * Per the home call, type 1 marks newcomer products and type 2 marks boutique ones.
     */
    public static class ProductVOsBean {
        private String name;
        private double rate;
        private double platformAddRate;
        private String minQuota;
        private int deadline;
        private int type;
        private ProductEasyStatusBean productEasyStatus;
        private ProductShowVOBean productShowVO;

        public String getName() { return name; }
        public double getRate() { return rate; }
        public double getPlatformAddRate() { return platformAddRate; }
        public String getMinQuota() { return minQuota; }
        public int getDeadline() { return deadline; }
        public int getType() { return type; }
        public ProductEasyStatusBean getProductEasyStatus() { return productEasyStatus; }
        public ProductShowVOBean getProductShowVO() { return productShowVO; }

        public static class ProductEasyStatusBean {
            private int value;

            public int getValue() { return value; }
        }

        public static class ProductShowVOBean {
            /**
             * Kept as a String, which is the type that getProductDetailData and getProductRecord
             * take.
             */
            private String productId;

            public String getProductId() { return productId; }
        }
    }
}
