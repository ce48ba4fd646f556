/*
 * Lists the user's red packets for one product: each entry has its own id and status and wraps a
 * red packet with a name, type, amount, rate and day limit, plus a rule object bounding where it
 * applies. Amounts stay strings, rate is a double and the other numbers are ints.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** The user's red packets usable on one product. */
public class ProductCanUseCouponBean {
    private List<UserRedPacketVOsBean> userRedPacketVOs;

    public List<UserRedPacketVOsBean> getUserRedPacketVOs() { return userRedPacketVOs; }

    public static class UserRedPacketVOsBean {
        private String id;
        private int status;
        private RedPacketVOBean redPacketVO;

        public String getId() { return id; }
        public int getStatus() { return status; }
        public RedPacketVOBean getRedPacketVO() { return redPacketVO; }

        public static class RedPacketVOBean {
            private String name;
            private int type;
            private String amount;
            /**
             * rate is the only floating-point field here; amount and the rule's minimum order
             * amount remain text.
             */
            private double rate;
            private int dayLimit;
            private RedPacketRuleVOBean redPacketRuleVO;

            public String getName() { return name; }
            public int getType() { return type; }
            public String getAmount() { return amount; }
            public double getRate() { return rate; }
            public int getDayLimit() { return dayLimit; }
            public RedPacketRuleVOBean getRedPacketRuleVO() { return redPacketRuleVO; }

            /**
             * Sets the rule's limits: a minimum order amount and a product deadline range from
             * productDeadlineMin to productDeadlineMax.
             */
            public static class RedPacketRuleVOBean {
                private String orderFormAmountMin;
                private int productDeadlineMin;
                private int productDeadlineMax;

                public String getOrderFormAmountMin() { return orderFormAmountMin; }
                public int getProductDeadlineMin() { return productDeadlineMin; }
                public int getProductDeadlineMax() { return productDeadlineMax; }
            }
        }
    }
}
