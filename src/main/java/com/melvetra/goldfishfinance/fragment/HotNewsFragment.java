package com.melvetra.goldfishfinance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.activity.HotNewsDetailsActivity;
import com.melvetra.goldfishfinance.adapter.HotNewsAdapter;
import com.melvetra.goldfishfinance.base.BaseFragment;
import com.melvetra.goldfishfinance.bean.BannerBean;
import com.melvetra.goldfishfinance.bean.HotNews;
import com.melvetra.goldfishfinance.bean.Page;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.BannerJumper;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 热点新闻 Fragment
 */
@ContentView(R.layout.fragment_news_hot)
public class HotNewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = HotNewsFragment.class.getSimpleName();
    private static final String HOT_NEWS_URL = AppConfig.BASE_URL + "/news/hotNews";
    private static final String BANNER_URL = AppConfig.BASE_URL + "/news/newsBanner";

    public int tabIndex;

    @ViewInject(R.id.floading_iv)
    LinearLayout loadingView;

    @ViewInject(R.id.frefresh_lv)
    LinearLayout loadFailureView;

    private List<String> bannerImages;
    private Banner banner;
    @ViewInject(R.id.recycleNews)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeNews)
    private SwipeRefreshLayout swipeRefresh;
    private View bannerHeader;
    private View noDataView;
    private HotNewsAdapter adapter;

    private boolean hasNextPage;        // 是否有下一页
    private int pageNum = 0;            // 页码
    private int clickedPosition = -1;   // 被点击的位置 -1 表示未被点击
    private List<BannerBean> bannerList = new ArrayList<>();

    /**
     * Counts the two first-page requests still able to fail: hot news page 1 and the banners. The
     * failure view appears only when this reaches exactly 0. If both fail, it goes 2→1→0. If one
     * succeeds first, setLoadingVisible(false) zeroes it, the other's failure drives it to -1, and
     * no failure view is shown.
     */
    private int retryCount = 2;         // 剩余未失败的请求数，为 0 时显示加载失败

    public static HotNewsFragment newInstance(int tabIndex) {
        Bundle args = new Bundle();
        args.putInt("args_tab", tabIndex);
        HotNewsFragment fragment = new HotNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*
     * 重新加载数据
     */
    private void reloadData() {
        // The full-screen loading view is shown only when neither news nor banners have data, so a
        // refresh over existing content keeps that content on screen.
        if (adapter.getData().size() == 0 && bannerList.size() == 0) {
            setLoadingVisible(true);
        }
        // The counter is rearmed only while the loading view is up. A pull-to-refresh over content
        // leaves it at 0, so a failure goes negative and never covers the list with the failure
        // view.
        if (loadingView.getVisibility() == View.VISIBLE) {
            retryCount = 2;
        }
        // Reset to 0 because loadHotNews increments before requesting, so the request asks for
        // page 1 and showHotNews replaces the list instead of appending.
        pageNum = 0;
        loadHotNews();
        loadBanners();
    }


    /*
     * 获取Banner
     */
    private void loadBanners() {

        HttpUtil.get2(BANNER_URL, null, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                retryCount--;
                showLoadFailure();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A null body returns without hiding the loading view or touching the counter.
                if (mJsonStr == null) {
                    return;
                }
                com.google.gson.Gson parser = new com.google.gson.Gson();
                Map<String, Object> map = parser.fromJson(mJsonStr, new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
                }.getType());
                List<BannerBean> resultList = BannerBean.getList(
                        parser.toJson(map.get("bannerNews")));
                bannerList.clear();
                bannerList.addAll(resultList);
                setupBanner();
                setLoadingVisible(false);
            }
        });
    }

    public void setupBanner() {
        bannerImages = new ArrayList<String>();
        for (int i = 0; i < bannerList.size(); i++) {
            bannerImages.add(bannerList.get(i).getAppBannerPic());
        }
        // The header is only ever made visible here; an empty banner result leaves its previous
        // visibility as it was.
        if (bannerList.size() > 0) {
            bannerHeader.setVisibility(View.VISIBLE);// Banner 有数据才显示
        }
        //设置图片加载器
        banner.setImages(bannerImages).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        }).start();

    }

    /*
     * 添加 Banner
     */
    private void addBannerHeader() {

        // Inflated once and reused, because onStart() calls this again to re-add the same header.
        if (bannerHeader == null) {
            bannerHeader = getActivity().getLayoutInflater().inflate(R.layout.head_hot_news, null, false);
        }
        adapter.addHeaderView(bannerHeader);// 设置 Banner 头部
    }

    /*
     * 初始化列表
     */
    private void initAdapter() {
        // Adapter
        adapter = new HotNewsAdapter(new ArrayList<HotNews>());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        adapter.setOnLoadMoreListener(this);

        // 添加失败时底部提示
        adapter.setLoadMoreFailedView(getActivity().getLayoutInflater().inflate(R.layout.layout_load_failure, (ViewGroup) recyclerView.getParent(), false));

        // 下拉刷新
        swipeRefresh.setOnRefreshListener(this);

        // 设置加载动画
        swipeRefresh.setRefreshing(true);
        adapter.removeAllFooterView();

        // 没有数据界面
        View v = getActivity().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(v);

        // 点击响应
        recyclerView.addOnItemTouchListener(onItemClickListener);

        addBannerHeader();
    }

    /*
    * 获取热点新闻
    */
    private void loadHotNews() {

        Map<String, String> params = new HashMap<>();
        // Incremented before the request. A failed load-more rolls it back so the same page is
        // asked for next time. For example, page 3 fails, pageNum returns to 2, and the next
        // load-more asks for 3 again.
        pageNum++;// 第一次为1
        params.put("page", "" + pageNum);

        try {

            HttpUtil.get2(HOT_NEWS_URL, params, new ResponseCallback<String>() {
                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    swipeRefresh.setRefreshing(false);
                    // Only a first-page failure counts toward the failure view; later pages just
                    // roll back the page number.
                    if (pageNum > 1) {
                        adapter.showLoadMoreFailedView();
                        pageNum--;
                    } else {
                        retryCount--;
                        showLoadFailure();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (mJsonStr == null) {
                        return;
                    }
                    com.google.gson.Gson parser = new com.google.gson.Gson();
                    Map<String, Object> map = parser.fromJson(mJsonStr, new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
                    }.getType());
                    List<HotNews> hotNewsList = HotNews.getList(parser.toJson(map.get("resultList")));
                    // The server's page flag decides whether onLoadMoreRequested() requests more pages.
                    hasNextPage = Page.getPage(parser.toJson(map.get("pageCond"))).isNextPage();
                    showHotNews(hotNewsList);
                    setLoadingVisible(false);
                }
            });
        } catch (Exception ex) {
        }

    }

    private void showLoadFailure() {
        if (retryCount == 0) {
            setLoadingVisible(false);
            setLoadFailureVisible(true);
        }
    }

    private void showHotNews(List<HotNews> list) {
        swipeRefresh.setRefreshing(false);
        adapter.removeAllFooterView();
        // Page 1 replaces the list and scrolls to the top when it is not empty; later pages
        // append.
        if (pageNum == 1) {
            adapter.setNewData(list);
            swipeRefresh.setRefreshing(false);
            adapter.setOnLoadMoreListener(this);
            adapter.removeAllFooterView();
            if (list.size() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
        if (pageNum > 1) {
            adapter.addData(list);

        }
        adapter.removeAllFooterView();
        // The no-data footer is inflated once and reused on every last page.
        if (!hasNextPage) {
            if (noDataView == null) {
                noDataView = getActivity().getLayoutInflater().inflate(R.layout.layout_no_data, (ViewGroup) recyclerView.getParent(), false);
            }
            adapter.addFooterView(noDataView);
        }
    }


    /*
     * 设置加载数据时的图标
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the loading view also zeroes the counter, so once any request succeeds, later
            // failures cannot bring up the failure view.
            retryCount = 0;
            loadingView.setVisibility(View.GONE);
        }
    }

    /*
    * 显示加载失败
    */
    private void setLoadFailureVisible(boolean visible) {
        if (visible) {
            loadFailureView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the failure view rearms the counter for both requests.
            retryCount = 2;
            loadFailureView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        initAdapter();
        loadFailureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters. The loading view must be visible before reloadData runs, or
                // reloadData would not rearm the counter.
                setLoadingVisible(true);
                setLoadFailureVisible(false);
                reloadData();
            }
        });

        // Relies on initAdapter having inflated bannerHeader just above. The banner is set up only
        // once per fragment instance.
        if (banner == null) {
            banner = (Banner) bannerHeader.findViewById(R.id.bannerNews);
            //设置banner样式
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            //设置轮播时间
            banner.setDelayTime(4000);
            banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Positions are handled 1-based with a wrap slot at each end. With 3 banners,
                    // 0 maps to 3 and 4 maps to 1, then position - 1 indexes the list.
                    if (position == 0) {
                        position = bannerList.size();
                    }
                    if (position == bannerList.size() + 1) {
                        position = 1;
                    }
                    BannerJumper.jump(getContext(), bannerList.get(position - 1));
                }
            });
        }
        reloadData();
    }

    /*
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        reloadData();
    }


    /*
      * 可见状态变化时按条件刷新数据，并控制 Banner 轮播
      */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The reload replaces the list, so the stored clicked position is cleared first to keep a
        // later count update off the wrong row.
        if (isVisibleToUser && isVisible()) {
            clickedPosition = -1;
            reloadData();
        }

        // Banner autoplay follows tab visibility.
        if (isVisibleToUser) {
            if (banner != null) {
                banner.startAutoPlay();
            }
        } else if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /*
     * 点击响应
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Ignores clicks while the data list is empty. Position is used directly as an index
            // into the data list.
            if (HotNewsFragment.this.adapter.getData().size() > 0) {
                // Remembered so refreshHotNews can update this row's counts when a HotNews event
                // arrives.
                clickedPosition = position;
                Intent intent = new Intent(HotNewsFragment.this.getActivity(), HotNewsDetailsActivity.class);
                intent.putExtra("hotNewsId", "" + HotNewsFragment.this.adapter.getData().get(position).getId());
                intent.putExtra("contentUrl", HotNewsFragment.this.adapter.getData().get(position).getContentUrl());
                HotNewsFragment.this.startActivity(intent);
            }
        }
    };


    /*
     * 上拉加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        if (hasNextPage) {
            loadHotNews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the tab index stored under "args_tab" by newInstance.
        tabIndex = getArguments().getInt("args_tab");
    }

    @Override
    public void onStart() {
        super.onStart();
        adapter.removeAllHeaderView();
        // Re-adds the banner header, reusing the view inflated earlier.
        addBannerHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.removeAllHeaderView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.removeAllFooterView();
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(IndustryFragment fragment) {
        // Triggered by InfoFragment posting its IndustryFragment instance; this fragment reloads
        // from page 1 when getUserVisibleHint() holds.
        if (getUserVisibleHint()) {
            pageNum = 0;
            reloadData();
        }
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHotNews(HotNews news) {
        // Applies only when a click was recorded. It then resets to -1 so a repeated event does
        // not change the same row again.
        if (clickedPosition != -1) {
            HotNews updatedNews = adapter.getItem(clickedPosition);
            updatedNews.setPageView(news.getPageView());
            updatedNews.setShare(news.getShare());
            adapter.notifyDataSetChanged();
            clickedPosition = -1;
        }
    }
}
