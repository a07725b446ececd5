/*
 * A title bar view that inflates the toolbar layout into itself. When built from XML, it reads
 * Titlebar attributes to set the title and to show optional left and right text menus, left and
 * right image buttons and a back button. Every shown menu or image button forwards its click to
 * the single MenuClickListener set through setOnClickMenuListener(), passing the clicked view; the
 * back button finishes the hosting Activity. The one- and three-argument constructors only inflate
 * the layout and read no attributes.
 */
package com.melvetra.goldfishfinance.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;

public class Titlebar extends LinearLayout{
    private ImageButton rightImg ;
    /**
     * Returns null unless the tb6RightImg attribute supplied a drawable through the two-argument
     * constructor.
     */
    public ImageView getRightImg() {
        return rightImg;
    }

    /**
     * The click handlers call it without a null check, so it must be set before any menu or image
     * button is tapped.
     */
    private MenuClickListener menuListener = null;

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);

        String str;
        // attachToRoot true makes this LinearLayout the parent of the toolbar's views, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.toolbar, this, true);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Titlebar, 0, 0);
        // tb4Unused is not read here. Null and empty text both leave the menu hidden.
        str = a.getString(R.styleable.Titlebar_tb0LeftMenu);
        if (str != null && !"".equals(str)) {
            ((TextView) findViewById(R.id.left_menu)).setText(str);
            ((TextView) findViewById(R.id.left_menu)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.left_menu)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Passes the clicked view so the listener can tell the buttons apart by id.
                    menuListener.onMenuClick(arg0);
                }
            });
        }
        str = a.getString(R.styleable.Titlebar_tb1RightMenu);
        if (str != null && !"".equals(str)) {
            ((TextView) findViewById(R.id.right_menu)).setText(str);
            ((TextView) findViewById(R.id.right_menu)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.right_menu)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    menuListener.onMenuClick(arg0);
                }
            });
        }
        // A missing title attribute yields null, which TextView shows as empty text.
        str = a.getString(R.styleable.Titlebar_tb2Title);
        ((TextView) findViewById(R.id.title)).setText(str);
        // Defaults to false, so no back-click handler is set unless the attribute is true.
        boolean backIcon = a.getBoolean(R.styleable.Titlebar_tb3ShowBack, false);
        if (backIcon) {
            ((ImageButton) findViewById(R.id.back)).setVisibility(View.VISIBLE);
            ((ImageButton) findViewById(R.id.back))
                    .setOnClickListener(new OnClickListener() {

                        // The click casts the context to Activity and finishes it, so the context
                        // must be an Activity.
                        @Override
                        public void onClick(View arg0) {
                            ((Activity)context).finish();
                        }
                    });
        }

        Drawable right_drawable = a.getDrawable(R.styleable.Titlebar_tb6RightImg);
        if (right_drawable != null){
            // The field is assigned only in this branch.
            rightImg = (ImageButton) findViewById(R.id.right_img);
            ((ImageButton) findViewById(R.id.right_img)).setVisibility(View.VISIBLE);
            ((ImageButton) findViewById(R.id.right_img)).setImageDrawable(right_drawable);
            ((ImageButton) findViewById(R.id.right_img))
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            menuListener.onMenuClick(arg0);
                        }
                    });
        }
        Drawable left_drawable = a.getDrawable(R.styleable.Titlebar_tb5LeftImg);
        if (left_drawable != null){
            ((ImageButton) findViewById(R.id.left_img)).setVisibility(View.VISIBLE);
            ((ImageButton) findViewById(R.id.left_img)).setImageDrawable(left_drawable);
            ((ImageButton) findViewById(R.id.left_img))
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            menuListener.onMenuClick(arg0);
                        }
                    });
        }
        // Returns the TypedArray for reuse; it must not be read after this call.
        a.recycle();
    }

    /**
     * Inflates the layout only; nothing is made visible and no click handler is set.
     */
    public Titlebar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.toolbar, this, true);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.toolbar, this, true);
    }


    public interface MenuClickListener {
        void onMenuClick(View view);
    }

    public void setOnClickMenuListener(MenuClickListener listener) {
        menuListener = listener;

    }

    /**
     * Replaces any title given by the tb2Title attribute.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }


}
