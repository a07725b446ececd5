/*
 * Grid adapter for picking images: an optional camera cell sits at position 0, followed by image
 * cells that show a check mark in multi-select mode. The selection lives in selectedImages and
 * changes only through toggleSelection. Each tap is handed to the ImageCheckListener, and a return
 * of 1 makes the cell redraw its check mark from that set.
 */
package com.yuyh.library.imgsel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.yuyh.adapter.multitype.MultiTypeAdapter;
import com.yuyh.adapter.multitype.MultiTypeViewHolder;
import com.yuyh.library.imgsel.R;
import com.yuyh.library.imgsel.ImageSelConfig;
import com.yuyh.library.imgsel.bean.ImageItem;
import com.yuyh.library.imgsel.callback.ImageCheckListener;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends MultiTypeAdapter<ImageItem> {

    /**
     * Membership is tested with ArrayList.contains, which compares ImageItem objects with equals.
     */
    private List<ImageItem> selectedImages = new ArrayList<>();

    private boolean showCamera; // 是否显示相机item
    private boolean multiSelect; // 多选

    private Context context;
    private ImageSelConfig config;

    private ImageCheckListener checkListener;

    public ImageAdapter(Context context, List<ImageItem> list, ImageSelConfig config) {
        // The image layout is passed first and the take-photo layout second.
        super(context, list, R.layout.item_img_sel, R.layout.item_img_sel_take_photo);
        this.context = context;
        this.config = config;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the camera cell and 0 for an image cell; without showCamera every position
        // is an image.
        return (position == 0 && showCamera) ? 1 : 0;
    }

    @Override
    protected void convert(final MultiTypeViewHolder holder, final int position, final ImageItem item) {
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    // The icon below reflects selectedImages after this call, so the listener must
                    // update the selection, for example through toggleSelection, before it returns
                    // 1. Any other return value, or single-select mode, leaves the cell as it was.
                    int flag = checkListener.onImageCheck(position, item);
                    if (flag == 1 && multiSelect) {
                        if (selectedImages.contains(item)) {  // 更新单选按钮
                            holder.setImageResource(R.id.ivPhotoCheaked, R.drawable.ic_checked);
                        } else {
                            holder.setImageResource(R.id.ivPhotoCheaked, R.drawable.ic_uncheck);
                        }
                    }
                }
            }
        });

        // In the camera cell the bound item is not drawn.
        if (position == 0 && showCamera) {  // 第一项显示拍照图片
            ((ImageView) holder.getView(R.id.ivTakePhoto)).setImageResource(R.drawable.ic_take_photo);
        } else {  // 显示图片
            ImageView imageView = (ImageView) holder.getView(R.id.ivImage);
            config.imageLoader.displayImage(context, item.path, imageView);
            if (multiSelect) {
                holder.setVisible(R.id.ivPhotoCheaked, true);
                if (selectedImages.contains(item)) {  // 设置当前图片单选按钮状态
                    holder.setImageResource(R.id.ivPhotoCheaked, R.drawable.ic_checked);
                } else {
                    holder.setImageResource(R.id.ivPhotoCheaked, R.drawable.ic_uncheck);
                }
            } else {
                holder.setVisible(R.id.ivPhotoCheaked, false);
            }
        }
    }

    public void toggleSelection(ImageItem item) {
        if (selectedImages.contains(item)) {
            selectedImages.remove(item);
        } else {
            selectedImages.add(item);
        }
    }

    public void setCheckListener(ImageCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Neither setter refreshes the list; the new values apply as cells are next bound.
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }
}
