package com.melvetra.goldfishfinance.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.LivePreview;

import java.util.List;

/**
 * Binds one LivePreview per row into item_live_preview. Time, name and teacher name are shown as
 * text, and the teacher's small picture goes into ivTeacher with R.mipmap.default_icon in the same
 * load chain.
 */
public class LivePreviewAdapter extends b_2 {

    public LivePreviewAdapter(List data) {
        super(R.layout.item_live_preview, data);
    }

    protected void bindLivePreview(d holder, LivePreview item) {
        holder.a(R.id.tvTime, item.getTime())
                .a(R.id.tvTitle, item.getName())
                .a(R.id.tvTeacher, item.getTeacherName());
        Glide.with(b)
                .load(item.getTeacherSmallPic())
                .asBitmap()
                .placeholder(R.mipmap.default_icon)
                .into(((ImageView) holder.d(R.id.ivTeacher)));

    }

    @Override
    protected void b(d holder, Object item) {
        bindLivePreview(holder, (LivePreview) item);
    }

}
