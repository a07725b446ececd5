/*
 * Plays a live stream next to a panel of teacher details and up to three related videos, which
 * open in NewPlayerDetailsActivity. On each resume, loadLiveState asks the server whether the live
 * is on. applyLiveState then either shows a no-live layout or fetches the online count and goes
 * through playIfAllowed to startPlayback, which picks the stream path for the chosen quality. The
 * network type from NetworkUtil gates playback: type 1 plays without asking, types 2 to 4 need the
 * user to accept a data-charge dialog, and refreshPlayState shows a no-network layout for type 0.
 * Player info codes pass through a PropertyChangeSupport listener that shows progress while
 * buffering and, if no other code arrives within 60 s, posts a LiveDetails event that this class
 * handles to reload the live state. A Handler loop hides the overlay controls, and touches on the
 * video toggle them.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.bumptech.glide.Glide;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.LiveDetails;
import com.melvetra.goldfishfinance.bean.LiveTeacher;
import com.melvetra.goldfishfinance.bean.MQBean;
import com.melvetra.goldfishfinance.bean.VideoBean;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.NetworkUtil;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.CustomDialog;
import com.melvetra.goldfishfinance.ui.Titlebar;
import com.melvetra.goldfishfinance.video_widget.BDCloudVideoView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_live_detail20170427)
public class LiveDetailActivity20170427 extends BaseActivity implements View.OnClickListener, View.OnTouchListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener
{
    /**
     * Each endpoint is joined to AppConfig.baseUrl once, at class load. loadOnlineCount sends
     * onlinePersonUrl with putJson and an empty body, while liveStateUrl and teacherUrl are
     * fetched with get2 and no parameters.
     */
    private static final String announcementUrl = AppConfig.baseUrl + "/live/announcement";
    private static final String onlinePersonUrl = AppConfig.baseUrl + "/live/onlineperson";
    private static final String liveStateUrl = AppConfig.baseUrl + "/live/liveState";
    private static final String teacherUrl = AppConfig.baseUrl + "/live/teacher";

    @ViewInject(R.id.bdvideoView)
    BDCloudVideoView videoView;
    @ViewInject(R.id.titleBar)
    Titlebar titleBar;
    @ViewInject(R.id.popup)
    LinearLayout popupLayout;
    @ViewInject(R.id.videosll)
    LinearLayout videosLayout;
    @ViewInject(R.id.rlOnLine)
    RelativeLayout onlineLayout;
    @ViewInject(R.id.tvOnLinePerson)
    TextView onlineText;
    @ViewInject(R.id.popDefinition)
    LinearLayout definitionPopup;
    @ViewInject(R.id.fluent)
    TextView fluentText;
    @ViewInject(R.id.tvPlayedOne)
    TextView playedOneText;
    @ViewInject(R.id.tvPlayedTwo)
    TextView playedTwoText;
    @ViewInject(R.id.tvPlayedThree)
    TextView playedThreeText;
    @ViewInject(R.id.standard)
    TextView standardText;
    @ViewInject(R.id.definition)
    TextView currentDefinitionText;
    @ViewInject(R.id.llScreen)
    LinearLayout screenLayout;
    @ViewInject(R.id.ibtnScreen)
    ImageButton screenButton;
    @ViewInject(R.id.tvDetailsName)
    TextView titleText;
    @ViewInject(R.id.llNoNet)
    LinearLayout noNetLayout;
    @ViewInject(R.id.llNoLive)
    LinearLayout noLiveLayout;
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;
    @ViewInject(R.id.high)
    TextView highText;
    @ViewInject(R.id.rlVideo)
    RelativeLayout videoLayout;
    @ViewInject(R.id.civTeacher)
    ImageView teacherImage;
    @ViewInject(R.id.teacherName)
    TextView teacherNameText;
    @ViewInject(R.id.teacherDes)
    TextView teacherPositionText;
    @ViewInject(R.id.tvDes)
    TextView teacherIntroText;
    @ViewInject(R.id.onell)
    LinearLayout videoOneLayout;
    @ViewInject(R.id.twoll)
    LinearLayout videoTwoLayout;
    @ViewInject(R.id.threell)
    LinearLayout videoThreeLayout;
    @ViewInject(R.id.reloadll)
    LinearLayout reloadLayout;

    @ViewInject(R.id.ivOne)
    ImageView videoOneImage;
    @ViewInject(R.id.ivTwo)
    ImageView videoTwoImage;
    @ViewInject(R.id.ivThree)
    ImageView videoThreeImage;

    /**
     * Holds the last value read from NetworkUtil.getNetworkType. Every check reads it again before
     * use instead of trusting this copy.
     */
    private int networkType;
    /**
     * Portrait height of the video area, read from its layout params in onCreate before any
     * resize. toggleOrientation restores it when leaving full screen.
     */
    private int defaultVideoHeight;

    /**
     * videoPath comes from the "videoPath" intent extra. It is the base for the quality paths and
     * the path played while no quality has been chosen.
     */
    String videoPath = "", videoName = "";
    /**
     * True between onResume and onPause. startPlayback calls start only while this is true, so a
     * stream reached while paused is only given its path.
     */
    private boolean resumed = false;
    private CustomDialog trafficDialog;
    private Handler handler = new Handler();
    /**
     * Posted 3 s after startPlayback or a showing touch, 5 s after a buffering start, and at once
     * on any other info code.
     */
    private Runnable hideControlsTask = new Runnable()
    {
        @Override
        public void run()
        {
            setControlsVisible(false);
            setPopupVisible(false);
            // Once posted, this task reposts itself every 200 ms in place of every other pending
            // copy, so the controls stay hidden until handler.removeCallbacks(hideControlsTask) is
            // called, as onTouch, the buffering branch and onDestroy do.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 200);
        }
    };
    /**
     * Flipped on each tap by definitionEvent to decide whether the quality popup opens or closes.
     */
    private boolean definitionVisible = false;
    /**
     * Set by applyLiveState when the live is off. onTouch then shows the controls without
     * scheduling them to hide.
     */
    private boolean liveNotStarted = false;
    /**
     * A quality tap in onClick sets one of these and clears the other two, so at most one is true.
     * While all are false, startPlayback falls back to videoPath.
     */
    private boolean fluentSelected = false, standardSelected = false, highSelected = false;
    /**
     * storeQualityPath fills only the path of the selected quality; the others stay empty until
     * that quality is chosen.
     */
    private String fluentPath = "", standardPath = "", highPath = "";
    /**
     * Set by toggleOrientation. onBackPressed and initLive check it to return to portrait first.
     */
    private boolean fullScreen = false;
    boolean liveState;
    /**
     * onInfo passes each code to setInfoWhat, which stores it in infoWhat and fires it through
     * this support to the listener added in onCreate.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private int infoWhat;
    /**
     * Replaced on each successful loadLiveDetails. playVideoAt indexes entries 0 to 2 of it, the
     * same entries showVideos put in the slots.
     */
    private List<VideoBean> videoList = new ArrayList<>();
    private boolean loadedFlag = false;
    /**
     * Set by accepting the data dialog. It is cleared by the dialog's cancel button and whenever
     * refreshPlayState sees type 1, so a later switch to types 2 to 4 prompts again.
     */
    private boolean mobileDataAllowed = false;
    /**
     * Null until the details parse successfully. refreshPlayState and the dialog's accept button
     * use null as the sign to fetch the details again.
     */
    private LiveTeacher teacher = null;
    private boolean bufferingStarted = false;

    /**
     * Registers this activity as the prepared, completion, error, info and touch listener and
     * hands the player the intent path. Auto-play is off, so playback begins only when
     * startPlayback calls start.
     */
    private void initPlayer()
    {
        BDCloudVideoView.setAK("");
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener()
        {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent)
            {
                // Every buffering update re-runs refreshPlayState, so a network change during
                // playback leads to the no-network layout or the data dialog at the next update.
                refreshPlayState();
            }
        });
        videoView.setOnTouchListener(this);
        videoView.setLogEnabled(true);
        videoView.setVideoPath(videoPath);
        videoView.setAutoPlay(false);
    }

    /**
     * Builds the stream path for whichever quality flag is set, so onClick must set the flags
     * before calling it. With base "abc", fluent gives fluentPath "abc-480w", standard gives
     * standardPath "abc-720w", and high stores "abc" unchanged.
     */
    private void storeQualityPath(String videoPath)
    {
        if (fluentSelected)
        {
            fluentPath = videoPath + "-480w";
        }
        else if (standardSelected)
        {
            standardPath = videoPath + "-720w";
        }
        else
        {
            highPath = videoPath;
        }
    }

    /**
     * Fills the teacher texts and loads the small picture as a bitmap with Glide. The default icon
     * shows until the picture arrives.
     */
    private void showTeacher(LiveTeacher teacher)
    {
        teacherNameText.setText(teacher.getTeacherName());
        teacherPositionText.setText(teacher.getTeacherPosition());
        teacherIntroText.setText(teacher.getTeacherIntroduction());

        Glide.with(this).load(teacher.getTeacherSmallPic())
                .asBitmap()
                .placeholder(R.mipmap.default_icon)
                .into(teacherImage);
    }

    /**
     * Fills up to three slots from the list, in order; entries after the third are not shown. An
     * empty list hides the whole section with GONE, while the unused slots of a non-empty list
     * become INVISIBLE and keep their space. For example, two videos leave slots one and two
     * visible and slot three invisible.
     */
    private void showVideos(List<VideoBean> list)
    {
        if (list.size() == 0)
        {
            setVideosVisible(false);
        }
        else
        {
            videoOneLayout.setVisibility(View.VISIBLE);
            playedOneText.setText(list.get(0).getVideoName());
            Glide.with(this).load(list.get(0).getVideoSmallPic()).dontAnimate().fitCenter().placeholder(R.mipmap.default_fix_xy_img).into(videoOneImage);
            if (list.size() == 1)
            {
                videoTwoLayout.setVisibility(View.INVISIBLE);
                videoThreeLayout.setVisibility(View.INVISIBLE);
            }
            else if (list.size() == 2)
            {
                videoTwoLayout.setVisibility(View.VISIBLE);
                videoThreeLayout.setVisibility(View.INVISIBLE);
                playedTwoText.setText(list.get(1).getVideoName());
                Glide.with(this).load(list.get(1).getVideoSmallPic()).dontAnimate().fitCenter().placeholder(R.mipmap.default_fix_xy_img).into(videoTwoImage);
            }
            else
            {
                videoTwoLayout.setVisibility(View.VISIBLE);
                videoThreeLayout.setVisibility(View.VISIBLE);
                playedTwoText.setText(list.get(1).getVideoName());
                Glide.with(this).load(list.get(1).getVideoSmallPic()).dontAnimate().fitCenter().placeholder(R.mipmap.default_fix_xy_img).into(videoTwoImage);
                playedThreeText.setText(list.get(2).getVideoName());
                Glide.with(this).load(list.get(2).getVideoSmallPic()).dontAnimate().fitCenter().placeholder(R.mipmap.default_fix_xy_img).into(videoThreeImage);
            }
        }

        // The listeners are set on every call, even for an empty list. onClick checks the slot's
        // visibility before opening a video.
        videoOneImage.setOnClickListener(this);
        videoTwoImage.setOnClickListener(this);
        videoThreeImage.setOnClickListener(this);
    }

    /**
     * 刷新按钮是否可见
     *
     * @param isVisible 是否可见
     */
    private void setReloadVisible(boolean isVisible)
    {
        if (isVisible)
        {
            reloadLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            reloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载老师推荐的数据，包括老师信息、视频信息
     */
    private void loadLiveDetails()
    {
        // On a network error the reload layout appears. onResume checks that layout to decide
        // whether to fetch the details again.
        HttpUtil.get2(teacherUrl, null, new ResponseCallback<String>()
        {
            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                super.onError(ex, isOnCallback);
                setReloadVisible(true);
            }

            @Override
            public void onSuccess(String result)
            {
                super.onSuccess(result);
                // Parses mJsonStr rather than result. The response's top level is a JSON array.
                // Its first element is re-serialized and read as a map, and that map's "dto"
                // member is serialized again as the video list text for VideoBean.getList.
                if (mJsonStr != null)
                {
                    try
                    {
                        Gson jsonParser = new Gson();
                        String teachersAndVideos = jsonParser.toJson(((ArrayList<Object>) jsonParser.fromJson(mJsonStr, new TypeToken<ArrayList<Object>>()
                        {
                        }.getType())).get(0));
                        Map<String, Object> map = jsonParser.fromJson(teachersAndVideos, new TypeToken<Map<String, Object>>()
                        {
                        }.getType());
                        String videosJsonStr = jsonParser.toJson(map.get("dto"));
                        List<VideoBean> list = VideoBean.getList(videosJsonStr);
                        // The list is stored before it is shown, so that slot taps index the same
                        // data the slots display.
                        videoList = list;
                        showVideos(list);

                        // The teacher is parsed from the whole response string, not from the first
                        // element.
                        LiveTeacher teacher = LiveTeacher.getLiveTeacher(mJsonStr);
                        LiveDetailActivity20170427.this.teacher = teacher;
                        showTeacher(teacher);

                        // The reload layout is hidden only after both the videos and the teacher
                        // parse. A JSONException leaves it as it was.
                        setReloadVisible(false);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 播放视频
     *
     * @param i 选择要播放的视频
     */
    private void playVideoAt(int i)
    {
        // Passes the chosen entry's name and URL as the "name" and "path" extras. The live stream
        // is paused first so it does not keep playing behind the new screen.
        Intent intent = new Intent(LiveDetailActivity20170427.this, NewPlayerDetailsActivity.class);
        intent.putExtra("name", videoList.get(i).getVideoName());
        intent.putExtra("path", videoList.get(i).getVideoUrl());
        if (videoView.isPlaying())
        {
            videoView.pause();
        }

        startActivity(intent);
    }

    /**
     * 相关视频可见不可见
     *
     * @param isVisible 是否可见
     */
    private void setVideosVisible(boolean isVisible)
    {
        if (isVisible)
        {
            videosLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            videosLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 播放页弹出层可见不可见
     *
     * @param isVisible 是否可见
     */
    private void setPopupVisible(boolean isVisible)
    {
        if (isVisible)
        {
            popupLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            popupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 没有直播时的可见与不可见
     *
     * @param isVisible 是否可见
     */
    private void setNoLiveVisible(boolean isVisible)
    {
        if (isVisible)
        {
            noLiveLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            noLiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 清晰度的选择按钮
     *
     * @param view 返回的view
     */
    @Event(R.id.definition)
    private void definitionEvent(View view)
    {
        // Toggles the quality popup. The three quality labels get their listeners on each tap,
        // which is how their clicks reach onClick.
        if (definitionVisible)
        {
            definitionVisible = false;
            definitionPopup.setVisibility(View.GONE);
        }
        else
        {
            definitionVisible = true;
            definitionPopup.setVisibility(View.VISIBLE);
        }

        fluentText.setOnClickListener(this);
        standardText.setOnClickListener(this);
        highText.setOnClickListener(this);
    }

    /**
     * 暂停视频
     */
    private void pausePlayback()
    {
        // Pauses only when playing. It runs before the data dialog opens and again in onStop.
        if (videoView.isPlaying())
        {
            videoView.pause();
        }
    }

    private void setOnlineVisible(boolean isVisible)
    {
        if (isVisible)
        {
            onlineLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            onlineLayout.setVisibility(View.GONE);
        }
    }

    private void loadLiveState()
    {
        // On failure, refreshPlayState re-checks the network and the stored live state stays
        // unchanged.
        HttpUtil.get2(liveStateUrl, null, new ResponseCallback<String>()
        {
            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                super.onError(ex, isOnCallback);
                refreshPlayState();
            }

            @Override
            public void onSuccess(String result)
            {
                super.onSuccess(result);

                Map<String, Object> map = new Gson().fromJson(mJsonStr, new TypeToken<Map<String, Object>>()
                {
                }.getType());
                // Reads the "liveState" member of the reply object. Gson maps a JSON true or false
                // to Boolean, which is unboxed here.
                liveState = (boolean) map.get("liveState");
                applyLiveState();
            }
        });
    }

    /**
     * 是否显示加载进度条
     *
     * @param isVisible 是否可见
     */
    private void setProgressVisible(boolean isVisible)
    {
        if (isVisible)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新按钮的点击事件
     *
     * @param view 返回的view
     */
    @Event(R.id.reloadll)
    private void flushEvent(View view)
    {
        // Type 0 only shows a toast and leaves the layouts as they are. Type 1 hides the reload
        // and no-network layouts, shows progress and fetches both details and live state. Any
        // other type hides the layouts and opens the data dialog, whose accept button fetches
        // missing details and plays.
        networkType = NetworkUtil.getNetworkType();
        if (networkType == 0)
        {
            ToastUtil.show("请检查您的网络配置");
        }
        else if (networkType == 1)
        {
            setReloadVisible(false);
            setNoNetVisible(false);
            setProgressVisible(true);
            loadLiveDetails();
            loadLiveState();
        }
        else
        {
            setReloadVisible(false);
            setNoNetVisible(false);
            showDataWarning();
        }
    }

    /**
     * When the live is on, it enables the quality button, fetches and shows the online count, and
     * plays through retryPlayback and playIfAllowed. When it is off, it disables the quality
     * button, hides progress, shows the no-live layout and marks liveNotStarted.
     */
    private void applyLiveState()
    {
        if (liveState)
        {
            currentDefinitionText.setEnabled(true);
            setNoLiveVisible(false);
            setProgressVisible(true);
            liveNotStarted = false;
            loadOnlineCount();
            setOnlineVisible(true);
            retryPlayback();
        }
        else
        {
            currentDefinitionText.setEnabled(false);
            setProgressVisible(false);
            liveNotStarted = true;
            setNoLiveVisible(true);
        }
    }

    /**
     * 控制层组件（全屏按钮组、标题、在线人数）是否显示
     *
     * @param isVisible 是否显示
     */

    private void setControlsVisible(boolean isVisible)
    {
        // The controls are the full-screen button row, the title and the online count. onTouch
        // reads the online count's visibility as the current toggle state.
        if (isVisible)
        {
            screenLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            onlineLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            screenLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            onlineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 屏幕旋转，其实也是动态适配
     */
    private void toggleOrientation()
    {
        // The landscape branch requests landscape, sets FLAG_FULLSCREEN, sizes the video area to
        // the whole screen, hides the title bar and switches the button to its shrink icon.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreen = true;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplayMetrics metrics = new DisplayMetrics();
            //获取屏幕宽高度
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            //设置宽高
            // The rotation has not taken effect yet, so the longer side is the landscape width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.max(metrics.widthPixels, metrics.heightPixels),
                    Math.min(metrics.widthPixels, metrics.heightPixels));
            videoLayout.setLayoutParams(params);

            titleBar.setVisibility(View.GONE);
            //显示缩小的按钮
            screenButton.setBackgroundResource(R.mipmap.live_sp);

        }
        else
        {
            // The portrait branch restores full width and defaultVideoHeight, shows the title bar
            // and sets stable layout flags for the system UI.
            fullScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, defaultVideoHeight);
            videoLayout.setLayoutParams(params);

            titleBar.setVisibility(View.VISIBLE);
            //显示全屏按钮
            screenButton.setBackgroundResource(R.mipmap.full_screen);
        }
    }

    /**
     * 设置无网络可见
     *
     * @param isVisible
     */
    private void setNoNetVisible(boolean isVisible)
    {
        if (isVisible)
        {
            noNetLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            noNetLayout.setVisibility(View.GONE);
        }
    }

    private void loadOnlineCount()
    {
        // The reply body is the count as text. "128" is shown as is, and "128.0" loses its last
        // two characters to show "128". Errors are not handled here, so the label keeps its
        // previous text.
        HttpUtil.putJson(onlinePersonUrl, "", new ResponseCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                super.onSuccess(result);
                if (this.mJsonStr != null)
                {
                    String temp = this.mJsonStr;
                    if (!temp.contains("."))
                    {
                        onlineText.setText("在线人数：" + temp);
                    }
                    else
                    {
                        onlineText.setText("在线人数：" + temp.substring(0, temp.length() - 2));
                    }
                }
            }
        });
    }

    private void retryPlayback()
    {
        // Only delegates. applyLiveState reaches playback through here.
        playIfAllowed();
    }

    /**
     * Types 0 and 1 play at once. Any other type plays only after mobile data was accepted and
     * otherwise opens the dialog. For example, type 3 with mobileDataAllowed false shows the
     * dialog and does not play.
     */
    private void playIfAllowed()
    {
        if (isWifiOrOffline())
        {
            startPlayback();
        }
        else
        {
            if (!mobileDataAllowed)
            {
                showDataWarning();
            }
            else
            {
                startPlayback();
            }
        }
    }

    private void startPlayback()
    {
        // Each call posts another copy of hideControlsTask; the first to fire drops the others,
        // and removeCallbacks in onTouch and the buffering branch removes all pending copies.
        handler.postDelayed(hideControlsTask, 3000);

        // The first set quality flag picks the path. With no quality chosen, the intent's
        // videoPath is used.
        if (fluentSelected)
        {
            videoView.setVideoPath(fluentPath);
        }
        else if (standardSelected)
        {
            videoView.setVideoPath(standardPath);
        }
        else if (highSelected)
        {
            videoView.setVideoPath(highPath);
        }
        else
        {
            videoView.setVideoPath(videoPath);
        }

        // When paused, only the path is set. The next onResume calls loadLiveState, and
        // applyLiveState leads back here.
        if (resumed)
        {
            videoView.start();
        }
    }

    /**
     * 流量提醒对话框
     */
    private void showDataWarning()
    {
        // 使用移动流量不播放，弹出框确认/取消
        pausePlayback();
        // The dialog is built lazily and reused while it exists. dismissDataWarning nulls it, so
        // the next warning builds a fresh one.
        if (trafficDialog == null)
        {
            trafficDialog = new CustomDialog.DialogBuilder(this).setTitle("流量提醒").setMessage("您正在使用非 WIFI 网络，继续播放将产生流量费用。")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Accepting keeps mobile data allowed until refreshPlayState sees type
                            // 1 again, hides the no-network layout, fetches teacher and video data
                            // if they never loaded, and starts playback.
                            dismissDataWarning();
                            mobileDataAllowed = true;
                            setNoNetVisible(false);
                            setProgressVisible(true);
                            if (teacher == null)
                            {
                                loadLiveDetails();
                            }
                            startPlayback();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener()
                    {
                        // Cancelling keeps mobile data refused, hides progress and shows the
                        // no-network layout. The next check at types 2 to 4 prompts again.
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dismissDataWarning();
                            mobileDataAllowed = false;
                            setProgressVisible(false);
                            setNoNetVisible(true);
                        }
                    }).create();
        }

        // The isShowing check stops a second show when refreshPlayState calls this on each
        // buffering update.
        if (!trafficDialog.isShowing())
        {
            trafficDialog.show();
        }
    }

    private void dismissDataWarning()
    {
        // Does nothing when no dialog exists, so both buttons and other callers can call it
        // freely.
        if (trafficDialog != null)
        {
            trafficDialog.dismiss();
            trafficDialog = null;
        }
    }

    private boolean isWifiOrOffline()
    {
        // Reads the type again on every call and returns true only for 0 and 1.
        networkType = NetworkUtil.getNetworkType();
        return networkType == 1 || networkType == 0;
    }

    /**
     * Runs on every buffering update, after a failed live-state load and 3 s after a player error.
     * Type 0 shows the no-network layout. Type 1 clears the layouts, fetches missing details,
     * restarts playback if stopped and resets mobileDataAllowed. Types 2 to 4 prompt unless data
     * was accepted, and other values do nothing.
     */
    private void refreshPlayState()
    {
        networkType = NetworkUtil.getNetworkType();

        switch (networkType)
        {
            case 0:
                setNoNetVisible(true);
                setProgressVisible(false);
                break;
            case 1:
                setNoLiveVisible(false);
                setNoNetVisible(false);
                setProgressVisible(false);
                if (teacher == null)
                {
                    loadLiveDetails();
                }
                if (!videoView.isPlaying())
                {
                    startPlayback();
                }
                mobileDataAllowed = false;
                break;
            case 2:
                if (!mobileDataAllowed)
                {
                    showDataWarning();
                }
                break;
            case 3:
                if (!mobileDataAllowed)
                {
                    showDataWarning();
                }
                break;
            case 4:
                if (!mobileDataAllowed)
                {
                    showDataWarning();
                }
                break;
        }
    }

    /**
     * 全屏/退出全屏按钮的点击事件
     *
     * @param view 按钮的view
     */
    @Event(R.id.ibtnScreen)
    private void screenEvent(View view)
    {
        toggleOrientation();
    }

    public void setInfoWhat(int infoWhat)
    {
        int oldWhat = this.infoWhat;
        this.infoWhat = infoWhat;
        // PropertyChangeSupport skips firing when the old and new ints are equal. Two buffering
        // starts in a row therefore reach the listener only once. infoWhat starts at 0.
        changeSupport.firePropertyChange("info_what", oldWhat, infoWhat);
    }

    public void addInfoListener(PropertyChangeListener l)
    {
        // A registered listener receives every change of the info code. onCreate adds the one that
        // drives progress and controls.
        changeSupport.addPropertyChangeListener(l);
    }

    /**
     * Non-null from a buffering start until the next other info code cancels it. Its one-shot task
     * fires 60 s after that buffering start.
     */
    private Timer refreshTimer;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initLive(LiveDetails liveDetails)
    {
        // EventBus delivers this on the main thread, including events posted from RefreshTask's
        // timer thread. It leaves full screen and then reloads the live state, which may restart
        // playback.
        if (fullScreen)
        {
            toggleOrientation();
        }
        loadLiveState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mqttEvent(MQBean mqBean)
    {
        // Only live-user-count messages update the label; their content is shown as sent.
        if (mqBean.isLiveUsersNum())
        {
            onlineText.setText("在线人数：" + mqBean.getContent());
        }
    }

    @Override
    public void onBackPressed()
    {

        // In full screen, Back returns to portrait instead of leaving the activity.
        if (fullScreen)
        {
            toggleOrientation();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * 所有控件的点击时间
     *
     * @param view 控件的view
     */
    @Override
    public void onClick(View view)
    {
        // A quality tap sets the flags and then calls storeQualityPath. It colours the chosen
        // label orange and the rest white, shows progress, and lets playIfAllowed restart with the
        // new path. A thumbnail tap opens a video only when its slot is visible.
        switch (view.getId())
        {
            case R.id.fluent:
                fluentSelected = true;
                standardSelected = false;
                highSelected = false;
                currentDefinitionText.setText("流畅");
                definitionPopup.setVisibility(View.GONE);
                storeQualityPath(videoPath);
                fluentText.setTextColor(Color.parseColor("#f98305"));
                standardText.setTextColor(Color.parseColor("#ffffff"));
                highText.setTextColor(Color.parseColor("#ffffff"));
                setProgressVisible(true);
                playIfAllowed();
                break;
            case R.id.standard:
                standardSelected = true;
                fluentSelected = false;
                highSelected = false;
                storeQualityPath(videoPath);
                fluentText.setTextColor(Color.parseColor("#ffffff"));
                standardText.setTextColor(Color.parseColor("#f98305"));
                highText.setTextColor(Color.parseColor("#ffffff"));
                definitionPopup.setVisibility(View.GONE);
                currentDefinitionText.setText("标清");
                setProgressVisible(true);
                playIfAllowed();
                break;
            case R.id.high:
                highSelected = true;
                fluentSelected = false;
                standardSelected = false;
                storeQualityPath(videoPath);
                fluentText.setTextColor(Color.parseColor("#ffffff"));
                standardText.setTextColor(Color.parseColor("#ffffff"));
                highText.setTextColor(Color.parseColor("#f98305"));
                definitionPopup.setVisibility(View.GONE);
                currentDefinitionText.setText("高清");
                setProgressVisible(true);
                playIfAllowed();
                break;
            case R.id.ivOne:
                if (videoOneLayout.getVisibility() == View.VISIBLE)
                {
                    playVideoAt(0);
                }
                break;
            case R.id.ivTwo:
                if (videoTwoLayout.getVisibility() == View.VISIBLE)
                {
                    playVideoAt(1);
                }
                break;
            case R.id.ivThree:
                if (videoThreeLayout.getVisibility() == View.VISIBLE)
                {
                    playVideoAt(2);
                }
                break;
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer)
    {
        // When the stream completes, it plays again through the same network checks.
        playIfAllowed();
    }

    /**
     * 旋转改变的监听事件，主体内容是动态适配
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Keeps the window flags in step with the actual orientation. Portrait clears
        // FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, landscape sets both, and other flags stay as
        // they are.
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                //与当前的flag做与运算，保证非fullscreen的flag不会被清掉
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                //非全屏显示
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                WindowManager.LayoutParams attrs2 = getWindow().getAttributes();
                //与当前的flag做或运算，保证非fullscreen的flag不会被清掉
                attrs2.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs2);
                //全屏显示
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setProgressVisible(true);
        // Read before toggleOrientation can replace the layout params, so it holds the layout's
        // own portrait height.
        defaultVideoHeight = videoLayout.getLayoutParams().height;
        videoName = getIntent().getStringExtra("videoName");
        videoPath = getIntent().getStringExtra("videoPath");
        titleText.setText(videoName);
        // The details are fetched here, but the live state waits for onResume.
        loadLiveDetails();

        addInfoListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if ("info_what".equals(evt.getPropertyName()))
                {
                    //回调中如果是BUFFERING_START(701) 就显示进度条，否则不显示进度条
                    if (((Integer) evt.getNewValue()) == IMediaPlayer.MEDIA_INFO_BUFFERING_START)
                    {
                        // A buffering start shows progress, the popup and the controls, and
                        // restarts the hide delay at 5 s. The 60 s timer starts only if none is
                        // pending, so continued buffering does not push it back.
                        bufferingStarted = true;
                        setProgressVisible(true);
                        setPopupVisible(true);
                        handler.removeCallbacks(hideControlsTask);
                        setControlsVisible(true);
                        handler.postDelayed(hideControlsTask, 5000);
                        if (refreshTimer == null)
                        {
                            refreshTimer = new Timer();
                            RefreshTask refreshTask = new RefreshTask();
                            refreshTimer.schedule(refreshTask, 60000);
                        }
                    }
                    else
                    {
                        // Any other code starts the hide loop at once, hides progress and cancels
                        // the pending refresh.
                        handler.post(hideControlsTask);
                        setProgressVisible(false);
                        if (refreshTimer != null)
                        {
                            refreshTimer.cancel();
                            refreshTimer = null;
                        }
                    }
                }
            }
        });
        // A reload tap here fetches both details and live state without checking the network type
        // or hiding any layout.
        reloadLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadLiveDetails();
                loadLiveState();
            }
        });

        // Runs last, after the intent extras are read, because it hands videoPath to the player.
        initPlayer();
    }

    @Override
    protected void onDestroy()
    {
        Log.i("xxxxx", "onDestroy---------");
        super.onDestroy();
        if (null != videoView)
        {
            // The player is released only when the view was bound.
            videoView.release();
        }
        // Drops the hide task and any pending error retry.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra)
    {
        // Shows progress and re-checks the network after 3 s. Returning true reports the error as
        // handled. Each error posts its own retry, and onDestroy drops any still pending.
        setProgressVisible(true);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                refreshPlayState();
            }
        }, 3000);
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra)
    {
        // Forwards the code to setInfoWhat and returns false.
        setInfoWhat(what);
        return false;
    }

    @Override
    protected void onPause()
    {
        Log.i("xxxxx", "onPause---------");
        // Cleared before pausing, so any startPlayback reached after this only sets the path.
        resumed = false;
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onPrepared(IMediaPlayer mp)
    {
        // Hides progress once the stream is ready.
        setProgressVisible(false);
    }

    /**
     * 界面恢复的时候进行的动作
     */
    @Override
    protected void onResume()
    {
        Log.i("xxxxx", "onResume---------");
        // The controls and the no-network layout change only when no data dialog is showing, so
        // the no-network state stays with an open dialog.
        if (trafficDialog == null || !trafficDialog.isShowing())
        {
            setControlsVisible(true);
            setNoNetVisible(false);
        }
        // Details are fetched again only when an earlier failure left the reload layout visible.
        // The live state is fetched on every resume.
        if (reloadLayout.getVisibility() == View.VISIBLE)
        {
            loadLiveDetails();
        }
        loadLiveState();
        // Set so that a startPlayback reached after this point calls start.
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Pauses again after the activity stops.
        pausePlayback();
    }

    /**
     * 监听有无接触，如果有接触判断是否显示控制层的所有组件
     *
     * @param view        普通的view
     * @param motionEvent 触摸事件
     * @return
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Only ACTION_DOWN counts. It first stops the hide loop, then toggles the controls.
        // Returning false leaves the event unconsumed.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            handler.removeCallbacks(hideControlsTask);
            if (onlineLayout.getVisibility() == View.VISIBLE)
            {
                //隐藏控制层全部组件
                setControlsVisible(false);
            }
            else
            {
                setControlsVisible(true);
                //显示控制层全部组件
                if (!liveNotStarted)
                {
                    // When the live has not started, the controls stay shown until the next touch.
                    handler.postDelayed(hideControlsTask, 3000);
                }
            }
        }
        return false;
    }

    /**
     * Runs on the Timer's own thread and posts a LiveDetails event on the default EventBus.
     * initLive subscribes to that type in ThreadMode.MAIN, so the handling happens on the main
     * thread.
     */
    private class RefreshTask extends TimerTask
    {
        @Override
        public void run()
        {
            EventBus.getDefault().post(new LiveDetails());
        }
    }
}
