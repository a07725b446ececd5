/*
 * Shows one exchange's market quotations in a swipe-to-refresh list, with exchange id 0 acting as
 * a separate free-markets tab. On view creation, the list and its price-flash binder are set up.
 * loadMarkets then shows database rows and fetchMarkets requests fresh data over HTTP. Each result
 * goes through showMarkets, which replaces the adapter data and posts an EventType; subscribeMQTT
 * answers that event by subscribing to MQTT topics. Incoming MQBean messages then update prices in
 * the adapter's list in place, and hiding the tab unsubscribes. exchangeId comes from the
 * arguments in onCreate and is parsed as an integer throughout, so it must be numeric.
 */
package com.melvetra.goldfishfinance.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.MarketAdapter2;
import com.melvetra.goldfishfinance.adapter.MarketListAdapter;
import com.melvetra.goldfishfinance.activity.FreeMarketsActivity;
import com.melvetra.goldfishfinance.activity.LoginActivity;
import com.melvetra.goldfishfinance.activity.MarketDetailsActivity;
import com.melvetra.goldfishfinance.base.BaseFragment;
import com.melvetra.goldfishfinance.bean.EventType;
import com.melvetra.goldfishfinance.bean.MQBean;
import com.melvetra.goldfishfinance.bean.Market;
import com.melvetra.goldfishfinance.bean.TabPosition;
import com.melvetra.goldfishfinance.bean.UserInfo;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.mqtt.MqttManager;
import com.melvetra.goldfishfinance.ui.ArgbEvaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Market page
 */

@ContentView(R.layout.fragment_markets)
public class MarketsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = MarketsFragment.class.getSimpleName();

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Handle of the latest nonzero-id request, cancelled in onStop; the free-markets request is
     * never stored here.
     */
    private Callback.Cancelable requestHandle;
    private MarketAdapter2 adapter;
    private String exchangeId;

    private String quotationUrl = AppConfig.baseUrl + "/quotation/openquotation";
    /**
     * Incremented for each nonzero-id request and reset to 0 on pull-to-refresh.
     */
    private int requestCount = 0;

    private int selectedPosition = -1;

    /**
     * Rows last loaded from the database; fetchMarkets passes them to Market.getList along with
     * the response JSON.
     */
    private List<Market> markets = new ArrayList<>();


    /**
     * For a nonzero id, shows the local rows with a matching exchangeId and status "1" before the
     * network reply arrives, then fetches. A DbException skips the fetch as well, since both calls
     * share the try.
     */
    private void loadMarkets() {
        try {

            if (Integer.parseInt(exchangeId) != 0) {
                markets = DbUtils.getDb().selector(Market.class).where("exchangeId", "=", exchangeId)
                        .and("status", "=", "1").findAll();

                showMarkets(markets);
            }

            fetchMarkets(exchangeId);

        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the refresh spinner and replaces the list. For id 0 it attaches an empty view and,
     * when the list is nonempty, a footer. Both open FreeMarketsActivity when logged in and
     * LoginActivity otherwise. The EventType post lets subscribeMQTT subscribe to the new list's
     * topics.
     */
    private void showMarkets(List<Market> markets) {

        swipeRefreshLayout.setRefreshing(false);

        adapter.setNewData(markets);

        if (Integer.parseInt(exchangeId) == 0) {

            View emptyView = getActivity().getLayoutInflater().inflate(
                    R.layout.freemarkets_empty_view, (ViewGroup) recyclerView.getParent(), false);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserPrefs.isLoggedIn()){
                        startActivity(new Intent(getContext(), FreeMarketsActivity.class));
                    }else{
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }

                }
            });
            adapter.setEmptyView(emptyView);

        }

        EventBus.getDefault().post(new EventType());

        if (Integer.parseInt(exchangeId) == 0 && markets.size() > 0) {

            // Drops earlier footers so repeated refreshes leave exactly one.
            adapter.removeAllFooterView();

            View mFooterView = getActivity().getLayoutInflater().inflate(R.layout.footer_market,
                    (ViewGroup) recyclerView.getParent(), false);

            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (UserPrefs.isLoggedIn()){
                        startActivity(new Intent(getContext(), FreeMarketsActivity.class));
                    }else{
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }

                }
            });

            adapter.addFooterView(mFooterView);

        }
    }

    /**
     * The id is stored as a String under "ID", for example 3 becomes "3", and onCreate reads it
     * back.
     */
    public static MarketsFragment newInstance(int exchangeId) {
        Bundle args = new Bundle();
        args.putString("ID", String.valueOf(exchangeId));
        MarketsFragment fragment = new MarketsFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A layout manager is only created when the layout did not already provide one.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        adapter = new MarketAdapter2();
        recyclerView.setAdapter(adapter);


        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);


        recyclerView.setHasFixedSize(true);


        // Runs for each bound row. A real-time row with a nonzero change animates its background
        // from a tint to white and back over 1000 ms, using one tint for falls and another for
        // rises. A zero change gets a fixed third tint.
        adapter.setFlashListener(new MarketListAdapter.MarketItemBinder() {
            @Override
            public void bindItem(View flash, Market market) {
                if (market.isRealTime && market.getChangeAmount() != 0) {
                   
                    ObjectAnimator backgroundColorAnim = ObjectAnimator.ofInt(flash,
                            "BackgroundColor", Color.parseColor(market.getChangeAmount() < 0 ? "#3F58B35E" : "#3FEF3C27"), Color.WHITE,
                            Color.parseColor(market.getChangeAmount() < 0 ? "#3F58B35E" : "#3FEF3C27"));
                    backgroundColorAnim.setDuration(1000);
                    // ofInt alone would interpolate the packed colour as a plain integer, passing
                    // through unrelated colours; this evaluator replaces that behaviour.
                    backgroundColorAnim.setEvaluator(new ArgbEvaluator());
                    backgroundColorAnim.start();
                }

                if (market.getChangeAmount() == 0) {
                    flash.setBackgroundColor(Color.parseColor("#3FC4C4C4"));
                }

            }
        });

        // Opens the details screen with the tapped row's quotation code and name, looked up by
        // adapter position.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                
                getContext().startActivity(new Intent(getContext(), MarketDetailsActivity.class)
                        .putExtra("code", adapter.getData().get(position).getQuotationCode())
                        .putExtra("name", adapter.getData().get(position).getQuotationName()));
            }
        });

        loadMarkets();
    }

    /**
     * A nonzero id queries the quotation URL with that id and keeps the handle. Id 0 calls
     * HomeFragment's URL without parameters and caches the raw JSON in
     * FreeMarketsFragment.cachedJson.
     */
    public void fetchMarkets(String exchangeId) {

        if (Integer.valueOf(exchangeId) != 0) {
            requestCount++;

            Map<String, Object> params = new HashMap<>();
            params.put("id", exchangeId);

            requestHandle = HttpUtil.get2(quotationUrl, params, new ResponseCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // isNeedLogin and mJsonStr are fields of ResponseCallback, read only after its
                    // onSuccess has run.
                    if (isNeedLogin) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        return;
                    } else if (mJsonStr == null) {
                        return;
                    } else {
                        try {
                            // Passes the database rows along with the JSON. A parse failure only
                            // stops the spinner, so the previously shown list stays.
                            List<Market> newMarkets = Market.getList(mJsonStr, markets);
                            showMarkets(newMarkets);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    swipeRefreshLayout.setRefreshing(false);

                }

            });
        } else {

            // This request is not kept in requestHandle, so onStop cannot cancel it.
            HttpUtil.get2(HomeFragment.quotationBackUrl, null, new ResponseCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (mJsonStr != null) {
                        FreeMarketsFragment.cachedJson = mJsonStr;

                        List<Market> freeMarkets = Market.getList(mJsonStr);
                        // A null result becomes an empty list, so showMarkets can call size() and
                        // the empty view appears.
                        if (freeMarkets == null) {
                            freeMarkets = new ArrayList<>();
                        }
                        showMarkets(freeMarkets);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Resets the counter before fetching again.
        requestCount = 0;
        fetchMarkets(exchangeId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is checked first, so the adapter is not read before the view exists.
        // Becoming visible with data reposts EventType to resubscribe. Being hidden unsubscribes
        // the exchange topic, for example "topic-exchange5" for id 5, or, for id 0, one
        // "topic-<code>" per row.
        if (isVisible() && isVisibleToUser && adapter.getData().size() > 0) {
            
            EventBus.getDefault().post(new EventType());
        } else if (isVisible() && !isVisibleToUser) {
            
            if (Integer.parseInt(exchangeId) != 0) {
                MqttManager.getInstance().unsubscribe("topic-exchange" + exchangeId);
            } else {

                for (Market market : adapter.getData()) {
                    if (market != null) {
                        MqttManager.getInstance().unsubscribe("topic-" + market.getQuotationCode());
                    }
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only set by newInstance; creating the fragment another way leaves
        // exchangeId unset.
        exchangeId = getArguments().getString("ID");
    }

    /**
     * Parses the payload as a string map and updates every row whose quotation code equals its
     * "code" entry. For example, {"code":"A","price":"12.5"} sets 12.5 and marks the row real-time
     * so the binder flashes it. The loop does not stop at the first match. Updates happen only
     * while the tab is user-visible, and redraws only while the view is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void markedMqttEvent(MQBean mqBean) {

        if (mqBean.isMarket()) {

            String payload = mqBean.getContent();
            Map<String, String> json = new com.google.gson.Gson().fromJson(payload, new com.google.gson.reflect.TypeToken<Map<String, String>>() {
            }.getType());

            List<Market> caches = adapter.getData();
            if (getUserVisibleHint()) {
                for (int i = 0; i < caches.size(); i++) {
                    Market market = caches.get(i);
                    if (market.getQuotationCode().equals(json.get("code"))) {
                        market.setCurrentPrices(Float.parseFloat(json.get("price").toString()));
                        market.isRealTime = true;

                        if (isVisible()) {
                            adapter.notifyItemChanged(i);
                        }

                    }
                }
            }


        }

    }

    /**
     * Redraws prices that changed in place while no redraw was issued.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && adapter.getData().size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        // Cancels the pending nonzero-id request so its callback does not touch views after the
        // fragment stops.
        if (requestHandle != null) {
            requestHandle.cancel();
        }
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netEvent(TabPosition event) {

        // Selecting tab position 1 triggers a fresh fetch.
        if (event.getPosition() == 1) {
            fetchMarkets(exchangeId);
        }
    }

    /**
     * Subscribes only when MQTT is connected, the tab is user-visible and the list is nonempty. Id
     * 0 subscribes one "topic-<code>" per row; any other id subscribes a single
     * "topic-exchange<id>".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeMQTT(EventType event) {

        if (Integer.parseInt(exchangeId) == 0) {

            if (MqttManager.getInstance().isConnected() && getUserVisibleHint()) {
                if (adapter.getData().size() > 0) {
                    
                    for (Market market : adapter.getData()) {
                        if (market != null) {
                            MqttManager.getInstance().subscribe("topic-" + market.getQuotationCode());
                        }
                    }
                }
            }
        }

        if (Integer.parseInt(exchangeId) != 0) {
            if (MqttManager.getInstance().isConnected() && getUserVisibleHint()) {
                if (adapter.getData().size() > 0) {
                    MqttManager.getInstance().subscribe("topic-exchange" + exchangeId);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInfoEvent(UserInfo event) {

        // Only the free-markets list is refetched when user info changes; other exchanges ignore
        // this event.
        if (Integer.parseInt(exchangeId) == 0) {
            fetchMarkets(exchangeId);
        }

    }
}
