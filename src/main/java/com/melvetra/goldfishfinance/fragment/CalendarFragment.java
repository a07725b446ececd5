/*
 * Shows the economic-calendar list for one chosen date and reloads it when the date, the page's
 * visibility or the refresh gesture changes. Every load goes through loadCalendar, which cancels
 * the request still running, fetches the list for the given date and hands the parsed resultList
 * to bindList. bindList creates the adapter on the first result and swaps its data after that.
 * currentDate is shared state: the calendar widget, the swipe gesture, the retry view and item
 * clicks all read or write it, and a click passes it to the detail screen together with the item's
 * code.
 */
package com.melvetra.goldfishfinance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.activity.CalendarDetailsActivity;
import com.melvetra.goldfishfinance.adapter.CalendarNewsAdapter;
import com.melvetra.goldfishfinance.base.BaseFragment;
import com.melvetra.goldfishfinance.bean.CalendarNews;
import com.melvetra.goldfishfinance.bean.RefreshEvent;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.config.DateUtil;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.CalendarLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 财经日历页面
 */
@ContentView(R.layout.fragment_calendar)
public class CalendarFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        CalendarLinearLayout.OnCalendarClickListener {

    private static final String TAG = CalendarFragment.class.getSimpleName();
    @ViewInject(R.id.swipeCal)
    private SwipeRefreshLayout swipeRefresh;

    @ViewInject(R.id.recycleCal)
    private RecyclerView recyclerView;

    @ViewInject(R.id.calendar)
    private CalendarLinearLayout calendarView;

    @ViewInject(R.id.floading_iv)
    LinearLayout loadingView;

    @ViewInject(R.id.frefresh_lv)
    LinearLayout emptyView;

    private static final String CALENDAR_URL = AppConfig.BASE_URL + "/calendar/calendarList";
    private String currentDate;
    public int tabIndex;
    private CalendarNewsAdapter adapter;
    Callback.Cancelable cancelable;

    /**
     * Ignores positions at or beyond the data size. It is attached to the RecyclerView only while
     * the list has rows.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (position < CalendarFragment.this.adapter.getData().size()) {
                Intent intent = new Intent(CalendarFragment.this.getContext(), CalendarDetailsActivity.class);
                intent.putExtra("code", CalendarFragment.this.adapter.getData().get(position).getColumnCode());
                intent.putExtra("date", currentDate);
                CalendarFragment.this.startActivity(intent);
            }
        }
    };

    /**
     * First call: builds the adapter with its empty view, turns on swipe-to-refresh (disabled
     * since onViewCreated), and attaches the click listener only for a non-empty list. Later calls
     * remove the listener before re-adding it, so it is never registered twice. They then stop the
     * spinner, replace the data and scroll to the top when there are rows.
     */
    private void bindList(final List<CalendarNews> readList) {
        if (adapter == null) {
            adapter = new CalendarNewsAdapter(readList);
            adapter.setEmptyView(super.createEmptyView((ViewGroup) recyclerView.getParent()));
            recyclerView.setAdapter(adapter);
            swipeRefresh.setEnabled(true);
            swipeRefresh.setOnRefreshListener(this);

            recyclerView.setHasFixedSize(true);
            adapter.removeAllFooterView();
            adapter.removeAllHeaderView();

            if (readList.size() > 0) {
                recyclerView.addOnItemTouchListener(itemClickListener);
            } else {
                recyclerView.removeOnItemTouchListener(itemClickListener);
            }
        } else {
            recyclerView.removeOnItemTouchListener(itemClickListener);
            if (readList.size() > 0) {
                recyclerView.addOnItemTouchListener(itemClickListener);
            }
            swipeRefresh.setRefreshing(false);
            adapter.setNewData(readList);

            if (readList.size() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Stores the tab index under args_tab, which onCreate reads back into tabIndex.
     */
    public static CalendarFragment newInstance(int tabIndex) {
        Bundle args = new Bundle();
        args.putInt("args_tab", tabIndex);
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Reads the tab index from the fragment arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects creation through newInstance; without arguments, getArguments() returns null
        // here.
        tabIndex = getArguments().getInt("args_tab");
    }

    /**
     * Cancels any request still running before starting a new one. Tapping one date and then
     * another quickly therefore leaves only the second date's request to bind.
     */
    private void loadCalendar(String date) {
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("date", date);
        if (cancelable != null) {
            cancelable.cancel();
        }
        // Keeps the handle so the next call can cancel this request.
        cancelable = HttpUtil.get2(CALENDAR_URL, para, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                setLoadingVisible(false);
                // The retry view, which reloads on tap via refreshView, appears only when
                // swipeRefresh.isRefreshing() is false. The spinner is stopped either way.
                if (!swipeRefresh.isRefreshing()) {
                    setEmptyVisible(true);
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // mJsonStr is set by the ResponseCallback superclass; when it is null this
                // callback does nothing further.
                if (mJsonStr != null) {
                    com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                    // Reads the body as a generic map and turns only resultList back into JSON
                    // text, because CalendarNews.getCalendarList takes a string.
                    Map<String, Object> map = jsonParser.fromJson(mJsonStr, new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
                    }.getType());
                    bindList(CalendarNews.getCalendarList(jsonParser.toJson(map.get("resultList"))));
                    setLoadingVisible(false);
                }
            }
        });
    }

    private void setLoadingVisible(boolean v) {
        if (v) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void setEmptyVisible(boolean v) {
        if (v) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the retry view, shows the loading view and reloads currentDate, which may be a day
     * other than today.
     */
    @Event(R.id.frefresh_lv)
    private void refreshView(View view) {
        setEmptyVisible(false);
        setLoadingVisible(true);
        loadCalendar(currentDate);
    }

    /**
     * Swipe-to-refresh is disabled here and enabled by bindList on the first result; the first
     * load always uses today's date.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calendarView.setOnCalendarClickEvent(this);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        swipeRefresh.setEnabled(false);
        currentDate = DateUtil.getCurrentDate();
        loadCalendar(currentDate);
    }

    /**
     * A date picked in the calendar becomes currentDate, so later refreshes, retries and detail
     * clicks all use it.
     */
    @Override
    public void onCalendarClick(View view, String date) {
        setLoadingVisible(true);
        currentDate = date;
        loadCalendar(currentDate);
    }

    /**
     * The pull gesture reloads the current date without the loading view; bindList or onError
     * stops the spinner.
     */
    @Override
    public void onRefresh() {
        loadCalendar(currentDate);
    }

    // Reloads today's calendar when the page becomes visible.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the view exists, and isVisible() is false then, so
        // calendarView is touched only after onViewCreated.
        if (isVisibleToUser && isVisible()) {
            currentDate = DateUtil.getCurrentDate();
            calendarView.resetDate();
            loadCalendar(currentDate);
        }
    }

    /**
     * Acts only while the page is shown to the user. A hidden page ignores the event and reloads
     * today's data when it becomes visible through setUserVisibleHint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshEvent event) {
        if (getUserVisibleHint()) {
            currentDate = DateUtil.getCurrentDate();
            calendarView.resetDate();
            loadCalendar(currentDate);
        }
    }
}
