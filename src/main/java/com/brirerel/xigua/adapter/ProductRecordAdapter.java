/*
 * Lists the investments in a product, one row each, with the investor's phone as given, the order
 * amount converted to yuan and the payment time unchanged.
 */
package com.brirerel.xigua.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.ProductRecordBean;
import com.brirerel.xigua.utils.BigDecimalutils;

public class ProductRecordAdapter extends BaseQuickAdapter<ProductRecordBean.InvestmentPageVOBean.ContentBean, BaseViewHolder> {
    public ProductRecordAdapter(){
        super(R.layout.product_record_item,null);
    }
    @Override
    protected void convert(BaseViewHolder helper, ProductRecordBean.InvestmentPageVOBean.ContentBean item) {
        // The phone is shown whole here, without the masking that InviteRecordeAdapter applies.
        helper.setText(R.id.product_record_person,item.getUserVO().getPhone());
        helper.setText(R.id.product_record_money, BigDecimalutils.CalculateMoney(item.getOrderAmount())+"元");
        helper.setText(R.id.product_record_time,item.getPaymentTime());
    }
}
