/*
 * Binds each Profession to an item_profession row by setting only its occupation name, with
 * convert delegating to convertProfession.
 */
package com.melvetra.goldfishfinance.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.Profession;

import java.util.List;

public class ProfessionAdapter extends BaseQuickAdapter<Profession> {

    public ProfessionAdapter(List<Profession> data) {
        super(R.layout.item_profession, data);
    }

    protected void convertProfession(BaseViewHolder holder, Profession profession) {
        holder.setText(R.id.tvProfession, profession.getOccupationName());
    }

    @Override
    protected void convert(BaseViewHolder holder, Profession profession) {
        convertProfession(holder, profession);
    }

}
