/*
 * EditText that shows a clear icon in its right compound-drawable slot only while it has focus and
 * contains text. Focus changes and text changes both recompute that visibility through
 * setClearIconVisible, which rebuilds the drawables and keeps the other three slots. When a touch
 * lifts over the right drawable area, the text is emptied, and that change in turn hides the icon.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melvetra.goldfishfinance.R;

/**
 * 带有清除按钮的EditText
 */
public class ClearEditText extends AppCompatEditText {
    //右侧的清除图标
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
            super(context);
        initClearIcon();//使用该方法初始化右侧删除图标
    }

    public ClearEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        initClearIcon();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        initClearIcon();
    }

    private void initClearIcon() {
            //加载清除图标
            clearDrawable = getResources().getDrawable(R.mipmap.ic_clear);
    }

    /**
     * 焦点变化时调用
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Calls super first so the focus change is applied before visibility is decided from the
        // focused flag.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        //有焦点且有内容时显示删除图标
        setClearIconVisible(focused && length() > 0);
    }

    /**
     * 文字变化时，根据焦点和内容显示或隐藏删除图标
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            super.onTextChanged(text, start, lengthBefore,lengthAfter);
            //有焦点且有内容时显示删除图标
            setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Index 2 is the right slot; it is null whenever the icon is hidden, so no tap can
                // clear the text then.
                Drawable drawable = getCompoundDrawables()[2];
                //如果右边没有图片,不再处理
                if (drawable == null)
                    break;
                //点击位置在右侧图标范围内
                if (event.getX() >= (getWidth() - getTotalPaddingRight())) {
                    if (isEnabled()) {
                        setText("");
                    }
                }
                break;
            default:
                break;
        }
        // The event always reaches super, so normal cursor and focus handling still happen after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     * 设置是否显示清除图标
     */
    public void setClearIconVisible(boolean show) {
        // Passing null for the right slot hides the icon, and intrinsic bounds size the icon to
        // its own dimensions.
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0],
                getCompoundDrawables()[1], show ? clearDrawable : null,
                getCompoundDrawables()[3]);
    }
}
