/*
 * Binds RoomPoint entries to item_point rows, each holding a sticky tab header and a content
 * block. A point with id 0 hides the content block. Tab taps on the header store the chosen index
 * in the adapter and forward it to an optional PointSelectListener, and the header's search icon
 * follows the point's isPopShow flag.
 */
package com.melvetra.goldfishfinance.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.RoomPoint;
import com.melvetra.goldfishfinance.config.DateUtil;
import com.melvetra.goldfishfinance.database.TextFormat;
import com.melvetra.goldfishfinance.ui.CircleImageView;
import com.melvetra.goldfishfinance.ui.PointHeadLL;

import java.util.List;

public class PointAdapter extends BaseQuickAdapter<RoomPoint> {

    PointSelectListener listener;
    private PointHeadLL headLayout;
    private int selectedIndex = 0;

    public PointAdapter(List<RoomPoint> data) {
        super(R.layout.item_point, data);
    }

    protected void convertPoint(BaseViewHolder holder, RoomPoint point) {
        // The sticky header is visible only in the row at layout position 1, and other rows bind
        // it but keep it hidden.
        holder.setVisible(R.id.stick_head_ll, holder.getLayoutPosition() == 1);
        if (point.getId() != 0) {
            holder.setVisible(R.id.pointLL, true);
            holder.setText(R.id.tvTeaName, point.getName() == "" ? "" : point.getName())
                    .setText(R.id.tvRoomTilte, point.getTitle())
                    .setText(R.id.tvRoomDes, point.getSummary())
                    .setText(R.id.tvLook, TextFormat.formatCount("" + point.getPageView()))
                    .setText(R.id.tvShare, TextFormat.formatCount("" + point.getShare()))
                    .setText(R.id.tvRoomDate, DateUtil.formatTime(point.getPublishTime()));
            // The author picture loads into the round image view with no fade animation, showing
            // default_icon until it arrives.
            Glide.with(mContext)
                    .load(point.getHeadPic())
                    .dontAnimate()
                    .placeholder(R.mipmap.default_icon)
                    .into((CircleImageView) holder.getView(R.id.ivRoomTea));
        } else {
            holder.setVisible(R.id.pointLL, false);
        }
        // headLayout is overwritten on every bind, so it refers to the header of the most recently
        // bound row. The stored index is pushed into each header as it binds, so a tab choice
        // shows once a row is rebound.
        headLayout = (PointHeadLL) holder.getConvertView().findViewById(R.id.stick_head_ll);
        headLayout.setSelectedIndex(selectedIndex);
        headLayout.setOnEventListener(new PointHeadLL.TabEventListener() {
            @Override
            public void onTabClick(int index, View view) {
                // setSelectedIndex only stores the index and does not redraw any rows.
                setSelectedIndex(index);
                if (listener != null) listener.onSelected(index, view);
            }

            @Override
            public void onSearchClick(View view) {
                if (listener != null) listener.onClick(view);
            }
        });

        if (point.isPopShow)
            ((ImageView)headLayout.findViewById(R.id.search_iv)).setBackgroundResource(R.mipmap.ic_market_xl);
        else
            ((ImageView)headLayout.findViewById(R.id.search_iv)).setBackgroundResource(R.mipmap.ic_market_arrow);
        // Registers pointLL with the base adapter's child-click handling.
        holder.addOnClickListener(R.id.pointLL);
    }

    public void setListener(PointSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, RoomPoint point) {
        convertPoint(holder, point);
    }

    public interface PointSelectListener{
        void onSelected(int index, View view);
        void onClick(View view);
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

}
