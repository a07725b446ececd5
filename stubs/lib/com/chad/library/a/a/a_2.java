// Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter (com.chad.library): one row layout per item type.
package com.chad.library.a.a;

import android.util.SparseIntArray;

import java.util.List;

public abstract class a_2<T> extends b_2<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    /** Items implement {@link com.chad.library.a.a.b.a} to give their type. */
    public a_2(List<T> data) {
        super(data);
    }

    /** addItemType */
    protected void c(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int getDefItemViewType(int index) {
        return ((com.chad.library.a.a.b.a) d().get(index)).getItemType();
    }

    @Override
    int layoutId(int viewType) {
        return layouts.get(viewType);
    }
}
