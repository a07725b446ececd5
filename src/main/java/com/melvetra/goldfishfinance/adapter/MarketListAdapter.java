/*
 * Feeds a ListView from a list of Market items and inflates a new row on each getView call without
 * reusing convertView. Items with a quotation code show name, price and change in
 * item_pager_market and open MarketDetailsActivity with "code" and "name" extras. Items with a
 * null code show item_pager_market_add and open MarketsActivity. Real-time quotes with a nonzero
 * price are also passed to a MarketItemBinder when one is held.
 */
package com.melvetra.goldfishfinance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.activity.MarketDetailsActivity;
import com.melvetra.goldfishfinance.activity.MarketsActivity;
import com.melvetra.goldfishfinance.bean.Market;

import java.util.List;

public class MarketListAdapter extends BaseAdapter {

    private List<Market> markets;
    private Context context;

    public MarketListAdapter(Context context, List<Market> markets) {
        this.context = context;
        this.markets = markets;
    }

    @Override
    public int getCount() {
        // The list must not be null; positions index straight into it, and getItemId returns the
        // position itself.
        return markets.size();
    }

    @Override
    public Object getItem(int i) {
        return markets.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Market market = markets.get(position);
        View view;
        if (market.getQuotationCode() != null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_pager_market, parent, false);
            // An opening quote of 0 shows "----" in both value fields. Otherwise val2 is the
            // change amount followed by the rate, both with two decimals, and "+" goes before the
            // rate only when the amount is above 0. Amount 1.5 with rate 0.8 gives "1.50+0.80%",
            // and amount -1.5 with rate -0.8 gives "-1.50-0.80%".
            view.setTag(market.getQuotationCode());
            ((TextView) view.findViewById(R.id.name_tv)).setText(market.getQuotationName());
            ((TextView) view.findViewById(R.id.val1_tv)).setText(market.getOpenQuotation() == 0 ? "----" : market.getCurrentPrices() + "");
            ((TextView) view.findViewById(R.id.val2_tv)).setText(market.getOpenQuotation() == 0 ? "----" : (String.format("%.2f", market.getChangeAmount()) + (market.getChangeAmount() > 0 ? ("+" + String.format("%.2f", market.getChangeAate())) : ("" + String.format("%.2f", market.getChangeAate()))) + "%"));
            ((TextView) view.findViewById(R.id.val1_tv)).setTextColor(Color.parseColor("#000000"));
            ((TextView) view.findViewById(R.id.val2_tv)).setTextColor(Color.parseColor("#000000"));
            // Colouring keys on the opening quote. An amount below 0 gives #58B35E, any other
            // amount, 0 included, gives #EF3C27, and an opening quote of 0 keeps #000000.
            if (market.getOpenQuotation() != 0 && market.getChangeAmount() < 0) {
                ((TextView) view.findViewById(R.id.val1_tv)).setTextColor(Color.parseColor("#58B35E"));
                ((TextView) view.findViewById(R.id.val2_tv)).setTextColor(Color.parseColor("#58B35E"));
            } else if (market.getOpenQuotation() != 0) {
                ((TextView) view.findViewById(R.id.val1_tv)).setTextColor(Color.parseColor("#EF3C27"));
                ((TextView) view.findViewById(R.id.val2_tv)).setTextColor(Color.parseColor("#EF3C27"));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, MarketDetailsActivity.class).putExtra("code", market.getQuotationCode()).putExtra("name", market.getQuotationName()));
                }
            });
            // The hook gets the market_ll child rather than the whole row.
            if (callback != null && market.isRealTime && market.getCurrentPrices() != 0) {
                callback.bindItem(view.findViewById(R.id.market_ll), market);
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_pager_market_add, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, MarketsActivity.class));
                }
            });
        }
        return view;
    }

    private MarketItemBinder callback;

    public interface MarketItemBinder {
        void bindItem(View view, Market market);
    }

}
