/*
 * Shows played videos for the category passed in the "id" argument. currentPage counts the pages
 * loaded and is increased before each request. Refresh, reload and the visibility retry reset it
 * to 0, so their request asks for page 1. A successful response sets hasNextPage from "pageCond",
 * which decides whether load-more fetches again and whether the no-data footer ends the list. A
 * failed request rolls currentPage back for later pages, or shows the reload panel when the first
 * page fails and the grid is empty.
 */
package com.melvetra.goldfishfinance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.VideoPlayedAdapter;
import com.melvetra.goldfishfinance.activity.NewPlayerDetailsActivity;
import com.melvetra.goldfishfinance.base.BaseFragment;
import com.melvetra.goldfishfinance.bean.LivePlayed;
import com.melvetra.goldfishfinance.bean.Page;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.AlternatingSpacingDecoration;
import com.melvetra.goldfishfinance.ui.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Paged two-column grid for one category, with pull-to-refresh, load-more through onLoadMoreRequested() and a
 * reload panel for a failed first page.
 */
@ContentView(R.layout.fragment_video_played)
public class VideoPlayedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = VideoPlayedFragment.class.getSimpleName();
    /**
     * Sent demandCategoryId and currentPage as query values.
     */
    private static final String LIVE_BROADCAST_URL = AppConfig.baseUrl + "/live/broadcast";

    @ViewInject(R.id.swipePlayed)
    private SwipeRefreshLayout swipeRefresh;
    @ViewInject(R.id.recyclerPlayed)
    private RecyclerView recyclerView;
    @ViewInject(R.id.loadingView)
    private LoadingView loadingView;
    @ViewInject(R.id.llReload)
    private LinearLayout reloadLayout;

    private VideoPlayedAdapter adapter;
    private View emptyView;

    /**
     * Set from the "id" argument in onCreate(Bundle) and sent as demandCategoryId.
     */
    String categoryId = "";
    /**
     * 0 means no page is loaded yet. loadData increases it before sending, so the first request
     * asks for page 1.
     */
    private int currentPage = 0;
    private boolean hasNextPage = false;

    /**
     * For example, with page 2 loaded, load-more requests page 3. If that fails, the failed-load
     * view is shown and the count drops back to 2, so the retry asks for page 3 again.
     */
    private void loadData() {
        currentPage++;
        Map<String, Object> map = new HashMap<>();
        map.put("demandCategoryId", categoryId);
        map.put("currentPage", currentPage + "");
        HttpUtil.get2(LIVE_BROADCAST_URL, map, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                super.onError(t, isOnCallback);
                setLoadingVisible(false);
                swipeRefresh.setRefreshing(false);
                if (currentPage > 1) {
                    adapter.showLoadMoreFailedView();
                    currentPage--;
                } else {
                    // After a failed refresh, the panel stays hidden when the grid still holds
                    // items, because setReloadVisible checks the adapter.
                    setReloadVisible(true);
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // When mJsonStr is null, nothing here runs, so the loading view and the refresh
                // spinner are left as they are.
                if (mJsonStr != null) {
                    setLoadingVisible(false);
                    com.google.gson.Gson parser = new com.google.gson.Gson();
                    // The whole body is parsed as a generic map. "resultList" and "pageCond" are
                    // serialized back to JSON for LivePlayed.getList and Page.getPage.
                    Map<String, Object> m = parser.fromJson(mJsonStr, new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
                    }.getType());
                    ArrayList<LivePlayed> livePlayedList = LivePlayed.getList(parser.toJson(m.get("resultList")));
                    hasNextPage = Page.getPage(parser.toJson(m.get("pageCond"))).isNextPage();
                    showList(livePlayedList);
                }
            }
        });
    }

    /**
     * The reload button calls this again, which attaches a new, empty adapter. The list keeps the
     * one click listener it got first, which reads whichever adapter is current.
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // The old adapter lets go of the shared no-data footer, so the new one can add it.
        if (adapter != null) {
            adapter.removeAllFooterView();
        }
        adapter = new VideoPlayedAdapter(new ArrayList<LivePlayed>());
        if (recyclerView.getAdapter() == null) {
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                    Intent intent = new Intent(VideoPlayedFragment.this.getContext(), NewPlayerDetailsActivity.class);
                    intent.putExtra("name", adapter.getData().get(position).getVideoName());
                    intent.putExtra("path", adapter.getData().get(position).getVideoUrl());
                    VideoPlayedFragment.this.startActivity(intent);
                }
            });
        }
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
        // Inflated against the list's parent for layout parameters but not attached to it. The
        // adapter shows it when a later page fails.
        adapter.setLoadMoreFailedView(LayoutInflater.from(x.app()).inflate(R.layout.layout_load_failure, (ViewGroup) recyclerView.getParent(), false));
        adapter.removeAllFooterView();
    }

    /**
     * An empty first page only stops the spinner and drops footers. It does not replace the
     * adapter data, so a refresh that returns nothing keeps the old items on screen.
     */
    private void showList(List<LivePlayed> lp) {
        if (lp.size() == 0 && currentPage == 1) {
            swipeRefresh.setRefreshing(false);
            adapter.removeAllFooterView();
        } else {
            setReloadVisible(false);
            swipeRefresh.setRefreshing(false);
            adapter.removeAllFooterView();
            if (currentPage == 1) {
                adapter.setNewData(lp);
                // The size of the first page is passed as the load-more page size. For example, 10
                // items on page 1 with hasNextPage true shows 10 items and enables load-more. A
                // later page of 4 with hasNextPage false then makes 14 items plus the no-data
                // footer.
                adapter.openLoadMore(lp.size());
                adapter.setOnLoadMoreListener(this);
                adapter.removeAllFooterView();
            }
            if (currentPage > 1) {
                adapter.addData(lp);
            }
            adapter.removeAllFooterView();
            if (!hasNextPage) {
                // The footer view is inflated once and reused on later last pages, also by a new
                // adapter.
                if (emptyView == null) {
                    emptyView = LayoutInflater.from(x.app()).inflate(R.layout.layout_no_data, (ViewGroup) recyclerView.getParent(), false);
                }
                adapter.addFooterView(emptyView);
            }
        }
    }

    /**
     * The panel appears only when the adapter holds no items, so a failure does not cover an
     * already filled grid.
     */
    private void setReloadVisible(boolean show) {
        if (show) {
            if (adapter.getData().size() == 0)
                reloadLayout.setVisibility(View.VISIBLE);
            else
                reloadLayout.setVisibility(View.GONE);
        } else {
            reloadLayout.setVisibility(View.GONE);
        }
    }

    private void setLoadingVisible(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // The null check keeps the grid manager and spacing decoration from being added twice if
        // this runs again on the same list.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new AlternatingSpacingDecoration());
        }
        setLoadingVisible(true);
        // The adapter must exist before loadData, because the response callbacks use it.
        initRecyclerView();
        loadData();
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingVisible(true);
                setReloadVisible(false);
                initRecyclerView();
                // Reset after the new adapter is attached and before loadData, so the request asks
                // for page 1.
                currentPage = 0;
                loadData();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Keeps the current adapter. A non-empty page 1 replaces its data through setNewData in
        // showList.
        currentPage = 0;
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Retries only when the fragment becomes visible to the user while the reload panel is
        // showing.
        if (isVisibleToUser && isVisible() && reloadLayout.getVisibility() == View.VISIBLE) {
            setReloadVisible(false);
            setLoadingVisible(true);
            currentPage = 0;
            loadData();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // A load-more request after the last page is ignored.
        if (hasNextPage)
            loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs arguments. A missing "id" key leaves categoryId null, and null is
        // then sent as the category.
        categoryId = getArguments().getString("id");
    }
}
