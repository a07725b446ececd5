package com.melvetra.goldfishfinance.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.utils.Utils;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.LivePlayed;
import com.melvetra.goldfishfinance.bean.PlayedSection;

import java.util.List;

import org.xutils.x;

public class LivePlayedSectionAdapter extends BaseSectionQuickAdapter<PlayedSection> {

    public LivePlayedSectionAdapter(int layoutResId, int sectionHeadResId, List<PlayedSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, PlayedSection item) {
        // In header rows the more control follows isMore().
        helper.setText(R.id.header, item.header);
        helper.setVisible(R.id.more, item.isMore());
        helper.addOnClickListener(R.id.more);
    }

    @Override
    protected void convert(BaseViewHolder holder, PlayedSection item) {
        Utils.init(mContext);
        // odd and even items get mirrored paddings so the two columns line up
        if (item.getIndex() % 2 != 0) {
            // Odd index gets 10 left and 1 right, even gets 1 left and 10 right, and both get 0
            // top and 25 bottom. Each goes through Utils.convertDpToPixel, and the int cast drops any fraction.
            holder.convertView.setPadding((int) Utils.convertDpToPixel(10.0F), (int) Utils.convertDpToPixel(0.0F), (int) Utils.convertDpToPixel(1.0F), (int) Utils.convertDpToPixel(25.0F));
        } else {
            holder.convertView.setPadding((int) Utils.convertDpToPixel(1.0F), (int) Utils.convertDpToPixel(0.0F), (int) Utils.convertDpToPixel(10.0F), (int) Utils.convertDpToPixel(25.0F));
        }
        final LivePlayed livePlayed = item.livePlayed;
        holder.setText(R.id.playedTitle, livePlayed.getVideoName());
        // The image loads with x.app() rather than mContext, with default_fix_xy_img in the same chain.
        Glide.with(x.app())
                .load(livePlayed.getVideoSmallPic()).dontAnimate()
                .fitCenter()
                .placeholder(R.mipmap.default_fix_xy_img)
                .into(((ImageView) holder.getView(R.id.ivPlayed)));
    }

}
