package com.melvetra.goldfishfinance.adapter;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.NotifyInfo;

import java.util.List;

/**
 * Binds one NotifyInfo per row into item_msg_remain. Title, push time and content go to three text
 * views as they come, with no placeholder for null or empty.
 */
public class MessageRemainAdapter extends b_2 {

    public MessageRemainAdapter(List data) {
        super(R.layout.item_msg_remain, data);
    }

    protected void bindNotifyInfo(d holder, NotifyInfo item) {
        holder.a(R.id.tv_msg_remain, item.getTitle())
                .a(R.id.tv_msg_date, item.getPushTime())
                .a(R.id.tv_msg_des, item.getContent());
    }

    @Override
    protected void b(d holder, Object item) {
        bindNotifyInfo(holder, (NotifyInfo) item);
    }

}
