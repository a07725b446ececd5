// Stand-in for superrecycleview's SuperBaseAdapter (com.superrecycleview.superlibrary): data list, row layouts, clicks, refresh header and load-more rows.
package com.superrecycleview.superlibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.superrecycleview.superlibrary.recycleview.swipemenu.SuperSwipeMenuLayout;

import java.util.List;

/**
 * In a SuperRecyclerView the refresh header is row 0, so data row i sits at adapter position
 * i + 1; positions handed to the listeners and to convert are data indexes.
 */
public abstract class SuperBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_REFRESH_HEADER = -0x100;
    private static final int TYPE_LOAD_MORE_FOOTER = -0x101;

    public List<T> mData;
    protected Context context;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener childClickListener;
    private SuperRecyclerView recyclerView;

    public SuperBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.mData = data;
    }

    protected abstract int getItemViewLayoutId(int viewType, T item);

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(SuperBaseAdapter adapter, View view, int position);
    }

    /**
     * Click listener for a row child, set through the holder's setOnClickListener(int, ...);
     * reports to the OnItemChildClickListener.
     */
    public class OnChildClickListener implements View.OnClickListener {
        BaseViewHolder holder;

        @Override
        public void onClick(View v) {
            if (childClickListener != null) {
                childClickListener.onItemChildClick(SuperBaseAdapter.this, v, holder.getLayoutPosition() - headerCount());
            }
        }
    }

    private int headerCount() {
        return recyclerView != null ? 1 : 0;
    }

    private int footerCount() {
        return recyclerView != null && !mData.isEmpty() && recyclerView.getLoadMoreFooter() != null ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        if (rv instanceof SuperRecyclerView) {
            recyclerView = (SuperRecyclerView) rv;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return headerCount() + mData.size() + footerCount();
    }

    // data rows use their layout id as view type
    @Override
    public int getItemViewType(int position) {
        int index = position - headerCount();
        if (index < 0) {
            return TYPE_REFRESH_HEADER;
        }
        if (index >= mData.size()) {
            return TYPE_LOAD_MORE_FOOTER;
        }
        return getItemViewLayoutId(0, mData.get(index));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return new BaseViewHolder(recyclerView.getRefreshHeader());
        }
        if (viewType == TYPE_LOAD_MORE_FOOTER) {
            return new BaseViewHolder(recyclerView.getLoadMoreFooter());
        }
        final BaseViewHolder holder = new BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a tap on an open row closes its menu
                if (v instanceof SuperSwipeMenuLayout && ((SuperSwipeMenuLayout) v).isMenuOpen()) {
                    ((SuperSwipeMenuLayout) v).closeMenu();
                    return;
                }
                int position = holder.getLayoutPosition() - headerCount();
                if (itemClickListener != null && position >= 0 && position < mData.size()) {
                    itemClickListener.onItemClick(v, mData.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_REFRESH_HEADER) {
            return;
        }
        if (type == TYPE_LOAD_MORE_FOOTER) {
            recyclerView.onLoadMoreFooterShown();
            return;
        }
        if (holder.itemView instanceof SuperSwipeMenuLayout) {
            ((SuperSwipeMenuLayout) holder.itemView).closeMenu();
        }
        int index = position - headerCount();
        convert(holder, mData.get(index), index);
    }
}
