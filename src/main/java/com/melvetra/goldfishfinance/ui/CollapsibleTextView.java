/*
 * Text block that collapses to two lines behind a toggle when its content runs longer. Because
 * line counts are only known after layout, setContent clears a flag and requests layout, and the
 * first onLayout afterwards decides once whether to clamp the text and show the toggle. Tapping
 * the toggle switches between unlimited lines and two lines, using the toggle's current label as
 * the state.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    /**
     * onClick tells the two states apart by comparing the toggle label with spreadText, so these
     * two strings must differ.
     */
    private String shrinkUpText; // 收起  状态
    private String spreadText; // 展开  状态

    private TextView contentView; // 显示的内容
    private TextView toggleView; // 展开/收起 按钮
    /**
     * Set on the first layout after each setContent, so the line check runs once for each text.
     */
    private boolean layoutChecked = false; // 是否已完成首次布局检查

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        shrinkUpText = context.getString(R.string.desc_shrinkup);
        spreadText = context.getString(R.string.desc_spread);
        // Inflating with this as the parent attaches the layout's views to this layout.
        View view = inflate(context, R.layout.collapsible_textview, this);
        contentView = (TextView) view.findViewById(R.id.tvLD);
        toggleView = (TextView) view.findViewById(R.id.tvCheck);
        toggleView.setOnClickListener(this);
    }


    private void updateToggleVisibility() {
        contentView.getLineCount();
        // For example, with five lines the text is clamped to two and the toggle shows spreadText.
        // With one or two lines the toggle is hidden.
        if (contentView.getLineCount() <= 2) {
            toggleView.setVisibility(GONE);
            return;
        } else {
            contentView.setMaxLines(2);
            toggleView.setVisibility(VISIBLE);
            toggleView.setText(spreadText);
        }

    }


    /**
     * 设置显示文字
     */
    public final void setContent(CharSequence content, TextView.BufferType bufferType) {
        this.contentView.setText(content, bufferType);
        // Clearing the flag and requesting layout makes the next onLayout re-run the line check on
        // the new text.
        layoutChecked = false;
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        // The toggle is the only view registered with this listener, so v is always the toggle.
        TextView hideTextView = (TextView) v;
        String chkText = hideTextView.getText().toString();
        // 切换文字
        if (spreadText.equals(chkText)) {
            toggleView.setText(shrinkUpText);
            this.contentView.setMaxLines(Integer.MAX_VALUE);
        } else {
            toggleView.setText(spreadText);
            this.contentView.setMaxLines(2);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flag starts false, so the first layout after construction also runs the check, even
        // before any content is set.
        if (!layoutChecked) {
            layoutChecked = true;
            updateToggleVisibility();
        }
    }
}
