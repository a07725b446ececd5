// Stand-in for superrecycleview's BaseViewHolder (com.superrecycleview.superlibrary): view lookup, setText, child-click listeners.
package com.superrecycleview.superlibrary.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class c extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public c(View itemView) {
        super(itemView);
    }

    /** getView */
    public View c(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /** setText */
    public c a(int viewId, String text) {
        ((TextView) c(viewId)).setText(text);
        return this;
    }

    /** setOnItemChildClickListener: taps on the child go to the adapter's d.e listener. */
    public c a(int viewId, d.b listener) {
        listener.holder = this;
        c(viewId).setOnClickListener(listener);
        return this;
    }
}
