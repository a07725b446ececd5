// Stand-in for BaseRecyclerViewAdapterHelper's OnItemClickListener (com.chad.library): taps on whole rows.
package com.chad.library.a.a.c;

import android.view.View;

import com.chad.library.a.a.b_2;

public abstract class b extends SimpleClickListener {

    @Override
    public void onItemClick(b_2 adapter, View view, int position) {
        e(adapter, view, position);
    }

    /** onSimpleItemClick */
    public abstract void e(b_2 adapter, View view, int position);
}
