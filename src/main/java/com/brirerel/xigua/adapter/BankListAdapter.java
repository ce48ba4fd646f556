/*
 * Lists supported banks by writing each bank name into the city_name text of the shared city_item
 * row layout, with no initial data.
 */
package com.brirerel.xigua.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.BankListBean;

public class BankListAdapter extends BaseQuickAdapter<BankListBean.ThirdpayFuiouBankCodeSupportVOsBean,BaseViewHolder> {


    public BankListAdapter() {
        super(R.layout.city_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankListBean.ThirdpayFuiouBankCodeSupportVOsBean item) {
        helper.setText(R.id.city_name,item.getBankName());
    }

}
