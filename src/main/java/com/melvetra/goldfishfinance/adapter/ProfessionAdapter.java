package com.melvetra.goldfishfinance.adapter;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.Profession;

import java.util.List;

/**
 * Adapter for Profession rows that shows only the occupation name.
 */
public class ProfessionAdapter extends b_2<Profession> {

    public ProfessionAdapter(List<Profession> data) {
        super(R.layout.item_profession, data);
    }

    protected void convertProfession(d holder, Profession profession) {
        holder.a(R.id.tvProfession, profession.getOccupationName());
    }

    @Override
    protected void b(d holder, Profession profession) {
        convertProfession(holder, (Profession) profession);
    }

}
