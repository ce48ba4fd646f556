/*
 * Wraps one product's detail as productVO, which extends HomePageBean.ProductVOsBean, so it
 * carries that class's product fields plus its own id, quota, remaining, collected and target
 * amounts, a red-packet limit and an end date.
 */
package com.brirerel.xigua.bean;

/** Product detail reply. */
public class ProductDetailBean {
    private ProductVOBean productVO;

    public ProductVOBean getProductVO() { return productVO; }

    public static class ProductVOBean extends HomePageBean.ProductVOsBean {
        private String id;
        private String maxQuota;
        /**
         * These amounts are separate strings; nothing here ties remaining to target minus
         * collected.
         */
        private String remainAmount;
        private String collectedAmount;
        private String targetAmount;
        private int redPacketLimit;
        private String endDate;

        public String getId() { return id; }
        public String getMaxQuota() { return maxQuota; }
        public String getRemainAmount() { return remainAmount; }
        public String getCollectedAmount() { return collectedAmount; }
        public String getTargetAmount() { return targetAmount; }
        public int getRedPacketLimit() { return redPacketLimit; }
        public String getEndDate() { return endDate; }
    }
}
