package com.melvetra.goldfishfinance.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.IndustryAdapter;
import com.melvetra.goldfishfinance.base.BaseFragment;
import com.melvetra.goldfishfinance.bean.Industry;
import com.melvetra.goldfishfinance.bean.Page;
import com.melvetra.goldfishfinance.bean.RefreshEvent;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.UnreadMessagePopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 市场快讯 Fragment
 */
@ContentView(R.layout.fragment_industry)
public class IndustryFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = IndustryFragment.class.getSimpleName();
    private static final String URL = AppConfig.BASE_URL + "/industryExpress/industryExpress";


    @ViewInject(R.id.floading_iv)
    LinearLayout loadingView;

    @ViewInject(R.id.frefresh_lv)
    LinearLayout loadFailureView;

    @ViewInject(R.id.list_rv)
    private RecyclerView recyclerView;
    private IndustryAdapter adapter;


    @ViewInject(R.id.line_v)
    private View lineView;

    @ViewInject(R.id.refresh_srl)
    private SwipeRefreshLayout refreshLayout;

    /**
     * The first request increments this to page 1.
     */
    private int pageNum = 0;
    /**
     * Starts true so load-more is allowed before the first response arrives.
     */
    private boolean hasNextPage = true;// 是否有下一页


    public static IndustryFragment newInstance(int tabIndex) {
        Bundle args = new Bundle();
        args.putInt("args_tab", tabIndex);
        IndustryFragment fragment = new IndustryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadIndustryNews() {
        Map<String, String> params = new HashMap<>();
        pageNum++;// 第一次为1
        // This endpoint takes "pageNo", not "page" as the hot news request does.
        params.put("pageNo", "" + pageNum);

        try {

            HttpUtil.get2(URL, params, new ResponseCallback<String>() {
                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);

                    // A failed later page rolls the page number back so it is retried. A
                    // first-page failure shows the failure view right away, with no counter.
                    if (pageNum > 1) {
                        adapter.showLoadMoreFailedView();
                        pageNum--;
                    } else {
                        showLoadFailure();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (mJsonStr == null) {
                        return;
                    }
                    // Any non-null response closes the unread popup.
                    UnreadMessagePopup.dismissPopup();

                    com.google.gson.Gson parser = new com.google.gson.Gson();
                    Map<String, Object> map = parser.fromJson(mJsonStr, new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
                    }.getType());
                    List<Industry> industryList = Industry.getList(parser.toJson(map.get("resultList")));
                    hasNextPage = Page.getPage(parser.toJson(map.get("pageCond"))).isNextPage();
                    showIndustryNews(industryList);
                    setLoadingVisible(false);
                }
            });
        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
        }

    }

    private void showLoadFailure() {
        setLoadingVisible(false);
        setLoadFailureVisible(true);
    }

    private void showIndustryNews(List<Industry> list) {
        refreshLayout.setRefreshing(false);

        // Page 1 builds a new adapter and re-registers listeners and the failure footer each time;
        // later pages append to the current adapter.
        if (pageNum == 1) {
            // The old adapter lets go of the shared footer, so the new one can add it.
            if (adapter != null) {
                adapter.removeAllFooterView();
            }
            adapter = new IndustryAdapter(getContext(), list);
            adapter.setEmptyView(super.createEmptyView((ViewGroup) recyclerView.getParent()));
            recyclerView.setAdapter(adapter);
            adapter.setOnLoadMoreListener(this);
            refreshLayout.setOnRefreshListener(this);
            recyclerView.setHasFixedSize(true);

            // 添加失败时底部提示
            adapter.setLoadMoreFailedView(getActivity().getLayoutInflater().inflate(R.layout.layout_load_failure, (ViewGroup) recyclerView.getParent(), false));

        } else {
            adapter.addData(list);
        }
        adapter.removeAllFooterView();

        if (!hasNextPage) {
            // Inflated once; the same footer view is reused on every last page, including after
            // the adapter is replaced.
            if (contentView == null) {
                contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_no_data, (ViewGroup) recyclerView.getParent(), false);
            }
            adapter.addFooterView(contentView);
        }

    }


    /*
         * 设置加载数据时的动画
         */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /*
    * 显示加载失败
    */
    private void setLoadFailureVisible(boolean visible) {
        if (visible) {
            loadFailureView.setVisibility(View.VISIBLE);
        } else {
            loadFailureView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // Reset so the first load asks for page 1.
        pageNum = 0;
        loadFailureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingVisible(true);
                setLoadFailureVisible(false);
                pageNum = 0;
                loadIndustryNews();
            }
        });
        loadIndustryNews();
    }

    /*
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 and replaces the adapter.
        pageNum = 0;
        loadIndustryNews();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the tab closes the unread popup.
        if (!isVisibleToUser) {
            UnreadMessagePopup.dismissPopup();
        }
        if (isVisibleToUser && isVisible()) {
            pageNum = 0;
            loadIndustryNews();
        }
    }


    /*
     * 上拉加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        if (hasNextPage) {
            loadIndustryNews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No adapter yet while the first page is still on its way.
        if (adapter != null) {
            adapter.removeAllFooterView();
        }
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(IndustryFragment fragment) {
        if (getUserVisibleHint()) {
            // Same event as in HotNewsFragment; it reloads from page 1 when getUserVisibleHint() holds.
            pageNum = 0;
            loadIndustryNews();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void jpushEvent(RefreshEvent refreshEvent) {
        // Only events whose data contains "industry_" are handled. The rest of the string becomes
        // the unread type, for example "industry_3" gives "3".
        if (refreshEvent.getData().indexOf("industry_") > -1) {
            if (getUserVisibleHint() && !getParentFragment().isHidden()) {
                String unreadType = refreshEvent.getData().replace("industry_", "");
                UnreadMessagePopup.getInstance(getContext()).showUnread(lineView, unreadType);
            }
        }
    }


}
