package com.melvetra.goldfishfinance.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.RoomPoint;
import com.melvetra.goldfishfinance.config.DateUtil;
import com.melvetra.goldfishfinance.database.TextFormat;
import com.melvetra.goldfishfinance.ui.CircleImageView;
import com.melvetra.goldfishfinance.ui.PointHeadLL;

import java.util.List;

/**
 * Adapter for RoomPoint rows. Every row also holds the sticky header layout, whose selected tab is
 * kept in selectedIndex so it survives rebinding.
 */
public class PointAdapter extends b_2<RoomPoint> {

    PointSelectListener listener;
    private PointHeadLL headLayout;
    /**
     * Selected header tab, written back to the header on every bind. It starts at the first tab.
     */
    private int selectedIndex = 0;

    public PointAdapter(List<RoomPoint> data) {
        super(R.layout.item_point, data);
    }

    protected void convertPoint(d holder, RoomPoint point) {
        holder.b(R.id.stick_head_ll, holder.getLayoutPosition() == 1);
        // An id of 0 marks an entry with no content. Its fields are not filled; only pointLL is
        // handled, in the else branch.
        if (point.getId() != 0) {
            holder.b(R.id.pointLL, true);
            holder.a(R.id.tvTeaName, point.getName() == "" ? "" : point.getName())
                    .a(R.id.tvRoomTilte, point.getTitle())
                    .a(R.id.tvRoomDes, point.getSummary())
                    .a(R.id.tvLook, TextFormat.formatCount("" + point.getPageView()))
                    .a(R.id.tvShare, TextFormat.formatCount("" + point.getShare()))
                    .a(R.id.tvRoomDate, DateUtil.formatTime(point.getPublishTime()));
            Glide.with(b)
                    .load(point.getHeadPic())
                    .dontAnimate()
                    .placeholder(R.mipmap.default_icon)
                    .into((CircleImageView) holder.d(R.id.ivRoomTea));
        } else {
            holder.b(R.id.pointLL, false);
        }
        // Reassigned on every bind, so headLayout refers to the header of the most recently bound
        // row.
        headLayout = (PointHeadLL) holder.A().findViewById(R.id.stick_head_ll);
        headLayout.setSelectedIndex(selectedIndex);
        headLayout.setOnEventListener(new PointHeadLL.TabEventListener() {
            @Override
            public void onTabClick(int index, View view) {
                // Store the tab before notifying the listener, so the next bind shows it as
                // selected.
                setSelectedIndex(index);
                if (listener != null) listener.onSelected(index, view);
            }

            @Override
            public void onSearchClick(View view) {
                if (listener != null) listener.onClick(view);
            }
        });

        // The search icon follows this item's isPopShow flag and is reset on each bind.
        if (point.isPopShow)
            ((ImageView)headLayout.findViewById(R.id.search_iv)).setBackgroundResource(R.mipmap.ic_market_xl);
        else
            ((ImageView)headLayout.findViewById(R.id.search_iv)).setBackgroundResource(R.mipmap.ic_market_arrow);
        holder.c(R.id.pointLL);
    }

    public void setListener(PointSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void b(d holder, RoomPoint point) {
        convertPoint(holder, (RoomPoint) point);
    }

    public interface PointSelectListener{
        void onSelected(int index, View view);
        void onClick(View view);
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

}
