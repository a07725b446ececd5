/*
 * Lets the user fill in sex, birthday, profession, area and QQ number and send them to the server.
 * onCreate takes a UserInfo from the launching intent, then loadUserInfo fetches the current
 * profile, which replaces userInfo and seeds both the views and editedInfo. Choices arrive as
 * InfoEvent posts handled by infoEvent, which updates editedInfo and the matching view; the date
 * picker posts type 1 this way. The QQ box is read into editedInfo only when submitting or
 * leaving. submitInfo validates editedInfo before saveInfo sends it, and handleBack compares
 * editedInfo with userInfo to decide between closing and asking through ImprovePopup.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.UserInfo;
import com.melvetra.goldfishfinance.bean.InfoEvent;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.AreaPickerDialog;
import com.melvetra.goldfishfinance.ui.DatePickerDialog;
import com.melvetra.goldfishfinance.ui.GenderDialog;
import com.melvetra.goldfishfinance.ui.ImprovePopup;
import com.melvetra.goldfishfinance.ui.ProfessionDialog;
import com.melvetra.goldfishfinance.ui.Titlebar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能:完善个人信息界面
 */
@ContentView(R.layout.activity_improve_user_info)
public class ImproveUserInfoActivity extends BaseActivity implements Titlebar.MenuClickListener, ImprovePopup.OnPopupClickListener {

    /**
     * PUT target for saveInfo; the body is a JSON object with sex, birthDate, profession, qq and
     * city.
     */
    public static String perfectInfoUrl = AppConfig.baseUrl + "/user/perfect"; //修改个人信息链接
    /**
     * GET target for loadUserInfo; the reply is parsed into userInfo.
     */
    public static String userDetailUrl = AppConfig.baseUrl + "/user/detail";//获取个人信息链接

    @ViewInject(R.id.titleBar)
    private Titlebar titleBar;
    @ViewInject(R.id.tvSex)
    private TextView sexView;//性别
    @ViewInject(R.id.tvBirthday)
    private TextView birthdayView;//生日
    @ViewInject(R.id.tvProfession)
    private TextView professionView;//职业
    @ViewInject(R.id.tvArea)
    private TextView areaView;//地区
    @ViewInject(R.id.etQq)
    private EditText qqEdit;//qq号码
    @ViewInject(R.id.loadingView)
    private LinearLayout loadingView;
    private DatePickerDialog datePicker;
    String areaText = "";
    String birthdayText = "";
    String sexText = "";
    String professionText = "";
    String cityText = "";

    private String city = null;
    /**
     * Baseline profile, from the intent extra and then from the server; handleBack compares
     * editedInfo against it, so it must be set before back is handled.
     */
    private UserInfo userInfo;//个人信息
    /**
     * Working copy of the form; it receives only the non-empty server fields, then changes through
     * infoEvent and through reading the QQ box.
     */
    private UserInfo editedInfo = new UserInfo();//编辑的信息

    /**
     * 格式化时间
     */
    private String formatDate(Date date) {
        // Example: a picked date of 3 May 1990 gives "1990-05-03", the form the birthday field
        // shows, stores and sends.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        showLoading();
        HttpUtil.get2(userDetailUrl, null, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                super.onSuccess(result);
                // isNeedLogin and mJsonStr are read only after super.onSuccess(result) has handled
                // the reply; a login demand opens LoginActivity instead of filling the form.
                if (isNeedLogin) {
                    startActivity(new Intent(ImproveUserInfoActivity.this, LoginActivity.class));
                } else if (mJsonStr != null) {
                    userInfo = UserInfo.getUserInfo(mJsonStr);
                    showUserInfo(userInfo);
                }
            }
        });
    }

    /**
     * 检查用户信息成功,加载用户信息
     */
    private void showUserInfo(UserInfo userInfo) {
        // Each field is copied only when non-empty, so an unset field keeps editedInfo's initial
        // value and the view keeps its layout text; equals is called on every getter result, so
        // none may be null.
        if (!userInfo.getSex().equals("")) {
            // Only "female" shows 女; any other non-empty value shows 男, while editedInfo keeps the
            // raw server value.
            if (userInfo.getSex().equals("female")) {
                sexView.setText("女");
            } else {
                sexView.setText("男");
            }
            editedInfo.setSex(userInfo.getSex());
        }
        if (!userInfo.getBirthDate().equals("")) {
            birthdayView.setText(userInfo.getBirthDate());
            editedInfo.setBirthDate(userInfo.getBirthDate());
        }
        if (!userInfo.getCity().equals("")) {
            city = userInfo.getCity();
            areaView.setText(city);
            editedInfo.setCity(userInfo.getCity());
        }
        if (!userInfo.getProfession().equals("")) {
            professionView.setText(userInfo.getProfession());
            editedInfo.setProfession(userInfo.getProfession());
        }
        if (!userInfo.getQq().equals("")) {
            qqEdit.setText(userInfo.getQq());
            editedInfo.setQq(userInfo.getQq());
        }
        // The cursor stays hidden until the QQ box is touched or typed in.
        qqEdit.setCursorVisible(false);
    }

    /**
     * 设置加载显示
     */
    private void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 地区输入框
     */
    @Event(R.id.tvArea)
    private void areaEvent(View v) {
        // Each picker handler first closes the keyboard and hides the QQ cursor, so the dialog is
        // not covered and the box no longer looks active.
        hideKeyboard();
        qqEdit.setCursorVisible(false);
        AreaPickerDialog areaDialog = new AreaPickerDialog(this, R.style.AreaDialogStyle);
        areaDialog.setDialogShown(true);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //得到输入管理对象
        // hideSoftInputFromWindow needs a window token; the QQ box's token is used because it is
        // the only text input on the page.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(qqEdit.getWindowToken(), 0);
        }
    }

    /**
     * 出生年月输入框
     */
    @Event(R.id.tvBirthday)
    private void birthdayEvent(View v) {
        hideKeyboard();
        qqEdit.setCursorVisible(false);
        datePicker = new DatePickerDialog(this, DatePickerDialog.DateType.YEAR_MONTH_DAY);
        if (birthdayText != null) {
            // Seeds the picker with whatever the birthday view shows, which is the server date or
            // the last picked one.
            datePicker.setDate(birthdayView.getText().toString());
        } else {
            datePicker.setDefaultDate("1980-01-01");
        }
        datePicker.setCancelable(false);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.setDateSetListener(new DatePickerDialog.DateSetListener() {
            @Override
            public void onDateSet(Date date) {
                // The date goes through EventBus as type 1 instead of being set here, so infoEvent
                // updates editedInfo and the view on the main thread, like the other fields.
                EventBus.getDefault().post(new InfoEvent(1, formatDate(date)));
            }
        });
        datePicker.show();
    }

    /**
     * 提交信息
     */
    private void submitInfo() {
        // Copied in first because typing in the QQ box never updates editedInfo.
        editedInfo.setQq(qqEdit.getText().toString());
        // All five fields must be non-empty, then the QQ number needs at least 5 characters; e.g.
        // "1234" is rejected and "12345" goes on to saveInfo.
        if (editedInfo.getSex().equals("") || editedInfo.getBirthDate().equals("") || editedInfo.getProfession().equals("") || editedInfo.getCity().equals("") || editedInfo.getQq().equals("")) {
            ToastUtil.show("还有信息未填写，请继续完善");
        } else if (editedInfo.getQq().length() < 5) {
            ToastUtil.show("请输入正确的QQ号");
        } else {
            saveInfo();
        }
    }

    /**
     * 返回
     */
    private void handleBack() {
        editedInfo.setQq(qqEdit.getText().toString());
        // Nothing entered at all: close without asking.
        if (editedInfo.getQq().equals("") && editedInfo.getSex().equals("") && editedInfo.getProfession().equals("") && editedInfo.getCity().equals("") && editedInfo.getBirthDate().equals("")) {
            finish();
        } else {
            // If every field equals the loaded profile, nothing changed and the page closes; any
            // difference shows the discard popup anchored to the title bar, with this activity as
            // its click listener.
            if (editedInfo.getSex().equals(userInfo.getSex()) && editedInfo.getBirthDate().equals(userInfo.getBirthDate()) && editedInfo.getProfession().equals(userInfo.getProfession()) && editedInfo.getCity().equals(userInfo.getCity()) && editedInfo.getQq().equals(userInfo.getQq())) {
                finish();
            } else {
                ImprovePopup.getInstance(this).show(titleBar);
                ImprovePopup.getInstance(this).setOnPopupClickListener(this);
            }
        }
    }
    /**
     * 修改信息
     */
    private void saveInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("sex", editedInfo.getSex());
        map.put("birthDate", editedInfo.getBirthDate());
        map.put("profession", editedInfo.getProfession());
        map.put("qq", editedInfo.getQq());
        map.put("city", editedInfo.getCity());
        // Loading is shown before the request and hidden again in both callbacks.
        showLoading();
        HttpUtil.putJson(perfectInfoUrl, HttpUtil.toJson(map), new ResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                super.onError(ex, isOnCallback);
                // On failure the page's own loadingView is hidden as well.
                setLoadingVisible(false);
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                super.onSuccess(result);
                if (isNeedLogin) {
                    startActivity(new Intent(ImproveUserInfoActivity.this, LoginActivity.class));
                } else if (mJsonStr != null) {
                    qqEdit.setCursorVisible(false);
                    // The server message is shown with its double quotes removed, then the page
                    // closes.
                    ToastUtil.show(mJsonStr.replace("\"", ""));
                    finish();
                }
            }
        });
    }

    /**
     * 职业输入框
     */
    @Event(R.id.tvProfession)
    private void professionEvent(View v) {
        hideKeyboard();
        qqEdit.setCursorVisible(false);
        ProfessionDialog professionDialog = new ProfessionDialog(this, R.style.AreaDialogStyle);
        professionDialog.setDialogShown(true);
    }

    /**
     * qq输入框
     */
    @Event(R.id.etQq)
    private void qqEvent(View v) {
        hideKeyboard();
        // Only this handler shows the QQ cursor; every picker handler hides it.
        qqEdit.setCursorVisible(true);
    }

    /**
     * 性别输入框
     */
    @Event(R.id.tvSex)
    private void sexEvent(View v) {
        hideKeyboard();
        qqEdit.setCursorVisible(false);
        GenderDialog genderDialog = new GenderDialog(this, R.style.AreaDialogStyle);
        genderDialog.setDialogShown(true);
    }

    /**
     * 订阅各输入框输入的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void infoEvent(InfoEvent infoEvent) {
        // Types: 0 sex, 1 birthday, 2 profession, 3 city; other types are ignored. For sex, any
        // message other than "female" is stored as "male".
        if (infoEvent.getType() == 0) {
            if (infoEvent.getMessage().equals("female")) {
                sexView.setText("女");
                editedInfo.setSex("female");
            } else {
                sexView.setText("男");
                editedInfo.setSex("male");
            }
        } else if (infoEvent.getType() == 1) {
            editedInfo.setBirthDate(infoEvent.getMessage());
            birthdayView.setText(infoEvent.getMessage());
        } else if (infoEvent.getType() == 2) {
            editedInfo.setProfession(infoEvent.getMessage());
            professionView.setText(infoEvent.getMessage());
        } else if (infoEvent.getType() == 3) {
            editedInfo.setCity(infoEvent.getMessage());
            areaView.setText(infoEvent.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent's UserInfo serves as the baseline until loadUserInfo replaces it.
        userInfo = getIntent().getParcelableExtra("userInfo");
        titleBar.setOnClickMenuListener(this);
        qqEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    qqEdit.setCursorVisible(true);
                }
                // Returning false lets the EditText still handle the touch itself, such as
                // focusing and placing the cursor.
                return false;
            }
        });
        loadUserInfo();
        qqEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;//最后的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // lastText keeps the whole current text for the length check in afterTextChanged.
                lastText = s;
                qqEdit.setCursorVisible(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = qqEdit.getSelectionStart();
                selectionEnd = qqEdit.getSelectionEnd();
                // Caps the QQ box at 13 characters by deleting the character before the cursor;
                // e.g. typing a 14th character at the end puts the cursor at 14, and delete(13,
                // 14) removes it. setText re-enters this watcher, but the text is then 13 long, so
                // it does not loop.
                if (lastText.length() > 13) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    qqEdit.setText(s);
                    qqEdit.setSelection(tempSelection);
                    qqEdit.setCursorVisible(false);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the activity closes only through handleBack's checks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMenuClick(View v) {
        // Other menu ids are ignored.
        switch (v.getId()) {
            case R.id.left_img://返回
                handleBack();
                break;
            case R.id.right_menu://提交
                submitInfo();
                break;
        }
    }

    @Override
    public void onPopupClick(View v) {
        switch (v.getId()) {
            // Cancel only dismisses the popup and keeps the page open with its edits.
            case R.id.improveCancel:
                ImprovePopup.getInstance(this);
                ImprovePopup.dismissPopup();
                break;
            // Confirm discards the edits: it clears the text caches, dismisses the popup and
            // closes without saving.
            case R.id.improveConfirm:
                areaText = "";
                birthdayText = "";
                sexText = "";
                professionText = "";
                cityText = "";
                ImprovePopup.getInstance(this);
                ImprovePopup.dismissPopup();
                finish();
                break;
        }
    }
}
