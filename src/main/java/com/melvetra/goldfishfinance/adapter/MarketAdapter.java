package com.melvetra.goldfishfinance.adapter;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.Market;

import java.util.List;

public class MarketAdapter extends b_2<Market> {


    public MarketAdapter(List data) {
        super(R.layout.item_free_market, data);

    }


    protected void bindMarket(d holder, Market market) {

        // selected == 1 shows the remove icon. Any other value shows the add icon.
        holder.a(R.id.tvQName, market.getQuotationName()).c(R.id.btnAddQuo).b(R.id.btnAddQuo, market.getSelected() == 1 ? R.mipmap.product_remove : R.mipmap.product_add);

    }


    @Override
    protected void b(d holder, Market data) {

        bindMarket(holder, (Market) data);
    }
}
