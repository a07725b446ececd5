/*
 * Binds a list of image folders to rows and keeps one row selected, marked by a visible indicator.
 * Row 0 is labelled as all images and shows the image total across the list. Every other row shows
 * its own folder's name and count. Tapping a row calls setSelectedIndex, which notifies the
 * FolderSelectListener and rebinds the list.
 */
package com.yuyh.library.imgsel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.yuyh.adapter.common.CommRecyclerAdapter;
import com.yuyh.adapter.common.CommViewHolder;
import com.yuyh.library.imgsel.R;
import com.yuyh.library.imgsel.ImageSelConfig;
import com.yuyh.library.imgsel.bean.ImageFolder;
import com.yuyh.library.imgsel.callback.FolderSelectListener;

import java.util.List;

public class FolderAdapter extends CommRecyclerAdapter<ImageFolder> {

    /**
     * Starts at 0, so the all-images row is marked at first.
     */
    private int selectedIndex = 0;
    private List<ImageFolder> folders;
    private Context context;
    private ImageSelConfig config;

    private FolderSelectListener folderListener;

    public FolderAdapter(Context context, List<ImageFolder> list, ImageSelConfig config) {
        super(context, list, R.layout.item_img_sel_folder);
        this.context = context;
        this.folders = list;
        this.config = config;
    }

    /**
     * Sums the images of every folder in the list; for example, folders of 3 and 5 images give 8,
     * and a null or empty list gives 0.
     */
    private int countImages() {
        int count = 0;
        if (folders != null && folders.size() > 0) {
            for (ImageFolder folder : folders) {
                count += folder.images.size();
            }
        }
        return count;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * A tap on the current row does nothing. The listener runs before selectedIndex changes, so
     * getSelectedIndex still returns the old index inside the callback; notifyDataSetChanged then
     * moves the indicator.
     */
    public void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            if (folderListener != null) {
                folderListener.onFolderSelected(index, folders.get(index));
            }
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public void convert(CommViewHolder holder, final int position, ImageFolder item) {
        if (position == 0) {
            holder.setText(R.id.tvFolderName, "所有图片").setText(R.id.tvImageNum, "共" + countImages() + "张");
            ImageView cover = (ImageView) holder.getView(R.id.ivFolder);
            if (folders.size() > 0) {
                // Row 0 takes its cover from the list element at position 0.
                config.imageLoader.displayImage(context, item.cover.path, cover);
            }
        } else {
            holder.setText(R.id.tvFolderName, item.name).setText(R.id.tvImageNum, "共" + item.images.size() + "张");
            ImageView cover = (ImageView) holder.getView(R.id.ivFolder);
            if (folders.size() > 0) {
                config.imageLoader.displayImage(context, item.cover.path, cover);
            }
        }
        if (selectedIndex == position) {
            holder.setVisible(R.id.indicator, true);
        } else {
            holder.setVisible(R.id.indicator, false);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedIndex(position);
            }
        });
    }

    public void setFolderListener(FolderSelectListener folderListener) {
        this.folderListener = folderListener;
    }
}
