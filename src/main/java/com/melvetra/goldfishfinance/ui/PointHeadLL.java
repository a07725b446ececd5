/*
 * Builds a header bar with three tabs and a search button, inflated from layout_point_header in
 * every constructor. Each tab is a LinearLayout whose first child is a TextView and whose second
 * child is an underline view. The selected tab is marked only by giving both the highlight color,
 * and getSelectedIndex() recovers the selection by reading that text color back. A tab click
 * recolors the tabs and then reports the resulting index to the TabEventListener, while a search
 * click changes the search icon and reports the clicked view.
 */
package com.melvetra.goldfishfinance.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;

public class PointHeadLL extends LinearLayout {
    ImageView searchIcon;
    /**
     * The order here defines the indices used by getSelectedIndex(), setSelectedIndex() and
     * onTabClick().
     */
    private int[] tabIds ={R.id.gszj_ll,R.id.dzsp_ll,R.id.jycl_ll};

    public void setOnEventListener(TabEventListener eventListener) {
        this.eventListener = eventListener;
    }

    TabEventListener eventListener;

    public PointHeadLL(Context context) {
        super(context);
        initViews(context);
    }

    public PointHeadLL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PointHeadLL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PointHeadLL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }
    /**
     * Returns the first tab whose text carries the selected color, and 0 when none does, so a
     * first tab that is selected and a bar with nothing selected look the same to callers.
     */
    public int getSelectedIndex(){
        for (int i = 0; i < tabIds.length; i++) {
            LinearLayout llTab = (LinearLayout) findViewById(tabIds[i]);
            TextView textView=(TextView)(llTab.getChildAt(0));
            if(Color.parseColor("#f5a623")==textView.getCurrentTextColor())return i;
        }
        return 0;
    }
    /**
     * An index outside 0 to 2 leaves every tab unselected.
     */
    public void setSelectedIndex(int index){
        for (int i = 0; i <tabIds.length ; i++) {
            LinearLayout llTab = (LinearLayout) findViewById(tabIds[i]);
            TextView tvTab = (TextView) (llTab.getChildAt(0));
            View lineView = llTab.getChildAt(1);
            tvTab.setTextColor(Color.parseColor("#898989"));
            // Color value 0 is fully transparent, which hides the underline of an unselected tab.
            lineView.setBackgroundColor(0);

            if (i ==index) {
                tvTab.setTextColor(Color.parseColor("#f5a623"));
                lineView.setBackgroundColor(Color.parseColor("#f5a623"));
            }
        }

    }
    public interface TabEventListener{
        void onTabClick(int index,View tabView);
        void onSearchClick(View view);
    }
    private void initViews(Context context) {
        View view = inflate(context, R.layout.layout_point_header, this);
        searchIcon=(ImageView)view.findViewById(R.id.search_iv);
        for (int i = 0; i < tabIds.length; i++) {
            LinearLayout linearLayout=(LinearLayout) view.findViewById(tabIds[i]);
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recoloring must come first, because getSelectedIndex() reads the selection
                    // from the colors it sets.
                    highlightTab(v.getId());
                    if(eventListener!=null){
                        eventListener.onTabClick(getSelectedIndex(),v);
                    }
                }
            });
        }
        View searchBtn=view.findViewById(R.id.search_ll);
        searchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchIcon.setBackgroundResource(R.mipmap.ic_market_xl);
                if(eventListener!=null){
                    eventListener.onSearchClick(v);
                }
            }
        });
    }

    /**
     * Does the same recoloring as setSelectedIndex() but matches by view id. An id that belongs to
     * no tab leaves all tabs unselected.
     */
    private void highlightTab(int id) {
        for (int i = 0; i <tabIds.length ; i++) {
            LinearLayout llTab = (LinearLayout) findViewById(tabIds[i]);
            TextView tvTab = (TextView) (llTab.getChildAt(0));
            View lineView = llTab.getChildAt(1);
            tvTab.setTextColor(Color.parseColor("#898989"));
            lineView.setBackgroundColor(0);

            if (tabIds[i]==id) {
                tvTab.setTextColor(Color.parseColor("#f5a623"));
                lineView.setBackgroundColor(Color.parseColor("#f5a623"));
            }
        }
    }
}
