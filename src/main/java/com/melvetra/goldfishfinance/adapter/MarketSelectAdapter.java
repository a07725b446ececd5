package com.melvetra.goldfishfinance.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.Market;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MarketSelectAdapter extends b_2<Market> {

    List<Market> markets = new ArrayList<Market>();
    MarketAddItemBinder itemBinder;

    public MarketSelectAdapter(List markets) {
        super(R.layout.item_pager_market, markets);
        // markets is the same list passed to the base constructor.
        this.markets = markets;
    }

    protected void bindMarket(d holder, Market market) {
        // Both layouts are set false first and only one is set true below, so every bind starts
        // from the same state.
        holder.b(R.id.llMarketAdd, false);
        holder.b(R.id.llMarket, false);
        holder.l.setBackgroundColor(Color.parseColor("#FFFFFF"));
        if (market.getQuotationCode() != null) {
            holder.b(R.id.llMarket, true);
            // A price of 0 shows "--" and "-- --". "#.####" gives up to four decimals without
            // trailing zeros, e.g. 1.5 and 0.8 give "+1.5+0.80%", and -2.25 and -0.5 give
            // "-2.25-0.50%".
            holder.a(R.id.name_tv, market.getQuotationName())
                    .a(R.id.val1_tv, market.getCurrentPrices() == 0 ? "--" : market.getCurrentPrices() + "")
                    .a(R.id.val2_tv, market.getCurrentPrices() == 0 ? "-- --" : (
                            (market.getChangeAmount() > 0 ? "+" : "") +
                                    new DecimalFormat("#.####").format(market.getChangeAmount())
                                    + (market.getChangeAmount() > 0 ? ("+" + String.format("%.2f", market.getChangeAate())) :
                                    ("" + String.format("%.2f", market.getChangeAate()))) + "%"))
                    .e(R.id.val1_tv, Color.parseColor("#000000"))
                    .e(R.id.val2_tv, Color.parseColor("#000000"));
            // A change of exactly 0 keeps both values black.
            if (market.getCurrentPrices() != 0 && market.getChangeAmount() < 0) {
                holder.e(R.id.val1_tv, Color.parseColor("#58B35E"));
                holder.e(R.id.val2_tv, Color.parseColor("#58B35E"));
            } else if (market.getCurrentPrices() != 0 && market.getChangeAmount() > 0) {
                holder.e(R.id.val1_tv, Color.parseColor("#EF3C27"));
                holder.e(R.id.val2_tv, Color.parseColor("#EF3C27"));
            }
            // Runs after text and colours are set, and only for rows with a quotation code.
            if (itemBinder != null) {
                itemBinder.bindItem(holder.l, market);
            }
        } else {
            holder.b(R.id.llMarketAdd, true).c(R.id.llMarketAdd);
        }
    }

    public void setItemBinder(MarketAddItemBinder itemBinder) {
        this.itemBinder = itemBinder;
    }

    public interface MarketAddItemBinder {
        void bindItem(View layout, Market market);
    }

    @Override
    protected void b(d holder, Market item) {
        bindMarket(holder, (Market) item);
    }

}
