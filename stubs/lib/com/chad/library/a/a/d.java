// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (com.chad.library): view lookup, chained setters, child-click ids.
package com.chad.library.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

public class d extends RecyclerView.ViewHolder {

    /** convertView: the row view. */
    public View l;
    private final SparseArray<View> views = new SparseArray<>();
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();

    public d(View view) {
        super(view);
        l = view;
    }

    /** getView */
    public View d(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = l.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /** getConvertView */
    public View A() {
        return l;
    }

    /** setText */
    public d a(int viewId, CharSequence text) {
        ((TextView) d(viewId)).setText(text);
        return this;
    }

    /** setImageResource */
    public d b(int viewId, int resId) {
        ((ImageView) d(viewId)).setImageResource(resId);
        return this;
    }

    /** setVisible: VISIBLE or GONE. */
    public d b(int viewId, boolean visible) {
        d(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** setBackgroundColor */
    public d c(int viewId, int color) {
        d(viewId).setBackgroundColor(color);
        return this;
    }

    /** setChecked */
    public d c(int viewId, boolean checked) {
        ((Checkable) d(viewId)).setChecked(checked);
        return this;
    }

    /** addOnClickListener: taps on this child go to the child-click listener. */
    public d c(int viewId) {
        childClickViewIds.add(viewId);
        return this;
    }

    /** setBackgroundRes */
    public d d(int viewId, int resId) {
        d(viewId).setBackgroundResource(resId);
        return this;
    }

    /** setTextColor */
    public d e(int viewId, int color) {
        ((TextView) d(viewId)).setTextColor(color);
        return this;
    }

    public Set<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }
}
