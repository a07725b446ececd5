/*
 * Shows the list of occupations fetched from BASE_URL plus /user/occupations and saves the one the
 * user taps. onCreate installs an empty adapter whose empty view is a loading view, then
 * loadProfessions fetches the list. On success the list is parsed with Profession.getProfessions
 * and handed to showProfessions; an error with no rows on screen swaps in an adapter whose empty
 * view is a reload view that repeats both steps. A tap sends {"profession": name} by PUT to
 * MyCenterActivity.perfectUrl and finishes on success, or opens LoginActivity when the callback
 * reports isNeedLogin.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.ProfessionAdapter;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.Profession;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 职业选择
 */

@ContentView(R.layout.activity_profession)
public class ProfessionActivity extends BaseActivity {
    private static final String TAG = ProfessionActivity.class.getSimpleName();
    @ViewInject(R.id.recycleView) RecyclerView recyclerView;
    ProfessionAdapter adapter;
    private String url = AppConfig.BASE_URL + "/user/occupations";
    /**
     * Last parsed result; replaced on each successful load.
     */
    List<Profession> professions = new ArrayList<>();

    /**
     * The loading view stays on screen as long as the adapter has no data, which lasts until
     * showProfessions sets rows.
     */
    private void initAdapter() {
        adapter = new ProfessionAdapter(new ArrayList<Profession>());
        adapter.setEmptyView(createLoadingView((ViewGroup) recyclerView.getParent()));
        recyclerView.setAdapter(adapter);
    }

    private void showProfessions( List<Profession> professions) {
        // When adapter.getData() is empty, the adapter from initAdapter or showEmptyState is replaced by
        // a new one and the item listener is attached. Otherwise the current adapter is reused.
        if (adapter.getData().size() == 0) {
            adapter = new ProfessionAdapter(new ArrayList<Profession>());
            recyclerView.setAdapter(adapter);
            // Attached to the RecyclerView, not the adapter, so it stays in place when the adapter
            // is swapped.
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick( BaseQuickAdapter listAdapter, View view, int i) {
                    Map<String, String> map = new HashMap<>();
                    // Reads through the adapter field at click time, so i indexes the data of
                    // whichever adapter is current.
                    map.put("profession", adapter.getData().get(i).getOccupationName());
                    HttpUtil.putJson(MyCenterActivity.perfectUrl, HttpUtil.toJson(map), new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            if(isNeedLogin) {
                                startActivity(new Intent(ProfessionActivity.this,LoginActivity.class));
                            }else if(mJsonStr != null) {
                                ToastUtil.showToast("修改成功");
                                finish();
                            }
                        }
                    });

                }
            });
        }
        // setNewData replaces the rows as a whole.
        adapter.setNewData(professions);

    }

    private void loadProfessions() {
        HttpUtil.get2(url, null, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The reload view appears only when adapter.getData() is empty, so an error after a
                // successful load keeps the list.
                if (adapter.getData().size() == 0) {
                    showEmptyState();
                }
            }
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // isNeedLogin sends the user to LoginActivity; when it is not set and mJsonStr is
                // null, nothing changes and the loading view stays.
                if(isNeedLogin) {
                    startActivity(new Intent(ProfessionActivity.this,LoginActivity.class));
                }else if(mJsonStr != null) {
                   professions = Profession.getProfessions(mJsonStr);
                    showProfessions(professions);
                }
            }
        });
    }

    /**
     * Used only after an error with no rows. Tapping the reload view restores the loading adapter
     * and fetches again, so repeated failures alternate between the two empty views.
     */
    private void showEmptyState() {
        adapter = new ProfessionAdapter(new ArrayList<Profession>());
        View view = createReloadView((ViewGroup) recyclerView.getParent());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                initAdapter();
                loadProfessions();
            }
        });
        adapter.setEmptyView(view);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout manager and fixed size are set before the first adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        initAdapter();
        loadProfessions();
    }
}
