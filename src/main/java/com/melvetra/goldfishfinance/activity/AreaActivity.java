/*
 * Lets a logged-in user pick a province, city and county from server lists and save them as one
 * dash-joined value. The current value arrives in the "citys" extra and is split into the three
 * level fields. Tapping the area view loads provinces. Tapping the city or county view loads that
 * level, using the name shown in the level above. Every list goes through showPickerDialog, which
 * writes the choice, clears the levels below and refreshes the combined area text. The save button
 * sends the joined value to the profile endpoint and closes the screen on success.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.City;
import com.melvetra.goldfishfinance.bean.Country;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改地区
 */
@ContentView(R.layout.activity_area)
public class AreaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three level fields also hold the current selection: the pickers preselect from them,
     * lower-level lookups query with them, and saveArea joins them.
     */
    @ViewInject(R.id.userProvince)
    private TextView provinceView;//省份
    @ViewInject(R.id.userCity)
    private TextView cityView;//城市
    @ViewInject(R.id.userCountry)
    private TextView countryView;//区县
    /**
     * Shows the three levels run together with no separator, for display only, since saveArea
     * rebuilds the value from the level fields. Tapping it opens the province picker through
     * choiceProvince.
     */
    @ViewInject(R.id.userArea)
    private TextView areaView;

    //省份，城市，区县获取接口
    private String provincesUrl = AppConfig.BASE_URL + "/user/provinces";
    /**
     * Cities are queried by province name and counties by city name, so the text in the level
     * above is the lookup key.
     */
    private String citiesUrl = AppConfig.BASE_URL + "/user/citys";
    private String countiesUrl = AppConfig.BASE_URL + "/user/countys";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When not logged in, the fields stay blank, but the click listeners below are still
        // attached.
        if (UserPrefs.isLoggedIn()) {
            String areas = getIntent().getStringExtra("citys");
            // Example: "A-B-C" fills all three fields, and "A-B" leaves the county blank. A value
            // without a dash goes into the province field whole.
            if (areas != null && areas.indexOf("-") > -1) {
                String[] areaArr = areas.split("-");
                if (areaArr.length > 0) {
                    provinceView.setText(areaArr[0]);
                }
                if (areaArr.length > 1) {
                    cityView.setText(areaArr[1]);
                }
                if (areaArr.length > 2) {
                    countryView.setText(areaArr[2]);
                }
            } else {
                provinceView.setText(areas);
            }
            refreshAreaText();
        }
        // The province field gets no listener here; provinces are picked through the area view's
        // @Event handler.
        cityView.setOnClickListener(this);
        countryView.setOnClickListener(this);
    }

    /**
     * 获取城市列表
     *
     * @param province 省份
     */
    private void loadCitiesOfProvince(String province) {
        Map<String, Object> params = new HashMap<>();
        params.put("provinceName", province);
        // Once the base onSuccess has run, isNeedLogin sends the user to the login screen.
        // Otherwise a non-null mJsonStr is parsed into the picker. A null mJsonStr shows no
        // dialog.
        HttpUtil.get2(citiesUrl, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (isNeedLogin) {
                    startActivity(new Intent(AreaActivity.this, LoginActivity.class));
                } else {
                    if (mJsonStr != null) {
                        ArrayList<City> citylist = City.getCities(mJsonStr);
                        // Preselects the entry equal to the current city text. It stays 0 (the
                        // first entry) when nothing matches, and with duplicate names the last
                        // match wins.
                        int sel = 0;

                        String[] cities = new String[citylist.size()];
                        for (int i = 0; i < citylist.size(); i++) {
                            City city = citylist.get(i);
                            cities[i] = city.getCityName();
                            if (cityView.getText() != null && cityView.getText().toString().equals(cities[i])) {
                                sel = i;
                            }
                        }
                        showPickerDialog(cities, sel, cityView);
                    }
                }
            }
        });
    }



    /**
     * 显示选取地区的对话框
     *
     * @param items 数据
     * @param sel   默认的数据
     * @param tv    要设置值的控件
     */
    private void showPickerDialog(final String[] items, int sel, final TextView tv) {
        // Tapping a list item applies it and dismisses at once, with no confirm step. The cancel
        // button only closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setSingleChoiceItems(items, sel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(items[which]);
                // A higher level change clears the levels below it: a new province clears city and
                // county, a new city clears the county, and a new county clears nothing. This
                // keeps a later lookup from using a city left over from another province.
                switch (tv.getId()) {
                    case R.id.userProvince:
                        cityView.setText("");
                        countryView.setText("");
                        break;
                    case R.id.userCity:
                        countryView.setText("");
                        break;
                }

                refreshAreaText();

                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create().show();
    }

    @Event(R.id.btnArea)
    private void areaSaveEvent(View v) {
        // Only an empty province blocks saving; city and county may be empty.
        if (provinceView.getText().equals("")) {
            ToastUtil.show("请选择您所在的地区");
        } else {
            saveArea();
        }
    }

    /**
     * 获取省份列表
     */
    private void loadProvinces() {
        // The province list takes no parameters and is parsed with the same City parser as cities.
        // The province field is preselected the same way as the city field.
        HttpUtil.get2(provincesUrl, (Map<String, Object>) null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (isNeedLogin) {
                    startActivity(new Intent(AreaActivity.this, LoginActivity.class));
                } else {
                    if (mJsonStr != null) {
                        ArrayList<City> citylist = City.getCities(mJsonStr);
                        int sel = 0;

                        String[] cities = new String[citylist.size()];
                        for (int i = 0; i < citylist.size(); i++) {
                            City city = citylist.get(i);
                            cities[i] = city.getCityName();
                            if (provinceView.getText() != null && provinceView.getText().toString().equals(cities[i])) {
                                sel = i;
                            }
                        }
                        showPickerDialog(cities, sel, provinceView);
                    }
                }
            }
        });
    }

    /**
     * 获取区县列表
     *
     * @param city 城市
     */
    private void loadCountiesOfCity(String city) {
        Map<String, Object> params = new HashMap<>();
        params.put("cityName", city);
        HttpUtil.get2(countiesUrl, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (isNeedLogin) {
                    startActivity(new Intent(AreaActivity.this, LoginActivity.class));
                } else {
                    if (mJsonStr != null) {
                        // Counties are parsed into Country objects, and their names are read
                        // through getCityName.
                        ArrayList<Country> countylist = City.getCountries(mJsonStr);
                        int sel = 0;

                        String[] counties = new String[countylist.size()];
                        for (int i = 0; i < countylist.size(); i++) {
                            Country city = countylist.get(i);
                            counties[i] = city.getCityName();
                            if (countryView.getText() != null && countryView.getText().toString().equals(counties[i])) {
                                sel = i;
                            }
                        }
                        showPickerDialog(counties, sel, countryView);
                    }
                }
            }
        });
    }

    @Event(R.id.userArea)
    private void choiceProvince(View v) {
        loadProvinces();
    }

    /**
     * 保存地址
     */
    private void saveArea() {
        Map<String, Object> params = new HashMap<>();
        String province = provinceView.getText().toString();
        // Empty levels are dropped along with their dash. Province "A", city "B" and an empty
        // county give "A-B", the same form onCreate splits.
        String city = province + (cityView.getText().toString().equals("") ? "" : "-" + cityView.getText());
        String country = city + (countryView.getText().toString().equals("") ? "" : "-" + countryView.getText());
        params.put("city", country);
        // The screen finishes only on a successful response with non-null mJsonStr, so the user
        // stays here after a failed save.
        HttpUtil.putJson(MyCenterActivity.perfectUrl, HttpUtil.toJson(params), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (isNeedLogin) {
                    startActivity(new Intent(AreaActivity.this, LoginActivity.class));
                } else {
                    if (mJsonStr != null) {
                        ToastUtil.show("修改成功");
                        finish();
                    }
                }
            }
        });

    }

    /**
     * 给地址设置值
     */
    public void refreshAreaText() {
        areaView.setText(provinceView.getText().toString() + cityView.getText().toString() + countryView.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userCity:
                // Each level needs the one above to be non-empty before requesting, because the
                // request is keyed by that name.
                if (TextUtils.isEmpty(provinceView.getText().toString())) {
                    ToastUtil.show("请选择您所在的省份");
                    return;
                }
                loadCitiesOfProvince(provinceView.getText().toString());
                break;
            case R.id.userCountry:
                if (TextUtils.isEmpty(cityView.getText().toString())) {
                    ToastUtil.show("请选择您所在的城市");
                    return;
                }
                loadCountiesOfCity(cityView.getText().toString());
                break;

        }
    }
}
