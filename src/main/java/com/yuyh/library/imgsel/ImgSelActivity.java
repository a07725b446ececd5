/*
 * Builds its whole UI in code in onCreate, after loading the image list synchronously from
 * MediaStore. Selection lives in SelectionState. startActivity places the config there, onCreate
 * clears the shared selected paths, onImageCheck toggles them, and finishWithResult sends that
 * same list back. Single picks and finished camera shots pass through returnPicked, which returns
 * the path at once or starts a crop whose result arrives in onActivityResult. images is the list
 * the grid adapter shows, and showImages refills it in place when a folder is chosen.
 */
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yuyh.library.imgsel.adapter.FolderAdapter;
import com.yuyh.library.imgsel.adapter.ImageAdapter;
import com.yuyh.library.imgsel.bean.ImageFolder;
import com.yuyh.library.imgsel.bean.ImageItem;
import com.yuyh.library.imgsel.callback.FolderSelectListener;
import com.yuyh.library.imgsel.callback.ImageCheckListener;
import com.yuyh.library.imgsel.callback.SelectionState;
import com.yuyh.library.imgsel.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's images by folder and returns the picked paths to the caller as the "result"
 * string list. With needCrop set, a single pick or a photo goes through the system's crop activity
 * first and the path of its square output is returned instead.
 */
public class ImgSelActivity extends Activity implements FolderSelectListener, ImageCheckListener {

    public static final String INTENT_RESULT = "result";
    /**
     * Request codes that onActivityResult tells apart.
     */
    private static final int REQUEST_CAMERA = 5;
    private static final int REQUEST_CROP = 6;
    /**
     * Side in pixels of the square crop output.
     */
    private static final int CROP_SIZE = 300;

    private ImageSelConfig config;
    private List<ImageItem> allImages = new ArrayList<>();
    private List<ImageItem> images = new ArrayList<>(); // 当前显示的图片
    private List<ImageFolder> folders = new ArrayList<>();

    private ImageAdapter imageAdapter;
    private RecyclerView rvFolderList;
    private TextView tvFolder;
    private TextView btnConfirm;
    /**
     * Output file of the crop in progress, read when REQUEST_CROP returns.
     */
    private File cropFile;

    /**
     * The config is not parcelable (it holds the caller's loader), so it travels in SelectionState.
     */
    public static void startActivity(Activity activity, ImageSelConfig config, int requestCode) {
        SelectionState.config = config;
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = SelectionState.config;
        // The list is static and outlives the activity, so it is cleared here and each opening
        // starts with no picks.
        SelectionState.selectedPaths.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(config.statusBarColor);
        }
        // Density is truncated to int, so at 1.5 dp becomes 1 and 48 * dp is 48px rather than 72.
        int dp = (int) getResources().getDisplayMetrics().density;

        // 标题栏：返回、标题、多选时的确定按钮
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(config.titleBgColor);
        ImageView ivBack = new ImageView(this);
        ivBack.setImageResource(config.backResId);
        ivBack.setScaleType(ImageView.ScaleType.CENTER);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addView(ivBack, new LinearLayout.LayoutParams(48 * dp, 48 * dp));
        TextView tvTitle = new TextView(this);
        tvTitle.setText(config.title);
        tvTitle.setTextColor(config.titleColor);
        tvTitle.setTextSize(18);
        titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        btnConfirm = new TextView(this);
        btnConfirm.setBackgroundColor(config.btnBgColor);
        btnConfirm.setTextColor(config.titleColor);
        btnConfirm.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
        btnConfirm.setText("确定(0/" + config.maxNum + ")");
        // Single-select returns on the first tap, so the confirm button is hidden.
        btnConfirm.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        titleBar.addView(btnConfirm);

        // Fills images and folders before the adapters receive those same list objects, so no
        // notify is needed afterwards.
        loadImages();

        // 图片网格，文件夹列表盖在其上，默认隐藏
        RecyclerView rvImageList = new RecyclerView(this);
        rvImageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new ImageAdapter(this, images, config);
        imageAdapter.setShowCamera(config.needCamera);
        imageAdapter.setMultiSelect(config.multiSelect);
        imageAdapter.setCheckListener(this);
        rvImageList.setAdapter(imageAdapter);
        rvFolderList = new RecyclerView(this);
        rvFolderList.setLayoutManager(new LinearLayoutManager(this));
        rvFolderList.setBackgroundColor(Color.WHITE);
        FolderAdapter folderAdapter = new FolderAdapter(this, folders, config);
        folderAdapter.setFolderListener(this);
        rvFolderList.setAdapter(folderAdapter);
        // Added after the grid in the FrameLayout, so the folder list draws over the grid when
        // shown.
        rvFolderList.setVisibility(View.GONE);
        FrameLayout content = new FrameLayout(this);
        content.addView(rvImageList);
        content.addView(rvFolderList);

        // 底栏：当前文件夹，点击展开/收起文件夹列表
        tvFolder = new TextView(this);
        tvFolder.setText("所有图片");
        tvFolder.setTextColor(Color.WHITE);
        tvFolder.setBackgroundColor(config.titleBgColor);
        tvFolder.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvFolderList.setVisibility(rvFolderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48 * dp));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(tvFolder);
        setContentView(root);
    }

    /**
     * Reads every image, newest first, grouped by directory. Row 0 of the folder list stands for
     * all images: it gets its own entry with the newest image as cover and no images of its own,
     * so FolderAdapter's grand total counts each image once.
     */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        Map<String, ImageFolder> dirs = new LinkedHashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem(cursor.getString(0));
                allImages.add(item);
                File dir = new File(item.path).getParentFile();
                // Keyed by full directory path, so two directories with the same name stay
                // separate. LinkedHashMap keeps first-seen order, which under the DESC sort puts
                // the directory with the newest image first.
                ImageFolder folder = dirs.get(dir.getPath());
                if (folder == null) {
                    // The first image met in a directory, which is its newest, becomes its cover.
                    folder = new ImageFolder(dir.getName(), item);
                    dirs.put(dir.getPath(), folder);
                }
                folder.images.add(item);
            }
            cursor.close();
        }
        // With no images the folder list stays empty and no all-images row is added.
        if (allImages.size() > 0) {
            folders.add(new ImageFolder("所有图片", allImages.get(0)));
            folders.addAll(dirs.values());
        }
        showImages(allImages);
    }

    private void showImages(List<ImageItem> list) {
        // Cleared and refilled in place because ImageAdapter holds this same list object; callers
        // notify the adapter afterwards.
        images.clear();
        if (config.needCamera) {
            // The empty-path item sits at position 0, which is why onImageCheck treats position 0
            // as the camera when needCamera is set.
            images.add(new ImageItem("")); // 拍照item占位
        }
        images.addAll(list);
    }

    @Override
    public void onFolderSelected(int position, ImageFolder item) {
        rvFolderList.setVisibility(View.GONE);
        tvFolder.setText(position == 0 ? "所有图片" : item.name);
        // The all-images row has an empty images list of its own, so allImages is shown instead.
        showImages(position == 0 ? allImages : item.images);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public int onImageCheck(int position, ImageItem item) {
        if (position == 0 && config.needCamera) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without an app that takes pictures, the tap does nothing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CAMERA);
            }
            return 0;
        }
        ArrayList<String> selected = SelectionState.selectedPaths;
        if (!config.multiSelect) { // 单选：直接返回
            returnPicked(item.path);
            return 0;
        }
        // remove returning true means the tap unchecked the image; otherwise it is a new pick,
        // refused once maxNum is reached. With maxNum 9 and 9 selected, tapping a selected image
        // drops the count to 8, while tapping another shows the toast and returns 0.
        if (!selected.remove(item.path)) {
            if (selected.size() >= config.maxNum) {
                Toast.makeText(this, "最多选择" + config.maxNum + "张图片", Toast.LENGTH_SHORT).show();
                return 0;
            }
            selected.add(item.path);
        }
        imageAdapter.toggleSelection(item);
        btnConfirm.setText("确定(" + selected.size() + "/" + config.maxNum + ")");
        // Returns 1 only when an image was toggled, and 0 for the camera, a single pick or a
        // refused pick.
        return 1;
    }

    /**
     * The camera returns only a thumbnail; it is saved in the cache directory and that path is
     * returned along with any images already picked. A finished crop returns its output file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
            // Named after the current time in milliseconds, so successive shots do not overwrite
            // each other.
            File file = new File(FileUtils.getCachePath(this), System.currentTimeMillis() + ".jpg");
            FileUtils.createFile(file);
            // The thumbnail Bitmap from the "data" extra is written as JPEG at quality 90; any
            // failure leaves the activity open with nothing returned.
            try (FileOutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // In multi-select this adds the photo to the picks already made; with needCrop it is
            // cropped first.
            returnPicked(file.getPath());
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            // Added only on a successful return, so a cancelled crop leaves the selection
            // unchanged and the activity open.
            SelectionState.selectedPaths.add(cropFile.getPath());
            finishWithResult();
        }
    }

    /** Returns the path, or with needCrop first crops the image to a square file in the cache directory. */
    private void returnPicked(String path) {
        // Built first so that resolveActivity can test whether any crop activity exists.
        Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(new File(path)), "image/*");
        // A device without a crop activity gets the image as it is.
        if (!config.needCrop || crop.resolveActivity(getPackageManager()) == null) {
            SelectionState.selectedPaths.add(path);
            finishWithResult();
            return;
        }
        // Created before the crop starts so the crop activity has a file to write into.
        cropFile = new File(FileUtils.getCachePath(this), "crop_" + System.currentTimeMillis() + ".jpg");
        FileUtils.createFile(cropFile);
        crop.putExtra("crop", "true");
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        crop.putExtra("outputX", CROP_SIZE);
        crop.putExtra("outputY", CROP_SIZE);
        // With return-data false and EXTRA_OUTPUT set, the crop result is written to cropFile
        // instead of coming back in the intent.
        crop.putExtra("return-data", false);
        crop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(crop, REQUEST_CROP);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Carries every multi-select pick, or the one single, camera or cropped path added just
        // before.
        intent.putStringArrayListExtra(INTENT_RESULT, SelectionState.selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }
}
