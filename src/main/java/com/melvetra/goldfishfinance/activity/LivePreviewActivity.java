/*
 * Shows the live-broadcast schedule for one date in a pull-to-refresh list. onCreate attaches the
 * layout manager, listens to the calendar, shows the loading view, builds the adapter once, sets
 * the date to today and loads. Picking a calendar date, pulling to refresh and tapping the failure
 * view all call loadPreviews, which sends a GET with the current `date`. On success the adapter's
 * data is replaced and the loading and failure views are hidden. On error the spinner stops and
 * the failure view appears so the user can retry.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.LivePreviewAdapter;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.config.DateUtil;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.LivePreview;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.CalendarLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 直播预告
 */
@ContentView(R.layout.activity_live_preview)
public class LivePreviewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, CalendarLinearLayout.OnCalendarClickListener {
    private static final String TAG = LivePreviewActivity.class.getSimpleName();
    @ViewInject(R.id.floading_iv)
    LinearLayout loadingLayout;
    @ViewInject(R.id.frefresh_lv)
    LinearLayout failureLayout;
    @ViewInject(R.id.calendar)
    CalendarLinearLayout calendarLayout;
    @ViewInject(R.id.swipeLPre)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recycleLPre)
    private RecyclerView recyclerView;
    private LivePreviewAdapter adapter;
    /**
     * Schedule endpoint; each request sends only the `date` parameter.
     */
    private String timeTablesUrl = AppConfig.BASE_URL + "/live/timeTablesList";
    private List<LivePreview> previews = new ArrayList<>();
    /**
     * Date sent with every request. It starts as today in onCreate and is replaced on each
     * calendar click, so pull-to-refresh and retry reload whichever date was picked last.
     */
    private String date;

    /**
     * Stops the pull-to-refresh spinner and swaps in the whole list with setNewData instead of
     * appending, so results for one date never mix with another's.
     */
    private void updatePreviews(List<LivePreview> list) {
        swipeRefreshLayout.setRefreshing(false);
        adapter.setNewData(list);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void setFailureVisible(boolean visible) {
        if (visible) {
            failureLayout.setVisibility(View.VISIBLE);
        } else {
            failureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Retry from the failure view: hides the failure view and shows the loading view before
     * reloading the same date.
     */
    @Event(R.id.frefresh_lv)
    private void refreshEvent(View view) {
        setFailureVisible(false);
        setLoadingVisible(true);
        loadPreviews();
    }

    /**
     * The null check keeps repeated calls from creating a second adapter or registering listeners
     * twice. The adapter starts with an empty list, so its no-data view shows until a load
     * succeeds.
     */
    private void initAdapter() {
        if (adapter == null) {
            //设置固定大小
            recyclerView.setHasFixedSize(true);
            adapter = new LivePreviewAdapter(new ArrayList<LivePreview>());
            recyclerView.setAdapter(adapter);
            // 设置刷新监听
            swipeRefreshLayout.setOnRefreshListener(this);
            // 预设置为无数据
            adapter.setEmptyView(getLayoutInflater().inflate(R.layout.layout_preview_no_data,
                    (ViewGroup) recyclerView.getParent(), false));
            // 设置加载失败
            adapter.setLoadMoreFailedView(LayoutInflater.from(x.app()).inflate(R.layout.layout_load_failure,
                    (ViewGroup) recyclerView.getParent(), false));
            // Leaves the list with no footer beneath it once the helper views are set.
            adapter.removeAllFooterView();
        }
    }

    /**
     * Asks the schedule service for the previews of `date`; the callback below updates the list or
     * shows the failure view.
     */
    private void loadPreviews() {
        Map<String, Object> params = new HashMap<>();
        params.put("date", date);
        HttpUtil.get2(timeTablesUrl, params, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // On error the spinner is stopped as well, because the request may have come from
                // pull-to-refresh; the failure view then offers a retry.
                swipeRefreshLayout.setRefreshing(false);
                setLoadingVisible(false);
                setFailureVisible(true);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // `mJsonStr` is read after super.onSuccess. When it is null the list is left as it
                // was and only the loading view is hidden.
                if (mJsonStr != null) {
                    //预览
                    List<LivePreview> previewList = LivePreview.getList(mJsonStr);
                    updatePreviews(previewList);
                    setFailureVisible(false);
                }
                setLoadingVisible(false);
            }
        });
    }

    @Override
    public void onCalendarClick(View view, String date) {
        // The date is stored before loading so this request, and any later refresh or retry, uses
        // the picked day.
        this.date = date;
        setLoadingVisible(true);
        loadPreviews();
    }

    @Override
    public void onRefresh() {
        // The loading view is not shown here because the swipe spinner already marks progress.
        loadPreviews();
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout manager is set only if none exists, before the adapter is attached in
        // initAdapter.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        calendarLayout.setOnCalendarClickEvent(this);
        setLoadingVisible(true);
        // The adapter must exist before the first load because the success callback calls
        // adapter.setNewData.
        initAdapter();
        // Sets today's date before the first request so it carries a date.
        date = DateUtil.getCurrentDate();
        loadPreviews();
    }
}
