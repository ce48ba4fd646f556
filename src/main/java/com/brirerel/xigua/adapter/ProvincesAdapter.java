/*
 * Shows a list of provinces, one row per item, with only its province name in the city_name text
 * view; no other field of the item is displayed.
 */
package com.brirerel.xigua.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.ProvincesBean;

public class ProvincesAdapter  extends BaseQuickAdapter<ProvincesBean.ThirdpayFuiouCityVOSBean, BaseViewHolder> {
    public ProvincesAdapter(){
        super(R.layout.city_item,null);

    }
    @Override
    protected void convert(BaseViewHolder helper, ProvincesBean.ThirdpayFuiouCityVOSBean item) {
        helper.setText(R.id.city_name,item.getProvinceName());
    }
}
