/*
 * Lists the instruments of one exchange and lets the user mark each one selected or not. Rows
 * first come from the local database (status 1 for the given exchangeId), then are passed with the
 * server quotation JSON to Market.getFreeList, after which the adapter is redrawn. That JSON is
 * kept in the static cachedJson, so once a fetch succeeds, later instances reuse it without a
 * request. Tapping an item child flips its selected flag at once and reports the new value to the
 * server, flipping it back if the request errors. A loading dialog covers each toggle request.
 */
package com.melvetra.goldfishfinance.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.MarketAdapter;
import com.melvetra.goldfishfinance.base.BaseFragment;
import com.melvetra.goldfishfinance.bean.Market;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_free_markets)
public class FreeMarketsFragment extends BaseFragment {
    private static final String TAG = FreeMarketsFragment.class.getSimpleName();
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefresh;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    private MarketAdapter adapter;

    public LoadingDialog loadingDialog;

    private List<Market> markets;

    /**
     * exchangeId arrives as text from newInstance; selectUrl receives each toggle.
     */
    private String exchangeId, selectUrl = AppConfig.BASE_URL + "/quotation/quotationSelected";
    /**
     * -1 means no toggle is pending; a tap sets it and a response with data resets it.
     */
    private int selectedPosition = -1;

    /**
     * The query compares status with the string "1". This method runs from onViewCreated, and each
     * run adds another touch listener.
     */
    private void loadMarkets() {
        try {
            markets = DbUtils.getDb().selector(Market.class)
                    .where("exchangeId", "=", exchangeId)
                    .and("status", "=", "1").findAll();
            adapter = new MarketAdapter(markets);
            recyclerView.setAdapter(adapter);
            fetchMarkets();
            recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    selectedPosition = position;
                    toggleSelected(position);
                }
            });
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first successful fetch in the process reaches the network. After that, cachedJson
     * is reused, so later server changes are not picked up while the process lives.
     */
    private void fetchMarkets() {
        if (cachedJson == null) {
            HttpUtil.get2(HomeFragment.quotationBackUrl, null, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    if (mJsonStr != null) {
                        cachedJson = mJsonStr;
                        markets = Market.getFreeList(cachedJson, markets);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            markets = Market.getFreeList(cachedJson, markets);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the int id as a String under "ID", which onCreate reads into exchangeId for the text
     * comparison in the query.
     */
    public static FreeMarketsFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putString("ID", String.valueOf(id));
        FreeMarketsFragment fragment = new FreeMarketsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Reads the exchange id from the fragment arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exchangeId = getArguments().getString("ID");
    }

    /**
     * Shared by every instance for the life of the process; it holds the mJsonStr of the first
     * successful quotation request.
     */
    public static String cachedJson = null;

    /**
     * Flips selected locally before the request and sends the new value as text. For example, an
     * item at 1 becomes 0 and "0" is sent. A network failure flips it back.
     */
    private void toggleSelected(int index) {
        showLoading();
        // Captures the row object so onError flips that same Market back.
        Market market = adapter.getData().get(index);
        market.setSelected(market.getSelected() == 1 ? 0 : 1);
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("quotation", adapter.getData().get(index).getQuotationCode());
        para.put("selected", "" + adapter.getData().get(index).getSelected());
        HttpUtil.get2(selectUrl, para, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                super.onError(ex, isOnCallback);
                market.setSelected(market.getSelected() == 1 ? 0 : 1);
            }

            @Override
            public void onSuccess(String data) {
                hideLoading();
                super.onSuccess(data);
                if (mJsonStr != null) {
                    adapter.notifyItemChanged(selectedPosition);
                    // The toast follows the value now stored: 1 reports an addition, 0 a removal.
                    if (adapter.getData().get(selectedPosition).getSelected() == 1) {
                        ToastUtil.show(FreeMarketsFragment.this.getContext(), "添加交易品成功");
                    } else {
                        ToastUtil.show(FreeMarketsFragment.this.getContext(), "删除交易品成功");
                    }
                    selectedPosition = -1;
                } else {
                    // A response without mJsonStr forces the row to unselected (0) instead of
                    // flipping it back.
                    adapter.getData().get(selectedPosition).setSelected(0);
                }
                // Runs after every successful callback: when UserPrefs reports no login, the host
                // activity is closed.
                if (!UserPrefs.isLoggedIn()) {
                    FreeMarketsFragment.this.getActivity().finish();
                }
            }
        });
    }

    /**
     * Builds the dialog once and reuses it; show is skipped while it is already showing, so rapid
     * taps open only one dialog.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(getContext()).build(null);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing until showLoading has built the dialog.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // Swipe-to-refresh stays off for this page; the markets load as soon as the view exists.
        swipeRefresh.setEnabled(false);
        loadMarkets();
    }
}
