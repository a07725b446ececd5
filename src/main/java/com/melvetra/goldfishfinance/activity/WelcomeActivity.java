/*
 * Launch screen that takes one of two paths. If the installed version code is higher than the
 * stored one, it shows a three-page guide and reports an "open" event; the guide's start button
 * saves the version so the guide appears once per new version. Otherwise it reports a "start"
 * event, animates the logo, and grows a bar for about two seconds while an advert loads. After
 * three seconds, a timer goes to MainActivity, or shows the advert with a countdown if one has
 * loaded. Stored crash records are uploaded on both paths.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.ViewPagerAdapter;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.base.CrashHandler;
import com.melvetra.goldfishfinance.bean.AdvertBean;
import com.melvetra.goldfishfinance.bean.CrashInfo;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.BannerJumper;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.database.NetworkUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {

    private static final String STATISTIC_START_URL = AppConfig.BASE_URL + "/percenter/statistic/start";
    private static final String PAGE_JUMP_IMG_URL = AppConfig.BASE_URL + "/percenter/pageJumpImg";
    private static final String STATISTIC_OPEN_URL = AppConfig.BASE_URL + "/percenter/statistic/open";
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    @ViewInject(R.id.logo_iv)
    ImageView logoView;
    @ViewInject(R.id.name1_iv)
    ImageView name1View;
    @ViewInject(R.id.name2_view)
    View name2View;
    @ViewInject(R.id.advert_rl)
    RelativeLayout advertLayout;
    @ViewInject(R.id.advert_iv)
    ImageView advertImage;
    @ViewInject(R.id.advert_tv)
    TextView advertText;

    /**
     * Full bar width read from the layout before it is shrunk, so each progress step scales from
     * the full width.
     */
    int barWidth;
    Timer timer;

    @ViewInject(R.id.vpWelcome)
    private ViewPager guidePager;
    /**
     * Set by the skip label or by an advert click, so the countdown's onFinish does not open
     * MainActivity a second time.
     */
    private boolean jumpRequested;
    private View guideOne;
    private View guideTwo;
    private View guideThree;
    /**
     * Makes showAdvertCountdown open the advert details instead of running a countdown.
     */
    private boolean advertClicked;

    /**
     * Starts at 1 to match the initial width of barWidth / 20 set in onCreate.
     */
    int progressStep = 1;
    /**
     * Stays null until loadAdvert succeeds; skipTask reads it to choose between going straight on
     * and showing the advert.
     */
    AdvertBean advert = null;

    private Integer[] guideImages = {R.mipmap.guide_teacher, R.mipmap.guide_live, R.mipmap.guide_info};

    /**
     * Runs on the Timer's own thread, so the advert branch posts to advertHandler, which touches
     * views on the main thread. An advert response that arrives after this task has run no longer
     * changes navigation.
     */
    TimerTask skipTask = new TimerTask() {
        @Override
        public void run() {
            if (advert == null) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            } else {
                advertHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Reposts itself every 100 ms until onDestroy removes it; the handler ignores every step after
     * the twentieth.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 0;
            progressHandler.sendMessage(msg);
            progressHandler.postDelayed(this, 100);
        }
    };

    /**
     * Created during activity construction, so it is bound to the main thread's looper and may
     * resize views.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            progressStep = progressStep + 1;
            // The width grows by barWidth / 20 per message. progressStep 2 through 20 gives 19
            // resizes, the last at about 50 + 18 × 100 = 1850 ms. Integer division can leave the
            // bar short, e.g. 1090 / 20 = 54 and 54 × 20 = 1080.
            if (progressStep < 21) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(barWidth / 20 * progressStep, name2View.getLayoutParams().height);
                name2View.setLayoutParams(layoutParams);
            }
        }
    };

    private Handler advertHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            advertLayout.setVisibility(View.VISIBLE);
            // Only reached when advert is non-null, as skipTask checks that before sending.
            showAdvertCountdown(Integer.valueOf(advert.getShowTime()));
        }
    };

    /**
     * Sends each stored crash as its own request and deletes a record only in that request's
     * success callback. Failed uploads therefore stay in the database and are retried on the next
     * launch.
     */
    private void uploadCrashInfo() {
        try {
            List<CrashInfo> crashInfos = DbUtils.getDb().findAll(CrashInfo.class);
            if (crashInfos != null) {
                for (final CrashInfo crashInfo : crashInfos) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("phoneType", "Android");
                    params.put("systemVersion", crashInfo.getSystemVersion());
                    params.put("appVersion", crashInfo.getAppVersion());
                    params.put("happenedReason", crashInfo.getHappenedReason());
                    params.put("phone", crashInfo.getPhone());
                    HttpUtil.postJson(CrashHandler.CRASH_UPLOAD_URL, HttpUtil.toJson(params), new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String responseInfo) {
                            super.onSuccess(responseInfo);
                            try {
                                // A failed delete is ignored, so the record stays and may be
                                // uploaded again on the next launch.
                                DbUtils.getDb().delete(crashInfo);
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * In the clicked branch, MainActivity is started first and AdvertDetailsActivity second, so
     * the details screen sits on top and back leads to the main screen.
     */
    private void showAdvertCountdown(int showTime) {
        if (advertClicked) {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
            Intent intent = new Intent(WelcomeActivity.this, AdvertDetailsActivity.class);
            intent.putExtra("advert", advert);
            startActivity(intent);
        } else {
            // The timer runs one second longer than showTime, for example 4000 ms for a showTime
            // of 3. The label shows whole seconds through integer division.
            new CountDownTimer((showTime + 1) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    advertText.setText(millisUntilFinished / 1000 + "s 跳过");
                }

                @Override
                public void onFinish() {
                    if (!jumpRequested) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    }
                }
            }.start();
        }
    }

    @Event(R.id.advert_iv)
    private void advertEvent(View view) {
        // Adverts with an empty URL ignore taps. The image is visible only after advertHandler
        // ran, so advert is non-null here. Passing 0 matters less than advertClicked being true,
        // which selects the details branch.
        if (!advert.getAdvertUrl().equals("")) {
            advertClicked = true;
            jumpRequested = true;
            showAdvertCountdown(0);
        }
    }

    /**
     * Hides the splash logo, name and bar so that only the guide pager is visible.
     */
    private void setupGuide() {
        logoView.setVisibility(View.GONE);
        name1View.setVisibility(View.GONE);
        name2View.setVisibility(View.GONE);
        guidePager.setVisibility(View.VISIBLE);

        guidePager.addView(guideOne);
        guidePager.addView(guideTwo);
        guidePager.addView(guideThree);
        List<View> views = new ArrayList<View>();
        views.add(guideOne);
        views.add(guideTwo);
        views.add(guideThree);

        ViewPagerAdapter guideAdapter = new ViewPagerAdapter(WelcomeActivity.this, views);
        guidePager.setAdapter(guideAdapter);

        ImageView startBtn = (ImageView) guideThree.findViewById(R.id.ivStart);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing the current version code makes the check in onCreate fail on later
                // launches until the app is updated.
                UserPrefs.setVersionCode(BannerJumper.getVersionCode());
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    private void loadAdvert() {
        HttpUtil.get2(PAGE_JUMP_IMG_URL, null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String info) {
                super.onSuccess(info);
                // Parses the callback's mJsonStr field rather than the info argument.
                if (mJsonStr != null) {
                    advert = AdvertBean.getAdvert(mJsonStr);
                    Glide.with(WelcomeActivity.this).load(advert.getAdvertPic()).error(R.mipmap.default_img).crossFade().into(advertImage);
                }
            }
        });
    }

    /**
     * Fire-and-forget report: the empty callback ignores both success and failure.
     */
    private void reportStart() {
        Map<String, Object> params = new HashMap<>();
        params.put("isStart", true);
        params.put("deviceNumber", BannerJumper.getDeviceNumber());
        params.put("carrierOperator", BannerJumper.getCarrierOperator());
        params.put("networkType", NetworkUtil.getNetworkType());
        params.put("version", BannerJumper.getVersionName());
        HttpUtil.postJson(STATISTIC_START_URL, HttpUtil.toJson(params), new ResponseCallback<String>() {

        });
    }

    /**
     * Reported only on the guide path, in place of the start report.
     */
    private void reportOpen() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceNumber", BannerJumper.getDeviceNumber());
        params.put("uploadChannel", BannerJumper.getUploadChannel());
        params.put("version", BannerJumper.getVersionName());
        HttpUtil.postJson(STATISTIC_OPEN_URL, HttpUtil.toJson(params), new ResponseCallback<String>() {

        });
    }

    @Event(R.id.advert_tv)
    private void skipEvent(View view) {
        // Setting this first stops a running countdown's onFinish from opening a second
        // MainActivity.
        jumpRequested = true;
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从启动器再次打开且已有任务时直接关闭
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    // Returning here also skips the statistics, the timers and the crash upload
                    // for this duplicate instance.
                    return;
                }
            }
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A fresh install or an update, where the stored code is lower, shows the guide; every
        // other launch gets the splash and advert.
        if (BannerJumper.getVersionCode() > UserPrefs.getVersionCode()) {
            guideOne = LayoutInflater.from(this).inflate(R.layout.guide_one, null);
            guideTwo = LayoutInflater.from(this).inflate(R.layout.guide_two, null);
            guideThree = LayoutInflater.from(this).inflate(R.layout.guide_three, null);
            reportOpen();
            setupGuide();
        } else {
            reportStart();
            timer = new Timer();
            // A TimerTask can be scheduled only once, which this single onCreate call respects.
            timer.schedule(skipTask, 3000);
            Animation name1Animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.scale_wel_name1);
            name1View.startAnimation(name1Animation);
            Animation animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.scale_wel);
            logoView.startAnimation(animation);
            barWidth = name2View.getLayoutParams().width;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(barWidth / 20, name2View.getLayoutParams().height);
            name2View.setLayoutParams(layoutParams);
            // The first resize comes 50 ms after start, and then one every 100 ms as the runnable
            // reposts itself.
            progressHandler.postDelayed(progressRunnable, 50);
            loadAdvert();
        }
        // Runs on both paths; it is independent of the guide and advert flow.
        uploadCrashInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting runnable so it no longer runs after the activity is destroyed.
        progressHandler.removeCallbacks(progressRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back means the user cannot leave the launch screen with the back key; it
            // ends only through its own navigation.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
