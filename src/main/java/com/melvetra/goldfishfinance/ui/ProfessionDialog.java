/*
 * Bottom sheet with a cancel row and a list of occupation names loaded from the server. The
 * request is sent from the constructor, so each new dialog fetches the list again. The adapter
 * fills in when the callback succeeds. A tap on a name posts InfoEvent code 2 with that name on
 * the default EventBus and closes the sheet.
 */
package com.melvetra.goldfishfinance.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetra.goldfishfinance.activity.LoginActivity;
import com.melvetra.goldfishfinance.bean.InfoEvent;
import com.melvetra.goldfishfinance.bean.Profession;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * Bottom sheet listing the occupations from the server; a tap sends InfoEvent(2, name) and closes
 * it.
 */
public class ProfessionDialog extends Dialog {

    /**
     * Built from AppConfig.BASE_URL when the dialog is created.
     */
    private String occupationsUrl = AppConfig.BASE_URL + "/user/occupations";
    private final Context context;
    private final ArrayAdapter<String> adapter;

    public ProfessionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialogShown(false);
            }
        });
        body.addView(cancel);

        // Starts empty, so the list shows no rows until the request returns.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name comes from the adapter at the tapped position.
                EventBus.getDefault().post(new InfoEvent(2, adapter.getItem(position)));
                setDialogShown(false);
            }
        });
        // The list is fixed at half the screen height, for example 960 px on a 1920 px screen, and
        // it scrolls when there are more names.
        body.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f)));

        setContentView(body);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadProfessions();
    }

    private void loadProfessions() {
        HttpUtil.get2(occupationsUrl, (Map<String, Object>) null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // When the response asks for a login, the login screen is started and the list
                // stays as it was.
                if (isNeedLogin) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else if (mJsonStr != null) {
                    List<Profession> professions = Profession.getProfessions(mJsonStr);
                    // Cleared before refilling, so a later response replaces the names instead of
                    // adding to them.
                    adapter.clear();
                    for (Profession profession : professions) {
                        adapter.add(profession.getOccupationName());
                    }
                }
            }
        });
    }

    /** Shows or dismisses; a call that matches the current state does nothing. */
    public void setDialogShown(boolean shown) {
        // Both the cancel row and a list tap reach this with false, which does nothing if the
        // sheet is already closed.
        if (shown) {
            if (!isShowing()) show();
        } else if (isShowing()) dismiss();
    }
}
