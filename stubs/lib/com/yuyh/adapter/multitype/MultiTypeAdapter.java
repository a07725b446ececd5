// Stand-in for com.yuyh.adapter's MultiTypeAdapter: rows of several layouts, the view type indexing the layout ids.
package com.yuyh.adapter.multitype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiTypeAdapter<T> extends RecyclerView.Adapter<MultiTypeViewHolder> {

    protected Context mContext;
    protected List<T> mData;
    private final int[] layoutIds;

    public MultiTypeAdapter(Context context, List<T> data, int... layoutIds) {
        this.mContext = context;
        this.mData = data;
        this.layoutIds = layoutIds;
    }

    protected abstract void convert(MultiTypeViewHolder holder, int position, T item);

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public MultiTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MultiTypeViewHolder(LayoutInflater.from(mContext).inflate(layoutIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(MultiTypeViewHolder holder, int position) {
        convert(holder, position, mData.get(position));
    }
}
