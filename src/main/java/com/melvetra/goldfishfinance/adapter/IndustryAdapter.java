/*
 * Binds Industry rows in two layouts chosen by view type: type 2 uses item_industry and type 1
 * uses item_industry_c. convert casts each item to Industry and passes it to bindIndustry, which
 * always fills date, time and content. Type 1 rows then get placeholder values, a country picture,
 * tags and an actual-value colour parsed from getBadGoldSilver, stars from getStar, and the yc_ll
 * length check. Other rows only colour the content from getColour. Defaults are set before each
 * conditional change, so a reused holder carries no style from an earlier item.
 */
package com.melvetra.goldfishfinance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.Industry;

import java.util.List;

/**
 * Binds Industry rows in two forms: rows where holder.getItemViewType() is 1 get values, stars and the "利多"/"利空"
 * tags, and all others get only time, content and a text colour.
 */
public class IndustryAdapter extends BaseMultiItemQuickAdapter {

    public IndustryAdapter(Context context, List data) {
        super(data);
        addItemType(2, R.layout.item_industry);
        addItemType(1, R.layout.item_industry_c);
    }


    protected void bindIndustry(BaseViewHolder holder, Industry item) {
        String time = item.getTime();
        // date and time come on separate lines
        if (time != null && !"".equals(time) && time.indexOf("\n") > -1) {
            // Splits on either \n or \r and shows only the first two parts, e.g. "A\nB" puts A in
            // date_tv and B in time_tv; "A\n" keeps its empty second part.
            String[] times = time.split("\\n|\\r", -1);
            holder.setText(R.id.date_tv, times[0]);
            holder.setText(R.id.time_tv, times[1]);
        } else {
            // When the time has no "\n", including a time that has only "\r", date_tv is cleared
            // and the whole time, null included, goes to time_tv.
            holder.setText(R.id.date_tv, "");
            holder.setText(R.id.time_tv, item.getTime());
        }
        holder.setText(R.id.content_tv, item.getContent());
        // Only rows of view type 1 show values, stars and tags; every other row goes to the colour
        // branch below.
        if (1 == holder.getItemViewType()) {

            // Unlike CalendarNewsAdapter, the actual value here also falls back to "--" when it is
            // null or empty.
            holder.setText(R.id.tvCalPreVal, item.getPreviousValue() == null || "".equals(item.getPreviousValue()) ? "--" : item.getPreviousValue())
                    .setText(R.id.tvCalPredict,item.getExpectedValue()==null || "".equals(item.getExpectedValue()) ?"--": item.getExpectedValue());
            holder.setText(R.id.tvCalActual, item.getCurrentValue() == null || "".equals(item.getCurrentValue()) ? "--" : item.getCurrentValue());
            Glide.with(mContext).load(item.getCountryPic()).crossFade().into(((ImageView) holder.getView(R.id.map_iv)));

            // Before the tokens decide anything, tags reset to outlined style and hidden, and the
            // actual value resets to #9B9B9B.
            holder.setTextColor(R.id.lk_tv, Color.parseColor("#24ab2a")).setBackgroundRes(R.id.lk_tv, R.drawable.border_industry_calendar_lk);
            holder.setTextColor(R.id.ld_tv, Color.parseColor("#cf301d")).setBackgroundRes(R.id.ld_tv, R.drawable.border_industry_calendar_ld);
            holder.setVisible(R.id.ld_tv, false);
            holder.setVisible(R.id.lk_tv, false);

            holder.setTextColor(R.id.tvCalActual, Color.parseColor("#9B9B9B"));

            // The same token rule as the calendar rows: "利多" tokens fill ld_tv, "利空" tokens fill
            // lk_tv, and the last match wins.
            for (int i = 0; item.getBadGoldSilver()!=null && i < item.getBadGoldSilver().split(" ").length; i++) {
                String information = item.getBadGoldSilver().split(" ")[i];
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
            for (int i = 0; item.getBadGoldSilver()!=null && i < item.getBadGoldSilver().split(" ").length; i++) {
                // "利多" gives #cf301d, "利空" gives #24ce31, and neither gives #9B9B9B. For example,
                // "A利空 B" ends at #9B9B9B because B is the last token.
                String information = item.getBadGoldSilver().split(" ")[i];
                if (information.indexOf("金银") > -1) {
                    if (information.indexOf("利多") > -1) {
                        holder.setTextColor(R.id.tvCalActual, Color.parseColor("#cf301d"));
                    } else if (information.indexOf("利空") > -1) {
                        holder.setTextColor(R.id.tvCalActual, Color.parseColor("#24ce31"));
                    } else {
                        holder.setTextColor(R.id.tvCalActual, Color.parseColor("#9B9B9B"));
                    }
                    break;
                } else {
                    if (information.indexOf("利多") > -1) {
                        holder.setTextColor(R.id.tvCalActual, Color.parseColor("#cf301d"));
                    } else if (information.indexOf("利空") > -1) {
                        holder.setTextColor(R.id.tvCalActual, Color.parseColor("#24ce31"));
                    } else {
                        holder.setTextColor(R.id.tvCalActual, Color.parseColor("#9B9B9B"));
                    }
                }
            }

            // The star is compared with "1".equals, so a null star falls to the else branch and
            // clears all three stars.
            String weightiness = item.getStar();
            if ("1".equals(weightiness)){
                holder.setBackgroundRes(R.id.ivStarOne,R.mipmap.star_select)
                        .setBackgroundRes(R.id.ivStarTwo,R.mipmap.star_unselect)
                        .setBackgroundRes(R.id.ivStarThree,R.mipmap.star_unselect);
            }else if ("2".equals(weightiness)){
                holder.setBackgroundRes(R.id.ivStarOne,R.mipmap.star_select)
                        .setBackgroundRes(R.id.ivStarTwo,R.mipmap.star_select)
                        .setBackgroundRes(R.id.ivStarThree,R.mipmap.star_unselect);
            }else if("3".equals(weightiness)){
                holder.setBackgroundRes(R.id.ivStarOne,R.mipmap.star_select)
                        .setBackgroundRes(R.id.ivStarTwo,R.mipmap.star_select)
                        .setBackgroundRes(R.id.ivStarThree,R.mipmap.star_select);
                // Only at three stars do the tags get filled backgrounds and #FFFFFF text.
                holder.setBackgroundRes(R.id.lk_tv, R.drawable.border_industry_calendar_lk_fill).setTextColor(R.id.lk_tv, Color.parseColor("#FFFFFF"));
                holder.setBackgroundRes(R.id.ld_tv, R.drawable.border_industry_calendar_ld_fill).setTextColor(R.id.ld_tv, Color.parseColor("#FFFFFF"));
            }else {
                holder.setBackgroundRes(R.id.ivStarOne,R.mipmap.star_unselect)
                        .setBackgroundRes(R.id.ivStarTwo,R.mipmap.star_unselect)
                        .setBackgroundRes(R.id.ivStarThree,R.mipmap.star_unselect);
            }


            // yc_ll hides when the previous or current value exceeds 7 characters; "1234567", with
            // exactly 7, keeps it shown.
            holder.setVisible(R.id.yc_ll, true);
            String str0 = item.getPreviousValue() != null ? item.getPreviousValue() : "";
            if (str0.length() > 7) {
                holder.setVisible(R.id.yc_ll, false);
            }
            String str1 = item.getCurrentValue() != null ? item.getCurrentValue() : "";
            if (str1.length() > 7) {
                holder.setVisible(R.id.yc_ll, false);
            }

        } else {
            // A null or empty colour gives #000000. Any other string goes to Color.parseColor,
            // which accepts forms such as "#RRGGBB" and throws IllegalArgumentException on text it
            // cannot parse.
            if (TextUtils.isEmpty(item.getColour()) || item.getColour().equals("")) {
                holder.setTextColor(R.id.content_tv, Color.parseColor("#000000"));
            } else {
                holder.setTextColor(R.id.content_tv, Color.parseColor(item.getColour()));
            }

        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every item must be an Industry, or the cast throws ClassCastException.
        bindIndustry(holder, (Industry) item);
    }

}
