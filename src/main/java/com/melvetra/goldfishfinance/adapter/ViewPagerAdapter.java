/*
 * Pages through a list of ready-made View objects, adding each one to the pager on demand and
 * removing it when the pager drops it. Each view is also the key object for its page.
 */
package com.melvetra.goldfishfinance.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private Context context;

    public ViewPagerAdapter(Context ct, List<View> views) {
        context = ct;
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always rebuilt on data change
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A View can have only one parent, and addView throws if it already has one, so any old
        // parent is emptied first. removeAllViews clears every child of that parent, not only this
        // page.
        ViewGroup parent = (ViewGroup) views.get(position).getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
