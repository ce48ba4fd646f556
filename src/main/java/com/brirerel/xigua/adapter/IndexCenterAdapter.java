/*
 * Fills each home-page product row with four plain texts: the name, the rate with a percent sign,
 * the deadline in days and the minimum amount in yuan, with rate and amount first converted by
 * BigDecimalutils. Unlike HomeBottomAdapter, it shows no bonus rate and no status.
 */
package com.brirerel.xigua.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.HomePageBean;
import com.brirerel.xigua.utils.BigDecimalutils;

public class IndexCenterAdapter extends BaseQuickAdapter<HomePageBean.ProductVOsBean, BaseViewHolder> {
    public IndexCenterAdapter(){
        super(R.layout.index_center_recycler_layout,null);
    }
    @Override
    protected void convert(BaseViewHolder helper, HomePageBean.ProductVOsBean item) {
        helper.setText(R.id.recycler_center_name,item.getName());
        helper.setText(R.id.recycler_center_rate,BigDecimalutils.CalculateRate(item.getRate())+"%");
        helper.setText(R.id.recycler_center_day,item.getDeadline()+"天");
        helper.setText(R.id.recycler_center_money, BigDecimalutils.CalculateMoney(item.getMinQuota())+"元");

    }
}
