/*
 * Shows each LivePreview as an item_live_preview row with time, title and teacher name, plus the
 * teacher picture, which Glide loads as a bitmap with default_icon as placeholder.
 */
package com.melvetra.goldfishfinance.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.LivePreview;

import java.util.List;

public class LivePreviewAdapter extends BaseQuickAdapter {

    public LivePreviewAdapter(List data) {
        super(R.layout.item_live_preview, data);
    }

    protected void bindLivePreview(BaseViewHolder holder, LivePreview item) {
        holder.setText(R.id.tvTime, item.getTime())
                .setText(R.id.tvTitle, item.getName())
                .setText(R.id.tvTeacher, item.getTeacherName());
        Glide.with(mContext)
                .load(item.getTeacherSmallPic())
                .asBitmap()
                .placeholder(R.mipmap.default_icon)
                .into(((ImageView) holder.getView(R.id.ivTeacher)));

    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every item must be a LivePreview, or the cast throws ClassCastException.
        bindLivePreview(holder, (LivePreview) item);
    }

}
