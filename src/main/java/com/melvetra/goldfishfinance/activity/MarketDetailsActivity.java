/*
 * Shows one instrument's quote, chosen by the intent's "code": a price header, tabs that switch
 * between a time-share chart and K-line charts, and live price updates over MQTT. onCreate reads
 * the extras and calls loadDetails. Its success path stores `marketDetails`, draws the header,
 * builds the tabs and subscribes to "topic-" + code. MQBean events later overwrite the price when
 * their timestamp is newer, and KLineBean events show or hide the OHLC row. The tabs are built
 * only after `marketDetails` exists, because the time-share fragment reads prices from it.
 * onDestroy unsubscribes.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseFragmentActivity;
import com.melvetra.goldfishfinance.bean.EventType;
import com.melvetra.goldfishfinance.bean.HomeFlushBean;
import com.melvetra.goldfishfinance.bean.KLineBean;
import com.melvetra.goldfishfinance.bean.MQBean;
import com.melvetra.goldfishfinance.bean.MarketDetails;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.fragment.KLineFragment;
import com.melvetra.goldfishfinance.fragment.MinutesFragment;
import com.melvetra.goldfishfinance.mqtt.MqttManager;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.Titlebar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_market_details)
public class MarketDetailsActivity extends BaseFragmentActivity implements Titlebar.MenuClickListener {
    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.title_tv)
    TextView titleTv;
    @ViewInject(R.id.currentPrices_tv)
    TextView currentPriceTv;
    @ViewInject(R.id.changeAmount_tv)
    TextView changeAmountTv;
    @ViewInject(R.id.changeAate_tv)
    TextView changeRateTv;
    @ViewInject(R.id.openQuotation_tv)
    TextView openQuotationTv;
    @ViewInject(R.id.highPrice_tv)
    TextView highPriceTv;
    @ViewInject(R.id.bidPrice1_tv)
    TextView bidPrice1Tv;
    @ViewInject(R.id.lowPrice_tv)
    TextView lowPriceTv;
    @ViewInject(R.id.openQuotation_label_tv)
    TextView openQuotationLabelTv;
    @ViewInject(R.id.highPrice_label_tv)
    TextView highPriceLabelTv;
    @ViewInject(R.id.bidPrice1_label_tv)
    TextView bidPrice1LabelTv;
    @ViewInject(R.id.lowPrice_label_tv)
    TextView lowPriceLabelTv;
    @ViewInject(R.id.lineV)
    View lineView;
    @ViewInject(R.id.status_tv)
    TextView statusTv;
    @ViewInject(R.id.time_tv)
    TextView timeTv;
    @ViewInject(R.id.login_ll)
    LinearLayout loadingLayout;
    @ViewInject(R.id.market_ll)
    LinearLayout marketLayout;
    @ViewInject(R.id.klineInfo_ll)
    LinearLayout klineInfoLayout;
    @ViewInject(R.id.open_tv)
    TextView openTv;
    @ViewInject(R.id.high_tv)
    TextView highTv;
    @ViewInject(R.id.low_tv)
    TextView lowTv;
    @ViewInject(R.id.close_tv)
    TextView closeTv;
    @ViewInject(R.id.tbMarketDetails)
    Titlebar titlebar;
    /**
     * Instrument code taken from the intent; it names the MQTT topic and filters incoming
     * messages.
     */
    String code;
    /**
     * Last loaded quote. It is null until loadDetails succeeds, and MQTT messages are ignored
     * until then.
     */
    MarketDetails marketDetails;
    private FragmentManager fragmentManager;
    private MinutesFragment timeLineFragment;
    private KLineFragment kLineFragment;
    private String openQuotationUrl = AppConfig.BASE_URL + "/quotation/openQuotesPrice";
    /**
     * Tab labels, parallel to periodCodes by index; for example tab 4, "5分", loads K-lines with
     * period "MIN05".
     */
    String[] periodLabels = {"分时", "日K", "周K", "月K", "5分", "30分", "60分", "年K"};
    /**
     * Index 0 is the time-share tab and is never sent as a period; every other entry goes to
     * KLineFragment.
     */
    String[] periodCodes = {"分时", "DAY", "WEEK", "MONTH", "MIN05", "MIN30", "MIN60", "YEAR"};
    ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * From the "isNeedFlush" extra; when true, onDestroy posts HomeFlushBean.
     */
    boolean needFlush = false;

    /**
     * A value of 0 counts as no data and shows "--". Change amount keeps up to four decimals and
     * the rate two; for example 1.23456 and 0.5 show "+1.2346" and "+0.50%". Both signs come from
     * the change amount, and negatives carry their own "-". The bid price is shown even when it is
     * 0.
     */
    private void showMarketDetails(MarketDetails marketDetails) {
        currentPriceTv.setText(marketDetails.getCurrentPrices() == 0 ? "--"
                : marketDetails.getCurrentPrices() + "");
        if (marketDetails.getCurrentPrices() != 0) {
            changeAmountTv.setText((marketDetails.getChangeAmount() > 0 ? "+" : "")
                    + new DecimalFormat("#.####").format(marketDetails.getChangeAmount()) + "");
            changeRateTv.setText((marketDetails.getChangeAmount() > 0 ? "+" : "")
                    + String.format("%.2f", marketDetails.getChangeAate()) + "%");
        } else {
            changeAmountTv.setText("--");
            changeRateTv.setText("--");
        }
        openQuotationTv.setText(marketDetails.getOpenQuotation() == 0 ? "--"
                : marketDetails.getOpenQuotation() + "");
        highPriceTv.setText(marketDetails.getHighPrice() == 0 ? "--"
                : marketDetails.getHighPrice() + "");
        bidPrice1Tv.setText(marketDetails.getBidPrice1() + "");
        lowPriceTv.setText(marketDetails.getLowPrice() == 0 ? "--"
                : marketDetails.getLowPrice() + "");
        // Background and label colours come from the quote object, so the header's colour scheme
        // follows the loaded data.
        marketLayout.setBackgroundColor(marketDetails.getMarketBg());
        openQuotationLabelTv.setTextColor(marketDetails.getFontColor());
        highPriceLabelTv.setTextColor(marketDetails.getFontColor());
        bidPrice1LabelTv.setTextColor(marketDetails.getFontColor());
        lowPriceLabelTv.setTextColor(marketDetails.getFontColor());
        lineView.setBackgroundColor(marketDetails.getFontColor());
        statusTv.setTextColor(marketDetails.getFontColor());
        timeTv.setTextColor(marketDetails.getFontColor());
        statusTv.setText(marketDetails.getStatus());
        timeTv.setText(marketDetails.getFormatTransactionTime());
    }

    /**
     * When hiding, kLineBean is not read, so it may be null.
     */
    private void showKLineInfo(boolean isShow, KLineBean kLineBean) {
        if (isShow) {
            klineInfoLayout.setVisibility(View.VISIBLE);
            openTv.setText("开 " + kLineBean.getOpenPrice());
            highTv.setText("高 " + kLineBean.getHighPrice());
            lowTv.setText("低 " + kLineBean.getLowPrice());
            closeTv.setText("收 " + kLineBean.getClosePrice());
        } else {
            klineInfoLayout.setVisibility(View.GONE);
        }
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Event(R.id.back_img)
    private void backEvent(View view) {
        finish();
    }

    /**
     * Hides both chart fragments and clears the K-line MA labels, then shows or creates the one
     * for this tab. A single KLineFragment serves every K period and is reloaded with the new
     * period code. The time-share fragment is created once with the bid and opening prices current
     * at that time. commitAllowingStateLoss lets a commit made from a network callback after the
     * state was saved go through without throwing.
     */
    private void showPeriod(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (timeLineFragment != null) {
            transaction.hide(timeLineFragment);
        }
        if (kLineFragment != null) {
            kLineFragment.updateMaLabels(null);

            transaction.hide(kLineFragment);
        }

        if (position == 0) {
            if (timeLineFragment == null) {
                timeLineFragment = MinutesFragment.newInstance(code, marketDetails.getBidPrice1(), marketDetails.getOpenQuotation());
                transaction.add(R.id.line_fl, timeLineFragment);
            } else {
                transaction.show(timeLineFragment);
            }
        } else {
            if (kLineFragment == null) {
                kLineFragment = KLineFragment.newInstance(getIntent().getStringExtra("code"), periodCodes[position]);
                transaction.add(R.id.line_fl, kLineFragment);
            } else {
                kLineFragment.reload(getIntent().getStringExtra("code"), periodCodes[position]);
                transaction.show(kLineFragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void setupTabs() {
        // On a reload the tabs already exist, so the selected chart is only re-shown. This keeps
        // the tabs and their listener from being added a second time.
        if (tabLayout.getTabCount() > 0) {
            showPeriod(tabLayout.getSelectedTabPosition());
            return;
        }
        for (String title : periodLabels) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPeriod(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first build opens the time-share tab.
        showPeriod(0);
    }

    /**
     * Fetches the opening quote for `code`. The loading view is hidden on both success and error;
     * only success draws the header, builds the tabs and subscribes.
     */
    private void loadDetails() {
        Map<String, Object> params = new HashMap<>();
        params.put("bCode", code);
        setLoadingVisible(true);
        HttpUtil.get2(openQuotationUrl, params, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                setLoadingVisible(false);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (mJsonStr != null) {
                    marketDetails = MarketDetails.getMarketDetails(mJsonStr);
                    //显示开盘报价
                    showMarketDetails(marketDetails);
                    setupTabs();

                    //订阅
                    MqttManager.getInstance().subscribe("topic-" + code);
                }
                setLoadingVisible(false);
            }
        });
    }

    @Event(R.id.refresh_img)
    private void refresh(View view) {
        // Unsubscribes before reloading because a successful reload subscribes again, which leaves
        // a single subscription.
        MqttManager.getInstance().unsubscribe("topic-" + code);
        loadDetails();
    }

    // 用于刷新MQTT更新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void markedMqttEvent(MQBean mqBean) {
        // Only market messages are handled. Content equal to "1234567" is dropped before JSON
        // parsing.
        if (mqBean.isMarket()) {
            String message = mqBean.getContent();
            if ("1234567".equals(message)) {
                return;
            }
            Gson parser = new Gson();
            Map<String, String> map = parser.fromJson(message, new com.google.gson.reflect.TypeToken<Map<String, String>>() {
            }.getType());
            // Updates apply only after the quote is loaded and only when the message code matches.
            // Timestamps use "yyyy-MM-dd HH:mm:ss", and only a strictly newer one is applied; for
            // example 10:00:05 against a cached 10:00:03 updates, while an equal time is ignored.
            // A bad date or price throws into the empty catch, and the message is dropped.
            if (marketDetails != null && code.equals(map.get("code").toString())) {
                try {
                    Date currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(map.get("transactionTime").toString());
                    Date cacheDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(marketDetails.getTransactionTime());
                    if (currentDate.after(cacheDate)) {
                        marketDetails.setCurrentPrices(Float.parseFloat(map.get("price").toString()));
                        marketDetails.setTransactionTime(map.get("transactionTime").toString());
                        if (map.get("status") != null) {
                            marketDetails.setStatus(map.get("status").toString());
                        }
                        showMarketDetails(marketDetails);
                    }
                } catch (Exception e) {
                }
            }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before loadDetails because the request and the topic name depend on
        // `code`.
        needFlush = getIntent().getBooleanExtra("isNeedFlush", false);
        code = getIntent().getStringExtra("code");
        titleTv.setText(getIntent().getStringExtra("name"));
        titlebar.setOnClickMenuListener(this);
        // The fragment manager must be set before loadDetails, since its callback reaches
        // showPeriod.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        loadDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (needFlush) {
            EventBus.getDefault().post(new HomeFlushBean());
        }
        MqttManager.getInstance().unsubscribe("topic-" + code);
    }
    //布防
    @Override
    public void onMenuClick(View view) {
        if (view.getId() == R.id.right_menu) {
            // "first" is the inverse of UserPrefs.isFirstLaunch. The price passed is the displayed
            // text, which may be "--".
            boolean first = !UserPrefs.isFirstLaunch();
            Intent intent = new Intent(this, AlertSetActivity.class);
            intent.putExtra("name", getIntent().getStringExtra("name"));
            intent.putExtra("code", getIntent().getStringExtra("code"));
            intent.putExtra("first", first);
            intent.putExtra("price", currentPriceTv.getText().toString());
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUIData(KLineBean kLineBean) {
        // Hides the OHLC row when the event is null, has no quotation code, or is flagged clear;
        // otherwise shows its open, high, low and close.
        if (kLineBean == null || kLineBean.getQuotationCode() == null || kLineBean.isClear()) {
            showKLineInfo(false, kLineBean);
        } else {
            if (kLineBean != null && kLineBean.getQuotationCode() != null) {
                showKLineInfo(true, kLineBean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeMQTT(EventType eventType) {
        // Any EventType post re-subscribes this instrument's topic, but only while the MQTT client
        // reports it is connected.
        if (MqttManager.getInstance().isConnected()) {
            MqttManager.getInstance().subscribe("topic-" + code);
        }
    }
}
