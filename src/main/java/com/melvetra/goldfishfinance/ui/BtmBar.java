/*
 * Five-tab bottom bar that inflates its layout into itself and tags each tab icon with an index
 * from 0 to 4. A tap on a tab's container records that index, walks the whole view tree to give
 * each icon its selected or normal drawable, and then reports the index to the registered
 * listener. The listener is called without a null check, so one must be set before the first tap.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvetra.goldfishfinance.R;

public class BtmBar extends LinearLayoutCompat implements View.OnClickListener {

    private Context context;
    private RelativeLayout homeTab,zxTab,kfTab,zbTab,meTab;
    private ImageView hqIcon,zxIcon,kfIcon,zbIcon,meIcon;
    /**
     * Starts at 0, but initViews never repaints, so the icons keep their layout drawables until
     * setPres runs.
     */
    private int selectedIndex = 0;
    /**
     * Indexed directly by each icon's tag, so both arrays must keep the same tab order and hold
     * five entries.
     */
    private int[] normalIconIds = {R.mipmap.ic_tabbar_hq_nor,R.mipmap.tabbar_nor_zx,
            R.mipmap.tabbar_nor_me,R.mipmap.tabbar_nor_zb,
            R.mipmap.tabbar_nor_me};
    private int[] selectedIconIds = {R.mipmap.ic_tabbar_hq_pre,R.mipmap.tabbar_pre_zx,
            R.mipmap.tabbar_nor_me,R.mipmap.tabbar_pre_zb,
            R.mipmap.tabbar_pre_me};

    public BtmBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BtmBar(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initViews();
    }

    public BtmBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this bar, which is why
     * findViewById on this finds them.
     */
    public void initViews() {
        //添加布局文件到 ViewGroup
        LayoutInflater.from(context).inflate(R.layout.btm_bar, this, true);

        // Home
        homeTab = (RelativeLayout) findViewById(R.id.home_rl);
        homeTab.setOnClickListener(this);
        hqIcon = (ImageView) findViewById(R.id.hq_iv);
        // Each tag is the tab's position in both icon arrays and the index later passed to
        // onTabSelected.
        hqIcon.setTag(0);

        // Zx
        zxTab = (RelativeLayout) findViewById(R.id.zx_rl);
        zxTab.setOnClickListener(this);
        zxIcon = (ImageView) findViewById(R.id.zx_img);
        zxIcon.setTag(1);

        // Kf
        kfTab = (RelativeLayout) findViewById(R.id.kf_rl);
        kfTab.setOnClickListener(this);
        kfIcon = (ImageView) findViewById(R.id.kf_img);
        kfIcon.setTag(2);

        // Zb
        zbTab = (RelativeLayout) findViewById(R.id.zb_rl);
        zbTab.setOnClickListener(this);
        zbIcon = (ImageView) findViewById(R.id.zb_img);
        zbIcon.setTag(3);

        // Me
        meTab = (RelativeLayout) findViewById(R.id.me_rl);
        meTab.setOnClickListener(this);
        meIcon = (ImageView) findViewById(R.id.me_img);
        meIcon.setTag(4);

    }

    /**
     * Recurses into every nested ViewGroup and repaints each ImageView it reaches. Every ImageView
     * under the bar must carry an Integer tag from 0 to 4, as initViews sets; one without a tag
     * fails when the tag is unboxed. For example, setPres(3) gives zbIcon selectedIconIds[3] and
     * the other four their normalIconIds entries.
     */
    public void updateTabIcons(ViewGroup view) {
        final int childCount = view.getChildCount();
        for (int i=0; i < childCount; ++i){
            final View child = view.getChildAt(i);
            if (child instanceof ViewGroup) {
                updateTabIcons((ViewGroup) child);
            } else if (child instanceof ImageView) {
                final ImageView img_tab = (ImageView)child;
                int imgTag = (int) img_tab.getTag();
                if (imgTag == selectedIndex){
                    img_tab.setImageResource(selectedIconIds[imgTag]);
                }else {
                    img_tab.setImageResource(normalIconIds[imgTag]);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case first repaints with the tab's index and then notifies the listener with the
        // same index, so the bar is already updated when the callback runs.
        switch (v.getId()) {
            case R.id.home_rl:
                Log.i("BtmBar","0");
                setPres(0);
                tabListener.onTabSelected(0);
                break;
            case R.id.zx_rl:
                setPres(1);
                tabListener.onTabSelected(1);
                break;
            case R.id.kf_rl:
                setPres(2);
                tabListener.onTabSelected(2);
                break;
            case R.id.zb_rl:
                setPres(3);
                tabListener.onTabSelected(3);
                break;
            case R.id.me_rl:
                setPres(4);
                tabListener.onTabSelected(4);
                break;
        }
    }

    /**
     * Holds one listener only, so a later call replaces the earlier one.
     */
    public void setOnSetTabSelectedListener(OnTabSelectedListener listener){
        tabListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int id);
    }

    BtmBar.OnTabSelectedListener tabListener;

    /**
     * Callable from outside to change the highlighted tab without notifying the listener.
     */
    public void setPres(int index){
        selectedIndex = index;
        updateTabIcons(this);
    }
}
