/*
 * Holds one page of products as investmentPageVO.content, the list behind the products tab.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** One page of the product list (products tab). */
public class ProductListBean {
    private InvestmentPageVOBean investmentPageVO;

    public InvestmentPageVOBean getInvestmentPageVO() { return investmentPageVO; }

    public static class InvestmentPageVOBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() { return content; }

        /**
         * Adds no fields of its own; FinancialFragment reads getProductShowVO from it through
         * HomePageBean.ProductVOsBean.
         */
        public static class ContentBean extends HomePageBean.ProductVOsBean {
        }
    }
}
