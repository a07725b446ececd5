package com.melvetra.goldfishfinance.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.Market;

/**
 * Binds Market rows into item_market. A current price of 0 counts as no quote and shows "--" for
 * both price and change.
 */
public class MarketAdapter2 extends b_2<Market> {

    public MarketAdapter2() {
        super(R.layout.item_market, null);
    }

    protected void bindMarket(d holder, Market item) {
        // The rate uses %.2f, e.g. 1.236 gives "1.24%". Defaults are set first so a change of
        // exactly 0 keeps the gray look. The 3F in "#3FC4C4C4" is alpha 63 of 255.
        holder.a(R.id.currentPrices, item.getCurrentPrices()==0 ?"--":item.getCurrentPrices()+"")
                .a(R.id.tv_pro_chg, item.getCurrentPrices() == 0 ? "--" : String.format("%.2f", item.getChangeAate()) + "%")
                .a(R.id.quotationName, item.getQuotationName())
                .e(R.id.currentPrices, Color.parseColor("#404040"))
                .e(R.id.tv_pro_chg, Color.parseColor("#000000"))
                .c(R.id.currentPrices, Color.parseColor("#3FC4C4C4"))
                .d(R.id.tv_pro_chg, R.drawable.border_fillet_gray);
        if (item.getCurrentPrices() !=0 && item.getOpenQuotation() !=0 && item.getChangeAmount()<0) {
            holder.e(R.id.tv_pro_chg, Color.parseColor("#ffffff"))
                    .c(R.id.currentPrices, Color.parseColor("#3F58B35E"))
                    .d(R.id.tv_pro_chg, R.drawable.border_fillet_green);
        } else if (item.getOpenQuotation() != 0 && item.getChangeAmount()>0) {
            holder.e(R.id.tv_pro_chg, Color.parseColor("#ffffff"))
                    .c(R.id.currentPrices, Color.parseColor("#3FEF3C27"))
                    .d(R.id.tv_pro_chg, R.drawable.border_fillet_red);
        }
        // Runs last, after the colours, and only for real-time items when a listener was set.
        if (flashListener != null && item.isRealTime) {
            flashListener.bindItem(((TextView) holder.d(R.id.currentPrices)), item);
        }
    }

    private MarketListAdapter.MarketItemBinder flashListener;

    public void setFlashListener(MarketListAdapter.MarketItemBinder flashListener) {
        this.flashListener = flashListener;
    }

    @Override
    protected void b(d holder, Market item) {
        bindMarket(holder, (Market) item);
    }
}
