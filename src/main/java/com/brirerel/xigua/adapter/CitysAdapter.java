/*
 * Lists cities by writing each city name into the city_name text of the city_item row layout, the
 * same row the bank list uses.
 */
package com.brirerel.xigua.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.CityBean;

public class CitysAdapter extends BaseQuickAdapter<CityBean.ThirdpayFuiouCityVOSBean,BaseViewHolder> {

    public CitysAdapter() {
        super(R.layout.city_item, null);
    }


    @Override
    protected void convert(BaseViewHolder helper, CityBean.ThirdpayFuiouCityVOSBean item) {
        helper.setText(R.id.city_name,item.getCityName());
    }
}
