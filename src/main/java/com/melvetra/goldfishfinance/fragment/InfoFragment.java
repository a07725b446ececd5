package com.melvetra.goldfishfinance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.activity.HotNewsCollectActivity;
import com.melvetra.goldfishfinance.adapter.TabPagerAdapter;
import com.melvetra.goldfishfinance.base.BaseFragment;
import com.melvetra.goldfishfinance.ui.UnreadMessagePopup;
import com.melvetra.goldfishfinance.ui.Titlebar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 资讯
 */
@ContentView(R.layout.fragment_info)
public class InfoFragment extends BaseFragment implements Titlebar.MenuClickListener {


    private static final String TAG = InfoFragment.class.getSimpleName();
    @ViewInject(R.id.titleBar_info)
    private Titlebar titleBar;
    @ViewInject(R.id.tabInfo)
    private TabLayout tabLayout;
    @ViewInject(R.id.vpInfo)
    private ViewPager viewPager;
    private String[] titles;
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    public boolean initialized = false;
    private List<String> titleList = new ArrayList<>();


    private void setupTabs() {
        fragments = new ArrayList<>();
        // Order must match titleList. Index 0 must stay the IndustryFragment, because onHiddenChanged(boolean)
        // posts fragments.get(0) as the refresh event.
        fragments.add(IndustryFragment.newInstance(0));
        fragments.add(CalendarFragment.newInstance(1));
        fragments.add(HotNewsFragment.newInstance(2));


        titles = new String[]{
                "市场快讯",
                "金融日历",
                "热点新闻"
        };

        titleList.add("市场快讯");
        titleList.add("金融日历");
        titleList.add("热点新闻");

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getContext());

        pagerAdapter.setMode(1);
        pagerAdapter.setTitleList(titleList);
        pagerAdapter.setFragments(fragments);

        // The limit equals the page count, so the other tabs stay alive while another tab is shown
        // and keep their loaded data.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    private void setupTitleBar() {
        titleBar.setOnClickMenuListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar();
        setupTabs();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding this screen closes the unread popup shown by the industry tab.
        if (hidden) {
            UnreadMessagePopup.dismissPopup();
        } else {
            // Posts the IndustryFragment itself as an event. Both IndustryFragment.refreshData and
            // HotNewsFragment.refreshData receive it on the main thread and each reloads only when
            // its own getUserVisibleHint() holds.
            org.greenrobot.eventbus.EventBus.getDefault().post(fragments.get(0));
        }
    }

    @Override
    public void onMenuClick(View menuView) {
        switch (menuView.getId()) {
            case R.id.right_menu:
                startActivity(new Intent(getContext(), HotNewsCollectActivity.class));
                break;
        }
    }
}
