/*
 * Drop-down menu with a collect row and a share row, held in one static slot per context. setItems
 * fills the labels and the collect icon. show anchors the menu below a view, aligned to its end
 * edge. Row taps go to the listener together with the content view, and the popup does not dismiss
 * itself on a tap. No method clears the slot, so the last popup stays held until a call with
 * another context replaces it.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;

/**
 * One "more" menu at a time, dropped below the right end of the title bar, with a collect row
 * (llMoreCollect) and a share row (llMoreShare). A tap on a row goes to the listener.
 */
public class MorePopup extends PopupWindow implements View.OnClickListener {

    private static MorePopup instance;

    private final Context context;
    private final TextView collectItem;
    private final TextView shareItem;
    private OnMoreClickListener moreClickListener;

    public interface OnMoreClickListener {
        void onMoreItemClick(View popupView, View item);
    }

    public static MorePopup getInstance(Context context) {
        // A call with another context replaces the held popup without dismissing the old one.
        if (instance == null || instance.context != context) {
            instance = new MorePopup(context);
        }
        return instance;
    }

    private MorePopup(Context context) {
        super(context);
        this.context = context;
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        collectItem = createItem(R.id.llMoreCollect);
        shareItem = createItem(R.id.llMoreShare);
        body.addView(collectItem);
        body.addView(shareItem);

        setContentView(body);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private TextView createItem(int id) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        TextView item = new TextView(context);
        item.setId(id);
        // 12dp of padding, doubled to 24dp on the right side. The icon sits 6dp from the text.
        item.setPadding(pad, pad, pad * 2, pad);
        item.setCompoundDrawablePadding(pad / 2);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setOnClickListener(this);
        return item;
    }

    /** Labels of the collect and share rows, and the collect row's icon. */
    public void setItems(String collectText, String shareText, int collectIconRes) {
        collectItem.setText(collectText);
        // The icon goes on the left side of the collect row; the share row keeps whatever icon it
        // already has.
        collectItem.setCompoundDrawablesWithIntrinsicBounds(collectIconRes, 0, 0, 0);
        shareItem.setText(shareText);
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    public void show(View anchor) {
        // A call while the menu is already open does nothing, so it is never shown twice.
        if (!isShowing()) {
            showAsDropDown(anchor, 0, 0, Gravity.END);
        }
    }

    @Override
    public void onClick(View v) {
        if (moreClickListener != null) {
            // Passes the content view so the listener can reach both rows, for example to change
            // the collect row's icon.
            moreClickListener.onMoreItemClick(getContentView(), v);
        }
    }
}
