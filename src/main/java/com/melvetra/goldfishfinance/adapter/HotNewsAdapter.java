package com.melvetra.goldfishfinance.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.HotNews;
import com.melvetra.goldfishfinance.database.TextFormat;

import java.util.List;

public class HotNewsAdapter extends b_2<HotNews> {

    /**
     * Both flags are read only at bind time. Changing them affects rows only after they are bound
     * again.
     */
    public boolean showDelete = false;

    public boolean compact = false;

    public HotNewsAdapter(List data) {
        super(R.layout.item_hot_news, data);
    }

    protected void bindHotNews(d holder, HotNews hotNews) {


        holder.a(R.id.tvNewsTitle, hotNews.getTitle())
                .a(R.id.tvNewsSummary, hotNews.getSummary())
                .a(R.id.tvNewsTime, hotNews.getTime())
                .a(R.id.tvCheck, TextFormat.formatCount(hotNews.getPageView() + ""))
                .a(R.id.tvNewsShare, TextFormat.formatCount(hotNews.getShare() + ""))
                .c(R.id.btnDelete);

        TextView category = (TextView) holder.l.findViewById(R.id.tvCategory);


        // A null or empty label hides the category with GONE, so it takes no space.
        if (hotNews != null && hotNews.getLabelName() != null && !hotNews.getLabelName().equals("")) {

            category.setVisibility(View.VISIBLE);

            holder.a(R.id.tvCategory, hotNews.getLabelName());


        } else {
            category.setVisibility(View.GONE);

        }


        // Both branches set visibility. This keeps recycled rows from keeping the previous
        // setting.
        if (showDelete) {

            holder.l.findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
        } else {
            holder.l.findViewById(R.id.btnDelete).setVisibility(View.GONE);
        }

        // Compact rows hide the view and share counts and right-align the time.
        if (!compact) {

            holder.l.findViewById(R.id.llCheck).setVisibility(View.VISIBLE);

            holder.l.findViewById(R.id.llShare).setVisibility(View.VISIBLE);

        } else {

            ((TextView) holder.l.findViewById(R.id.tvNewsTime)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            holder.l.findViewById(R.id.llCheck).setVisibility(View.GONE);

            holder.l.findViewById(R.id.llShare).setVisibility(View.GONE);

        }

        // Loads the small picture into ivNews, with default_img passed as well.
        Glide.with(b).load(hotNews.getSmallPic()).crossFade().placeholder(R.mipmap.default_img).into((ImageView) holder.d(R.id.ivNews));

    }


    @Override
    protected void b(d holder, HotNews data) {
        bindHotNews(holder, (HotNews) data);
    }
}
