/*
 * Binds each classroom item into an item_base_classroom row: title, summary, publish time, view
 * and share counts passed through TextFormat.formatCount, and a thumbnail loaded with Glide.
 */
package com.melvetra.goldfishfinance.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.BaseClassroom;
import com.melvetra.goldfishfinance.database.TextFormat;

import java.util.List;

public class ClassroomAdapter extends BaseQuickAdapter {


    public ClassroomAdapter(List data) {
        super(R.layout.item_base_classroom, data);

    }


    protected void bindClassroom(BaseViewHolder holder, BaseClassroom baseClassroom) {

        // Concatenating an empty string turns the numeric counts into text before formatCount
        // receives them; the summary gets the same treatment.
        holder.setText(R.id.tvBCTitle, baseClassroom.getTitle())
                .setText(R.id.tvBCSummary, baseClassroom.getSummary() + "")
                .setText(R.id.tvBCCheck, TextFormat.formatCount(baseClassroom.getPageViews() + ""))
                .setText(R.id.tvBCDate, baseClassroom.getPublishTime())
                .setText(R.id.tvShare, TextFormat.formatCount(baseClassroom.getShare() + ""));

        // mContext comes from the base adapter. dontAnimate shows the image without a fade,
        // fitCenter scales it to fit inside the view, and default_img shows while it loads.
        Glide.with(mContext)
                .load(baseClassroom.getSmallPic())
                .dontAnimate()
                .fitCenter()
                .placeholder(R.mipmap.default_img)
                .into((ImageView) holder.getView(R.id.ivBClass));

    }


    @Override
    protected void convert(BaseViewHolder holder, Object data) {

        bindClassroom(holder, (BaseClassroom) data);

    }
}
