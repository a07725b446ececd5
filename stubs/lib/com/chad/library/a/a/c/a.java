// Stand-in for BaseRecyclerViewAdapterHelper's OnItemChildClickListener (com.chad.library): taps on registered row children.
package com.chad.library.a.a.c;

import android.view.View;

import com.chad.library.a.a.b_2;

public abstract class a extends SimpleClickListener {

    @Override
    public void c(b_2 adapter, View view, int position) {
        e(adapter, view, position);
    }

    /** onSimpleItemChildClick */
    public abstract void e(b_2 adapter, View view, int position);
}
