/*
 * Feeds a ViewPager with fragments and tab titles, taking the titles from an array or from a list
 * depending on mode.
 */
package com.melvetra.goldfishfinance.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private String titles[];
    private List<String> titleList;
    private List<Fragment> fragments;
    private Context context;
    private int mode = 0;  //0代表使用titles数组中的标题，否则使用titleList中的标题

    /**
     * The setters must run before the pager first asks for a count. getCount and getPageTitle read
     * the title source chosen by mode, and getItem reads fragments.
     */
    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setTitleList(List<String> titles) {
        this.titleList = titles;
    }


    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    @Override
    public int getCount() {
        // The page count comes from the titles, so fragments must hold at least that many entries.
        // For example, three titles with two fragments fails when the third page is requested.
        return mode == 0 ? titles.length : titleList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return mode == 0 ? titles[position] : titleList.get(position);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
