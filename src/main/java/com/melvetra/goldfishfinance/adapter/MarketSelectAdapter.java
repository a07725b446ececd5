/*
 * Binds Market items into item_pager_market rows that hold two sublayouts: llMarket for a quote
 * and llMarketAdd for an add entry. Each bind hides both and sets a #FFFFFF background. It then
 * shows llMarket for items with a quotation code, or llMarketAdd with a child click listener for
 * items without one. Quote rows are then passed to the MarketAddItemBinder when one is set.
 */
package com.melvetra.goldfishfinance.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.Market;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MarketSelectAdapter extends BaseQuickAdapter<Market> {

    List<Market> markets = new ArrayList<Market>();
    MarketAddItemBinder itemBinder;

    public MarketSelectAdapter(List markets) {
        super(R.layout.item_pager_market, markets);
        this.markets = markets;
    }

    protected void bindMarket(BaseViewHolder holder, Market market) {
        holder.setVisible(R.id.llMarketAdd, false);
        holder.setVisible(R.id.llMarket, false);
        holder.convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        if (market.getQuotationCode() != null) {
            holder.setVisible(R.id.llMarket, true);
            // A price of 0 shows "--" and "-- --". Otherwise val2 is the change amount formatted
            // with DecimalFormat "#.####" and prefixed "+" when positive, then the rate with two
            // decimals. Amount 2.5 with rate 1.25 gives "+2.5+1.25%", and amount -0.3 with rate
            // -0.5 gives "-0.3-0.50%".
            holder.setText(R.id.name_tv, market.getQuotationName())
                    .setText(R.id.val1_tv, market.getCurrentPrices() == 0 ? "--" : market.getCurrentPrices() + "")
                    .setText(R.id.val2_tv, market.getCurrentPrices() == 0 ? "-- --" : (
                            (market.getChangeAmount() > 0 ? "+" : "") +
                                    new DecimalFormat("#.####").format(market.getChangeAmount())
                                    + (market.getChangeAmount() > 0 ? ("+" + String.format("%.2f", market.getChangeAate())) :
                                    ("" + String.format("%.2f", market.getChangeAate()))) + "%"))
                    .setTextColor(R.id.val1_tv, Color.parseColor("#000000"))
                    .setTextColor(R.id.val2_tv, Color.parseColor("#000000"));
            // Colour here keys on the current price, not on the opening quote, and a change of
            // exactly 0 keeps #000000.
            if (market.getCurrentPrices() != 0 && market.getChangeAmount() < 0) {
                holder.setTextColor(R.id.val1_tv, Color.parseColor("#58B35E"));
                holder.setTextColor(R.id.val2_tv, Color.parseColor("#58B35E"));
            } else if (market.getCurrentPrices() != 0 && market.getChangeAmount() > 0) {
                holder.setTextColor(R.id.val1_tv, Color.parseColor("#EF3C27"));
                holder.setTextColor(R.id.val2_tv, Color.parseColor("#EF3C27"));
            }
            // The binder gets the whole row view, not just the llMarket part.
            if (itemBinder != null) {
                itemBinder.bindItem(holder.convertView, market);
            }
        } else {
            holder.setVisible(R.id.llMarketAdd, true).addOnClickListener(R.id.llMarketAdd);
        }
    }

    public void setItemBinder(MarketAddItemBinder itemBinder) {
        this.itemBinder = itemBinder;
    }

    public interface MarketAddItemBinder {
        void bindItem(View layout, Market market);
    }

    @Override
    protected void convert(BaseViewHolder holder, Market item) {
        bindMarket(holder, item);
    }

}
