/*
 * Builds the live tab: a header with the live room picture, teacher, online count and
 * upcoming-course notice, above a two-column grid of past live videos grouped by category.
 * refreshData fires five independent HTTP requests. The room, teacher and course callbacks store
 * the parsed bean in a field and post a LiveEvent, so that liveEvent can update the header views
 * on the main thread. Failures post a LiveReload, and liveReload shows the reload panel once all
 * five sources have reported an error. Online counts also arrive as MQTT messages through
 * mqttEvent, after subscribeMQTT has subscribed the topics.
 */
package com.melvetra.goldfishfinance.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.LivePlayedSectionAdapter;
import com.melvetra.goldfishfinance.activity.LiveDetailActivity20170427;
import com.melvetra.goldfishfinance.activity.LivePreviewActivity;
import com.melvetra.goldfishfinance.activity.NewPlayerDetailsActivity;
import com.melvetra.goldfishfinance.activity.VideosPlayedActivity;
import com.melvetra.goldfishfinance.base.BaseFragment;
import com.melvetra.goldfishfinance.bean.EventType;
import com.melvetra.goldfishfinance.bean.LiveDetails;
import com.melvetra.goldfishfinance.bean.LiveEvent;
import com.melvetra.goldfishfinance.bean.LivePlayed;
import com.melvetra.goldfishfinance.bean.LivePrecourse;
import com.melvetra.goldfishfinance.bean.LiveReload;
import com.melvetra.goldfishfinance.bean.LiveRoom;
import com.melvetra.goldfishfinance.bean.LiveTeacher;
import com.melvetra.goldfishfinance.bean.MQBean;
import com.melvetra.goldfishfinance.bean.PlayedSection;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.mqtt.MqttManager;
import com.melvetra.goldfishfinance.ui.CircleImageView;
import com.melvetra.goldfishfinance.ui.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 直播
 */
@ContentView(R.layout.fragment_live)
public class LiveFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private static final String LOG_TAG = LiveFragment.class.getSimpleName();

	private static final String LIVE_ROOM_URL = AppConfig.SERVER_URL + "/live/liveroom";// 直播间信息
	private static final String TEACHER_URL = AppConfig.SERVER_URL + "/live/teacher";// 老师信息
	private static final String BROADCAST_URL = AppConfig.SERVER_URL + "/live/broadcast";// 直播信息
	private static final String PRECOURSE_URL = AppConfig.SERVER_URL + "/live/precourse";// 直播预告
	private static final String LIVE_STATE_URL = AppConfig.SERVER_URL + "/live/liveState";// 直播状态
	private static final String VIDEO_LIST_URL = AppConfig.SERVER_URL + "/live/videoList";// 往期直播
	private static final String ONLINE_PERSON_URL = AppConfig.SERVER_URL + "/live/onlineperson";// 在线人数

	@ViewInject(R.id.loadingView)
	private LoadingView loadingView;// 进度
	private View headerView;
	private String[] permissions;
	/**
	 * Last page number requested from the video list; 0 means none yet, because loadPlayedList
	 * pre-increments it so the first request sends currentPage=1.
	 */
	private int page = 0;

	/**
	 * 直播播放流地址
	 */
	private String liveStream = null;
	/**
	 * liveStream stays null until a room LiveEvent arrives, and the live image click refuses to
	 * open the player while it is null.
	 */
	private LivePlayedSectionAdapter adapter;// 往期直播视频
	private ImageView liveImage;// 直播间图片
	private FrameLayout previewLayout;// 直播预告
	private CircleImageView teacherAvatar;// 老师头像
	private TextView teacherNameView;// 老师姓名
	private TextView onlineView;// 在线人数
	private TextView precourseView;// 直播预告内容
	@ViewInject(R.id.recycleLive)
	private RecyclerView recyclerView;
	@ViewInject(R.id.swipeLive)
	private SwipeRefreshLayout swipeRefresh;
	@ViewInject(R.id.llReload)
	private LinearLayout reloadLayout;

	private LiveRoom liveRoom = new LiveRoom();
	private LiveTeacher liveTeacher = new LiveTeacher();
	private LivePrecourse livePrecourse = new LivePrecourse();
	/**
	 * One flag per data source, set by liveReload from the LiveReload error code: 0 room, 1
	 * teacher, 2 precourse, 3 online count, anything else videos.
	 */
	boolean roomError = false;
	boolean teacherError = false;
	boolean precourseError = false;
	boolean videoError = false;
	boolean broadcastError = false;
	boolean onlineError = false;
	boolean liveStateError = false;
	private LiveDetails liveDetails = new LiveDetails();

	// 播放
	private ArrayList<LivePlayed> playedList = new ArrayList<>();
	List<PlayedSection> playedItems = new ArrayList<>();
	private ArrayList<List<LivePlayed>> playedGroups = new ArrayList<>();
	private Map<String, String> extras = new HashMap<>();
	/**
	 * Category id to category name, kept in insertion order; a repeated id overwrites its name but
	 * keeps its first position. It is sent as JSON to the category page.
	 */
	private LinkedHashMap<String, String> categoryNames = new LinkedHashMap<>();

	/**
	 * 订阅主题
	 */
	private void subscribeTopics() {
		// Called from subscribeMQTT only when the MQTT connection is already up; incoming messages
		// reach mqttEvent as MQBean events.
		MqttManager.getInstance().subscribe("topic-CreateOnlineUsers");// 直播间在线人数
		MqttManager.getInstance().subscribe("topic-video");
	}

	private void initRecycler() {
		// Starts empty; loadPlayedList later fills it with a header section per category followed
		// by that category's video sections.
		adapter = new LivePlayedSectionAdapter(R.layout.played_content, R.layout.played_header, new ArrayList<PlayedSection>());
		recyclerView.setAdapter(adapter);
		recyclerView.addOnItemTouchListener(new OnItemClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				super.onItemChildClick(adapter, view, position);
				// Child clicks open the full video list of the clicked section's category, passing
				// the whole category map so that page can show every category.
				PlayedSection section = (PlayedSection) adapter.getData().get(position);
				Intent intent = new Intent(LiveFragment.this.getContext(), VideosPlayedActivity.class);
				intent.putExtra("id", section.getFooter());
				intent.putExtra("classify", new com.google.gson.Gson().toJson(categoryNames));
				LiveFragment.this.startActivity(intent);
			}

			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
				// On API 23+ without READ_PHONE_STATE the tap only asks for the permission
				// (request code 100) and returns, so the user has to tap again once it is granted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// 检查该权限是否已经获取
					// 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
					if (android.support.v4.content.ContextCompat.checkSelfPermission(LiveFragment.this.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
						// 如果没有授权，则请求授权
						permissions = new String[] { Manifest.permission.READ_PHONE_STATE };
						android.support.v4.app.ActivityCompat.requestPermissions(LiveFragment.this.getActivity(), permissions, 100);
						return;
					}
				}
				PlayedSection section = (PlayedSection) adapter.getData().get(position);
				// 不要播放头部
				if (!section.isHeader) {
					Intent intent = new Intent(LiveFragment.this.getContext(), NewPlayerDetailsActivity.class);
					intent.putExtra("name",section.t.getVideoName());
					intent.putExtra("path", section.t.getVideoUrl());
					LiveFragment.this.startActivity(intent);
				}
			}
		});
		recyclerView.setHasFixedSize(true);
		swipeRefresh.setOnRefreshListener(this);
		// Headers are removed and then headerView is added, so repeated calls never attach the
		// header twice; headerView must already be inflated.
		adapter.removeAllFooterView();
		resetHeader();
	}

	/**
	 * 加载直播间信息
	 */
	private void loadLiveRoom() {
		HttpUtil.get2(LIVE_ROOM_URL, null, new ResponseCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// If the list is still empty, a room failure counts toward the reload panel; once
				// videos are shown, a room error only stops the spinner.
				swipeRefresh.setRefreshing(false);
				if (adapter.getData().size() == 0) {
					org.greenrobot.eventbus.EventBus.getDefault().post(new LiveReload(0, true));
				}
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				// mJsonStr is read after super.onSuccess(s); when it is null nothing happens and
				// no LiveEvent is posted, so the header keeps its old content.
				if (mJsonStr != null) {
					try {
						liveRoom = LiveRoom.getLiveRoom(mJsonStr);
						// The view update is not done here but in liveEvent, which runs on the
						// main thread; the refresh spinner stops only after parsing succeeds.
						org.greenrobot.eventbus.EventBus.getDefault().post(new LiveEvent(0));
						swipeRefresh.setRefreshing(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * 加载直播间老师信息
	 */
	private void loadTeacher() {
		HttpUtil.get2(TEACHER_URL, null, new ResponseCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// Unlike the room and video requests, teacher, precourse and online-count failures
				// always report an error, whatever the list holds.
				org.greenrobot.eventbus.EventBus.getDefault().post(new LiveReload(1,true));
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				if (mJsonStr != null) {
					try {
						liveTeacher = LiveTeacher.getLiveTeacher(mJsonStr);
						org.greenrobot.eventbus.EventBus.getDefault().post(new LiveEvent(1));
						swipeRefresh.setRefreshing(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 直播预告
	 */
	private void loadPrecourse() {
		HttpUtil.get2(PRECOURSE_URL, null, new ResponseCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				org.greenrobot.eventbus.EventBus.getDefault().post(new LiveReload(2,true));
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				if (mJsonStr != null) {
					try {
						livePrecourse = LivePrecourse.getLivePrecourse(mJsonStr);
						org.greenrobot.eventbus.EventBus.getDefault().post(new LiveEvent(2));
						swipeRefresh.setRefreshing(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 往期直播列表
	 */
	private void loadPlayedList() {
		Map<String, String> params = new HashMap<>();
		// Pre-increment: after refreshData sets page to 0, this request asks for page 1.
		params.put("currentPage", "" + ++page);
		HttpUtil.get2(VIDEO_LIST_URL, params, new ResponseCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				swipeRefresh.setRefreshing(false);
				if (adapter.getData().size() == 0) {
					org.greenrobot.eventbus.EventBus.getDefault().post(new LiveReload(4, true));
				}
				// A failed later page shows the adapter's load-more failure view and steps page
				// back, so the next attempt asks for the same page again.
				if (page > 1) {
					adapter.showLoadMoreFailedView();
					page--;
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Runs after success or failure, so the refresh spinner always stops once the list
				// request ends.
				swipeRefresh.setRefreshing(false);
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				if (mJsonStr != null) {
					com.google.gson.Gson gson = new com.google.gson.Gson();
					// The body is a JSON array of category groups; each element is serialized back
					// to JSON and read as a map with "dto", "demandCategoryId" and
					// "demandCategoryName" keys.
					List<Object> groups = gson.fromJson(mJsonStr, new com.google.gson.reflect.TypeToken<ArrayList<Object>>() {
					}.getType());
					List<Map<String, Object>> group = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < groups.size(); i++) {
						group.add(gson.fromJson(gson.toJson(groups.get(i)), new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
						}.getType()));
					}
					List<PlayedSection> dataList = new ArrayList<>();
					for (int i = 0; i < group.size(); i++) {
						// playedList is overwritten for each group, so after the loop it holds
						// only the last group's videos.
						playedList = LivePlayed.getList(gson.toJson(group.get(i).get("dto")));
						categoryNames.put(group.get(i).get("demandCategoryId").toString(),group.get(i).get("demandCategoryName").toString());
						// One header section per category precedes its videos, which is what lets
						// click handling tell headers from videos.
						dataList.add(new PlayedSection(true, group.get(i).get("demandCategoryName").toString(),true,group.get(i).get("demandCategoryId").toString()));
						int count = 1;
						for (LivePlayed bean : playedList) {
							PlayedSection section = new PlayedSection(bean);
							// count starts at 1 and is pre-incremented, so a group with three
							// videos gives them indices 2, 3 and 4.
							section.setIndex(++count);// 第几个视频
							dataList.add(section);
						}
					}
					showPlayedList(dataList);
				}
			}
		});

	}

	private void resetHeader() {
		adapter.removeAllHeaderView();
		adapter.addHeaderView(headerView);
	}

	private void initHeaderViews() {
		// 初始化views
		liveImage = (ImageView) headerView.findViewById(R.id.ivLive);
		// Shows a default image until the room picture is loaded by liveEvent.
		liveImage.setImageResource(R.mipmap.default_img);
		liveImage.setScaleType(ImageView.ScaleType.FIT_XY);
		teacherNameView = (TextView) headerView.findViewById(R.id.tvTeacher);
		previewLayout = (FrameLayout) headerView.findViewById(R.id.flPreview);
		onlineView = (TextView) headerView.findViewById(R.id.tvOnline);
		teacherAvatar = (CircleImageView) headerView.findViewById(R.id.civTeacher);
		precourseView = (TextView) headerView.findViewById(R.id.tvLivePre);

		// 监听事件
		liveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// 检查该权限是否已经获取
					// 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
					if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
						// 如果没有授权，则请求授权
						permissions = new String[] { Manifest.permission.READ_PHONE_STATE };
						android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), permissions, 100);
						return;
					}
				}
				Intent intent = new Intent(getActivity(), LiveDetailActivity20170427.class);
				if (liveStream != null) {
					intent.putExtra("videoName",liveRoom.getLiveRoomName());
					// The stream comes from liveRoom even though liveStream is what is checked;
					// both are set from the same room data in liveEvent.
					intent.putExtra("videoPath",liveRoom.getLiveRoomStream());
					startActivity(intent);
				} else {
					// liveStream is still null when the room request failed or has not returned
					// yet; the toast asks the user to pull down and refresh.
					ToastUtil.show("网络链接失败，请下拉刷新");
				}
			}

		});
		previewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LivePreviewActivity.class));
			}
		});
	}

	/**
	 * 在线人数
	 */
	private void loadOnlineCount() {
		// The online count is fetched with a PUT carrying an empty body.
		HttpUtil.putJson(ONLINE_PERSON_URL, "", new ResponseCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				org.greenrobot.eventbus.EventBus.getDefault().post(new LiveReload(3, true));
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				if (mJsonStr != null) {
					if (!mJsonStr.contains(".")) {
						onlineView.setText("在线人数：" + mJsonStr);
					} else {
						// A count with a decimal point has its last two characters dropped, so
						// "12.0" is shown as 12.
						onlineView.setText("在线人数：" + mJsonStr.substring(0, mJsonStr.length() - 2));
					}
				}
			}
		});
	}


	/**
	 * 重新加载视频
	 */
	private void showPlayedList(List<PlayedSection> datas) {
		// The header is put back each time, since liveReload removes it when showing the reload
		// panel.
		resetHeader();// 为重新添加HeaderView及其数据
		adapter.removeAllFooterView();

		// Only the first page replaces the adapter data; for later pages the list is left
		// unchanged.
		if (page == 1) {
			adapter.setNewData(datas);
		}
	}

	/**
	 * 加载中状态改变
	 */
	private void setLoadingVisible(boolean state) {
		loadingView.setVisibility(state ? View.VISIBLE : View.GONE);
	}

	/**
	 * 重新加载状态改变
	 */
	private void setReloadVisible(boolean state) {
		reloadLayout.setVisibility(state ? View.VISIBLE : View.GONE);
	}

	/**
	 * The five requests run in parallel and their callbacks may arrive in any order; each updates
	 * only its own part of the screen.
	 */
	public void refreshData() {
		loadLiveRoom();
		loadOnlineCount();
		loadTeacher();
		loadPrecourse();
		// page is reset before loadPlayedList, so a refresh always starts again from page 1.
		page = 0;
		loadPlayedList();
	}

	// ........ 界面生命周期

	/**
	 * 初始化相关布局配置，数据源
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout manager and header view are created only if missing, so a view recreated
		// later reuses them.
		if (recyclerView.getLayoutManager() == null) {
			recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		}
		if (headerView == null) {
			headerView = getActivity().getLayoutInflater().inflate(R.layout.header_live, (ViewGroup) recyclerView.getParent(), false);
		}
		// 加载相关数据
		setLoadingVisible(true);// 正在加载中...
		// 初始化view布局
		initHeaderViews();
		// 初始 数据模型
		initRecycler();

		refreshData();// 全部刷新
		// Posted on the default bus, where subscribeMQTT in this class handles EventType events
		// and subscribes the MQTT topics.
		org.greenrobot.eventbus.EventBus.getDefault().post(new EventType(true,1));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the tab becomes visible again, the header data is refreshed, but the video list and
		// its page are left unchanged.
		if (!hidden) {
			loadLiveRoom();
			loadOnlineCount();
			loadTeacher();
			loadPrecourse();
		}
	}

	@Override
	public void onRefresh() {
		refreshData();
	}


	// ------事件总线
	// 直播
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void liveEvent(LiveEvent liveEvent) {
		// Any successful header source hides the loading view and the reload panel, even if the
		// other requests are still pending or have failed.
		setLoadingVisible(false);

		if (liveEvent.getType() == 0) {
			//初始化直播
			liveStream = liveRoom.getLiveRoomStream();
			Glide.with(getActivity()).load(liveRoom.getLiveRoomSmallPic()).crossFade().centerCrop()
					.placeholder(R.mipmap.default_fix_xy_img).into(liveImage);
			liveDetails.setLiveName(liveRoom.getLiveRoomName());
			liveDetails.setLiveStream(liveRoom.getLiveRoomStream());
		} else if (liveEvent.getType() == 1) {
			//老师信息
			teacherNameView.setText(liveTeacher.getTeacherName());
			Glide.with(getActivity()).load(liveTeacher.getTeacherSmallPic()).asBitmap()
					.placeholder(R.mipmap.default_icon).into(teacherAvatar);
			liveDetails.setTeacherImg(liveTeacher.getTeacherSmallPic());
			liveDetails.setTeacherIntroduction(liveTeacher.getTeacherIntroduction());
			liveDetails.setTeacherName(liveTeacher.getTeacherName());
		} else {
			//直播预告
			if (livePrecourse != null) {
				// "今日直播已结束" means today's live has ended; in that case only the name is shown,
				// otherwise the start and end times come before it.
				if (livePrecourse.getName().equals("今日直播已结束")) {
					precourseView.setText("直播预告：" + livePrecourse.getName());
				} else {
					precourseView.setText("直播预告：" + livePrecourse.getStartTime() + " - "
							+ livePrecourse.getEndTime() + "  " + livePrecourse.getName());
				}
			}
		}
		setReloadVisible(false);
	}

	// 网络异常数据获取失败
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void liveReload(LiveReload liveReload) {
		if (liveReload.getError_code() == 0) {
			roomError = liveReload.isLive_error();
		} else if (liveReload.getError_code() == 1) {
			teacherError = liveReload.isLive_error();
		} else if (liveReload.getError_code() == 2) {
			precourseError = liveReload.isLive_error();
		} else if (liveReload.getError_code() == 3) {
			onlineError = liveReload.isLive_error();
		} else {
			videoError = liveReload.isLive_error();
		}
		// The reload panel appears only after all five flags are true; the flags are then cleared,
		// so the next round of failures has to set all five again.
		if (roomError && teacherError && precourseError && videoError && onlineError) {
			roomError = false;
			teacherError = false;
			precourseError = false;
			onlineError = false;
			videoError = false;
			setLoadingVisible(false);
			adapter.removeAllHeaderView();
			setReloadVisible(true);
			// Each time the panel is shown a new listener replaces the old one; tapping it hides
			// the panel, shows loading and reloads everything from page 1.
			reloadLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setLoadingVisible(true);
					setReloadVisible(false);
					page = 0;
					refreshData();
				}
			});
		}
	}

	// 在线人数
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void mqttEvent(MQBean mqBean) {
		// MQTT count updates are applied only while this fragment is visible and not hidden, so a
		// count that arrives while the tab is hidden is dropped.
		if (mqBean.isLiveUsersNum() && !isHidden() && isVisible()) {
			onlineView.setText(mqBean.getContent() + "人在线");
		}
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void subscribeMQTT(EventType event) {
		if (MqttManager.getInstance().isConnected()) {
			subscribeTopics();
		}

	}


}
