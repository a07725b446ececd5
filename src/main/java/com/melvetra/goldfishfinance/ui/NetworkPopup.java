package com.melvetra.goldfishfinance.ui;

import android.content.Context;

import com.melvetra.goldfishfinance.R;

/**
 * Warns that playing goes over the mobile network. The caller finds nwCancle / nwConfirm in
 * getContentView(), sets their click listeners and dismisses the popup itself.
 */
public class NetworkPopup extends CenteredPopup {

    private static NetworkPopup instance;

    public static NetworkPopup getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new NetworkPopup(context);
        }
        return instance;
    }

    private NetworkPopup(Context context) {
        super(context);
        addText("当前为非WiFi网络，继续播放将消耗流量");
        addButtons(R.id.nwCancle, "取消", R.id.nwConfirm, "继续播放", null);
    }
}
