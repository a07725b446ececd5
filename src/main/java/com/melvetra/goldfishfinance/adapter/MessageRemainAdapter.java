/*
 * Shows each NotifyInfo as an item_msg_remain row with title, push time and content. convert casts
 * each raw item to NotifyInfo, so an item of any other type throws ClassCastException.
 */
package com.melvetra.goldfishfinance.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.NotifyInfo;

import java.util.List;

public class MessageRemainAdapter extends BaseQuickAdapter {

    public MessageRemainAdapter(List data) {
        super(R.layout.item_msg_remain, data);
    }

    protected void bindNotifyInfo(BaseViewHolder holder, NotifyInfo item) {
        holder.setText(R.id.tv_msg_remain, item.getTitle())
                .setText(R.id.tv_msg_date, item.getPushTime())
                .setText(R.id.tv_msg_des, item.getContent());
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindNotifyInfo(holder, (NotifyInfo) item);
    }

}
