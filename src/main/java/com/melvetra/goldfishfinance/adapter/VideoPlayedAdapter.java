/*
 * Lays out played videos in item_video_played cells, giving alternating cells mirrored side
 * padding. Each cover loads through loadImage, which stretches the image to the view's width and
 * then resizes the view's height to keep the image's aspect ratio.
 */
package com.melvetra.goldfishfinance.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.utils.Utils;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.LivePlayed;

import java.util.List;

public class VideoPlayedAdapter extends BaseQuickAdapter<LivePlayed> {

    public VideoPlayedAdapter(List<LivePlayed> data) {
        super(R.layout.item_video_played, data);
    }

    /**
     * Caches the source download on disk and uses the same placeholder for loading and errors.
     * Both listener callbacks return false, so Glide still sets the image or the error drawable
     * itself.
     */
    public static void loadImage(Context context, String url, int placeholder, final ImageView imageView) {
        Glide
                .with(context)
                .load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                            com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                            boolean isFromMemoryCache, boolean isFirstResource) {
                        if (imageView != null) {
                            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();

                            // For example, a 300 px content width and a 600×400 image give a scale
                            // of 0.5 and a height of round(400×0.5)=200, plus top and bottom
                            // padding. The width is read when the image arrives, so the result
                            // depends on the view already being laid out.
                            int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                            float scale = (float) vw / (float) resource.getIntrinsicWidth();
                            int vh = Math.round(resource.getIntrinsicHeight() * scale);
                            params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
                            imageView.setLayoutParams(params);
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model,
                            com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                            boolean isFirstResource) {
                        return false;
                    }
                })
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    protected void convertPlayed(BaseViewHolder holder, LivePlayed played) {
        holder.getLayoutPosition();
        // Initialises the charting library's Utils with this context on every bind, so that
        // convertDpToPixel below has display metrics to convert with.
        Utils.init(mContext);
        // When holder.getAdapterPosition() is even, (position + 1) % 2 is 1 and the wider inset (10) goes on the left. Odd
        // values mirror it to the right. The bottom inset is 20 either way.
        if ((holder.getAdapterPosition() + 1) % 2 != 0){
            holder.convertView.setPadding((int) Utils.convertDpToPixel(10f),
                    (int) Utils.convertDpToPixel(0f),
                    (int) Utils.convertDpToPixel(1f),
                    (int) Utils.convertDpToPixel(20f));
        } else {
            holder.convertView.setPadding((int) Utils.convertDpToPixel(1f),
                    (int) Utils.convertDpToPixel(0f),
                    (int) Utils.convertDpToPixel(10f),
                    (int) Utils.convertDpToPixel(20f));
        }
        holder.setText(R.id.titlePlayed, played.getVideoName());
        // ic_xhxt serves as both the placeholder and the error image for each cover.
        loadImage(mContext,played.getVideoSmallPic(),R.mipmap.ic_xhxt, (ImageView) holder.convertView.findViewById(R.id.ivPlayed));
    }

    @Override
    protected void convert(BaseViewHolder holder, LivePlayed livePlayed) {
        convertPlayed(holder, livePlayed);
    }
}
