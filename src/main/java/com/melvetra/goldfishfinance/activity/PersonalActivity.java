/*
 * Shows a user's profile with name and avatar. Its buttons go back, open ModifyActivity to edit
 * the name, or open a chooser between the gallery and the camera for a new avatar. Results come
 * back in onActivityResult. Request 101 with result code 100 sets the returned name, and request
 * 111 compresses the picked or captured image with a 100 by 100 target and shows it. The camera's
 * output path is kept in a static field and in the saved instance state, so it is still there when
 * the result arrives.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.config.ImageCompressor;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人主页界面
 */
@ContentView(R.layout.activity_personal)
public class PersonalActivity extends BaseActivity {

    @ViewInject(R.id.tv_username)
    private TextView usernameView;

    @ViewInject(R.id.iv_icon)
    private ImageView avatarView;

    /**
     * Holds the latest compressed avatar, replaced on each successful pick.
     */
    private Bitmap avatarBitmap=null;

    /**
     * Static, so the path outlives this instance for as long as the process lives. It is
     * overwritten each time the chooser opens, and kept in the saved state for a new process.
     */
    private static String capturedPhotoPath =null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capturedPhotoPath", capturedPhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        capturedPhotoPath = savedInstanceState.getString("capturedPhotoPath");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void btnEventBus(String msg) {

    }

    @Event({R.id.btn_back,R.id.btn_modify,R.id.iv_icon})
    private void btnEvent(View view){
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_modify:
                // Passes the current name for editing; the result returns under request 101.
                Intent intent=new Intent(this,ModifyActivity.class);
                intent.putExtra("username", usernameView.getText().toString());
                startActivityForResult(intent,101);
                break;
            case R.id.iv_icon:
                // Picks from the gallery, filtered to image types.
                Intent selectImgIntent = new Intent(Intent.ACTION_PICK);
                selectImgIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                Intent camera = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // Captured photos go to the public Pictures directory, which is created first if
                // it is missing.
                File file = Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES);
                Log.i("file", file.toString());
                if (!file.exists()) { // 如果路径不存在
                    file.mkdirs(); // 创建文件夹
                }
                // The file is named with the current millisecond time plus ".jpg", so each capture
                // gets a new name.
                File camerFile = new File(file, System.currentTimeMillis() + ".jpg");
                Log.i("camerFile", camerFile.toString());
                Uri imageUri = Uri
                        .fromFile(camerFile);
                Log.i("one camerFile", camerFile.toString());
                // EXTRA_OUTPUT tells the camera to write to this file. The result then comes back
                // through capturedPhotoPath rather than as a URI in the data intent.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                // Recorded before the chooser starts, so onActivityResult can read the path even
                // if the gallery is chosen instead.
                capturedPhotoPath = camerFile.toString();


                // The gallery intent is the chooser's main target, and the camera is added as an
                // extra initial option.
                Intent chooseIntent = Intent.createChooser(selectImgIntent,
                        "选择头像...");
                chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        new Intent[]{camera});
                startActivityForResult(chooseIntent, 111);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 101:
                // 100 is the result code expected from ModifyActivity, with the new name in
                // "md_username".
                if (resultCode == 100 && data != null) {
                    String username=data.getStringExtra("md_username");
                    Log.i("Personal username", username);
                    usernameView.setText(username);
                }
                break;
            case 111:
                if (resultCode == RESULT_OK) {
                    // A data intent that is null or carries no uri is taken as a camera result
                    // and read back from capturedPhotoPath.
                    if (data == null || data.getData() == null) {
                        ImageCompressor.CompressOptions compressOptions = new ImageCompressor.CompressOptions();
                        // Both branches ask ImageCompressor for a 100 by 100 target; they differ
                        // only in where the URI comes from.
                        compressOptions.width = 100;
                        compressOptions.height = 100;
                        compressOptions.uri=Uri.parse(capturedPhotoPath);
                        Log.i("one imageUri",compressOptions.uri.toString());
                        avatarBitmap = new ImageCompressor().compress(this, compressOptions);
                        avatarView.setImageBitmap(avatarBitmap);
                    } else {
                        // Only the gallery branch catches failures, such as a failed compress.
                        try{
                            ImageCompressor.CompressOptions compressOptions = new ImageCompressor.CompressOptions();
                            compressOptions.width = 100;
                            compressOptions.height = 100;
                            compressOptions.uri=data.getData();
                            Log.i("compressOptions.uri",compressOptions.uri.toString());
                            avatarBitmap = new ImageCompressor().compress(this, compressOptions);
                            avatarView.setImageBitmap(avatarBitmap);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }
}
