/*
 * Drives a home screen made of an image carousel, a horizontal strip of market quotes and a paged
 * list of expert opinions with tabs and a filter popup. loadFirstPage starts three HTTP requests
 * (markets, banners, first opinion page). Their callbacks fill shared lists and adapters, and a
 * shared counter decides when a tap-to-reload view replaces the loading view. Every opinion
 * request reads the shared queryParams map and pageNo counter, which tab taps, the popup and
 * filter resets change before calling loadOpinionPage. EventBus subscribers apply live price
 * pushes, subscribe MQTT topics, update a row after its detail screen closes, and reload on
 * request.
 */
package com.melvetra.goldfishfinance.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.MarketSelectAdapter;
import com.melvetra.goldfishfinance.adapter.PointAdapter;
import com.melvetra.goldfishfinance.activity.MarketDetailsActivity;
import com.melvetra.goldfishfinance.activity.MarketsActivity;
import com.melvetra.goldfishfinance.activity.OpinionDetailsActivity;
import com.melvetra.goldfishfinance.base.BaseFragment;
import com.melvetra.goldfishfinance.bean.BannerBean;
import com.melvetra.goldfishfinance.bean.EventType;
import com.melvetra.goldfishfinance.bean.HomeFlushBean;
import com.melvetra.goldfishfinance.bean.MQBean;
import com.melvetra.goldfishfinance.bean.Market;
import com.melvetra.goldfishfinance.bean.Page;
import com.melvetra.goldfishfinance.bean.RoomPoint;
import com.melvetra.goldfishfinance.bean.UserInfo;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.BannerJumper;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.mqtt.MqttManager;
import com.melvetra.goldfishfinance.ui.ArgbEvaluator;
import com.melvetra.goldfishfinance.ui.FilterPopup;
import com.melvetra.goldfishfinance.ui.PointHeadLL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation and the ViewInject fields below.
 * The fragment is its own swipe-refresh and load-more listener, but it registers itself only once
 * opinion data has arrived.
 */
@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private static final String logTag = HomeFragment.class.getSimpleName();
    /**
     * 专家观点
     */
    private static String expertViewUrl = new StringBuilder(AppConfig.HTTP_DOMAIN)
            .append("/expertview/expertView2").toString();
    /**
     * The teacher and goods label URLs feed the two label lists of the filter popup. Both are
     * fetched without parameters each time initFilterPopup runs.
     */
    private static String expertTeachersUrl = new StringBuilder(AppConfig.HTTP_DOMAIN)
            .append("/expertview/findExpertViewTeachers").toString();
    private static String expertGoodsUrl = new StringBuilder(AppConfig.HTTP_DOMAIN)
            .append("/expertview/findExpertViewGoods").toString();
    /**
     * 行情-后台
     */
    public static final String quotationBackUrl = new StringBuilder(AppConfig.HTTP_DOMAIN)
            .append("/quotation/quotationUserBack").toString();

    /**
     * Banner list URL; its reply carries the carousel items under the "bannerNews" key.
     */
    private static String expertBannerUrl = new StringBuilder(AppConfig.HTTP_DOMAIN)
            .append("/expertview/expertBanner").toString();
    /**
     * loadingView covers the screen while requests run and is hidden by showLoading(false).
     * refreshView is the tap-to-reload panel shown once failures use up remainingRetries.
     */
    @ViewInject(R.id.floading_iv)
    LinearLayout loadingView;
    @ViewInject(R.id.frefresh_lv)
    LinearLayout refreshView;

    @ViewInject(R.id.swipeHome)
    private SwipeRefreshLayout swipeRefresh;
    @ViewInject(R.id.banner)
    private Banner banner;
    @ViewInject(R.id.recycleHome)
    private RecyclerView recycleView;
    /**
     * pointHeader is a floating copy of the tab and search bar. It is shown over the list only
     * after the list header has scrolled away; otherwise it is invisible or gone.
     */
    @ViewInject(R.id.point_header_ll)
    private PointHeadLL pointHeader;


    /**
     * 行情
     */
    OnItemClickListener marketItemListener;
    /**
     * Created once in initFilterPopup and kept across view recreation. Its confirm listener writes
     * queryParams, and its dismiss listener restores the banner and the search icon.
     */
    FilterPopup filterPopup;
    /**
     * headerView holds the market strip (moreLayout, marketRecycle) and is added as the header row
     * of the opinion adapter.
     */
    private View headerView;
    LinearLayout moreLayout;
    RecyclerView marketRecycle;
    MarketSelectAdapter marketAdapter;

    private PointAdapter opinionAdapter;

    /**
     * hasNextPage comes from the "pageCond" part of the last accepted opinion reply. It gates the
     * load-more listener, onLoadMoreRequested and the no-more footer.
     */
    private boolean hasNextPage;
    /**
     * loadMarkets replaces this list with a new one rather than only refilling it, which is why
     * setupMarkets builds a new MarketSelectAdapter from it each time.
     */
    private List<Market> markets = new ArrayList<>();
    /**
     * pageNo is the last page requested, not the last one shown, and 0 means none. loadOpinionPage
     * increments it before sending, so a reset to 0 followed by a load asks for page 1.
     */
    private int pageNo = 0;

    View emptyView;
    private View noMoreView;
    LinearLayoutManager marketLayoutManager;
    private List<BannerBean> banners = new ArrayList<>();
    /**
     * Values sent with every opinion request, all as strings: typeId (tab index plus one),
     * goodsId, expertId, publishTime and pageNo. Missing filters are given defaults in
     * loadOpinionPage.
     */
    Map<String, Object> queryParams = new HashMap<>();
    /**
     * Position of the opinion last opened, or -1 when none is pending. refreshOption updates that
     * row and then sets this back to -1.
     */
    private int clickedPosition = -1;
    /**
     * Starts at 3, one for each request made by loadFirstPage (markets, banners, opinions). Each
     * failure takes one off, and showLoadFailure shows the reload view only at exactly 0, e.g. 3
     * -> 2 -> 1 -> 0 after three failures. showLoading(false) sets it to 0, and
     * showRefreshView(false) sets it back to 3.
     */
    private int remainingRetries = 3;

    /**
     * True while the popup opened from the floating bar is showing, so its search icon is swapped
     * only once; the dismiss listener swaps it back and clears the flag.
     */
    boolean popupShowing = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recycleView.getLayoutManager() == null) {
            recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        showLoading(true);
        // Pull-to-refresh stays off until showOpinions handles the first non-empty opinion page.
        swipeRefresh.setEnabled(false);
        // The null checks here and below keep the header, empty view and adapter made during an
        // earlier onViewCreated instead of building new ones.
        if (headerView == null) {
            headerView = getActivity()
                    .getLayoutInflater()
                    .inflate(R.layout.header_home, (ViewGroup) recycleView.getParent(), false);
            moreLayout = (LinearLayout) headerView.findViewById(R.id.more_ll);
            marketRecycle = (RecyclerView) headerView.findViewById(R.id.marketRecycle);
            if (marketLayoutManager == null) {
                marketLayoutManager = new LinearLayoutManager(getContext());
                marketLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            }
            marketRecycle.setLayoutManager(marketLayoutManager);
        }
        if (emptyView == null) {
            emptyView = getActivity()
                    .getLayoutInflater()
                    .inflate(R.layout.layout_no_data, (ViewGroup) recycleView.getParent(), false);
        }
        if (opinionAdapter == null) {
            opinionAdapter = new PointAdapter(new ArrayList<RoomPoint>());
        }
        opinionAdapter.addHeaderView(headerView);
        recycleView.setAdapter(opinionAdapter);

        pointHeader.setOnEventListener(new PointHeadLL.TabEventListener() {
            @Override
            public void onTabClick(int selectedIndex, View view) {
                // A tab tap goes back to page 1 of the new tab: pageNo 0 becomes 1 in
                // loadOpinionPage, and typeId is the index plus one, so tab 0 sends "1".
                pageNo = 0;
                opinionAdapter.setSelectedIndex(selectedIndex);
                queryParams.put("typeId", "" + (selectedIndex + 1));
                loadOpinionPage();
            }

            @Override
            public void onSearchClick(View view) {
                if (banner != null) {
                    banner.stopAutoPlay();
                }
                // Row 0 of the opinion data is told the popup is open. After an empty result,
                // showEmptyState keeps a placeholder row so that index still exists.
                opinionAdapter.getData().get(0).setPopShow(true);
                showFilterPopup(view);
                opinionAdapter.notifyDataSetChanged();
                if (!popupShowing) {
                    popupShowing = true;
                    ((ImageView) pointHeader.findViewById(R.id.search_iv))
                            .setBackgroundResource(R.mipmap.ic_market_xl);
                }
            }
        });
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the refresh view resets remainingRetries to 3 before the three requests
                // of loadFirstPage start again.
                showLoading(true);
                showRefreshView(false);
                loadFirstPage();
            }
        });
        loadFirstPage();

        // 设置样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        // 设置轮播时间
        banner.setDelayTime(4000);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The listener's position is taken as counting from 1, hence the minus one:
                // position 1 jumps with banners.get(0).
                BannerJumper.jump(HomeFragment.this.getContext(), banners.get(position - 1), true);
            }
        });
        // The tab bar drawn inside the list. Picking a tab sets the floating bar and the adapter
        // to the same index before loading page 1 of that type.
        opinionAdapter.setListener(new PointAdapter.PointSelectListener() {
            @Override
            public void onSelected(int targetPosition, View view) {
                pointHeader.setSelectedIndex(targetPosition);
                opinionAdapter.setSelectedIndex(targetPosition);
                pageNo = 0;
                queryParams.put("typeId", "" + (targetPosition + 1));
                loadOpinionPage();
            }

            @Override
            public void onClick(View view) {
                if (banner != null) {
                    banner.stopAutoPlay();
                }
                // Same steps as the floating bar's search click, but without the icon swap.
                opinionAdapter.getData().get(0).setPopShow(true);
                showFilterPopup(view);
                opinionAdapter.notifyDataSetChanged();
            }
        });

        // The popup itself is built once, but its teacher and goods labels are fetched again on
        // every view creation.
        initFilterPopup();
    }

    private void initFilterPopup() {
        if (filterPopup == null) {
            filterPopup = new FilterPopup(getContext());
            filterPopup.setPublishTimeLabels(createDefaultLabels());
            filterPopup.setOnConfirmListener(new FilterPopup.OnConfirmListener() {
                @Override
                public void onConfirm(View view) {
                    showLoading(true);
                    pageNo = 0;
                    // The popup's chosen values replace the three filters while typeId is kept.
                    // Because pageNo is set to 0 first, the load fetches page 1.
                    queryParams.put("expertId", filterPopup.getExpertId());
                    queryParams.put("goodsId", filterPopup.getGoodsId());
                    queryParams.put("publishTime", filterPopup.getPublishTime());
                    loadOpinionPage();
                }
            });
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing undoes what opening did: banner autoplay restarts, the popShow
                    // flag on row 0 is cleared and the floating bar's icon is restored.
                    if (banner != null) {
                        banner.startAutoPlay();
                    }
                    opinionAdapter.getData().get(0).setPopShow(false);
                    opinionAdapter.notifyDataSetChanged();
                    popupShowing = false;
                    ((ImageView) pointHeader.findViewById(R.id.search_iv))
                            .setBackgroundResource(R.mipmap.ic_market_arrow);
                }
            });
        }
        loadTeacherLabels();
        loadGoodsLabels();
    }

    private void loadTeacherLabels() {
        HttpUtil.get2(expertTeachersUrl, null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // mJsonStr is the ResponseCallback field read after super.onSuccess. When it is
                // null, the popup's expert labels are left as they were.
                if (mJsonStr != null) {
                    List<RoomPoint.Labels> expertLabels = RoomPoint.getLabelsList(mJsonStr);
                    // Only the first label whose id is "0" is marked selected; if no such id comes
                    // back, none is marked.
                    for (RoomPoint.Labels labels : expertLabels) {
                        if ("0".equals(labels.getId())) {
                            labels.setSeleceted(true);
                            break;
                        }
                    }
                    filterPopup.setExpertLabels(expertLabels);
                }
            }
        });
    }

    private void loadGoodsLabels() {
        HttpUtil.get2(expertGoodsUrl, null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (mJsonStr != null) {
                    List<RoomPoint.Labels> goodsLabels = RoomPoint.getLabelsList(mJsonStr);
                    // Same marking as for teachers; the result goes to the goods list of the
                    // popup.
                    for (RoomPoint.Labels labels : goodsLabels) {
                        if ("0".equals(labels.getId())) {
                            labels.setSeleceted(true);
                            break;
                        }
                    }
                    filterPopup.setGoodsLabels(goodsLabels);
                }
            }
        });
    }

    /**
     * Publish-time choices are built locally with ids 0, 1, 3 and 5, and the id 0 label starts
     * selected. Labels is an inner class of RoomPoint, so an enclosing RoomPoint instance is
     * needed to create them.
     */
    private List<RoomPoint.Labels> createDefaultLabels() {
        List<RoomPoint.Labels> labels = new ArrayList<>();
        RoomPoint helper = new RoomPoint();
        labels.add(helper.new Labels(0, "全部", true));
        labels.add(helper.new Labels(1, "当天", false));
        labels.add(helper.new Labels(3, "近三天", false));
        labels.add(helper.new Labels(5, "近五天", false));
        return labels;
    }

    /**
     * Starts three independent requests whose replies can arrive in any order; each one hides the
     * loading view on its own success.
     */
    private void loadFirstPage() {
        loadHeaderData();
        loadOpinionPageFromStart();
    }

    /**
     * Restarts paging: pageNo 0 here becomes 1 inside loadOpinionPage.
     */
    private void loadOpinionPageFromStart() {
        pageNo = 0;
        loadOpinionPage();
    }

    /**
     * 加载观点页面之外的数据
     */
    private void loadHeaderData() {
        loadMarkets();
        loadBanners();

    }

    /**
     * Each call asks for the page after pageNo, so callers set pageNo to 0 to start over, or leave
     * it unchanged to get the next page.
     */
    private void loadOpinionPage() {

        pageNo++;
        // Missing filters get their defaults before the request: typeId "1", and "0" for goodsId,
        // publishTime and expertId. Values already present are kept.
        queryParams.put("typeId", queryParams.get("typeId") == null ? "1" : queryParams.get("typeId"));
        queryParams.put("goodsId", queryParams.get("goodsId") == null ? "0" : queryParams.get("goodsId"));
        queryParams.put("publishTime", queryParams.get("publishTime") == null ? "0" : queryParams.get("publishTime"));
        queryParams.put("expertId", queryParams.get("expertId") == null ? "0" : queryParams.get("expertId"));
        queryParams.put("pageNo", "" + pageNo);
        // A reply to a page that a later tab, filter or refresh has since replaced is dropped.
        final int requestedPage = pageNo;

        HttpUtil.get2(expertViewUrl, queryParams, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                // For example, page 2 is requested and then a tab tap resets paging to page 1. The
                // page 2 reply then compares 1 with 2 and is skipped, though the refresh spinner
                // below still stops.
                if (mJsonStr != null && requestedPage == pageNo) {
                    showLoading(false);
                    com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                    // The reply is read as a generic map, and its "expertView" and "pageCond"
                    // parts are turned back into JSON text for the RoomPoint and Page parsers.
                    Map<String, Object> data = jsonParser.fromJson(mJsonStr,
                            new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
                            }.getType());
                    List<RoomPoint> opinions = RoomPoint.getList(jsonParser.toJson(data.get
                            ("expertView")));
                    hasNextPage = Page.getPage(jsonParser.toJson(data.get("pageCond"))).isNextPage();
                    // Only an empty first page shows the empty state; an empty later page goes
                    // through showOpinions and appends nothing.
                    if (opinions.size() == 0 && pageNo == 1) {
                        showEmptyState();
                    } else {
                        showOpinions(opinions);
                    }
                    showLoading(false);
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                swipeRefresh.setRefreshing(false);
                // A failed later page that is still current rolls pageNo back by one, so the next
                // load-more asks for the same page again. For example, page 3 fails, pageNo goes 3
                // -> 2, and the retry sends 3.
                if (pageNo > 1 && requestedPage == pageNo) {
                    opinionAdapter.showLoadMoreFailedView();
                    pageNo--;
                }
                // Every failure counts toward remainingRetries, including load-more failures after
                // the first page.
                remainingRetries--;
                showLoadFailure();
            }
        });
    }

    /**
     * 加载banners
     */
    private void loadBanners() {
        HttpUtil.get2(expertBannerUrl, null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (mJsonStr != null) {
                    com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                    Map<String, Object> data = jsonParser.fromJson(mJsonStr,
                            new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
                            }.getType());
                    // The banners list is cleared and refilled in place, because the banner click
                    // listener reads it by position.
                    banners.clear();
                    banners.addAll(BannerBean.getList(jsonParser.toJson
                            (data.get("bannerNews"))));
                    showBanners();
                    showLoading(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                remainingRetries--;
                showLoadFailure();
            }
        });
    }

    /**
     * 加载行情数据
     */
    private void loadMarkets() {
        HttpUtil.get2(quotationBackUrl, null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (mJsonStr != null) {
                    markets.clear();
                    // The raw reply is also stored in FreeMarketsFragment.cachedJson, a static
                    // field of that class.
                    FreeMarketsFragment.cachedJson = mJsonStr;
                    // 取出热门行情
                    markets = Market.getList(mJsonStr);
                    if (markets == null) {
                        markets = new ArrayList<>();
                    }
                    // 用于显示添加按钮
                    if (markets.size() < 9) {
                        // With fewer than 9 quotes, an empty Market is appended. Its null
                        // quotation code marks it as the add tile, and the item listener opens
                        // MarketsActivity for it. For example, 5 quotes give 6 tiles, while 9 or
                        // more give no add tile.
                        markets.add(new Market());
                    }
                    // The posted EventType reaches subscribeMQTT in this fragment, which
                    // subscribes a topic for each quote code in the new list.
                    EventBus.getDefault().post(new EventType(true));

                    setupMarkets();
                    showLoading(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                remainingRetries--;
                showLoadFailure();
            }

            @Override
            public void onFinished() {
                super.onFinished();

            }
        });
    }

    /**
     * One image URL per banner, in list order. Glide loads each one with a fallback picture on
     * error, and start() runs the carousel with them.
     */
    private void showBanners() {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            images.add(banners.get(i).getAppBannerPic());
        }
        banner.setImages(images).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path)
                        .asBitmap().centerCrop().error(R.mipmap.default_fix_xy_img)
                        .dontAnimate().into(imageView);
            }
        }).start();
    }

    /**
     * A single blank RoomPoint stands in for the data so code that reads row 0 still finds a row.
     * The no-data view becomes the only footer, pull-to-refresh gets its listener, and the
     * floating bar is hidden.
     */
    private void showEmptyState() {
        List<RoomPoint> temps = new ArrayList<>();
        temps.add(new RoomPoint());
        opinionAdapter.setNewData(temps);
        swipeRefresh.setOnRefreshListener(this);
        ((TextView) emptyView.findViewById(R.id.no_data_tv)).setText("暂无数据，请更改筛选条件");
        opinionAdapter.removeAllFooterView();
        opinionAdapter.addFooterView(emptyView);
        pointHeader.setVisibility(View.GONE);
    }

    /**
     * Adds the scroll listener that shows and hides the floating tab bar, and the child-click
     * listener that opens an opinion's detail screen.
     */
    private void setListeners() {
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                manager.findFirstVisibleItemPosition();
                // When a drag starts with the first visible position at exactly 1, the floating
                // bar is hidden.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (manager.findFirstVisibleItemPosition() == 1) {
                        pointHeader.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 列表头部滑出后显示悬浮的分类栏，滑回时隐藏
                if (manager.findFirstVisibleItemPosition() > 1 && dy > 0) {
                    pointHeader.setVisibility(View.VISIBLE);
                } else if (manager.findFirstVisibleItemPosition() < 2 && dy < 0) {
                    pointHeader.setVisibility(View.INVISIBLE);
                }
            }
        });

        recycleView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the position so refreshOption can update this row's page views and shares
                // after the detail screen posts back.
                clickedPosition = position;
                Intent intent = new Intent(getContext(), OpinionDetailsActivity.class);
                intent.putExtra("data", opinionAdapter.getData().get(position));
                intent.putExtra("id", "" + opinionAdapter.getData().get(position).getId());
                intent.putExtra("contentUrl", opinionAdapter.getData().get(position).getContentUrl());
                intent.putExtra("summary", opinionAdapter.getData().get(position).getSummary());
                intent.putExtra("pic", opinionAdapter.getData().get(position).getHeadPic());
                intent.putExtra("title", opinionAdapter.getData().get(position).getTitle());
                // isNeedFlush is sent as true here, and also when opening MarketsActivity and
                // MarketDetailsActivity.
                intent.putExtra("isNeedFlush", true);
                startActivity(intent);
            }
        });
    }

    /**
     * The popup is preset from queryParams, whose values are Strings, so it opens on the filters
     * currently in force.
     */
    private void showFilterPopup(View view) {
        filterPopup.setGoodsId((String) queryParams.get("goodsId"));
        filterPopup.setExpertId((String) queryParams.get("expertId"));
        filterPopup.setPublishTime((String) queryParams.get("publishTime"));
        filterPopup.show(view, getActivity());
    }

    private void showOpinions(List<RoomPoint> opinions) {

        // The floating bar is visible after page 1 and gone on page 1.
        if (pageNo > 1) {
            pointHeader.setVisibility(View.VISIBLE);
        } else {
            pointHeader.setVisibility(View.GONE);
        }
        // This setup runs only while the adapter holds no rows and no pull-refresh is running, as
        // with the first non-empty first page. It enables pull-to-refresh, installs the load-more
        // failure view and registers the list listeners.
        if (opinionAdapter.getData().size() == 0 && !swipeRefresh.isRefreshing()) {// 无数据情况
            ((TextView) emptyView.findViewById(R.id.no_data_tv)).setText("暂无数据，请更改筛选条件");
            opinionAdapter.removeAllFooterView();
            opinionAdapter.addFooterView(emptyView);
            recycleView.setAdapter(opinionAdapter);
            swipeRefresh.setEnabled(true);
            opinionAdapter.setNewData(opinions);
            swipeRefresh.setOnRefreshListener(this);
            recycleView.setHasFixedSize(true);
            opinionAdapter.removeAllFooterView();
            opinionAdapter.setLoadMoreFailedView(getActivity().getLayoutInflater()
                    .inflate(R.layout.layout_load_failure,
                            (ViewGroup) recycleView.getParent(), false));
            setListeners();
        }
        swipeRefresh.setRefreshing(false);
        // A first page replaces the data and scrolls to the top, while later pages append. The
        // load-more listener is registered only when the first page reports a next page.
        if (pageNo == 1) {
            if (hasNextPage) {
                opinionAdapter.setOnLoadMoreListener(this);
            }
            opinionAdapter.setNewData(opinions);
            if (opinions.size() > 0) {
                recycleView.scrollToPosition(0);
            }
        } else {
            opinionAdapter.addData(opinions);
        }
        // Footers are rebuilt on every page: none while more pages exist, and the no-more view
        // once hasNextPage is false.
        opinionAdapter.removeAllFooterView();
        if (!hasNextPage) {
            if (noMoreView == null) {
                noMoreView = getActivity().getLayoutInflater().
                        inflate(R.layout.layout_no_data, (ViewGroup) recycleView.getParent(), false);
            }
            opinionAdapter.addFooterView(noMoreView);
        }
    }

    /**
     * Rebuilds the market strip from the current markets list every time a quote reply arrives.
     */
    private void setupMarkets() {
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MarketsActivity.class);
                intent.putExtra("isNeedFlush", true);
                startActivity(intent);
            }
        });
        // 热门行情
        marketAdapter = new MarketSelectAdapter(markets);
        marketRecycle.setAdapter(marketAdapter);

        // The old touch listener is removed first, so repeated calls leave one listener on the
        // strip instead of one per reply.
        if (marketItemListener != null) {
            marketRecycle.removeOnItemTouchListener(marketItemListener);
        }
        marketItemListener = new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the add tile, whose quotation code is null, reacts to child clicks.
                if (markets.get(position).getQuotationCode() == null) {
                    // 跳转行情添加界面
                    Intent intent = new Intent(getContext(), MarketsActivity.class);
                    intent.putExtra("isNeedFlush", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                String code = markets.get(position).getQuotationCode();
                String name = markets.get(position).getQuotationName();
                Intent intent = new Intent(getContext(), MarketDetailsActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("name", name);
                intent.putExtra("isNeedFlush", true);
                startActivity(intent);
            }
        };
        marketRecycle.addOnItemTouchListener(marketItemListener);
        marketAdapter.setItemBinder(new MarketSelectAdapter.MarketAddItemBinder() {
            @Override
            public void bindItem(View convertView, Market item) {

                // A quote updated by a live price push (isRealTime) flashes from white to a tint
                // and back over 1000 ms, with one tint for a fall and another for a rise. A zero
                // change gets a plain white background instead.
                if (item.isRealTime) {
                    int colorFrom = Color.WHITE;
                    int colorTo;
                    if (item.getQuotationCode() != null && item.getChangeAmount() != 0) {
                        if (item.getChangeAmount() < 0) {
                            // 下跌
                            colorTo = Color.parseColor("#3F58B35E");
                        } else {
                            // 上涨
                            colorTo = Color.parseColor("#3FEF3C27");
                        }
                        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(
                                        convertView,
                                "BackgroundColor",
                                colorFrom,
                                colorTo,
                                colorFrom);
                        objectAnimator.setDuration(1000);
                        objectAnimator.setEvaluator(new ArgbEvaluator());
                        objectAnimator.start();
                    }
                }
                if (item.getChangeAmount() == 0) {
                    convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        });
    }

    private void showLoadFailure() {
        // The reload view replaces the loading view only when the counter is exactly 0.
        if (remainingRetries == 0) {
            showLoading(false);
            showRefreshView(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view restarts autoplay and resets the filters, unless a detail screen
        // just asked to keep them. It then reloads everything and selects tab 0 in both tab bars.
        if (!hidden) {
            if (banner != null) {
                banner.startAutoPlay();
            }
            resetFilterIfNeeded(clickedPosition);
            loadFirstPage();
            pointHeader.setSelectedIndex(0);
            opinionAdapter.setSelectedIndex(0);
        } else {
            if (banner != null) {
                banner.stopAutoPlay();
            }
        }
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more does nothing once the last accepted reply reported no next page.
        if (hasNextPage) {
            loadOpinionPage();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void markedMqttEvent(MQBean bean) {
        // Only market messages are handled; their content is a JSON object of strings holding
        // "code" and "price".
        if (bean.isMarket()) {
            String content = bean.getContent();
            com.google.gson.Gson jsonParser = new com.google.gson.Gson();
            Map<String, String> result = jsonParser.fromJson(content, new com.google.gson.reflect.TypeToken<Map<String,
                    String>>() {
            }.getType());
            // Every quote with the pushed code gets the new price and isRealTime set, so its tile
            // flashes when rebound. The adapter row is redrawn only while the fragment is visible,
            // and onResume redraws the whole strip later.
            for (int i = 0; i < markets.size(); i++) {
                Market market = markets.get(i);
                if (market.getQuotationCode() == null) {
                    continue;
                }
                if (market.getQuotationCode().equals(result.get("code"))) {
                    // "price" must parse as a float, or Float.parseFloat throws inside this
                    // main-thread handler.
                    market.setCurrentPrices(
                            Float.parseFloat(result.get("price").toString()));

                    market.isRealTime = true;
                    Market item = marketAdapter.getItem(i);

                    if (item.getQuotationCode().equals(result.get("code"))) {
                        item.setCurrentPrices(Float.parseFloat(result.get
                                ("price").toString()));
                        if (isVisible())
                            marketAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the strip on return, so prices pushed while the screen was away are shown.
        if (marketAdapter != null && marketAdapter.getData().size() > 0) {
            marketAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needFlush(HomeFlushBean bean) {
        // The filters are copied before the reset so the comparison below can tell whether the
        // reset changed anything. Header data reloads either way.
        Map<String, Object> shownFilter = new HashMap<>(queryParams);
        resetFilterIfNeeded(clickedPosition);
        loadHeaderData();
        // Filters put back to their defaults take the list and its tabs back to the first page of
        // the first tab, as onHiddenChanged does.
        if (!shownFilter.equals(queryParams)) {
            loadOpinionPageFromStart();
            pointHeader.setSelectedIndex(0);
            opinionAdapter.setSelectedIndex(0);
        }
    }

    private boolean skipReload = false;

    /**
     * Puts every filter back to its default unless skipReload is set. In that case one reset is
     * skipped and the flag is cleared.
     */
    private void resetFilterIfNeeded(int position) {

        if (skipReload) {
            skipReload = false;
        } else {
            queryParams.put("typeId", "1");
            queryParams.put("goodsId", "0");
            queryParams.put("publishTime", "0");
            queryParams.put("expertId", "0");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOption(RoomPoint bean) {

        // A RoomPoint posted after the detail screen updates the clicked row's page views and
        // shares. It also sets skipReload, so the next reset keeps the filters that were in force.
        if (clickedPosition != -1) {
            skipReload = true;
            RoomPoint point = opinionAdapter.getItem(clickedPosition);
            point.setPageView(bean.getPageView());
            point.setShare(bean.getShare());
            opinionAdapter.notifyDataSetChanged();
            clickedPosition = -1;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeMQTT(EventType bean) {
        // Subscribes "topic-" plus each real quote code, skipping the add tile; nothing is
        // subscribed while MQTT is not connected.
        if (MqttManager.getInstance().isConnected()) {
            for (Market market : this.markets) {
                if (market.getQuotationCode() != null) {
                    MqttManager.getInstance().subscribe("topic-" + market
                            .getQuotationCode());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInfoEvent(UserInfo bean) {
        // A user info event reloads only the market strip.
        loadMarkets();
    }

    private void showLoading(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the loading view also zeroes remainingRetries.
            remainingRetries = 0;
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showRefreshView(boolean show) {
        if (show) {
            refreshView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the reload view restores the counter to 3 for the next round of three
            // requests.
            remainingRetries = 3;
            refreshView.setVisibility(View.GONE);
        }
    }
}
