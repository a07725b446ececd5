/*
 * Lists collected news items with the superrecycleview adapter, each row using item_collect inside
 * a swipe menu. convert fills the title, summary, time and counts and wires the delete button. It
 * shows the category label only when one exists, and hides the view and share counts when
 * hideStats is set.
 */
package com.melvetra.goldfishfinance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.swipemenu.SuperSwipeMenuLayout;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.HotNews;

import java.util.List;

import org.xutils.x;

public class CollectAdapter extends SuperBaseAdapter<HotNews> {

    /**
     * Read at every bind, so a change affects rows bound afterwards; rows already on screen keep
     * their state until they are rebound.
     */
    public boolean hideStats = false;

    public CollectAdapter(Context context, List<HotNews> mList) {

        super(context, mList);

    }


    @Override
    protected int getItemViewLayoutId(int viewType, HotNews hotNews) {
        return R.layout.item_collect;
    }


    /**
     * The row's root view is cast to SuperSwipeMenuLayout to enable swiping, so the root of
     * item_collect must be of that type.
     */
    @Override
    protected void convert(BaseViewHolder holder, HotNews hotNews, final int position) {

        ((SuperSwipeMenuLayout) holder.itemView).setSwipeEnable(true);

        holder.setText(R.id.tvNewsTitle, hotNews.getTitle())
                .setText(R.id.tvNewsSummary, hotNews.getSummary())
                .setText(R.id.tvNewsTime, hotNews.getTime())
                .setText(R.id.tvCheck, hotNews.getPageView() + "")
                .setText(R.id.tvNewsShare, hotNews.getShare() + "")
                .setOnClickListener(R.id.btDelete, new OnChildClickListener());


        TextView category = (TextView) holder.itemView.findViewById(R.id.tvCategory);

        // Both branches set the visibility because a recycled row keeps whatever visibility it had
        // for its previous item.
        if (hotNews.getLabelName() != null && !TextUtils.isEmpty(hotNews.getLabelName())) {

            category.setVisibility(View.VISIBLE);

            holder.setText(R.id.tvCategory, hotNews.getLabelName());


        } else {
            category.setVisibility(View.GONE);

        }

        if (!hideStats) {

            holder.itemView.findViewById(R.id.llCheck).setVisibility(View.VISIBLE);

            holder.itemView.findViewById(R.id.llShare).setVisibility(View.VISIBLE);

        } else {
            ((TextView) holder.itemView.findViewById(R.id.tvNewsTime)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            holder.itemView.findViewById(R.id.llCheck).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.llShare).setVisibility(View.GONE);

        }

        // Glide is given the application context from xUtils' x.app() rather than an activity.
        Glide.with(x.app()).load(hotNews.getSmallPic()).crossFade().placeholder(R.mipmap.default_img).into((ImageView) holder.getView(R.id.ivNews));

    }


}
