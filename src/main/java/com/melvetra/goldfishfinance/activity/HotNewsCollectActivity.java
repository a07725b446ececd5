/*
 * Shows the signed-in user's favorited news in a list whose rows swipe left to reveal a delete
 * button. onCreate installs an empty placeholder adapter. When a login is present, onStart calls
 * loadData, which fetches the favorites and hands them to showList. showList either builds the
 * real adapter with click and delete handlers or swaps the new list into the existing adapter.
 * Deleting an item posts to the delete endpoint and removes the row on success, then the whole
 * list is reloaded; pull-to-refresh and the reload view also route back to loadData.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.superrecycleview.superlibrary.recycleview.swipemenu.SuperSwipeMenuRecyclerView;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.CollectAdapter;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.HotNews;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hot_news_collect)
public class HotNewsCollectActivity extends BaseActivity implements SuperRecyclerView.LoadingListener {

    private static final String TAG = HotNewsCollectActivity.class.getSimpleName();
    @ViewInject(R.id.recyclerView)
    SuperSwipeMenuRecyclerView recyclerView;
    @ViewInject(R.id.emptyViewll)
    LinearLayout emptyView;
    @ViewInject(R.id.reloadll)
    LinearLayout reloadView;
    private String favoritesUrl = AppConfig.BASE_URL + "/news/favorites";
    private static final String DELETE_URL = AppConfig.BASE_URL + "/news/delFavorites";
    private CollectAdapter adapter;
    /**
     * Distinguishes the first onStart after onCreate from later ones; onStart clears it every time
     * it runs.
     */
    private boolean justCreated = false;

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the full favorites list; onLoadMore does nothing because
        // showList turns load-more off.
        loadData();
    }

    private void deleteFavorite(final HotNews hotNews, final int position) {
        //1.删除服务器数据库收藏记录
        Map<String, Object> params = new HashMap<>();
        params.put("hotNewsId", hotNews.getId());
        // The request body is JSON holding only the news id.
        HttpUtil.postJson(DELETE_URL, HttpUtil.toJson(params), new ResponseCallback<String>() {

            @Override
            public void onFinished() {
                //刷新界面
                super.onFinished();
                // onFinished runs after success or failure, so the list is refetched from the
                // server either way and overwrites the local removal below.
                loadData();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The reply text, with its double quotes stripped, becomes the toast, and only a
                // non-null reply removes the row locally.
                if (mJsonStr != null) {
                    String toastMsg = mJsonStr.replace("\"", "");
                    ToastUtil.showToast(toastMsg);
                    //2.同时刷新界面
                    adapter.mData.remove(hotNews);
                    // The adapter position is the data index plus one, so data item 0 is removed
                    // as adapter row 1.
                    adapter.notifyItemRemoved(position + 1);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
    }

    private void showList(List<HotNews> list) {
        // An empty adapter means no favorites are on screen yet: either the placeholder from
        // initAdapter or an earlier empty result. In that case this branch chooses between the
        // empty view and building a fresh adapter; otherwise the existing adapter just takes the
        // new list.
        if (adapter.mData.size() == 0) {
            reloadView.setVisibility(View.GONE);
            if (list.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The new adapter replaces the placeholder; refresh stays enabled, load-more is
                // off and rows swipe left to expose the delete button.
                adapter = new CollectAdapter(this, list);
                adapter.hideStats = true;
                recyclerView.setRefreshEnabled(true);
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadingListener(this);
                recyclerView.setSwipeDirection(SuperSwipeMenuRecyclerView.DIRECTION_LEFT);
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);
                adapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Object object, int position) {
                        // The position check ignores clicks whose index falls outside the data
                        // list.
                        if (position < adapter.mData.size()) {
                            Intent intent = new Intent(HotNewsCollectActivity.this, HotNewsDetailsActivity.class);
                            intent.putExtra("hotNewsId", "" + adapter.mData.get(position).getId());
                            intent.putExtra("contentUrl", adapter.mData.get(position).getContentUrl());
                            startActivity(intent);
                        }
                    }
                });
                adapter.setOnItemChildClickListener(new SuperBaseAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(SuperBaseAdapter baseAdapter, View view, int position) {
                        switch (view.getId()) {
                            case R.id.btDelete:
                                // Deleting needs a login; without one the login screen opens and
                                // nothing is removed.
                                if (UserPrefs.isLoggedIn()) {
                                    HotNews hotNews = adapter.mData.get(position);
                                    deleteFavorite(hotNews, position);
                                } else {
                                    startActivity(new Intent(HotNewsCollectActivity.this, LoginActivity.class));
                                }
                                break;
                        }
                    }
                });
            }
        } else {
            recyclerView.completeRefresh();
            // The fresh list replaces the old one wholesale; when it comes back empty, the list is
            // hidden and the empty view shown.
            adapter.mData = list;

            if (adapter.mData.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadData() {
        try {
            // The loading indicator is shown before the GET, and the success and error callbacks
            // hide it again.
            showLoading();
            HttpUtil.get(favoritesUrl, null, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    HotNewsCollectActivity.super.hideLoading();
                    super.onSuccess(response);
                    // isNeedLogin and mJsonStr are read only after super.onSuccess has run; a
                    // reply that needs a login opens the login screen instead of parsing the list.
                    if (isNeedLogin) {
                        startActivity(new Intent(HotNewsCollectActivity.this, LoginActivity.class));
                    } else {
                        List<HotNews> list = HotNews.getList(mJsonStr);
                        showList(list);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HotNewsCollectActivity.super.hideLoading();
                    super.onError(ex, isOnCallback);
                    // The reload view appears only when nothing is listed yet, so a failed refresh
                    // keeps the current rows on screen.
                    if (adapter.mData.size() == 0) {
                        showReloadView();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // The refresh indicator is stopped whatever the outcome of the request.
                    recyclerView.completeRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the reload view; tapping it retries loadData.
     */
    private void showReloadView() {
        reloadView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        justCreated = true;
        //初始化列表
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // Gives adapter a value before the first load returns, because showList and onError read
        // adapter.mData.
        initAdapter();
        // Without a login the login screen opens, and the first onStart skips loading because
        // justCreated is still true.
        if (!UserPrefs.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: the screen opens logged out and the user leaves the login screen without
        // signing in; the next onStart sees justCreated false and no login, so this screen closes.
        // After a successful login, the same check loads the list instead.
        if (!justCreated && !UserPrefs.isLoggedIn()) {
            finish();
        } else if (UserPrefs.isLoggedIn()) {
            loadData();
        }
        justCreated = false;
    }

    /**
     * The empty list makes the first showList call with data take its adapter-building branch.
     */
    private void initAdapter() {
        adapter = new CollectAdapter(this, new ArrayList<HotNews>());
        recyclerView.setAdapter(adapter);
    }
}
