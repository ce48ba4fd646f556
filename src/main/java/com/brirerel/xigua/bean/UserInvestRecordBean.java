/*
 * Holds one page of the user's orders as orderFormVOs.content, each with a payment amount and the
 * ordered product.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** One page of the user's orders. */
public class UserInvestRecordBean {
    private OrderFormVOsBean orderFormVOs;

    public OrderFormVOsBean getOrderFormVOs() { return orderFormVOs; }

    public static class OrderFormVOsBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() { return content; }

        public static class ContentBean {
            private String paymentAmount;
            private ProductVOBean productVO;

            public String getPaymentAmount() { return paymentAmount; }
            public ProductVOBean getProductVO() { return productVO; }

            /**
             * Adds nothing to HomePageBean.ProductVOsBean; it only gives the order's product its
             * own nested type.
             */
            public static class ProductVOBean extends HomePageBean.ProductVOsBean {
            }
        }
    }
}
