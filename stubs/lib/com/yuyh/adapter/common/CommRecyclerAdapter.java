// Stand-in for com.yuyh.adapter's CommRecyclerAdapter: one row layout over a data list.
package com.yuyh.adapter.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommRecyclerAdapter<T> extends RecyclerView.Adapter<CommViewHolder> {

    protected Context mContext;
    protected List<T> mData;
    private final int layoutId;

    public CommRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mData = data;
        this.layoutId = layoutId;
    }

    public abstract void convert(CommViewHolder holder, int position, T item);

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public CommViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(CommViewHolder holder, int position) {
        convert(holder, position, mData.get(position));
    }
}
