/*
 * Shows a live-stream page: it asks the server whether a stream is live, loads the presenter's
 * profile and up to three related videos, and plays the stream given by the intent in an
 * UpVideoView. Playback starts on Wi-Fi, or on mobile data only after the user confirms a
 * data-cost dialog. Player info codes are stored through setInfoWhat, and a PropertyChangeSupport
 * listener turns them into buffering UI and a one-minute timer. If buffering lasts that long, the
 * timer posts LiveDetails on the EventBus, and initLive leaves full screen and asks for the live
 * state again. A self-reposting runnable on uiHandler hides the overlay controls until a touch or
 * buffering removes it.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bumptech.glide.Glide;
import com.upyun.upplayer.widget.UpVideoView;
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

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@ContentView(R.layout.activity_live_detail)
public class LiveDetailActivity extends BaseActivity implements View.OnClickListener, View
		.OnTouchListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer
		.OnInfoListener, IMediaPlayer.OnPreparedListener {
	/**
	 * Endpoints read with GET, except ONLINE_PERSON_URL, which is sent as a PUT with an empty
	 * body.
	 */
	private final static String LIVE_STATE_URL = AppConfig.BASE_URL + "/live/liveState";
	private final static String TEACHER_URL = AppConfig.BASE_URL + "/live/teacher";
	private final static String ONLINE_PERSON_URL = AppConfig.BASE_URL + "/live/onlineperson";
	private final static String ANNOUNCEMENT_URL = AppConfig.BASE_URL + "/live/announcement";
	@ViewInject(R.id.titleBar)
	Titlebar titleBar;
	@ViewInject(R.id.videoView)
	UpVideoView videoView;
	@ViewInject(R.id.reloadll)
	LinearLayout reloadLayout;
	@ViewInject(R.id.llNoLive)
	LinearLayout noLiveLayout;
	@ViewInject(R.id.rlVideo)
	RelativeLayout videoLayout;
	@ViewInject(R.id.rlOnLine)
	RelativeLayout onLineLayout;
	@ViewInject(R.id.llScreen)
	LinearLayout screenLayout;
	@ViewInject(R.id.popup)
	LinearLayout popupLayout;
	@ViewInject(R.id.popDefinition)
	LinearLayout definitionPopup;
	@ViewInject(R.id.progressBar)
	ProgressBar progressBar;
	@ViewInject(R.id.llNoNet)
	LinearLayout noNetLayout;
	@ViewInject(R.id.definition)
	TextView definitionText;
	@ViewInject(R.id.tvOnLinePerson)
	TextView onLinePersonText;
	@ViewInject(R.id.tvDes)
	TextView descriptionText;
	@ViewInject(R.id.fluent)
	TextView fluentText;
	@ViewInject(R.id.standard)
	TextView standardText;
	@ViewInject(R.id.high)
	TextView highText;
	@ViewInject(R.id.ibtnScreen)
	ImageButton screenButton;
	@ViewInject(R.id.tvDetailsName)
	TextView detailsNameText;
	@ViewInject(R.id.civTeacher)
	ImageView teacherImage;
	@ViewInject(R.id.teacherName)
	TextView teacherNameText;
	@ViewInject(R.id.teacherDes)
	TextView teacherDesText;
	@ViewInject(R.id.videosll)
	LinearLayout videosLayout;
	@ViewInject(R.id.onell)
	LinearLayout oneLayout;
	@ViewInject(R.id.twoll)
	LinearLayout twoLayout;
	@ViewInject(R.id.threell)
	LinearLayout threeLayout;
	@ViewInject(R.id.ivOne)
	ImageView videoOneImage;
	@ViewInject(R.id.ivTwo)
	ImageView videoTwoImage;
	@ViewInject(R.id.ivThree)
	ImageView videoThreeImage;
	@ViewInject(R.id.tvPlayedOne)
	TextView playedOneText;
	@ViewInject(R.id.tvPlayedTwo)
	TextView playedTwoText;
	@ViewInject(R.id.tvPlayedThree)
	TextView playedThreeText;
	/**
	 * Stream address and title taken from the launching intent in onCreate; videoPath is also the
	 * base for the three quality paths.
	 */
	String videoPath = "";
	String videoName = "";
	/**
	 * Set from the "liveState" field of the live-state response and read only by applyLiveState.
	 */
	boolean live;
	private Handler uiHandler = new Handler();
	/**
	 * Hides the overlay controls and the popup, then keeps re-hiding them until removed from
	 * uiHandler.
	 */
	private Runnable hideControlsRunnable = new Runnable() {
		@Override
		public void run() {
			setControlsVisible(false);
			setPopupVisible(false);
			// The runnable re-posts itself every 200 ms in place of every other pending copy, so
			// once posted one loop keeps hiding the controls and popup until removeCallbacks is
			// called. onTouch and the buffering branch remove it before showing the controls, and
			// onDestroy removes it.
			uiHandler.removeCallbacks(this);
			uiHandler.postDelayed(this, 200);
		}
	};
	/**
	 * Built lazily by showDataWarning and set back to null on dismiss, so each warning uses a new
	 * dialog.
	 */
	private CustomDialog dataDialog;
	private boolean definitionPopupShown = false;
	private boolean notLive = false;
	/**
	 * Portrait height of the video area, read from its layout params in onCreate before any
	 * full-screen switch, so leaving full screen restores it.
	 */
	private int portraitHeight;
	/**
	 * At most one of these flags is true after a quality tap; when none is, startPlayback plays
	 * videoPath unchanged.
	 */
	private boolean fluentSelected = false;
	private boolean standardSelected = false;
	private boolean highSelected = false;
	/**
	 * Derived from videoPath by applyQualityPath; only the path for the selected quality is
	 * refreshed.
	 */
	private String fluentPath = "";
	private String standardPath = "";
	private String highPath = "";
	private boolean fullScreen = false;
	/**
	 * Last value from NetworkUtil.getNetworkType(), overwritten by each network check.
	 */
	private int networkType;
	/**
	 * Related videos from the teacher response; openVideoDetails indexes into it.
	 */
	private List<VideoBean> videos = new ArrayList<>();

	/**
	 * Reload handler: Wi-Fi reloads everything at once, mobile data goes through the data-cost
	 * dialog first, and no network only shows a toast.
	 */
	@Event(R.id.reloadll)
	private void flushEvent(View view) {
		// 0: no network, 1: Wi-Fi, otherwise mobile data
		networkType = NetworkUtil.getNetworkType();
		if (networkType == 0) {
			ToastUtil.show("请检查您的网络配置");
		} else if (networkType == 1) {
			setReloadVisible(false);
			setNoNetVisible(false);
			setProgressVisible(true);
			loadTeacherAndVideos();
			loadLiveState();
		} else {
			setReloadVisible(false);
			setNoNetVisible(false);
			showDataWarning();
		}
	}

	/**
	 * Suffixes the base path for the selected quality. For example, with videoPath "…/live" and
	 * fluent selected, fluentPath becomes "…/live-480w". High quality uses the base path as is.
	 */
	private void applyQualityPath(String path) {
		if (fluentSelected) {
			fluentPath = path + "-480w";
		} else if (standardSelected) {
			standardPath = path + "-720w";
		} else {
			highPath = path;
		}
	}

	//region Video Play Control
	private void startPlayback() {
		// Every start schedules the controls to hide after 3 s; the runnable removes duplicate
		// copies when it runs.
		uiHandler.postDelayed(hideControlsRunnable, 3000);
		// The quality flags pick the path, so a quality tap must set its flag and path before
		// calling here.
		if (fluentSelected) {
			videoView.setVideoPath(fluentPath);
		} else if (standardSelected) {
			videoView.setVideoPath(standardPath);
		} else if (highSelected) {
			videoView.setVideoPath(highPath);
		} else {
			videoView.setVideoPath(videoPath);
		}
		videoView.start();
	}

	/**
	 * Called only once the server reports the stream as live; the network check decides whether
	 * playback really begins.
	 */
	private void startLiveConfig() {
		videoView.setAutoStart(true);
		videoView.setAspectRatio(3);
		playWithNetworkCheck();
	}

	private void pausePlayer() {
		if (videoView.isPlaying()) {
			videoView.pause();
		}
	}

	private void playWithNetworkCheck() {
		// Offline counts like Wi-Fi here, so the player tries to start and any failure goes to
		// onError, which retries through reloadOnNetworkState.
		if (!isWifiOrOffline()) {
			// mobileDataAllowed stays true for the rest of the activity once the dialog is
			// confirmed, so later quality switches on mobile data do not ask again.
			if (!mobileDataAllowed) {
				showDataWarning();
			} else {
				startPlayback();
			}
		} else {
			startPlayback();
		}
	}

	/**
	 * Retry path run 3 s after a player error. Codes 2 to 4 ask about mobile data; any code not
	 * listed in the switch changes nothing.
	 */
	private void reloadOnNetworkState() {
		networkType = NetworkUtil.getNetworkType();
		switch (networkType) {
			case 0:
				setNoNetVisible(true);
				setProgressVisible(false);
				break;
			case 1:
				setNoLiveVisible(false);
				setNoNetVisible(false);
				setProgressVisible(false);
				// teacher stays null until the teacher request has parsed, so this loads the
				// profile only if it is still missing.
				if (teacher == null) {
					loadTeacherAndVideos();
				}
				startPlayback();
				break;
			case 2:
				showDataWarning();
				break;
			case 3:
				showDataWarning();
				break;
			case 4:
				showDataWarning();
				break;
		}
	}

	private boolean isWifiOrOffline() {
		networkType = NetworkUtil.getNetworkType();
		return networkType == 1 || networkType == 0;
	}

	/**
	 * Set only by the data-cost dialog buttons.
	 */
	private boolean mobileDataAllowed = false;
	private void showDataWarning() {
		// Playback pauses before the dialog appears, so no mobile data is used while the user
		// decides.
		pausePlayer();
		if (dataDialog == null)
			dataDialog = new CustomDialog.DialogBuilder(this)
							.setTitle("流量提醒").setMessage("您正在使用非 WIFI 网络，继续播放将产生流量费用。")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// Confirm: record consent, reload the profile if needed, and
									// start playing on mobile data.
									dismissDataWarning();
									mobileDataAllowed = true;
									setProgressVisible(true);
									if (teacher == null) {
										loadTeacherAndVideos();
									}
									startPlayback();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// Cancel: keep the player paused and show the no-network
									// layout as the waiting state.
									dismissDataWarning();
									mobileDataAllowed = false;
									setProgressVisible(false);
									setNoNetVisible(true);
								}
							}).create();
		if (!dataDialog.isShowing()) {
			dataDialog.show();
		}
	}

	private void dismissDataWarning() {
		if (dataDialog != null) {
			dataDialog.dismiss();
			// Nulling lets showDataWarning build a fresh dialog next time instead of reusing a
			// dismissed one.
			dataDialog = null;
		}
	}
	//endregion

	//region Events
	@Event(R.id.definition)
	private void definitionEvent(View view) {
		// Toggles the quality popup. The three options get their click listeners here, so they
		// respond only after the popup has been opened once.
		if (definitionPopupShown) {
			definitionPopupShown = false;
			definitionPopup.setVisibility(View.GONE);
		} else {
			definitionPopupShown = true;
			definitionPopup.setVisibility(View.VISIBLE);
		}
		fluentText.setOnClickListener(this);
		standardText.setOnClickListener(this);
		highText.setOnClickListener(this);
	}

	@Event(R.id.llScreen)
	private void screenEvent(View view) {
		toggleFullScreen();
	}

	private void toggleFullScreen() {
		// The requested orientation serves as the full-screen state: anything other than landscape
		// means switch into full screen.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			fullScreen = true;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
							.FLAG_FULLSCREEN);
			//noinspection deprecation
			DisplayMetrics metrics = new DisplayMetrics();
			// Example: a 1080×1920 portrait display gives params of 1920×1080 for the video area.
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The rotation has not taken effect yet, so the longer side is the landscape width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.max(metrics.widthPixels,
					metrics.heightPixels), Math.min(metrics.widthPixels, metrics.heightPixels));

			videoLayout.setLayoutParams(params);
			titleBar.setVisibility(View.GONE);
			screenButton.setBackgroundResource(R.mipmap.live_screen);
			videoView.getTrackInfo();
		} else {
			fullScreen = false;
			// Going back to portrait restores the saved portraitHeight and shows the title bar
			// again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
					.MATCH_PARENT, portraitHeight);
			videoLayout.setLayoutParams(params);
			titleBar.setVisibility(View.VISIBLE);
			screenButton.setBackgroundResource(R.mipmap.full_screen);
		}
	}
	//endregion

	//region UI Set
	private void setVideosVisible(boolean toBeVisible) {
		if (toBeVisible) {
			videosLayout.setVisibility(View.VISIBLE);
		} else {
			videosLayout.setVisibility(View.GONE);
		}
	}

	private void setOnLineVisible(boolean toBeVisible) {
		if (toBeVisible) {
			onLineLayout.setVisibility(View.VISIBLE);
		} else {
			onLineLayout.setVisibility(View.GONE);
		}
	}

	private void setNoNetVisible(boolean toBeVisible) {
		if (toBeVisible) {
			noNetLayout.setVisibility(View.VISIBLE);
		} else {
			noNetLayout.setVisibility(View.GONE);
		}
	}

	private void setNoLiveVisible(boolean toBeVisible) {
		if (toBeVisible) {
			noLiveLayout.setVisibility(View.VISIBLE);
		} else {
			noLiveLayout.setVisibility(View.GONE);
		}
	}

	private void setPopupVisible(boolean toBeVisible) {
		if (toBeVisible) {
			popupLayout.setVisibility(View.VISIBLE);
		} else {
			popupLayout.setVisibility(View.GONE);
		}
	}

	private void setProgressVisible(boolean toBeVisible) {
		if (toBeVisible) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	private void setReloadVisible(boolean toBeVisible) {
		if (toBeVisible) {
			reloadLayout.setVisibility(View.VISIBLE);
		} else {
			reloadLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * onLineLayout is also the marker onTouch reads to decide whether the controls are currently
	 * shown.
	 */
	private void setControlsVisible(boolean toBeVisible) {
		if (toBeVisible) {
			screenLayout.setVisibility(View.VISIBLE);
			detailsNameText.setVisibility(View.VISIBLE);
			onLineLayout.setVisibility(View.VISIBLE);
		} else {
			screenLayout.setVisibility(View.GONE);
			detailsNameText.setVisibility(View.GONE);
			onLineLayout.setVisibility(View.GONE);
		}
	}
	//endregion

	private int infoWhat;

	/**
	 * PropertyChangeSupport fires only when the old and new values differ, so the same info code
	 * reported twice in a row reaches the listener once. infoWhat starts at 0.
	 */
	public void setInfoWhat(int infoWhat) {
		int oldValue = this.infoWhat;
		this.infoWhat = infoWhat;
		propertyChangeSupport.firePropertyChange("info_what", oldValue, infoWhat);
	}

	//region Message Subscribe
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void initLive(LiveDetails details) {
		if (fullScreen) {
			toggleFullScreen();
		}
		loadLiveState();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void mqttEvent(MQBean mqBean) {
		// Only messages flagged as live user counts update the online-count label; any other
		// MQBean is ignored.
		if (mqBean.isLiveUsersNum()) {
			onLinePersonText.setText("在线人数：" + mqBean.getContent());
		}
	}
	//endregion

	//region Network Access
	private void loadTeacherAndVideos() {
		// Parses the inherited mJsonStr rather than result. The first element of the top-level
		// array carries the video list under "dto", and LiveTeacher parses the profile from the
		// same text.
		HttpUtil.get2(TEACHER_URL, null, new ResponseCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean b) {
				super.onError(ex, b);
				// A failed request leaves the reload layout visible; onResume retries while it is
				// visible.
				setReloadVisible(true);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (mJsonStr != null) {
					try {
						Gson parser = new Gson();
						ArrayList<Object> objects = parser.fromJson(mJsonStr,
								new TypeToken<ArrayList<Object>>() {}.getType());
						String dto = parser.toJson(objects.get(0));
						Map<String, Object> itemMap = parser.fromJson(dto,
								new TypeToken<Map<String, Object>>() {}.getType());
						List<VideoBean> list = VideoBean.getList(parser.toJson(itemMap.get("dto")));
						videos = list;
						showVideos(list);
						LiveTeacher liveTeacher = LiveTeacher.getLiveTeacher(mJsonStr);
						// A non-null teacher marks the profile as loaded for reloadOnNetworkState
						// and the dialog's confirm button.
						teacher = liveTeacher;
						showTeacher(liveTeacher);

						setReloadVisible(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private boolean fullScreenShown = false;

	/**
	 * Fills at most three slots from the front of the list. Unused slots become INVISIBLE so the
	 * row keeps its layout, and an empty list hides the whole section.
	 */
	private void showVideos(List<VideoBean> list) {
		final int videosNumber = list.size();
		if (videosNumber == 0) {
			setVideosVisible(false);
		} else {
			oneLayout.setVisibility(View.VISIBLE);
			VideoBean video = list.get(0);
			playedOneText.setText(video.getVideoName());
			Glide.with(this).load(video.getVideoSmallPic()).dontAnimate().fitCenter()
					.placeholder(R.mipmap.default_fix_xy_img).into(videoOneImage);
			if (videosNumber == 1) {
				twoLayout.setVisibility(View.INVISIBLE);
				threeLayout.setVisibility(View.INVISIBLE);
			} else if (videosNumber == 2) {
				twoLayout.setVisibility(View.VISIBLE);
				threeLayout.setVisibility(View.INVISIBLE);
				VideoBean video2 = list.get(1);
				playedTwoText.setText(video2.getVideoName());
				Glide.with(this).load(video2.getVideoSmallPic()).dontAnimate().fitCenter()
						.placeholder(R.mipmap.default_fix_xy_img).into(videoTwoImage);
			} else {
				twoLayout.setVisibility(View.VISIBLE);
				threeLayout.setVisibility(View.VISIBLE);
				VideoBean video2 = list.get(1);
				playedTwoText.setText(video2.getVideoName());
				Glide.with(this).load(video2.getVideoSmallPic()).dontAnimate().fitCenter()
						.placeholder(R.mipmap.default_fix_xy_img).into(videoTwoImage);
				VideoBean video3 = list.get(2);
				playedThreeText.setText(video3.getVideoName());
				Glide.with(this).load(video3.getVideoSmallPic()).dontAnimate().fitCenter()
						.placeholder(R.mipmap.default_fix_xy_img).into(videoThreeImage);
			}
		}
		// onClick opens a slot only while its layout is visible, so taps on hidden slots do
		// nothing.
		videoOneImage.setOnClickListener(this);
		videoTwoImage.setOnClickListener(this);
		videoThreeImage.setOnClickListener(this);
	}

	private LiveTeacher teacher = null;

	private void showTeacher(LiveTeacher teacher) {
		teacherNameText.setText(teacher.getTeacherName());
		teacherDesText.setText(teacher.getTeacherPosition());
		descriptionText.setText(teacher.getTeacherIntroduction());
		String teacherSmallPic = teacher.getTeacherSmallPic();
		Glide.with(this).load(teacherSmallPic).asBitmap().placeholder(R.mipmap.default_img).into(teacherImage);
	}

	private void loadLiveState() {
		HttpUtil.get2(LIVE_STATE_URL, null, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Gson parser = new Gson();
				Map<String, Object> stringObjectMap = parser.fromJson(mJsonStr,
						new TypeToken<Map<String, Object>>() {}.getType());
				// Gson maps a JSON boolean inside a Map<String, Object> to Boolean, which is what
				// this cast expects.
				live = (Boolean) stringObjectMap.get("liveState");
				applyLiveState();
			}
		});
	}

	private void loadOnlineCount() {
		HttpUtil.putJson(ONLINE_PERSON_URL, "", new ResponseCallback<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (mJsonStr != null) {
					String personNum = mJsonStr;
					// The body is the raw count. A decimal form loses its last two characters, for
					// example "128.0" becomes "128".
					if (!personNum.contains(".")) {
						onLinePersonText.setText("在线人数：" + personNum);

					} else {
						onLinePersonText.setText("在线人数：" + personNum.substring(0, personNum.length() - 2));
					}
				}
			}
		});
	}

	private void applyLiveState() {
		// Live: enable the quality selector, fetch the viewer count and start the player. Not
		// live: show the no-live layout and set notLive, which stops onTouch from scheduling
		// auto-hide.
		if (live) {
			definitionText.setEnabled(true);
			setNoLiveVisible(false);
			setProgressVisible(true);
			notLive = false;
			loadOnlineCount();
			setOnLineVisible(true);
			startLiveConfig();
		} else {
			definitionText.setEnabled(false);
			setProgressVisible(false);
			notLive = true;
			setNoLiveVisible(true);
		}
	}
	//endregion

	//region Message Report
	private Timer timer;

	/**
	 * Runs on the Timer's own thread; posting to EventBus lets initLive, subscribed on the main
	 * thread, touch the views.
	 */
	private class ReportLiveDetailsTask extends TimerTask {
		@Override
		public void run() {
			EventBus.getDefault().post(new LiveDetails());
		}
	}
	//endregion

	//region Open Video Details
	private void openVideoDetails(int i) {
		// The index comes from onClick, which calls this only for visible slots, so it is below
		// videos.size().
		Intent intent = new Intent(this, NewPlayerDetailsActivity.class);
		intent.putExtra("name", videos.get(i).getVideoName());
		intent.putExtra("path", videos.get(i).getVideoUrl());
		startActivity(intent);
	}
	//endregion

	//region Player Listener
	@Override
	public void onCompletion(IMediaPlayer iMediaPlayer) {

	}

	@Override
	public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
		// Shows the spinner and retries after 3 s based on the current network; returning true
		// marks the error as handled.
		setProgressVisible(true);
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reloadOnNetworkState();
			}
		}, 3000);
		return true;
	}

	@Override
	public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
		// Every info code goes through setInfoWhat so the listener registered in onCreate reacts
		// to it; returning false leaves the info unhandled.
		setInfoWhat(what);
		return false;
	}

	@Override
	public void onPrepared(IMediaPlayer iMediaPlayer) {
		// The first frame is ready, so the loading spinner goes away.
		setProgressVisible(false);
	}
	//endregion

	@Override
	public void onBackPressed() {
		// In full screen, Back returns to portrait instead of closing the page.
		if (fullScreen) {
			toggleFullScreen();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ivOne:
				if (oneLayout.getVisibility() == View.VISIBLE) {
					openVideoDetails(0);
				}
				break;
			case R.id.ivTwo:
				if (twoLayout.getVisibility() == View.VISIBLE) {
					openVideoDetails(1);
				}
				break;
			case R.id.ivThree:
				if (threeLayout.getVisibility() == View.VISIBLE) {
					openVideoDetails(2);
				}
				break;
			// Each quality tap sets its flag alone, rebuilds that path from videoPath, highlights
			// the chosen option, closes the popup and restarts playback through the network check.
			case R.id.fluent:
				fluentSelected = true;
				standardSelected = false;
				highSelected = false;
				definitionText.setText("流畅");
				definitionPopup.setVisibility(View.GONE);
				applyQualityPath(videoPath);
				fluentText.setTextColor(Color.parseColor("#f98305"));
				standardText.setTextColor(Color.parseColor("#ffffff"));
				highText.setTextColor(Color.parseColor("#ffffff"));
				setProgressVisible(true);
				playWithNetworkCheck();
				break;
			case R.id.standard:
				standardSelected = true;
				fluentSelected = false;
				highSelected = false;
				applyQualityPath(videoPath);
				fluentText.setTextColor(Color.parseColor("#ffffff"));
				standardText.setTextColor(Color.parseColor("#f98305"));
				highText.setTextColor(Color.parseColor("#ffffff"));
				definitionPopup.setVisibility(View.GONE);
				definitionText.setText("标清");
				setProgressVisible(true);
				playWithNetworkCheck();
				break;
			case R.id.high:
				highSelected = true;
				fluentSelected = false;
				standardSelected = false;
				applyQualityPath(videoPath);
				fluentText.setTextColor(Color.parseColor("#ffffff"));
				standardText.setTextColor(Color.parseColor("#ffffff"));
				highText.setTextColor(Color.parseColor("#f98305"));
				definitionPopup.setVisibility(View.GONE);
				definitionText.setText("高清");
				setProgressVisible(true);
				playWithNetworkCheck();
				break;
		}
	}

	/**
	 * Android calls this only when the activity handles orientation changes itself. Landscape adds
	 * the full-screen and no-limits window flags, and portrait clears them.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_UNDEFINED:
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				WindowManager.LayoutParams attrs1 = getWindow().getAttributes();
				attrs1.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs1);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				WindowManager.LayoutParams attrs2 = getWindow().getAttributes();
				attrs2.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs2);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setProgressVisible(true);
		// Read before any full-screen switch changes the layout params.
		portraitHeight = videoLayout.getLayoutParams().height;
		videoName = getIntent().getStringExtra("videoName");
		videoPath = getIntent().getStringExtra("videoPath");
		detailsNameText.setText(videoName);
		bindPlayerListeners();
		loadTeacherAndVideos();
		loadLiveState();
		// Buffering start shows the spinner, popup and controls, schedules the hide after 5 s, and
		// starts a single 60 s timer. Any other info code hides the controls at once and cancels
		// that timer, so LiveDetails is posted only if buffering lasts a full minute.
		addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
				if ("info_what".equals(propertyChangeEvent.getPropertyName())) {
					int infoWhat = (int) propertyChangeEvent.getNewValue();
					if (infoWhat == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
						buffering = true;
						setProgressVisible(true);
						setPopupVisible(true);
						uiHandler.removeCallbacks(hideControlsRunnable);
						setControlsVisible(true);
						uiHandler.postDelayed(hideControlsRunnable, 5000);
						if (timer == null) {
							timer = new Timer();
							ReportLiveDetailsTask task = new ReportLiveDetailsTask();
							timer.schedule(task, 60000);
						}
					} else {
						uiHandler.post(hideControlsRunnable);
						setProgressVisible(false);
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					}
				}
			}
		});
		// Tapping the reload layout requests both the profile and the live state again.
		reloadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadTeacherAndVideos();
				loadLiveState();
			}
		});
	}

	/**
	 * Routes the player's info, prepared, completion, error and touch callbacks to this activity.
	 */
	private void bindPlayerListeners() {
		//添加监听回调
		videoView.setOnInfoListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnTouchListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing all callbacks after release also drops any error retry, so reloadOnNetworkState
		// cannot run on a released player.
		videoView.release(true);
		// Drops the hide loop and any pending error retry.
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pausePlayer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the data dialog is showing, the live state is not reloaded, because that could
		// start playback behind the dialog.
		if (dataDialog == null || !dataDialog.isShowing()) {
			setControlsVisible(true);
			loadLiveState();
		}
		// A visible reload layout means the profile request failed, so it is tried again.
		if (reloadLayout.getVisibility() == View.VISIBLE) {
			loadTeacherAndVideos();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		pausePlayer();
	}

	private boolean buffering = false;

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// On touch-down, visible controls are hidden; otherwise they are shown and auto-hide after
		// 3 s, but only while a stream is live.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			uiHandler.removeCallbacks(hideControlsRunnable);
			if (onLineLayout.getVisibility() == View.VISIBLE) {
				setControlsVisible(false);
			} else {
				setControlsVisible(true);
				if (!notLive) {
					uiHandler.postDelayed(hideControlsRunnable, 3000);
				}
			}
		}
		// Returning false lets the video view still receive the touch.
		return false;
	}

	/**
	 * Holds the listener that reacts to the "info_what" values set by setInfoWhat.
	 */
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

}
