package com.melvetra.goldfishfinance.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d;
import com.github.mikephil.charting.utils.Utils;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.LivePlayed;
import com.melvetra.goldfishfinance.bean.PlayedSection;

import java.util.List;

import org.xutils.x;

public class LivePlayedSectionAdapter extends c_2<PlayedSection> {

    public LivePlayedSectionAdapter(int layoutResId, int sectionHeadResId, List<PlayedSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void a(d helper, PlayedSection item) {
        // In header rows the more control follows isMore().
        helper.a(R.id.header, item.header);
        helper.b(R.id.more, item.isMore());
        helper.c(R.id.more);
    }

    @Override
    protected void b(d holder, PlayedSection item) {
        Utils.init(b);
        // odd and even items get mirrored paddings so the two columns line up
        if (item.getIndex() % 2 != 0) {
            // Odd index gets 10 left and 1 right, even gets 1 left and 10 right, and both get 0
            // top and 25 bottom. Each goes through Utils.convertDpToPixel, and the int cast drops any fraction.
            holder.l.setPadding((int) Utils.convertDpToPixel(10.0F), (int) Utils.convertDpToPixel(0.0F), (int) Utils.convertDpToPixel(1.0F), (int) Utils.convertDpToPixel(25.0F));
        } else {
            holder.l.setPadding((int) Utils.convertDpToPixel(1.0F), (int) Utils.convertDpToPixel(0.0F), (int) Utils.convertDpToPixel(10.0F), (int) Utils.convertDpToPixel(25.0F));
        }
        final LivePlayed livePlayed = item.livePlayed;
        holder.a(R.id.playedTitle, livePlayed.getVideoName());
        // The image loads with x.app() rather than b, with default_fix_xy_img in the same chain.
        Glide.with(x.app())
                .load(livePlayed.getVideoSmallPic()).dontAnimate()
                .fitCenter()
                .placeholder(R.mipmap.default_fix_xy_img)
                .into(((ImageView) holder.d(R.id.ivPlayed)));
    }

}
