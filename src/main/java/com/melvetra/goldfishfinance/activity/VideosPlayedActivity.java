/*
 * Builds a tabbed pager of video lists from a JSON object passed in the intent's "classify" extra.
 * Each key becomes one VideoPlayedFragment, and the key's value becomes that tab's title. The key
 * equal to the "id" extra picks the starting page. The TabLayout is bound to the pager before each
 * tab gets a custom title-and-indicator view, because getTabAt only finds tabs that
 * setupWithViewPager has created. Selecting a tab then highlights it, and unselecting it resets
 * it.
 */
package com.melvetra.goldfishfinance.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.TabPagerAdapter;
import com.melvetra.goldfishfinance.base.BaseFragmentActivity;
import com.melvetra.goldfishfinance.fragment.VideoPlayedFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_videos_played)
public class VideosPlayedActivity extends BaseFragmentActivity {
    private TabPagerAdapter adapter;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @ViewInject(R.id.tabVideo)
    private TabLayout tabLayout;
    @ViewInject(R.id.vpVideos)
    private ViewPager viewPager;

    String videoId = "";

    List<String> keys = new ArrayList<>();
    LinkedHashMap<String,String> classifyMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "id" extra leaves videoId null, so selectCurrentItem matches no key and the
        // pager stays on page 0.
        videoId = this.getIntent().getStringExtra("id");
        String classifys = this.getIntent().getStringExtra("classify");
        Gson gson = new Gson();
        // Gson fills a LinkedHashMap in JSON key order, and that order is the tab order every loop
        // below relies on. The "classify" extra must be present: fromJson returns null for a null
        // string, and classifyMap.size() is then called on null.
        classifyMap = gson.fromJson(classifys,new TypeToken<LinkedHashMap<String,Object>>(){}.getType());
        setupViewPager();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * 设置导航栏
     */
    private void setupViewPager() {
        for (int i = 0; i < classifyMap.size(); i++) {
            titles.add(classifyMap.get(classifyMap.keySet().toArray()[i]));
            VideoPlayedFragment fragment = new VideoPlayedFragment();
            Bundle bundle = new Bundle();
            // The key, not the title, becomes the fragment's "id" argument; appending "" turns the
            // Object from the key array into a String.
            bundle.putString("id",classifyMap.keySet().toArray()[i] + "");
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter = new TabPagerAdapter(getSupportFragmentManager(), this.getApplicationContext());
        adapter.setMode(1);
        adapter.setTitleList(titles);
        adapter.setFragments(fragments);
        viewPager.setAdapter(this.adapter);
        // Keeps up to five pages on each side of the current one alive, so swiping back does not
        // recreate those fragments.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
        // This runs before setupTabs, so styleTab already sees the requested page as current when
        // it styles each tab.
        selectCurrentItem();
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(listener);
        setupTabs();
        // The listener is added after setupTabs, so highlightTab and resetTab always find a custom
        // view on the tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                highlightTab(tab);
                playSelectedVideo(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                resetTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Compares each key with videoId; if several match, the last one wins. For example, keys "3"
     * and "7" with videoId "7" select page 1.
     */
    private void selectCurrentItem() {
        for (int i = 0; i < classifyMap.size(); i++) {
            if (classifyMap.keySet().toArray()[i].equals(videoId)) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    private void setupTabs() {
        for (int i = 0; i < classifyMap.size(); i++) {
            // Relies on the tab count equalling the map size, which holds because the adapter
            // received exactly one title and one fragment per entry.
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
    }

    private View createTabView(int i) {
        View tabView = LayoutInflater.from(VideosPlayedActivity.this.getBaseContext()).inflate(R.layout.tab_played, null);
        TextView titleView = (TextView) tabView.findViewById(R.id.tab_title);
        ImageView ivTab = (ImageView) tabView.findViewById(R.id.ivTab);
        titleView.setText(classifyMap.get((classifyMap.keySet().toArray()[i])));
        this.styleTab(i, titleView, ivTab);
        return tabView;
    }

    /**
     * Undoes resetTab: it sets the same text colour and indicator visibility that styleTab gives
     * the initial page.
     */
    private void highlightTab(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        TextView textView = (TextView) tabView.findViewById(R.id.tab_title);
        ImageView ivTab = (ImageView) tabView.findViewById(R.id.ivTab);
        textView.setTextColor(Color.parseColor("#597bb5"));
        ivTab.setVisibility(View.VISIBLE);
    }

    private void resetTab(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        TextView textView = (TextView) tabView.findViewById(R.id.tab_title);
        ImageView ivTab = (ImageView) tabView.findViewById(R.id.ivTab);
        textView.setTextColor(Color.parseColor("#969696"));
        ivTab.setVisibility(View.GONE);
    }

    private void playSelectedVideo(TabLayout.Tab tab) {
        String id = "";
        for (int i = 0; i < classifyMap.size(); i++) {
            if (classifyMap.get(classifyMap.keySet().toArray()[i]).equals(videoId)) {
                id = "" + classifyMap.keySet().toArray()[i];
            }
        }
        VideoPlayedFragment fragment = new VideoPlayedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
    }

    /**
     * Only the current page's tab gets the highlight colour; the other tabs keep the layout's own
     * text colour and just hide the indicator.
     */
    private void styleTab(int index, TextView textView, ImageView ivTab) {
        if (viewPager.getCurrentItem() == index) {
            textView.setTextColor(Color.parseColor("#597bb5"));
            ivTab.setVisibility(View.VISIBLE);
        } else {
            ivTab.setVisibility(View.GONE);
        }
    }

}
