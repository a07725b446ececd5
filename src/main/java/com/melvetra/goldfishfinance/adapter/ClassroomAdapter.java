package com.melvetra.goldfishfinance.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.BaseClassroom;
import com.melvetra.goldfishfinance.database.TextFormat;

import java.util.List;

public class ClassroomAdapter extends b_2 {


    public ClassroomAdapter(List data) {
        super(R.layout.item_base_classroom, data);

    }


    protected void bindClassroom(d holder, BaseClassroom baseClassroom) {

        // Appending "" turns values into strings, so a null summary is shown as the text "null".
        // Page views and shares go through formatCount as strings.
        holder.a(R.id.tvBCTitle, baseClassroom.getTitle())
                .a(R.id.tvBCSummary, baseClassroom.getSummary() + "")
                .a(R.id.tvBCCheck, TextFormat.formatCount(baseClassroom.getPageViews() + ""))
                .a(R.id.tvBCDate, baseClassroom.getPublishTime())
                .a(R.id.tvShare, TextFormat.formatCount(baseClassroom.getShare() + ""));

        Glide.with(b)
                .load(baseClassroom.getSmallPic())
                .dontAnimate()
                .fitCenter()
                .placeholder(R.mipmap.default_img)
                .into((ImageView) holder.d(R.id.ivBClass));

    }


    @Override
    protected void b(d holder, Object data) {

        bindClassroom(holder, (BaseClassroom) data);

    }
}
