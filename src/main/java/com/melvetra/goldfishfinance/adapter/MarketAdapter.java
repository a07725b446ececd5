/*
 * Binds each market quotation's name into an item_free_market row and picks its add button icon
 * from the selection flag.
 */
package com.melvetra.goldfishfinance.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.Market;

import java.util.List;

public class MarketAdapter extends BaseQuickAdapter<Market> {


    public MarketAdapter(List data) {
        super(R.layout.item_free_market, data);

    }


    protected void bindMarket(BaseViewHolder holder, Market market) {

        // A selected value of 1 shows product_remove and any other value shows product_add; taps
        // on the button go to the adapter's child click listener.
        holder.setText(R.id.tvQName, market.getQuotationName()).addOnClickListener(R.id.btnAddQuo).setImageResource(R.id.btnAddQuo, market.getSelected() == 1 ? R.mipmap.product_remove : R.mipmap.product_add);

    }


    @Override
    protected void convert(BaseViewHolder holder, Market data) {

        bindMarket(holder, data);
    }
}
