/*
 * Shows the stored NotifyInfo records in a pull-to-refresh list and opens the target of a tapped
 * record. onCreate sets a linear layout manager if there is none. initViews then wires the
 * adapter, the empty view, the refresh listener and the click handler. loadNotifications reads
 * every record from the local database into notifyList and the adapter. A pull-to-refresh clears
 * notifyList and repeats that read, and a tap turns the record's params JSON into a string map
 * that BannerJumper.jump receives with the record's module.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.MessageRemainAdapter;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.BannerBean;
import com.melvetra.goldfishfinance.bean.NotifyInfo;
import com.melvetra.goldfishfinance.database.BannerJumper;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.ui.VerticalSpacingDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_msg_remain)
public class MsgRemainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.swipeMsgR)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.recycleMsgR)
    private RecyclerView recyclerView;

    private MessageRemainAdapter adapter;

    /**
     * Holds the last list read by loadNotifications; it stays null until the first read succeeds,
     * which is why onRefresh checks for null before clearing it.
     */
    private List<NotifyInfo> notifyList;

    private static final String TAG = MsgRemainActivity.class.getSimpleName();

    private void showNotifyList(List<NotifyInfo> notifyList) {
        // setNewData replaces the rows shown; with an empty list the adapter shows the empty view
        // set in initViews.
        adapter.setNewData(notifyList);
        // Ends the pull-to-refresh spinner once the rows are in place, both for the first load and
        // for later refreshes.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Reads every stored NotifyInfo. On an exception it logs and stops the refresh spinner, and
     * the adapter keeps what it showed before.
     */
    private void loadNotifications() {
        try {
            notifyList = DbUtils.getDb().selector(NotifyInfo.class).findAll();
            showNotifyList(notifyList);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initViews() {
        // The adapter starts with an empty list so the view has an adapter before the database
        // read fills it.
        adapter = new MessageRemainAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // No spinner is shown for the first load from onCreate; only a user pull turns it on.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.addItemDecoration(new VerticalSpacingDecoration(60));

        // The empty view is inflated against the RecyclerView's parent for layout params but not
        // attached (false), since the adapter places it itself.
        View emptyView = LayoutInflater.from(MsgRemainActivity.this).inflate(R.layout.empty_view,
                (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
        // item 点击事件
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the record through the activity's adapter field, not the callback
                // argument, using the tapped position as an index into its current data.
                NotifyInfo info = (NotifyInfo) MsgRemainActivity.this.adapter.getData().get(position);
                Gson jsonParser = new Gson();
                com.google.gson.reflect.TypeToken<Map<String, String>> token = new com.google.gson.reflect.TypeToken<Map<String, String>>() {};
                // The params column holds a JSON object of string values; for example {"id":"7"}
                // becomes a map with key id and value 7, typed through the TypeToken.
                Map<String, String> params = jsonParser.fromJson(info.getParams(), token.getType());
                BannerBean bannerBean = new BannerBean(info.getModule(), params);
                BannerJumper.jump(MsgRemainActivity.this, bannerBean);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clears the previous result before reading again; when no read has succeeded yet there is
        // nothing to clear.
        if (notifyList != null) notifyList.clear();
        loadNotifications();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The @ViewInject fields are used right after super.onCreate, so injection must already be
        // done by then; the layout manager is set only if the layout did not give one.
        if (recyclerView.getLayoutManager() == null) recyclerView.setLayoutManager(new LinearLayoutManager(this));

        initViews();

        // 查询数据并展示
        loadNotifications();
    }
}
