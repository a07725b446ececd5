/*
 * Shows a tab for each enabled market type stored in the local database, each backed by a
 * MarketsFragment for that type's id. onCreate registers the connectivity receiver, queries the
 * types and builds the pager. onDestroy unregisters the receiver. The add button opens
 * FreeMarketsActivity for a logged-in user and the login screen otherwise.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.TabPagerAdapter;
import com.melvetra.goldfishfinance.base.BaseFragmentActivity;
import com.melvetra.goldfishfinance.bean.MarketType;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.fragment.MarketsFragment;
import com.melvetra.goldfishfinance.receiver.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_markets)
public class MarketsActivity extends BaseFragmentActivity {


    private static final String TAG = MarketsActivity.class.getSimpleName();
    @ViewInject(R.id.tab_more)
    private TabLayout tabLayout;
    @ViewInject(R.id.vp_tab_more)
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<MarketType> marketTypes = new ArrayList<>();

    /**
     * Titles and fragments are appended in the same loop, so tab i always matches fragment i. A
     * null list leaves the pager without an adapter.
     */
    private void setupMarkets(List<MarketType> list) {
        if (list != null) {
            for (MarketType item : list) {
                titles.add(item.getExchangeName());
                fragments.add(MarketsFragment.newInstance(item.getId()));
            }
            setupViewPager(titles);
        }
    }

    @Event(R.id.iv_add_market)
    private void addMarkets(View view) {
        if (UserPrefs.isLoggedIn()) {
            startActivity(new Intent(this, FreeMarketsActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void setupViewPager(List<String> titleList) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        // Mode 1 and the fragment and title lists are set before the adapter is attached to the
        // pager.
        pagerAdapter.setMode(1);
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitleList(titleList);
        //缓存当前页左右指定数目页面，默认1个
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        TabLayout.TabLayoutOnPageChangeListener onPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加广播监听器
        ConnectivityReceiver.register(this);

        try {
            // Reads only rows with status "1", ordered by the "sort" column with the descending
            // flag off.
            marketTypes = DbUtils.getDb().selector(MarketType.class).
                    orderBy("sort", false).
                    where("status", "=", "1").
                    findAll();
            setupMarkets(marketTypes);
        } catch (DbException e) {
            e.printStackTrace();
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    @Override
    protected void onDestroy() {
        //移除广播监听器
        ConnectivityReceiver.unregister(this);
        super.onDestroy();
    }
}
