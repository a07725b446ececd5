/*
 * Runs the user profile screen: it loads the user's details from the server, shows the head
 * picture, nickname and invite code, and starts the edit, password and logout flows. loadUserInfo
 * fetches the details by phone on every onStart and passes the parsed result to applyUserInfo.
 * applyUserInfo copies it into the userInfo field and posts it on EventBus. userInfoEvent takes
 * UserInfo posts on the main thread and either finishes the screen for a logout event or fills the
 * views. Head picture uploads and invite code changes both end by calling loadUserInfo again.
 * Server callbacks hide the loading indicator first, and most of them open LoginActivity when
 * isNeedLogin is set.
 */
package com.melvetra.goldfishfinance.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImageSelConfig;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.UserInfo;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.CircleImageView;
import com.melvetra.goldfishfinance.ui.InviteCodePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_center)
public class MyCenterActivity extends BaseActivity implements InviteCodePopup.OnCodeActionListener {
    @ViewInject(R.id.civMyCenter)
    CircleImageView headImage; //头像
    @ViewInject(R.id.tvNickName)
    TextView nickNameView; //昵称
    @ViewInject(R.id.tvInviteCode)
    TextView inviteCodeView; // 邀请码

    /**
     * Last nickname shown, kept by userInfoEvent and passed to MyNicknameActivity as the nick_name
     * extra.
     */
    String nickName;

    // 用于传递给【完善用户信息】 Activity
    UserInfo userInfo = new UserInfo();

    //修改头像
    private static final String updateHeadPicUrl = AppConfig.BASE_URL + "/user/updateuserheadpic";
    // 退出登录
    public static final String logoutUrl = AppConfig.BASE_URL + "/user/logout";
    // 完善用户信息
    public static String perfectUrl = AppConfig.BASE_URL + "/user/perfect";
    // 用户信息
    public static String userInfoUrl = AppConfig.BASE_URL + "/user/info";
    //城市列表
    public static String citysUrl = AppConfig.BASE_URL + "/user/citys";

    /**
     * Lets the image picker draw its thumbnails through Glide.
     */
    private ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    // 图片选择配置
    ImageSelConfig imagePicker = new ImageSelConfig.Builder(imageLoader)
            .multiSelect(false)
            .btnBgColor(Color.parseColor("#0a1735"))
            .statusBarColor(Color.parseColor("#0a1735"))
            .backResId(R.mipmap.ic_fh)
            .title("选择图片")
            .titleColor(Color.WHITE)
            .titleBgColor(Color.parseColor("#0a1735"))
            .needCrop(true)
            .needCamera(true)
            .maxNum(1)
            .build();


    /**
     * 加载全部用户信息
     */
    private void loadUserInfo() {
        try {
            if(UserPrefs.isLoggedIn()){
                // After an invite code change the PUT callback has already shown and hidden the
                // spinner, so this reload skips showLoading once and resets the flag.
                if (codeChanged) {
                    codeChanged = false;
                } else {
                    showLoading();
                }
                Map<String, Object> params = new HashMap<>();
                params.put("phone", UserPrefs.getPhone());

                // isNeedLogin and mJsonStr are read only after super.onSuccess(result) has run.
                HttpUtil.get2(userInfoUrl, params, new ResponseCallback<String>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        MyCenterActivity.super.hideLoading();
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onSuccess(String result) {
                        MyCenterActivity.super.hideLoading();
                        super.onSuccess(result);
                        if (isNeedLogin) {
                            startActivity(new Intent(MyCenterActivity.this, LoginActivity.class));
                        } else if (mJsonStr != null) {
                            // Parses the response body into a new UserInfo, which only supplies
                            // fields for applyUserInfo to copy.
                            UserInfo userInfo = UserInfo.getUserInfo(mJsonStr);
                            applyUserInfo(userInfo);
                        }
                    }
                });

            }
        }catch (Exception e){

        }

    }

    /**
     * Set true only by a successful invite code update and cleared again by the next loadUserInfo.
     */
    private boolean codeChanged = false; // 标志邀请码是否有变化

    /**
     * Copies the display fields and the phone into the activity's own userInfo and clears sign and popup
     * flags, then passes it to EventBus.getDefault().post. goUpdInfo hands this same object to the next screen.
     */
    private void applyUserInfo(UserInfo userInfo) {
        this.userInfo.setSign(false);
        this.userInfo.setShowICodePop(false);
        this.userInfo.setHeadPic(userInfo.getHeadPic());
        this.userInfo.setNickname(userInfo.getNickname());
        this.userInfo.setPhone(userInfo.getPhone());
        this.userInfo.setExclusiveCode(userInfo.getExclusiveCode());
        EventBus.getDefault().post(this.userInfo);
    }

    //修改头像
    private void uploadHeadPic(String headPic) {
        Map<String, String> params = new HashMap<>();
        // The "file" entry carries the local path returned by the picker in onActivityResult.
        params.put("file", headPic);
        try {
            showLoading();
            HttpUtil.postMultipart(updateHeadPicUrl, params, new ResponseCallback<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    MyCenterActivity.super.hideLoading();
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onSuccess(String result) {
                    MyCenterActivity.super.hideLoading();
                    super.onSuccess(result);
                    if (isNeedLogin) {
                        startActivity(new Intent(MyCenterActivity.this, LoginActivity.class));
                    } else {
                        ToastUtil.showShort("头像修改成功");
                        // Reloads the profile so userInfoEvent draws the new head picture.
                        loadUserInfo();
                    }
                }
            });
        }catch (Exception e){

        }

    }

    /**
     * 登出
     */
    private void logoutUser() {
        try {
            showLoading();
            Map<String, Object> params = new HashMap<>();
            params.put("phone", UserPrefs.getPhone());

            // Logout is sent as a DELETE request with the stored phone number.
            HttpUtil.delete(logoutUrl, params, new ResponseCallback<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    MyCenterActivity.super.hideLoading();
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onSuccess(String result) {
                    MyCenterActivity.super.hideLoading();
                    super.onSuccess(result);
                    // Nothing happens unless the response has a body. The body is shown with its
                    // quotes removed, so a body of "\"ok\"" is shown as ok. After that the local
                    // login is cleared, a logout UserInfo is posted for userInfoEvent and other
                    // subscribers, and the screen closes.
                    if (mJsonStr != null) {
                        ToastUtil.showShort(mJsonStr.replace("\"", ""));
                        UserPrefs.logout();
                        EventBus.getDefault().post(new UserInfo(true));
                        finish();
                    }
                }
            });

        }catch (Exception e){

        }

    }

    /**
     * 上传头像图片
     */
    @Event(value = R.id.llUpdateHeadPic)
    private void goUpdImg(View view) {
        //动态权限
        //判断SDK是否大于等于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the camera permission is checked, but both storage and camera are requested
            // with code 1; this tap does not open the picker.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //没允许就请求权限
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            } else {
                // Request code 200 is the one onActivityResult waits for.
                ImgSelActivity.startActivity(this, imagePicker, 200);
            }
        } else {
            ImgSelActivity.startActivity(this, imagePicker, 200);
        }
    }

    /**
     * 完善用户信息
     */
    @Event(value = R.id.lydInfo)
    private void goUpdInfo(View view) {
        Intent intent = new Intent(MyCenterActivity.this, ImproveUserInfoActivity.class);
        // Passes the userInfo field, which holds the values copied by the last applyUserInfo, or
        // the intent's object before the first load finishes.
        intent.putExtra("userInfo", userInfo);
        startActivity(intent);
    }


    /**
     * 邀请码修改
     */
    @Event(value = R.id.lydInvitationCode)
    private void goUpdInviteCode(View view) {
        // The popup is shown anchored on the head image, then this activity is set as its listener
        // for onCodeAction.
        InviteCodePopup.getInstance(MyCenterActivity.this).show(headImage);
        InviteCodePopup.getInstance(MyCenterActivity.this).setOnCodeActionListener(this);
    }

    /**
     * 昵称修改
     */
    @Event(value = R.id.lydUpdateNickName)
    private void goUpdNickname(View view) {
        Intent intent = new Intent(MyCenterActivity.this, MyNicknameActivity.class);
        intent.putExtra("nick_name", nickName);
        startActivity(intent);
    }

    /**
     * 修改密码
     */
    @Event(value = R.id.lydUpdatePassword)
    private void goUpdPassword(View view) {
        Intent intent = new Intent(getBaseContext(), ForgetPwdActivity.class);
        // UserInfo.modifyPwd and the title text tell ForgetPwdActivity to work as a password
        // change screen.
        intent.putExtra("modifyPwd", UserInfo.modifyPwd);
        intent.putExtra("aty_name", "修改密码");
        startActivity(intent);
    }

    /**
     * 退出
     */
    @Event(value = R.id.btnCancel)
    private void logout(View view) {
        try {
            // Logout runs only after the user confirms; the negative button just closes the
            // dialog.
            new android.support.v7.app.AlertDialog.Builder(this).setMessage("确认退出吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            logoutUser();
                        }
                    }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }catch (Exception e){

        }

    }


    @Override
    public void onCodeAction(View view, EditText codeEt) {
        switch (view.getId()) {
            case R.id.confirmCode: {
                // The input must be non-empty and exactly 4 characters long; "123" is rejected by
                // length, while any 4-character text such as "ab12" goes on to the request.
                if (TextUtils.isEmpty(codeEt.getText().toString())) {
                    ToastUtil.showShort("请输入邀请码");
                } else if (codeEt.getText().length() != 4) {
                    ToastUtil.showShort("邀请码必须为 4 位数");
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("exclusiveCode", codeEt.getText().toString());
                    try {
                        showLoading();
                        // The invite code is sent to the same update URL that MyNicknameActivity
                        // uses for nicknames, as JSON {"exclusiveCode": code}.
                        HttpUtil.putJson(MyNicknameActivity.updateNicknameUrl, HttpUtil.toJson(params), new ResponseCallback<String>() {
                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                MyCenterActivity.super.hideLoading();
                                super.onError(ex, isOnCallback);
                            }

                            @Override
                            public void onSuccess(String result) {
                                MyCenterActivity.super.hideLoading();
                                super.onSuccess(result);
                                if (isNeedLogin) {
                                    startActivity(new Intent(MyCenterActivity.this, LoginActivity.class));
                                } else {
                                    if (!TextUtils.isEmpty(mJsonStr))
                                        ToastUtil.showShort(mJsonStr.replace("\"", ""));
                                    // Stores the code locally and clears the field before
                                    // codeChanged is set, so the following loadUserInfo runs
                                    // without its own spinner.
                                    UserPrefs.setExclusiveCode(codeEt.getText().toString());
                                    codeEt.setText("");
                                    codeChanged = true;
                                    loadUserInfo();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The popup is dismissed right after the request is issued or fails to
                        // start, without waiting for the response.
                        InviteCodePopup.dismissPopup();
                    }
                }
                break;
            }
            case R.id.ignoreCode: {
                InviteCodePopup.dismissPopup();
            }
        }
    }

    //接口调用 onActivityResult 回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker (code 200) with data are handled; the "result" list holds
        // the chosen paths, and the picker is set to maxNum(1).
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("result");

            for (String path : pathList) {
                // Each path starts its own upload and its own reload on success.
                uploadHeadPic(path);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field's initial empty UserInfo with the one passed in the "userInfo" extra.
        userInfo = getIntent().getParcelableExtra("userInfo");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start refreshes the screen after returning from the nickname, info or
        // password screens.
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInfoEvent(UserInfo userInfo) {
        // A logout event (isLogout) closes this screen; any other UserInfo updates the nickname,
        // invite code and head picture.
        if (userInfo != null && userInfo.isLogout) finish();
        else if (userInfo != null && !userInfo.isLogout) {
            nickNameView.setText(userInfo.getNickname());
            nickName = userInfo.getNickname();
            // An empty invite code shows the fill-in prompt instead of a blank.
            inviteCodeView.setText(TextUtils.isEmpty(userInfo.getExclusiveCode()) ? "这里填写邀请码" : userInfo.getExclusiveCode());
            if (userInfo.getHeadPic() != null) {
                // The head picture is loaded as a bitmap with the default icon as placeholder, and
                // only when a URL is present.
                Glide.with(this).load(userInfo.getHeadPic()).asBitmap().placeholder(R.mipmap.default_icon).into(headImage);
            }
        }
    }
}
