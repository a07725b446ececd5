/*
 * Chat screen that stores text and voice messages in the local database through DbUtils and lists
 * them in a RecyclerView. Changes follow one path: a message is saved, added to the messages list,
 * and that list is posted on the default EventBus. chatListChange, subscribed on the main thread,
 * builds the adapter on the first delivery and later only refreshes it. loadHistory, run from
 * onCreate, initializes messages, and the send and voice handlers need that list before they can
 * add to it. The bottom bar switches between a text input and a hold-to-talk button.
 */
package com.melvetra.goldfishfinance.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.ChatAdapter;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.ChatMessage;
import com.melvetra.goldfishfinance.config.VoiceRecorder;
import com.melvetra.goldfishfinance.database.DbUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_chat)
public class ChatActivity extends BaseActivity {

    private static final String TAG = ChatActivity.class.getSimpleName();

    @ViewInject(R.id.lv_chart)
    private RecyclerView chatList;
    @ViewInject(R.id.btn_rcd)
    private TextView recordButton;
    @ViewInject(R.id.btn_bottom)
    private RelativeLayout bottomBar;
    @ViewInject(R.id.rcChat_popup)
    private LinearLayout recordPopup;
    @ViewInject(R.id.et_sendmessage)
    private EditText inputEdit;
    @ViewInject(R.id.btn_send)
    private Button sendButton;
    /**
     * The same list object is posted after each change; it is null until loadHistory succeeds.
     */
    List<ChatMessage> messages;
    private ChatAdapter adapter;
    /**
     * Touch points of the hold-to-talk gesture; only the vertical distance decides whether a
     * recording is cancelled.
     */
    float downX = 0.0f;
    float upX = 0.0f;
    float downY = 0.0f;
    float upY = 0.0f;

    /**
     * 最下面聊天栏更换 单击语音
     */
    @Event(R.id.btn_sound)
    private void soundEvent(View v) {
        // The mode is kept only in the button label: "语音" switches to hold-to-talk and relabels
        // the button "文字", and any other label switches back to the text bar.
        Button btnLeft = (Button) v;
        String text = btnLeft.getText().toString();
        if (text.equals("语音")) {
            btnLeft.setText("文字");
            recordButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        } else {
            btnLeft.setText("语音");
            recordButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 最下面聊天栏 单击发送文字消息，否则申请相机权限
     */
    @Event(R.id.btn_send)
    private void send(View v) {
        // One button has two roles, chosen by its label; the TextWatcher in onCreate sets "发送"
        // when the input has text and "图片" when it is empty.
        Button sendBtn = (Button) v;
        try {
            String btnText = sendBtn.getText().toString();
            String toUserid = "ceshi";
            String sendUserid = "ceshi";
            if ("发送".equals(btnText)) {
                // In this class the fifth constructor argument differs by message kind: 1 for
                // typed text, 3 for voice and 2 in onActivityResult.
                ChatMessage chatMessage = new ChatMessage(inputEdit.getText().toString(), toUserid, sendUserid, 0, 1, 2);
                // The message is saved before it is added to the list, so a failed save is only
                // logged and the list is unchanged.
                DbUtils.getDb().save(chatMessage);
                messages.add(chatMessage);
                EventBus.getDefault().post(messages);
            } else {
                // The camera permission is requested with code 123 only on API 23 and above, and
                // only when it is not already granted.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (android.support.v4.content.ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED)) {
                    android.support.v4.app.ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.CAMERA}, 123);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

    }

    /**
     * 最下面聊天栏 按住说话事件
     */
    @Event(value = R.id.btn_rcd, type = View.OnTouchListener.class)
    private boolean voiceEvent(View v, MotionEvent event) {
        // Returns true, consuming the whole touch sequence, only when the external storage
        // directory exists; otherwise it shows a toast and returns false.
        boolean handled = false;
        if (!Environment.getExternalStorageDirectory().exists()) {
            Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
        } else {
            Log.i(TAG, "" + event.getAction());
            // ACTION_DOWN 当手指按下的时候执行
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // On press, the start point is saved, the recording popup is shown and recording
                // starts; the path is logged only when startRecord reports SUCCESS.
                downX = event.getX();
                downY = event.getY();
                recordPopup.setVisibility(View.VISIBLE);
                VoiceRecorder vr = VoiceRecorder.getInstance();
                // 开始录制
                if (vr.startRecord() == VoiceRecorder.SUCCESS) {
                    Log.i(TAG, VoiceRecorder.getRecordPath());
                }

            }
            // On release the popup is hidden. A drag of more than 50 px upward cancels the
            // recording: a press at y 400 released at y 320 gives 80, so it is cancelled. A
            // smaller move stops the recording and saves its path as a voice message.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                recordPopup.setVisibility(View.GONE);
                upX = event.getX();
                upY = event.getY();
                if (downY - upY > 50) {
                    Toast.makeText(this, "向上滑取消", Toast.LENGTH_SHORT).show();

                    VoiceRecorder.getInstance().cancelRecord();
                } else {
                    // stop recording
                    VoiceRecorder.getInstance().stopRecord();
                    try {
                        String toUserid = "ceshi";
                        String sendUserid = "ceshi";
                        ChatMessage chatMessage = new ChatMessage(VoiceRecorder.getRecordPath(), toUserid, sendUserid, 0, 3, 2);
                        DbUtils.getDb().save(chatMessage);
                        messages.add(chatMessage);
                        EventBus.getDefault().post(messages);
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }

                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * A null result from findAll is replaced by an empty list so later adds work. On an exception
     * the error is logged and messages is left unchanged.
     */
    public void loadHistory() {
        try {
            messages = DbUtils.getDb().selector(ChatMessage.class).findAll();
            if (messages == null) {
                messages = new ArrayList<>();
            }
            EventBus.getDefault().post(messages);
        } catch (Exception e) {
            Log.e(TAG+"----",e.getMessage());
        }
    }

    /**
     * The first delivery creates the adapter and layout manager from the posted list; later
     * deliveries only scroll and refresh. The input is cleared on every delivery, including
     * history loads and voice messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatListChange(List<ChatMessage> models) {

        if (adapter == null) {
            adapter =
                    new ChatAdapter(models, this);
            chatList.setLayoutManager(new LinearLayoutManager(this));
            chatList.setAdapter(adapter);
        }
        chatList.smoothScrollToPosition(models.size());
        adapter.notifyDataSetChanged();
        inputEdit.setText("");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {

                    List<String> listAll = null;
                    List<ChatMessage> listMsg = new ArrayList<ChatMessage>();
                    for (String item : listAll) {
                        String toUserid = "ceshi";
                        String sendUserid = "ceshi";
                        ChatMessage chatMessage = new ChatMessage(item, toUserid, sendUserid,
                                0, 2, 2);
                        listMsg.add(chatMessage);
                        messages.add(chatMessage);
                    }
                    DbUtils.getDb().save(listMsg);
                    EventBus.getDefault().post(messages);
                }
            }
        } catch (Exception ex) { }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the send button label in step with the input, which in turn selects what send
        // does.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ((editable.toString()).length() > 0) {
                    sendButton.setText("发送");
                } else {
                    sendButton.setText("图片");
                }
            }
        });
        // Runs last so messages exists before the user can send or record.
        loadHistory();
    }
}
