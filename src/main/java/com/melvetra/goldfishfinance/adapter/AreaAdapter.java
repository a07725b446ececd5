package com.melvetra.goldfishfinance.adapter;

import android.graphics.Color;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.City;

import java.util.List;

/**
 * Each row shows one city name and its selection state.
 */
public class AreaAdapter extends b_2 {


    public AreaAdapter(List data) {
        super(R.layout.item_area, data);

    }


    protected void bindArea(d holder, City city) {

        holder.a(R.id.tvArea, city.getCityName());
        // Both branches set the color and areaSelect. This keeps a recycled row from carrying the
        // previous city's selection.
        if (city.isSelected()) {
            holder.e(R.id.tvArea, Color.parseColor("#f22929"));
            holder.b(R.id.areaSelect, true);

        } else {
            holder.e(R.id.tvArea, Color.parseColor("#333333"));
            holder.b(R.id.areaSelect, false);
        }
    }

    @Override
    protected void b(d holder, Object data) {

        bindArea(holder, (City) data);
    }
}
