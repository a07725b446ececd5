/*
 * Binds Market quotes to item_market rows. Each row gets price and change-rate text and a grey
 * default style, then a green or red style by the sign of the change amount, and last an optional
 * flash hook for real-time quotes. The constructor gives the base adapter no list.
 */
package com.melvetra.goldfishfinance.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.Market;

public class MarketAdapter2 extends BaseQuickAdapter<Market> {

    public MarketAdapter2() {
        super(R.layout.item_market, null);
    }

    protected void bindMarket(BaseViewHolder holder, Market item) {
        // A price of 0 shows "--" for both price and rate. Otherwise the rate has two decimals, so
        // 1.236 gives "1.24%".
        holder.setText(R.id.currentPrices, item.getCurrentPrices()==0 ?"--":item.getCurrentPrices()+"")
                .setText(R.id.tv_pro_chg, item.getCurrentPrices() == 0 ? "--" : String.format("%.2f", item.getChangeAate()) + "%")
                .setText(R.id.quotationName, item.getQuotationName())
                .setTextColor(R.id.currentPrices, Color.parseColor("#404040"))
                .setTextColor(R.id.tv_pro_chg, Color.parseColor("#000000"))
                .setBackgroundColor(R.id.currentPrices, Color.parseColor("#3FC4C4C4"))
                .setBackgroundRes(R.id.tv_pro_chg, R.drawable.border_fillet_gray);
        // The falling style needs a nonzero price and a nonzero opening quote; the rising style
        // needs only a nonzero opening quote. A change of 0 keeps the grey style.
        if (item.getCurrentPrices() !=0 && item.getOpenQuotation() !=0 && item.getChangeAmount()<0) {
            holder.setTextColor(R.id.tv_pro_chg, Color.parseColor("#ffffff"))
                    .setBackgroundColor(R.id.currentPrices, Color.parseColor("#3F58B35E"))
                    .setBackgroundRes(R.id.tv_pro_chg, R.drawable.border_fillet_green);
        } else if (item.getOpenQuotation() != 0 && item.getChangeAmount()>0) {
            holder.setTextColor(R.id.tv_pro_chg, Color.parseColor("#ffffff"))
                    .setBackgroundColor(R.id.currentPrices, Color.parseColor("#3FEF3C27"))
                    .setBackgroundRes(R.id.tv_pro_chg, R.drawable.border_fillet_red);
        }
        // The hook runs after styling, so it gets the price TextView in its final state; only
        // isRealTime items reach it.
        if (flashListener != null && item.isRealTime) {
            flashListener.bindItem(((TextView) holder.getView(R.id.currentPrices)), item);
        }
    }

    /**
     * Null until setFlashListener is called; while it is null, no row gets the hook.
     */
    private MarketListAdapter.MarketItemBinder flashListener;

    public void setFlashListener(MarketListAdapter.MarketItemBinder flashListener) {
        this.flashListener = flashListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, Market item) {
        bindMarket(holder, item);
    }
}
