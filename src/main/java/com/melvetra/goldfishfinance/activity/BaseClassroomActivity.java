/*
 * Shows a paged, pull-to-refresh list of basic classroom entries and opens the details screen for
 * a tapped row. onCreate and onRefresh reset pageNo to 0 and call loadClassrooms, which requests
 * the next page. Load-more goes through the same method while the server reports another page.
 * Successful pages flow into showClassrooms, which builds or fills the adapter. Failures fall back
 * to a load-more failure footer or a full reload view. Counter changes made on the details screen
 * come back as BaseClassroom events to updateList.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.ClassroomAdapter;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.BaseClassroom;
import com.melvetra.goldfishfinance.bean.Page;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_base_classroom)
public class BaseClassroomActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private static final String classroomListUrl = AppConfig.BASE_URL + "/basicsclass/list";
    private static final String TAG = BaseClassroomActivity.class.getSimpleName();
    @ViewInject(R.id.recycleBClass)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeBClass)
    private SwipeRefreshLayout refreshLayout;
    /**
     * Replaced wholesale by showLoadingView, showLoadFailure and showClassrooms, so code must read
     * this field rather than keep an older adapter reference.
     */
    private ClassroomAdapter adapter;
    private View emptyView;
    /**
     * Number of the last page requested. loadClassrooms increments it before sending, so 0 means
     * the next request asks for page 1.
     */
    private int pageNo = 0;
    /**
     * Stays -1 until a row is tapped.
     */
    private int clickedPosition = -1;

    private void showClassrooms(final List<BaseClassroom> classroomList) {
        refreshLayout.setRefreshing(false);

        // Refreshing was just switched off, so this branch runs whenever the current adapter is
        // empty. That covers the first load and the placeholder adapters installed by the loading
        // and failure views, which are swapped for a real adapter here.
        if (!refreshLayout.isRefreshing() && adapter.getData().size() == 0) {
            // Re-enables the pull-to-refresh that showLoadingView disabled.
            refreshLayout.setEnabled(true);
            adapter = new ClassroomAdapter(classroomList);
            refreshLayout.setOnRefreshListener(this);
            View empty = LayoutInflater.from(this).inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
            adapter.setEmptyView(empty);
            recyclerView.setAdapter(adapter);
            //设置加载失败的view
            adapter.setLoadMoreFailedView(getLayoutInflater().inflate(R.layout.layout_load_failure, (ViewGroup) recyclerView.getParent(), false));
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Remembered so updateList can update this row when the details screen reports
                    // back.
                    clickedPosition = position;
                    Intent intent = new Intent(BaseClassroomActivity.this, BaseClassroomDetailsActivity.class);
                    intent.putExtra("baseClassroom", (Parcelable) BaseClassroomActivity.this.adapter.getData().get(position));
                    startActivity(intent);
                }
            });
        }
        refreshLayout.setRefreshing(false);
        // Page 1 replaces the data and wires load-more only when another page exists; later pages
        // are appended.
        if (pageNo == 1) {
            if (autoLoad) {
                adapter.setOnLoadMoreListener(this);
            }
            adapter.setNewData(classroomList);
        } else {
            adapter.addData(classroomList);
        }
        adapter.removeAllFooterView();
        // On the last page the no-data layout is inflated once and reused afterwards, and again
        // while the old one still sits in a replaced adapter's footer.
        if (!autoLoad) {
            if (emptyView == null || emptyView.getParent() != null) {
                emptyView = getLayoutInflater().inflate(
                        R.layout.layout_no_data, (ViewGroup) recyclerView.getParent(), false);
            }
            adapter.addFooterView(emptyView);
        }
    }

    private void loadClassrooms() {
        Map<String, Object> params = new HashMap<>();
        // Example: after onRefresh sets pageNo to 0, this sends page "1" and leaves pageNo at 1.
        params.put("page", "" + ++pageNo);
        try {
            HttpUtil.get2(classroomListUrl, params, new ResponseCallback<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // After a failed later page, the failure footer is shown and pageNo steps
                    // back, so the next attempt asks for the same page. A failed first page keeps
                    // pageNo at 1, and every reload path resets it to 0.
                    if (pageNo > 1) {
                        adapter.showLoadMoreFailedView();
                        pageNo--;
                    }
                    // When nothing has been shown yet, the whole list is replaced by the reload
                    // view.
                    if (adapter.getData().size() == 0) {
                        showLoadFailure();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (mJsonStr != null) {
                        Gson parser = new Gson();
                        // The response is read as a generic map. resultList is re-serialized and
                        // parsed into entries. The isNextPage flag from pageCond sets autoLoad
                        // before showClassrooms, which uses it to choose between load-more and the
                        // no-data footer.
                        Map<String, Object> data = parser.fromJson(mJsonStr, new TypeToken<Map<String, Object>>() {
                        }.getType());
                        List<BaseClassroom> classroomList = BaseClassroom.getList(parser.toJson(data.get("resultList")));
                        autoLoad = Page.getPage(parser.toJson(data.get("pageCond"))).isNextPage();
                        showClassrooms(classroomList);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    private void showLoadFailure() {
        adapter = new ClassroomAdapter(new ArrayList<BaseClassroom>());
        View reload = super.createReloadView((ViewGroup) recyclerView.getParent());
        // Reload shows the loading view again and restarts from page 1.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                pageNo = 0;
                loadClassrooms();
            }
        });
        adapter.setEmptyView(reload);
        recyclerView.setAdapter(adapter);
    }

    private void showLoadingView() {
        refreshLayout.setEnabled(false);
        adapter = new ClassroomAdapter(new ArrayList<BaseClassroom>());
        adapter.setEmptyView(super.createLoadingView((ViewGroup) recyclerView.getParent()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        pageNo = 0;
        loadClassrooms();
    }

    @Override
    public void onLoadMoreRequested() {
        // Ignores load-more requests once the server has reported no further page.
        if (autoLoad) {
            loadClassrooms();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        showLoadingView();
        pageNo = 0;
        loadClassrooms();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(BaseClassroom classroom) {
        // Relies on clickedPosition from the last tap. Only non-null counters are copied, so an
        // event lacking one keeps the row's current value, and the row is redrawn in place.
        BaseClassroom forList = (BaseClassroom) adapter.getItem(clickedPosition);
        if (classroom.getPageViews() != null) {
            forList.setPageViews(classroom.getPageViews());
        }
        if (classroom.getShare() != null) {
            forList.setShare(classroom.getShare());
        }
        adapter.notifyItemChanged(clickedPosition);
    }
}
