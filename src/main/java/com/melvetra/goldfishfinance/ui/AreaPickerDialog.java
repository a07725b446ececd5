/*
 * Lets the user pick a province, then a city, then a county from lists fetched over HTTP in a
 * bottom dialog, and posts the joined names through EventBus as an InfoEvent with code 3. The
 * constructor starts the province request. Each item tap records the name, restyles the three tabs
 * and requests the next level by the tapped entry's id, and a tap at county level posts the result
 * and dismisses. The fields level, citiesLoaded and countiesLoaded decide what a tap does, and the
 * per-level lists let the tabs return to an earlier level without a new request.
 */
package com.melvetra.goldfishfinance.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.activity.LoginActivity;
import com.melvetra.goldfishfinance.adapter.AreaAdapter;
import com.melvetra.goldfishfinance.bean.City;
import com.melvetra.goldfishfinance.bean.InfoEvent;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AreaPickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Root of the inflated dialog_area layout; bindViews() looks up every child view inside it, so
     * it must be set before bindViews() runs.
     */
    private View dialogView ;

    /**
     * 省，市，县，地区，也有可能为空
     */
    LinearLayout firstTabLayout;
    LinearLayout secondTabLayout;
    LinearLayout thirdTabLayout;
    TextView firstTabText;
    TextView secondTabText;
    TextView thirdTabText;
    View firstTabIndicator;
    View secondTabIndicator;
    View thirdTabIndicator;
    LinearLayout cancelLayout;
    RecyclerView pickerList ;
    LinearLayout progressLayout ;
    /**
     * Created on the first showAreas() call and refilled with setNewData() after that, so the list
     * keeps a single adapter instance.
     */
    AreaAdapter adapter ;

    private Context context ;
    private String provincesUrl = AppConfig.baseUrl + "/user/provinces" ;
    /**
     * Not fixed: loadAreas() points it at the counties URL for a county request and back at the
     * cities URL for a city request, before each call.
     */
    private String citiesUrl = AppConfig.baseUrl + "/user/citys" ;
    private String countiesUrl = AppConfig.baseUrl + "/user/countys" ;
    /**
     * Level shown in the list: 1 is province, 2 is city, 3 is county. It is set when a request
     * starts; its callback shows the result only while the list is still at that level.
     */
    private int level = 1 ;//默认为省级
    /**
     * Becomes the same list object as provinceList once the province request succeeds.
     */
    ArrayList<City> provinces = new ArrayList<>() ;
    private ArrayList<City> areaList = new ArrayList<>() ;
    /**
     * Names tapped at each level; selectedProvince and selectedCity are also used to re-mark the
     * earlier pick when a tab is revisited, and all three are joined into fullAddress.
     */
    private String selectedProvince = null ;
    private String selectedCity = null ;
    private String selectedCounty = null ;
    /**
     * Chooses the request in loadAreas(): false asks for a province's cities by provinceId, true
     * asks for a city's counties by cityId.
     */
    private boolean isCityLevel = false ;
    /**
     * Past level 1, citiesLoaded makes a tap a city pick and countiesLoaded makes it a county
     * pick; with both false the tap does nothing, as while a request is still pending.
     */
    private boolean countiesLoaded = false ;
    /**
     * Last list loaded for each level, emptied when a new province or city is picked. Tabs show
     * these again without a new request.
     */
    ArrayList<City> provinceList = new ArrayList<>() ;
    ArrayList<City> cityList = new ArrayList<>() ;
    ArrayList<City> countyList = new ArrayList<>() ;
    private boolean citiesLoaded = false ;
    /**
     * Set by the first or second tab so that showAreas() marks the province or city picked
     * earlier; no handler leaves both true, since each tab sets one and clears the other.
     */
    private boolean provinceSelected = false ;
    private boolean citySelected = false ;

    /**
     * Province, city and county names concatenated with no separator, e.g. names A, B and C give
     * "ABC".
     */
    String fullAddress = null ;

    public AreaPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context ;
        // The views are built and the province request is started here, before show() is ever
        // called.
        initView();
    }


    private void initView() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_area, null);
        // Must run before the tab and progress views below are touched, because it assigns those
        // fields.
        bindViews();
        firstTabLayout.setVisibility(View.VISIBLE);
        firstTabText.setTextColor(Color.parseColor("#f22929"));
        secondTabLayout.setVisibility(View.GONE);
        thirdTabLayout.setVisibility(View.GONE);
        // The progress layout stays up until the province callback hides it.
        setProgressVisible(true);

        loadProvinces();

        setContentView(dialogView);
    }

    private void loadProvinces() {
        // Set before the request so tabs and taps treat the list as provinces.
        level = 1 ;
        // The cast gives the null argument the Map parameter type, so no query parameters are
        // sent.
        HttpUtil.get2(provincesUrl, (Map<String,Object>)null, new ResponseCallback<String>(){
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // When the response reports that a login is needed, LoginActivity is opened and no
                // list is shown, with the progress still visible.
                if(isNeedLogin)    context.startActivity(new Intent(context, LoginActivity.class)); else {
                    // A null body also leaves the progress showing and nothing listed.
                    if(mJsonStr != null) {
                        provinces = City.getCities(mJsonStr) ;
                        // Kept so the first tab can show the provinces again without a new
                        // request.
                        provinceList = provinces ;
                        showAreas(provinces);
                        setProgressVisible(false);
                    }
                }
            }
        });
    }

    private void loadAreas(String areaId){
        Map<String,Object> params = new HashMap<>();
        // The item tap sets isCityLevel just before calling this method, so isCityLevel decides
        // which request goes out.
        if(isCityLevel) {
            //点击的城市级地区 参数是cityId
            level = 3 ;
            // Overwrites the field; the other branch resets it for the next city request.
            citiesUrl = countiesUrl ;
            params.put("cityId", areaId);
        } else {
            citiesUrl = AppConfig.baseUrl + "/user/citys" ;
            level = 2 ;
            //点击的省级地区 参数是provinceId
            params.put("provinceId", areaId);
        }
        // Captured so the callback knows which level it answers, even if a tab has changed level
        // before the response arrives.
        final int requestLevel = level ;
        HttpUtil.get2(citiesUrl, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(isNeedLogin)    context.startActivity(new Intent(context, LoginActivity.class)); else {
                    if(mJsonStr != null) {
                        areaList = City.getCities(mJsonStr);
                        // Stored at the level the request was made for; shown only if a tab has
                        // not moved the list to another level meanwhile.
                        if(requestLevel == 2) {
                            cityList = areaList ;
                            citiesLoaded = true ;
                        } else {
                            countyList = areaList ;
                            countiesLoaded = true ;
                        }
                        // For example, a city response that arrives after the user has tapped the
                        // first tab (level 1) fills cityList but leaves the provinces on screen.
                        if(level == requestLevel) showAreas(areaList);
                        // The progress is hidden even when the result is not shown.
                        setProgressVisible(false);
                    }
                }
            }
        });

    }

    //将列表中名称相同的地区标记为选中并滚动到该项，其余取消选中
    private void selectItem(String selectedName, ArrayList<City> list) {
        // A null or empty name leaves every entry's selected flag as it was.
        if(!TextUtils.isEmpty(selectedName)) {
            for(int i = 0; i < list.size(); i++ ) {
                // Matching is by name, so every entry with a duplicate name is marked and the list
                // ends scrolled to the last of them.
                if(selectedName.equals(list.get(i).getCityName())) {
                    list.get(i).setSelected(true);
                    pickerList.scrollToPosition(i);
                } else {
                    list.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Receives the list of whichever level is being shown, despite the parameter name.
     */
    private void showAreas(ArrayList<City> provinces) {
        if(adapter == null) {
            adapter = new AreaAdapter(provinces) ;
        } else {
            adapter.setNewData(provinces);
        }
        // Marks the earlier pick in the list being shown, only when the matching tab led here.
        if(provinceSelected) {  //是否手动点击了省市跳转到省列表
            selectItem(selectedProvince, provinces);
        }
        if(citySelected) {  //是否手动点击了省市跳转到市列表
            selectItem(selectedCity, provinces);
        }
        pickerList.setAdapter(adapter);
        // A new callback is created on each call. onSimpleItemClick() picks its branch from level and the loaded
        // flags as they are when it runs.
        pickerList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Reads the name from the adapter's current data, not from the list that was
                // passed when this listener was added.
                String selectedAreaName = ((City)baseQuickAdapter.getData().get(i)).getCityName() ;
                // Checked in order: level 1 first, then citiesLoaded, then countiesLoaded; a tap
                // that matches none is dropped.
                if(level == 1) {    //当前显示省级
                    setProgressVisible(true);
                    level = 2 ; //city level
                    selectedProvince = selectedAreaName ;
                    // A visible county tab is only possible here after the first tab was used, so
                    // it is hidden until a new city is picked.
                    if(provinceSelected) thirdTabLayout.setVisibility(View.GONE) ;    //隐藏县一级
                    isCityLevel = false ;
                    // Both flags are cleared so taps are ignored until the city request sets
                    // citiesLoaded.
                    citiesLoaded = false ;
                    countiesLoaded = false ;
                    // A fresh list, so the second tab shows nothing stale while the new cities
                    // load.
                    cityList = new ArrayList<>() ;  //上一省的市不再适用
                    firstTabIndicator.setVisibility(View.GONE);
                    firstTabText.setTextColor(Color.parseColor("#333333"));
                    secondTabLayout.setVisibility(View.VISIBLE);
                    secondTabIndicator.setVisibility(View.VISIBLE);
                    secondTabText.setTextColor(Color.parseColor("#f22929"));
                    // Names longer than five characters are cut, e.g. a seven-character name shows
                    // its first five characters followed by "...".
                    if(selectedAreaName.length() > 5)   firstTabText.setText(selectedAreaName.substring(0, 5)+"...") ; else
                        firstTabText.setText(selectedAreaName);
                    secondTabText.setText("请选择");
                    // isCityLevel was set to false above, so this request sends provinceId.
                    loadAreas(((City) baseQuickAdapter.getData().get(i)).getCityId());    //根据所选的省级地区加载市级地区 参数为provinceId
                } else if (citiesLoaded) {  //当前显示市级
                    setProgressVisible(true);
                    level = 3 ; //county level
                    selectedCity = selectedAreaName ;
                    // Makes the next loadAreas() call send cityId to the counties URL.
                    isCityLevel = true ;
                    // Cleared so another tap on the city list is ignored until the counties
                    // arrive.
                    citiesLoaded = false ;
                    countiesLoaded = false ;
                    countyList = new ArrayList<>() ;  //上一市的县不再适用
                    firstTabIndicator.setVisibility(View.GONE);
                    secondTabIndicator.setVisibility(View.GONE);
                    firstTabText.setTextColor(Color.parseColor("#333333"));
                    secondTabText.setTextColor(Color.parseColor("#333333"));
                    thirdTabText.setTextColor(Color.parseColor("#f22929"));
                    thirdTabIndicator.setVisibility(View.VISIBLE);
                    thirdTabLayout.setVisibility(View.VISIBLE);
                    if(selectedAreaName.length() > 5)   secondTabText.setText(selectedAreaName.substring(0, 5)+"...") ; else
                        secondTabText.setText(selectedAreaName);
                    thirdTabText.setText("请选择");
                    loadAreas(((City) baseQuickAdapter.getData().get(i)).getCityId());    //根据所选的市级地区加载县级地区 参数为cityId
                } else if (countiesLoaded) {    //当前显示县级
                        selectedCounty = selectedAreaName ;
                    fullAddress = selectedProvince + selectedCity + selectedCounty ;
                    EventBus.getDefault().post(new InfoEvent(3, fullAddress));
                    // Only dismisses; no field is reset, so the last picks and lists remain if the
                    // dialog is shown again.
                    setDialogShown(false);
                }
            }
        });

    }

    private void setProgressVisible(boolean b) {
        if(b) {
            progressLayout.setVisibility(View.VISIBLE);
        } else progressLayout.setVisibility(View.GONE);
    }

    private void bindViews() {
        cancelLayout = (LinearLayout) dialogView.findViewById(R.id.areaCancel);
        firstTabLayout = (LinearLayout) dialogView.findViewById(R.id.rbFirst);
        secondTabLayout = (LinearLayout) dialogView.findViewById(R.id.rbSecond);
        thirdTabLayout = (LinearLayout) dialogView.findViewById(R.id.rbThird);
        progressLayout = (LinearLayout) dialogView.findViewById(R.id.llProgress);
        firstTabText = (TextView) dialogView.findViewById(R.id.first);
        secondTabText = (TextView) dialogView.findViewById(R.id.second);
        thirdTabText = (TextView) dialogView.findViewById(R.id.third);
        firstTabIndicator = dialogView.findViewById(R.id.viewFirst);
        secondTabIndicator = dialogView.findViewById(R.id.viewSecond);
        thirdTabIndicator = dialogView.findViewById(R.id.viewThird);

        // All four views route to onClick(), which tells them apart by id.
        firstTabLayout.setOnClickListener(this);
        secondTabLayout.setOnClickListener(this);
        thirdTabLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        pickerList = (RecyclerView) dialogView.findViewById(R.id.pickerList) ;
        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip remeasuring on them.
        pickerList.setHasFixedSize(true);
        pickerList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Shows or dismisses only when that changes the state, so a repeated call does nothing.
     */
    public void setDialogShown(boolean b) {
        if(b) {
            if(!isShowing()) show();
        } else if(isShowing()) dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.areaCancel:
                setDialogShown(false);
                break ;
            case R.id.rbFirst:
                // Restores the first tab's styling from whichever level was active; at level 1
                // nothing changes visually.
                if(level == 2) {
                    //第二级
                    firstTabIndicator.setVisibility(View.VISIBLE);
                    firstTabText.setTextColor(Color.parseColor("#f22929"));
                    secondTabIndicator.setVisibility(View.GONE);
                    secondTabText.setTextColor(Color.parseColor("#333333"));
                } else if (level == 3) {
                    //第三级
                    firstTabIndicator.setVisibility(View.VISIBLE);
                    firstTabText.setTextColor(Color.parseColor("#f22929"));
                    secondTabIndicator.setVisibility(View.GONE);
                    secondTabText.setTextColor(Color.parseColor("#333333"));
                    thirdTabIndicator.setVisibility(View.GONE);
                    thirdTabText.setTextColor(Color.parseColor("#333333"));
                }
                provinceSelected = true ;
                citySelected = false ;
                // Clearing both flags while level is 1 sends the next tap to the province branch.
                citiesLoaded = false ;
                countiesLoaded = false ;
                level = 1 ;
                // Shows the stored provinces without a request, and the earlier province is marked
                // because provinceSelected is now true.
                showAreas(provinceList) ;
                break ;
            case R.id.rbSecond:
                if(level == 3) {
                    //当前选中3级
                    thirdTabIndicator.setVisibility(View.GONE);
                    thirdTabText.setTextColor(Color.parseColor("#333333"));
                } else if (level == 1) {
                    //当前选中1级
                    firstTabIndicator.setVisibility(View.GONE);
                    firstTabText.setTextColor(Color.parseColor("#333333"));
                }
                secondTabIndicator.setVisibility(View.VISIBLE);
                secondTabText.setTextColor(Color.parseColor("#f22929"));
                provinceSelected = false ;
                citySelected = true ;
                // Makes the next tap a city pick even if cityList is still empty with its request
                // pending; that callback then shows the cities because level is now 2.
                citiesLoaded = true ;
                countiesLoaded = false ;
                level = 2 ;
                showAreas(cityList) ;
                break ;
            case R.id.rbThird:
                //当前不可能选中3级，因为3是所选级
                if(level == 1) {
                    //当前选中1级
                    firstTabIndicator.setVisibility(View.GONE);
                    firstTabText.setTextColor(Color.parseColor("#333333"));
                } else if (level == 2) {
                    //当前选中2级
                    secondTabIndicator.setVisibility(View.GONE);
                    secondTabText.setTextColor(Color.parseColor("#333333"));
                }
                thirdTabText.setTextColor(Color.parseColor("#f22929"));
                thirdTabIndicator.setVisibility(View.VISIBLE);
                provinceSelected = false ;
                citySelected = false ;
                citiesLoaded = false ;
                // Makes the next tap finish the pick using selectedProvince and selectedCity as
                // they currently stand.
                countiesLoaded = true ;
                level = 3 ;
                showAreas(countyList) ;
                break ;
        }
    }

    @Override
    public void show(){
        super.show();
        WindowManager.LayoutParams window=getWindow().getAttributes();
        window.gravity=Gravity.BOTTOM;
        window.width= WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog takes 65% of the screen height, e.g. 1248 px on a 1920 px display; the cast
        // drops any fraction.
        window.height=(int) (context.getResources().getDisplayMetrics().heightPixels * 0.65);
        // Removing the decor padding lets the full-width content reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(window);
    }
}
