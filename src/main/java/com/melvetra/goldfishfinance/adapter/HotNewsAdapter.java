/*
 * Binds hot news items into item_hot_news rows through the quick adapter. Two public flags change
 * every row: showDelete reveals the delete button, and compact hides the view and share counts and
 * right-aligns the time. The delete button is registered as a child click, so taps on it reach the
 * child click listener the host sets on the adapter.
 */
package com.melvetra.goldfishfinance.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.HotNews;
import com.melvetra.goldfishfinance.database.TextFormat;

import java.util.List;

public class HotNewsAdapter extends BaseQuickAdapter<HotNews> {

    /**
     * Both flags are read at bind time, so rows already on screen follow a change only after they
     * are rebound.
     */
    public boolean showDelete = false;

    public boolean compact = false;

    public HotNewsAdapter(List data) {
        super(R.layout.item_hot_news, data);
    }

    protected void bindHotNews(BaseViewHolder holder, HotNews hotNews) {


        holder.setText(R.id.tvNewsTitle, hotNews.getTitle())
                .setText(R.id.tvNewsSummary, hotNews.getSummary())
                .setText(R.id.tvNewsTime, hotNews.getTime())
                .setText(R.id.tvCheck, TextFormat.formatCount(hotNews.getPageView() + ""))
                .setText(R.id.tvNewsShare, TextFormat.formatCount(hotNews.getShare() + ""))
                .addOnClickListener(R.id.btnDelete);

        TextView category = (TextView) holder.convertView.findViewById(R.id.tvCategory);


        // A missing or empty label hides the category view. Both branches set visibility because
        // recycled rows keep their earlier state.
        if (hotNews != null && hotNews.getLabelName() != null && !hotNews.getLabelName().equals("")) {

            category.setVisibility(View.VISIBLE);

            holder.setText(R.id.tvCategory, hotNews.getLabelName());


        } else {
            category.setVisibility(View.GONE);

        }


        if (showDelete) {

            holder.convertView.findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
        } else {
            holder.convertView.findViewById(R.id.btnDelete).setVisibility(View.GONE);
        }

        // Compact mode right-aligns the time in the space left by the hidden counts.
        if (!compact) {

            holder.convertView.findViewById(R.id.llCheck).setVisibility(View.VISIBLE);

            holder.convertView.findViewById(R.id.llShare).setVisibility(View.VISIBLE);

        } else {

            ((TextView) holder.convertView.findViewById(R.id.tvNewsTime)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            holder.convertView.findViewById(R.id.llCheck).setVisibility(View.GONE);

            holder.convertView.findViewById(R.id.llShare).setVisibility(View.GONE);

        }

        // default_img shows until the picture arrives, and crossFade fades the loaded picture in.
        Glide.with(mContext).load(hotNews.getSmallPic()).crossFade().placeholder(R.mipmap.default_img).into((ImageView) holder.getView(R.id.ivNews));

    }


    @Override
    protected void convert(BaseViewHolder holder, HotNews data) {
        bindHotNews(holder, data);
    }
}
