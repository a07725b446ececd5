// Stand-in for com.yuyh.adapter's MultiTypeViewHolder: a CommViewHolder for a MultiTypeAdapter row, with an image setter.
package com.yuyh.adapter.multitype;

import android.view.View;
import android.widget.ImageView;

import com.yuyh.adapter.common.CommViewHolder;

public class MultiTypeViewHolder extends CommViewHolder {

    public MultiTypeViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    public MultiTypeViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }
}
