/*
 * Drives the account tab. On view creation and each time the fragment is unhidden, it fetches the
 * logged-in user's details by phone and passes the parsed UserInfo to userInfoEvent. userInfoEvent
 * is also a main-thread EventBus subscriber, so other code can post a UserInfo to redraw the tab.
 * It switches between the logged-in view (name, avatar, optional invite-code popup, sign-status
 * check) and the not-logged-in panel. The sign-status check may show a sign dialog and toggles the
 * cheats row. The click handlers route to other screens, and the center screen receives the last
 * loaded userInfo.
 */
package com.melvetra.goldfishfinance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.activity.AboutUsActivity;
import com.melvetra.goldfishfinance.activity.BaseClassroomActivity;
import com.melvetra.goldfishfinance.activity.CheatsActivity;
import com.melvetra.goldfishfinance.activity.FeedBackActivity;
import com.melvetra.goldfishfinance.activity.LoginActivity;
import com.melvetra.goldfishfinance.activity.MsgRemainActivity;
import com.melvetra.goldfishfinance.activity.MyCenterActivity;
import com.melvetra.goldfishfinance.activity.MyNicknameActivity;
import com.melvetra.goldfishfinance.activity.RegisterActivity;
import com.melvetra.goldfishfinance.activity.SetSystemActivity;
import com.melvetra.goldfishfinance.base.BaseFragment;
import com.melvetra.goldfishfinance.bean.UserInfo;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.CircleImageView;
import com.melvetra.goldfishfinance.ui.InviteCodePopup;
import com.melvetra.goldfishfinance.ui.SignDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_user)
public class UserFragment extends BaseFragment {
    private static final String TAG = UserFragment.class.getSimpleName();
    public static String USER_DETAIL_URL = AppConfig.baseUrl + "/user/detail";
    /**
     * Sign-status endpoint, requested by loadSignStatus with no parameters.
     */
    private static final String SIGN_URL = AppConfig.baseUrl + "/past/Sign";
    @ViewInject(R.id.llNotLogin)
    LinearLayout notLoginLayout;
    @ViewInject(R.id.civUser)
    CircleImageView userAvatar;
    @ViewInject(R.id.tvNotLoginDes)
    TextView notLoginText;
    @ViewInject(R.id.llCheats)
    LinearLayout cheatsLayout;

    /**
     * Starts as an empty UserInfo so toCenter always has something to send, even before any load
     * succeeds; loadUserInfo replaces it on each successful response.
     */
    private UserInfo userInfo = new UserInfo();

    /**
     * Reads the response as a map of names to Integer. For example, {"picnum":7,"mystatus":1}
     * shows the sign dialog for 7 and reveals the cheats row. {"picnum":0} shows no dialog, and
     * because "mystatus" is missing, the row is hidden.
     */
    private void loadSignStatus() {
        HttpUtil.get2(SIGN_URL, null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // super.onSuccess(s) runs before isNeedLogin and mJsonStr are read. When a login
                // is needed, the user is sent to log in and nothing is parsed.
                if (isNeedLogin) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else if (mJsonStr != null) {

                    Map<String, Integer> map = new com.google.gson.Gson().fromJson(mJsonStr, new com.google.gson.reflect.TypeToken<Map<String, Integer>>() {
                        }.getType());
                    Integer picNum = map.get("picnum");
                    // A missing or zero "picnum" shows no dialog. The null check comes first
                    // because the comparison unboxes the value.
                    if (picNum != null && picNum != 0) {
                        new SignDialog.Builder(getContext()).setListener(new SignDialog.Builder.OnSignReceiveListener() {
                            @Override
                            public void onSignReceive(View view) {
                                // Only picNum 7 changes anything on receive: the host is cast to
                                // MainActivity and switched to tab index 3.
                                if (picNum == 7) {
                                    ((MainActivity) getActivity()).switchTab(3);
                                }
                            }
                        }).create(picNum).show();
                    }

                    // The null check must come before the comparison, because unboxing a missing key
                    // would throw.
                    if (map.get("mystatus") != null && map.get("mystatus") == 1) {
                        // The cheats row is visible only when "mystatus" is exactly 1. Any other
                        // value hides it.
                        cheatsLayout.setVisibility(View.VISIBLE);
                    } else {
                        cheatsLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * When nobody is logged in, no request is made and userInfoEvent is not called, so the
     * logged-in or not-logged-in display is left as it was. Any exception thrown while building or
     * starting the request is swallowed.
     */
    private void loadUserInfo() {
        try {
            if (UserPrefs.isLoggedIn()) {
                Map<String, Object> map = new HashMap<>();
                map.put("phone", UserPrefs.getPhone());
                HttpUtil.get2(MyCenterActivity.userInfoUrl, map, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        if (mJsonStr != null) {
                            // Replaces the field, so toCenter sends the latest details.
                            // userInfoEvent is then called directly rather than through EventBus.
                            userInfo = UserInfo.getUserInfo(mJsonStr);
                            userInfoEvent(userInfo);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * xUtils binds clicks on these four rows here, and each id opens its own screen.
     */
    @Event({R.id.baseClassroomLL, R.id.msgRemainLL, R.id.setSystemLL, R.id.feedBackLL})
    private void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.baseClassroomLL:
                startActivity(new Intent(getActivity(), BaseClassroomActivity.class));
                break;
            case R.id.msgRemainLL:
                startActivity(new Intent(getActivity(), MsgRemainActivity.class));
                break;
            case R.id.setSystemLL:
                startActivity(new Intent(getActivity(), SetSystemActivity.class));
                break;
            case R.id.feedBackLL:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            default:
                break;
        }
    }

    @Event(R.id.llAboutUs)
    private void toAboutUs(View view) {
        startActivity(new Intent(getContext(), AboutUsActivity.class));
    }

    /**
     * Both the avatar and the border row lead here. Logged-in users get the center screen with the
     * current userInfo, which is still the empty initial object if no load has succeeded. Everyone
     * else gets the login screen.
     */
    @Event({R.id.civUser, R.id.llBorder})
    private void toCenter(View view) {
        if (UserPrefs.isLoggedIn()) {
            Intent intent = new Intent(getContext(), MyCenterActivity.class);
            intent.putExtra("userInfo", userInfo);
            startActivity(intent);
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    /**
     * The cheats row shares this handler with login and register. It can only be clicked once
     * loadSignStatus has made it visible.
     */
    @Event({R.id.userLogin, R.id.userRegister, R.id.llCheats})
    private void toLogin(View view) {
        switch (view.getId()) {
            case R.id.userLogin:
                startActivity(new Intent(getContext(), LoginActivity.class));
                break;
            case R.id.userRegister:
                startActivity(new Intent(getContext(), RegisterActivity.class));
                break;
            case R.id.llCheats:
                startActivity(new Intent(getContext(), CheatsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadUserInfo();
    }

    /**
     * A fragment switched by hide/show does not recreate its view, so the user details are
     * reloaded each time it becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadUserInfo();
        }
    }

    /**
     * Receives posted Boolean events on the main thread and toasts the value as text, for example
     * "true".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPopEvent(boolean isShow) {
        ToastUtil.show("" + isShow);
    }

    /**
     * The logged-in branch needs all three: a login recorded in UserPrefs, a non-null userInfo and
     * isLogout false. Otherwise the tab resets to the not-logged-in state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInfoEvent(UserInfo userInfo) {
        if (UserPrefs.isLoggedIn() && userInfo != null && !userInfo.isLogout) {
            if (userInfo.isShowICodePop()) {
                // The popup is anchored to notLoginLayout and cannot be closed by touching outside
                // it. Only the ignore and confirm buttons dismiss it.
                InviteCodePopup.getInstance(getContext()).show(notLoginLayout);
                InviteCodePopup.getInstance(getContext()).setOutsideTouchable(false);
                InviteCodePopup.getInstance(getContext()).setOnCodeActionListener(new InviteCodePopup.OnCodeActionListener() {
                    @Override
                    public void onCodeAction(View view, EditText editText) {
                        switch (view.getId()) {
                            case R.id.ignoreCode:
                                InviteCodePopup.dismissPopup();
                                break;
                            case R.id.confirmCode:
                                // Any input of exactly four characters passes these checks,
                                // letters included. Empty input and other lengths only show a
                                // toast and leave the popup open.
                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                    ToastUtil.show("请输入邀请码");
                                } else if (editText.getText().length() != 4) {
                                    ToastUtil.show("邀请码必须为 4 位数");
                                } else {
                                    try {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("exclusiveCode", editText.getText().toString());
                                        // Sends the code as "exclusiveCode" in a JSON PUT to the
                                        // nickname update URL. The popup is dismissed right after
                                        // the request starts, before any response arrives.
                                        HttpUtil.putJson(MyNicknameActivity.updateNicknameUrl, HttpUtil.toJson(map), new ResponseCallback<String>() {
                                            @Override
                                            public void onSuccess(String s) {
                                                super.onSuccess(s);
                                                if (isNeedLogin) {
                                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                                } else if (mJsonStr != null) {
                                                    // Double quotes are stripped from the response text
                                                    // before it is toasted, so "\"ok\"" shows as ok.
                                                    ToastUtil.show(mJsonStr.replace("\"", ""));
                                                    editText.setText("");
                                                }
                                            }
                                        });
                                        InviteCodePopup.dismissPopup();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            // The confirmCode case falls through to here, and this case only
                            // breaks.
                            default:
                                break;
                        }
                    }
                });
            }

            notLoginLayout.setVisibility(View.GONE);
            // Only a null nickname falls back to the phone. An empty nickname shows empty text.
            notLoginText.setText(userInfo.getNickname() == null ? userInfo.getPhone() : userInfo.getNickname());

            // When headPic is null, no load is started and the avatar keeps whatever image it
            // already shows.
            if (userInfo.getHeadPic() != null)
                Glide
                        .with(getContext())
                        .load(userInfo.getHeadPic())
                        .asBitmap()
                        .placeholder(R.mipmap.default_icon)
                        .error(R.mipmap.default_icon)
                        .into(userAvatar);

            // Sign status is requested only when isSign is true. Otherwise the cheats row keeps
            // its previous visibility.
            if (userInfo.isSign()) {
                loadSignStatus();
            }
        } else {
            cheatsLayout.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
            notLoginText.setText("尚未登录");
            // Loading the default icon through Glide into the same view replaces any avatar
            // request still pending for it.
            Glide.with(getContext()).load(Integer.valueOf(R.mipmap.default_icon)).asBitmap().placeholder(R.mipmap.default_icon).into(userAvatar);
        }
    }
}
