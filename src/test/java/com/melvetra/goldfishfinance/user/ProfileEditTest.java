package com.melvetra.goldfishfinance.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.AreaActivity;
import com.melvetra.goldfishfinance.activity.ImproveUserInfoActivity;
import com.melvetra.goldfishfinance.activity.MyCenterActivity;
import com.melvetra.goldfishfinance.activity.ProfessionActivity;
import com.melvetra.goldfishfinance.activity.QqActivity;
import com.melvetra.goldfishfinance.bean.UserInfo;
import com.melvetra.goldfishfinance.database.UserPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ProfileEditTest {

    /** J42: 我的 → avatar → 完善资料 → 地区: a province, back by its tab, another, a city, a county; the form shows them joined. */
    @Test
    public void areaPickerFillsTheForm() {
        ImproveUserInfoActivity form = profileForm();
        Ui.click(form.findViewById(R.id.tvArea));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.pickerList);
        Taps.row(list, "浙江省");
        Taps.row(list, "杭州市");
        Taps.shown(list, "西湖区"); // the counties; back to the provinces by the first tab
        Ui.click(dialog.findViewById(R.id.rbFirst));
        Taps.row(list, "广东省");
        Taps.row(list, "深圳市");
        Taps.row(list, "南山区");
        assertFalse(dialog.isShowing());
        assertEquals("广东省深圳市南山区", text(form.findViewById(R.id.tvArea)));
    }

    /**
     * J42 with tabs tapped while a list loads: Guangdong's cities, come after the province tab, leave the provinces
     * shown; the city tab tapped while Zhejiang's cities load shows none of Guangdong's.
     */
    @Test
    public void areaPickerTabsWhileLoading() {
        ImproveUserInfoActivity form = profileForm();
        Ui.click(form.findViewById(R.id.tvArea));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.pickerList);
        Taps.press(list, "广东省");
        dialog.findViewById(R.id.rbFirst).performClick();
        Ui.pass(500);
        Taps.press(list, "浙江省");
        dialog.findViewById(R.id.rbSecond).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        Taps.row(list, "杭州市");
        Taps.row(list, "西湖区");
        assertEquals("浙江省杭州市西湖区", text(form.findViewById(R.id.tvArea)));
    }

    /** J43: the edit-area screen (its extra "citys" as "A-B-C"): a new city and county are picked and saved as "A-B-C". */
    @Test
    public void areaScreenSavesDashedArea() throws Exception {
        Ui.login(Ui.PHONE);
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AreaActivity.class).putExtra("citys", "广东省-广州市-天河区")).setup().get();
        assertEquals("广东省广州市天河区", text(area.findViewById(R.id.userArea)));
        Ui.click(area.findViewById(R.id.userCity));
        pick("深圳市");
        assertEquals("", text(area.findViewById(R.id.userCountry)));
        Ui.click(area.findViewById(R.id.userCountry));
        pick("南山区");
        Ui.click(area.findViewById(R.id.btnArea));
        Ui.await(area::isFinishing);
        assertEquals("修改成功", Ui.toast());
        assertTrue(serverProfile().contains("\"city\":\"广东省-深圳市-南山区\""));

        AreaActivity empty = Robolectric.buildActivity(AreaActivity.class).setup().get();
        Ui.click(empty.findViewById(R.id.userCity));
        assertEquals("请选择您所在的省份", Ui.toast());
    }

    /** J44: the profession list from the server; a tap saves it. */
    @Test
    public void professionTapSaves() throws Exception {
        Ui.login(Ui.PHONE);
        ProfessionActivity screen = Robolectric.buildActivity(ProfessionActivity.class).setup().get();
        Taps.row(screen.findViewById(R.id.recycleView), "教育");
        Ui.await(screen::isFinishing);
        assertEquals("修改成功", Ui.toast());
        assertTrue(serverProfile().contains("\"profession\":\"教育\""));
    }

    /** J45: the QQ screen (extra "qq") refuses a short number and saves a good one. */
    @Test
    public void qqChecksAndSaves() throws Exception {
        Ui.login(Ui.PHONE);
        QqActivity screen = Robolectric.buildActivity(QqActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                QqActivity.class).putExtra("qq", "1234")).setup().get();
        EditText qq = screen.findViewById(R.id.cetQq);
        assertEquals("1234", text(qq));
        Ui.click(screen.findViewById(R.id.btnQqSave));
        assertEquals("请输入正确的QQ号", Ui.toast());
        qq.setText("123456789");
        Ui.click(screen.findViewById(R.id.btnQqSave));
        Ui.await(screen::isFinishing);
        assertEquals("保存成功", Ui.toast());
        assertTrue(serverProfile().contains("\"qq\":\"123456789\""));
    }

    /** The profile centre hands 完善资料 its user with the sign flag cleared; the flag crosses the parcel. */
    @Test
    public void handedUserKeepsItsSignFlag() {
        UserInfo user = new UserInfo();
        user.setSign(false);
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertFalse(UserInfo.CREATOR.createFromParcel(parcel).isSign());
        parcel.recycle();
    }

    /** Logged in, 我的 → avatar → 完善资料: the form, once it shows the saved area from the server. */
    private static ImproveUserInfoActivity profileForm() {
        Ui.login(Ui.PHONE);
        MainActivity main = Ui.main();
        Ui.click(main.findViewById(R.id.me_rl));
        Ui.await(() -> Ui.texts(main).contains("金鱼体验号"));
        Ui.click(main.findViewById(R.id.civUser));
        Ui.click(Ui.next(MyCenterActivity.class).findViewById(R.id.lydInfo));
        ImproveUserInfoActivity form = Ui.next(ImproveUserInfoActivity.class);
        Ui.await(() -> text(form.findViewById(R.id.tvArea)).length() > 0); // the saved area, from the server
        return form;
    }

    /** Picks an entry of the single-choice list the screen shows once the server answered. */
    private static void pick(String name) {
        Ui.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (name.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, i);
            }
        }
        Ui.pass(200);
    }

    /** The logged-in user's profile as the server stand-in keeps it (GET /user/detail). */
    private static String serverProfile() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("goldfish.server") + "/user/detail").openConnection();
        c.setRequestProperty("token", UserPrefs.getToken());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
