/*
 * Loads active market types from the local xUtils database, ordered by their sort column, and
 * shows one FreeMarketsFragment tab per market in a ViewPager tied to a TabLayout. Tab titles come
 * from each market's exchange name. On destroy it posts a UserInfo event on EventBus.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.TabPagerAdapter;
import com.melvetra.goldfishfinance.base.BaseFragmentActivity;
import com.melvetra.goldfishfinance.bean.MarketType;
import com.melvetra.goldfishfinance.bean.UserInfo;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.fragment.FreeMarketsFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_free_markets)
public class FreeMarketsActivity extends BaseFragmentActivity {

    private static final String TAG = FreeMarketsActivity.class.getSimpleName();

    @ViewInject(R.id.tabLayout) private TabLayout tabLayout;
    @ViewInject(R.id.vpAdd) private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;
    /**
     * Filled in step with tabTitles, so the fragment at index i belongs to the title at index i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private List<MarketType> marketTypes = new ArrayList<>();

    /**
     * Skips markets whose id is not positive; a null list builds no pager, while an empty list
     * builds one with no pages.
     */
    private void loadMarkets(List<MarketType> marketTypes){
        if(marketTypes != null){
            for(MarketType marketType : marketTypes){
                if(marketType.getId() > 0){
                    tabTitles.add(marketType.getExchangeName());
                    fragments.add(FreeMarketsFragment.newInstance(marketType.getId()));
                }
            }
            setupPager(tabTitles);
        }
    }

    private void setupPager(List<String> tabTitles) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        // The adapter gets its fragments and titles before it is attached to the ViewPager.
        pagerAdapter.setMode(1);
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitleList(tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps the tab indicator in step with page scrolling on top of the link made by
        // setupWithViewPager.
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Only rows whose status equals "1" are loaded; a DbException leaves the screen
            // without tabs.
            marketTypes = DbUtils.getDb().selector(MarketType.class)
                    .orderBy("sort", false)
                    .where("status", "=", "1")
                    .findAll();
            loadMarkets(marketTypes);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Posts a new UserInfo before the superclass teardown, so subscribers are notified each
        // time this screen closes.
        EventBus.getDefault().post(new UserInfo());
        super.onDestroy();
    }
}
