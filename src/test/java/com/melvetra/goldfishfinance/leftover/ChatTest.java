/*
 * Tests the chat screen against the xUtils database it reads and writes. Each test first deletes
 * every ChatMessage row, so counts and list positions start from an empty table. The first test
 * drives the screen through its buttons and touch events and then reads back the saved rows. The
 * second seeds six messages before the screen is built and checks which view each laid-out row
 * holds.
 */
package com.melvetra.goldfishfinance.leftover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.ChatActivity;
import com.melvetra.goldfishfinance.bean.ChatMessage;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.user.Taps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.xutils.DbManager;

@RunWith(AppTestRunner.class)
public class ChatTest {

    /** J55: a typed message is saved as a sent text and shown; holding 说话 saves a sent voice message. */
    @Test
    public void typedAndSpokenMessagesSaved() throws Exception {
        // Emptying the table before the screen is built makes the two rows asserted below the only
        // ones.
        DbUtils.getDb().delete(ChatMessage.class);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        Button send = chat.findViewById(R.id.btn_send);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("今晚非农怎么看？");
        // The button reads 发送 only while the box holds text; after the send it must read 图片 again.
        assertEquals("发送", send.getText().toString());
        Ui.click(send);
        assertEquals("图片", send.getText().toString());
        Ui.await(() -> Ui.texts(chat).contains("今晚非农怎么看？"));
        // Switches input to voice, which is what makes the hold-to-talk button btn_rcd usable.
        Ui.click(chat.findViewById(R.id.btn_sound));
        View hold = chat.findViewById(R.id.btn_rcd);
        long t = SystemClock.uptimeMillis();
        // The popup must already be shown on ACTION_DOWN, before the finger lifts; the UP comes
        // 1500 ms later, so the hold has a real length.
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        assertTrue(chat.findViewById(R.id.rcChat_popup).isShown());
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 60, 25, 0));
        // Lets the main looper run 200 ms of posted work, so the voice save that follows the
        // release has happened before the table is read.
        Ui.pass(200);
        List<ChatMessage> saved = DbUtils.getDb().findAll(ChatMessage.class);
        // The checks below rely on the text row coming back before the voice row.
        assertEquals(2, saved.size());
        assertEquals("今晚非农怎么看？", saved.get(0).getContent());
        assertEquals(1, saved.get(0).getType());
        assertEquals(3, saved.get(1).getType());
        assertTrue(saved.get(1).getContent().endsWith(".amr"));
        assertEquals(2, saved.get(1).getOrigin());
    }

    /** The rows follow each message's type and side: text bubbles, picture and voice cells, sent or received. */
    @Test
    public void rowsFollowMessageType() throws Exception {
        DbManager db = DbUtils.getDb();
        db.delete(ChatMessage.class);
        // Each pair is {type, side}: type 1 is text, 2 a picture, 3 voice; side 1 is received, 2
        // sent, matching the view id in shows at the same index. A text gets "文字" plus its side as
        // content, any other type a path, e.g. {2, 1} gives /sdcard/chat/2.dat.
        int[][] kinds = {{1, 1}, {2, 1}, {3, 1}, {1, 2}, {2, 2}, {3, 2}};
        for (int[] kind : kinds) {
            db.save(new ChatMessage(kind[0] == 1 ? "文字" + kind[1] : "/sdcard/chat/" + kind[0] + ".dat", "ceshi", "ceshi", 0, kind[0], kind[1]));
        }
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.lv_chart);
        int[] shows = {R.id.tv_item_from_txt, R.id.iv_from_image, R.id.iv_from_voice, R.id.tv_item_send_txt, R.id.iv_send_image, R.id.iv_send_voice};
        for (int i = 0; i < kinds.length; i++) {
            // A final copy of the index for the lambda.
            int at = i;
            // Only a laid-out row has a view, and findViewByPosition gives null for one off
            // screen, so the list is scrolled to the row before waiting.
            list.scrollToPosition(at);
            Ui.await(() -> list.getLayoutManager().findViewByPosition(at) != null);
            assertNotNull("row " + i, list.getLayoutManager().findViewByPosition(at).findViewById(shows[i]));
        }
    }
}
