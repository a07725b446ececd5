package com.melvetra.goldfishfinance.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.City;

import java.util.List;

/**
 * Each row shows one city name and its selection state.
 */
public class AreaAdapter extends BaseQuickAdapter {


    public AreaAdapter(List data) {
        super(R.layout.item_area, data);

    }


    protected void bindArea(BaseViewHolder holder, City city) {

        holder.setText(R.id.tvArea, city.getCityName());
        // Both branches set the color and areaSelect. This keeps a recycled row from carrying the
        // previous city's selection.
        if (city.isSelected()) {
            holder.setTextColor(R.id.tvArea, Color.parseColor("#f22929"));
            holder.setVisible(R.id.areaSelect, true);

        } else {
            holder.setTextColor(R.id.tvArea, Color.parseColor("#333333"));
            holder.setVisible(R.id.areaSelect, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Object data) {

        bindArea(holder, (City) data);
    }
}
