/*
 * Holds one page of a product's investment records as investmentPageVO.content, where each entry
 * gives the investor (only a phone), the order amount and the payment time.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** One page of a product's investment records. */
public class ProductRecordBean {
    private InvestmentPageVOBean investmentPageVO;

    public InvestmentPageVOBean getInvestmentPageVO() { return investmentPageVO; }

    public static class InvestmentPageVOBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() { return content; }

        public static class ContentBean {
            private UserVOBean userVO;
            private String orderAmount;
            /**
             * orderAmount and paymentTime are both plain strings, so any number or date handling
             * is left to the code that shows them.
             */
            private String paymentTime;

            public UserVOBean getUserVO() { return userVO; }
            public String getOrderAmount() { return orderAmount; }
            public String getPaymentTime() { return paymentTime; }

            public static class UserVOBean {
                private String phone;

                public String getPhone() { return phone; }
            }
        }
    }
}
