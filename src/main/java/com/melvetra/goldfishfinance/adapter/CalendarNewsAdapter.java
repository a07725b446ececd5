/*
 * Fills one item_info_calendar row for each CalendarNews item with content, time, the three
 * values, a country picture through Glide, the "利多"/"利空" tag labels taken from the space-separated
 * information text, a colour for the actual value, up to three stars from weightiness, and the
 * visibility of yc_ll. convert hands each item to bindCalendarNews. That method first resets tag
 * styles, tag visibility and the actual-value colour, then changes only what the item calls for,
 * so a reused holder keeps nothing from an earlier item.
 */
package com.melvetra.goldfishfinance.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.CalendarNews;

import java.util.List;

public class CalendarNewsAdapter extends BaseQuickAdapter<CalendarNews> {

    /**
     * The list goes to the base adapter together with the item_info_calendar layout.
     */
    public CalendarNewsAdapter(List data) {
        super(R.layout.item_info_calendar, data);
    }

    protected void bindCalendarNews(BaseViewHolder holder, CalendarNews item) {
        // Time shows "--:--" when it is null or blank after trimming. Previous and expected values
        // show "--" only when null or exactly empty, so " " is shown as it is. The actual value is
        // set with no placeholder.
        holder.setText(R.id.tvCalTilte, item.getContent())
                .setText(R.id.tvCalTime, item.getTime()==null || item.getTime().trim().equals("")  ?"--:--":item.getTime())
                .setText(R.id.tvCalPreVal, item.getPreviousValue()==null || "".equals(item.getPreviousValue()) ?"--": item.getPreviousValue())
                .setText(R.id.tvCalPredict,item.getExpectedValue()==null || "".equals(item.getExpectedValue()) ?"--": item.getExpectedValue())
                .setText(R.id.tvCalActual, item.getCurrentValue());

        Glide.with(mContext).load(item.getCountryNamePic()).crossFade().into(((ImageView) holder.getView(R.id.country)));

        // Both tags start with outlined backgrounds and hidden. The loop below shows only the tags
        // that some token asks for.
        holder.setTextColor(R.id.lk_tv, Color.parseColor("#13a419")).setBackgroundRes(R.id.lk_tv, R.drawable.border_calendar_lk);
        holder.setTextColor(R.id.ld_tv, Color.parseColor("#f44336")).setBackgroundRes(R.id.ld_tv, R.drawable.border_calendar_ld);
        holder.setVisible(R.id.ld_tv, false);
        holder.setVisible(R.id.lk_tv, false);

        holder.setTextColor(R.id.tvCalActual, Color.parseColor("#9B9B9B"));

        // Each space-separated token containing "利多" puts its text in ld_tv, and each token
        // containing "利空" puts its text in lk_tv. A later match overwrites an earlier one, so "A利多
        // B利多" leaves "B利多", and a token holding both words fills both tags.
        for (int i = 0; item.getInformation()!=null && i < item.getInformation().split(" ").length; i++) {
            String information = item.getInformation().split(" ")[i];
            if (information != null) {
                if (information.indexOf("利多") > -1) {
                    holder.setText(R.id.ld_tv, information);
                    holder.setVisible(R.id.ld_tv, true);
                }
                if (information != null && information.indexOf("利空") > -1) {
                    holder.setText(R.id.lk_tv, information);
                    holder.setVisible(R.id.lk_tv, true);
                }
            }
        }

        // the first entry about gold and silver decides the colour, otherwise the last entry does
        for (int i = 0; item.getInformation()!=null && i < item.getInformation().split(" ").length; i++) {
            // For "X利多 金银利空", X利多 first sets #f44336, then 金银利空 sets #13a419 and stops the loop.
            // For "A利多 B", the last token B has neither word, so the colour ends at #9B9B9B. A
            // token with both words counts as "利多".
            String information = item.getInformation().split(" ")[i];
            if (information.indexOf("金银") > -1) {
                if (information.indexOf("利多") > -1) {
                    holder.setTextColor(R.id.tvCalActual, Color.parseColor("#f44336"));
                } else if (information.indexOf("利空") > -1) {
                    holder.setTextColor(R.id.tvCalActual, Color.parseColor("#13a419"));
                } else {
                    holder.setTextColor(R.id.tvCalActual, Color.parseColor("#9B9B9B"));
                }
                break;
            } else {
                if (information.indexOf("利多") > -1) {
                    holder.setTextColor(R.id.tvCalActual, Color.parseColor("#f44336"));
                } else if (information.indexOf("利空") > -1) {
                    holder.setTextColor(R.id.tvCalActual, Color.parseColor("#13a419"));
                } else {
                    holder.setTextColor(R.id.tvCalActual, Color.parseColor("#9B9B9B"));
                }
            }
        }

        String weightiness = item.getWeightiness();

        // Only "1", "2" and "3" light one, two or three stars; any other string leaves all three
        // unselected.
        if (weightiness.equals("1")){
            holder.setBackgroundRes(R.id.ivStarOne,R.mipmap.star_select)
                    .setBackgroundRes(R.id.ivStarTwo,R.mipmap.star_unselect)
                    .setBackgroundRes(R.id.ivStarThree,R.mipmap.star_unselect);
        }else if (weightiness.equals("2")){
            holder.setBackgroundRes(R.id.ivStarOne,R.mipmap.star_select)
                    .setBackgroundRes(R.id.ivStarTwo,R.mipmap.star_select)
                    .setBackgroundRes(R.id.ivStarThree,R.mipmap.star_unselect);
        }else if(weightiness.equals("3")){
            holder.setBackgroundRes(R.id.ivStarOne,R.mipmap.star_select)
                    .setBackgroundRes(R.id.ivStarTwo,R.mipmap.star_select)
                    .setBackgroundRes(R.id.ivStarThree,R.mipmap.star_select);
            // At three stars both tags switch to filled backgrounds with #FFFFFF text, replacing
            // the outlined defaults. Their visibility stays as the token loop left it.
            holder.setBackgroundRes(R.id.lk_tv, R.drawable.border_calendar_lk_fill).setTextColor(R.id.lk_tv, Color.parseColor("#FFFFFF"));
            holder.setBackgroundRes(R.id.ld_tv, R.drawable.border_calendar_ld_fill).setTextColor(R.id.ld_tv, Color.parseColor("#FFFFFF"));
        }else {
            holder.setBackgroundRes(R.id.ivStarOne,R.mipmap.star_unselect)
                    .setBackgroundRes(R.id.ivStarTwo,R.mipmap.star_unselect)
                    .setBackgroundRes(R.id.ivStarThree,R.mipmap.star_unselect);
        }


        // yc_ll is hidden when the previous or current value is longer than 7 characters, with
        // null counting as empty. For example, "12345678" has 8 characters and hides it.
        holder.setVisible(R.id.yc_ll, true);
        String str0 = item.getPreviousValue() != null ? item.getPreviousValue() : "";
        if (str0.length() > 7) {
            holder.setVisible(R.id.yc_ll, false);
        }
        String str1 = item.getCurrentValue() != null ? item.getCurrentValue() : "";
        if (str1.length() > 7) {
            holder.setVisible(R.id.yc_ll, false);
        }

    }

    @Override
    protected void convert(BaseViewHolder holder, CalendarNews item) {
        bindCalendarNews(holder, item);
    }

}
