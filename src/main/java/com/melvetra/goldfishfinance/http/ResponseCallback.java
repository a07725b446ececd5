package com.melvetra.goldfishfinance.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melvetra.goldfishfinance.database.ToastUtil;

import java.util.Map;

import org.xutils.common.Callback;

/**
 * Reads the server envelope {"code":..,"msg":..,"data":..} before subclasses look at the result:
 * code 200 puts the payload, as JSON text, in mJsonStr; code 401 sets isNeedLogin; any other code
 * shows msg. mJsonStr stays null unless the call succeeded.
 */
public class ResponseCallback<T> implements Callback.CommonCallback<T> {
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_NEED_LOGIN = 401;

    public String mJsonStr;
    public boolean isNeedLogin;

    @Override
    public void onSuccess(T result) {
        mJsonStr = null;
        isNeedLogin = false;
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Map<String, Object> envelope = gson.fromJson(String.valueOf(result), new TypeToken<Map<String, Object>>() {
        }.getType());
        int code = ((Number) envelope.get("code")).intValue();
        if (code == CODE_SUCCESS) {
            mJsonStr = gson.toJson(envelope.get("data"));
        } else if (code == CODE_NEED_LOGIN) {
            isNeedLogin = true;
        } else {
            ToastUtil.show((String) envelope.get("msg"));
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtil.show("网络异常，请稍后重试");
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
