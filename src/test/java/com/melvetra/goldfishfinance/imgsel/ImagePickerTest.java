/*
 * Drives the image-selection activity end to end in Robolectric with a fixed set of media images.
 * `open` puts the image paths in the static field that `MediaImages.query` reads, registers that
 * provider under the media store authority, and only then takes the picker activity, so the
 * picker's query sees those paths. The test then finds its widgets by a depth-first walk of the
 * window (`collect`), taps cells through `cell`, which lets the UI settle before each lookup, and
 * reads check marks through `check`. It covers folder counts, the camera cell, the selection
 * limit, switching folders and the returned result.
 */
package com.melvetra.goldfishfinance.imgsel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.DeviceProvider;
import com.melvetra.goldfishfinance.Ui;
import com.yuyh.library.imgsel.ImageSelConfig;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(AppTestRunner.class)
public class ImagePickerTest {

    /** J63: folders with their counts (row 0 all images), the camera cell first, picks checked up to the limit, a folder's images, the picks returned. */
    @Test
    public void foldersCameraCellAndSelection() {
        // The loader stores each image's path as its view's tag, so the test reads which image a
        // cell shows through `getTag` without decoding bitmaps; `maxNum(2)` makes the third pick
        // hit the limit.
        ImageSelConfig config = new ImageSelConfig.Builder((context, path, view) -> view.setTag(path))
                .multiSelect(true).needCamera(true).maxNum(2).build();
        ImgSelActivity.startActivity(Robolectric.buildActivity(Activity.class).setup().get(), config, 200);
        // With the camera cell at grid position 0, these three images sit at positions 1, 2 and 3
        // in the order given.
        ImgSelActivity picker = open("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/b.jpg", "/sdcard/Pictures/Shots/c.png");
        List<View> lists = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), RecyclerView.class, lists);
        // Both indexes depend on the depth-first, parent-first order of `collect`: the image grid
        // is the first RecyclerView in the layout and the folder list the second.
        RecyclerView grid = (RecyclerView) lists.get(0);
        RecyclerView folders = (RecyclerView) lists.get(1);
        List<View> bar = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), TextView.class, bar);
        // Same reliance on layout order: the confirm button is the second TextView and the folder
        // bar the last.
        TextView confirm = (TextView) bar.get(1);
        TextView folderBar = (TextView) bar.get(bar.size() - 1);
        // Opening the folder bar puts the folder list on screen, so its labels show up in the
        // texts checked next.
        folderBar.performClick();
        Ui.pass(100);
        // Row 0 counts all three images; the rest are grouped by parent directory: Camera holds a
        // and b (2), Shots holds c (1).
        assertTrue(Ui.texts(picker).contains("所有图片 | 共3张 | Camera | 共2张 | Shots | 共1张"));

        assertNotNull(cell(grid, 0).findViewById(R.id.ivTakePhoto));
        assertEquals("/sdcard/DCIM/Camera/a.jpg", cell(grid, 1).findViewById(R.id.ivImage).getTag());
        // Picks a and b, which fills the limit of 2.
        cell(grid, 1).performClick();
        cell(grid, 2).performClick();
        assertEquals("确定(2/2)", confirm.getText().toString());
        assertEquals(R.drawable.ic_checked, check(grid, 1));
        // Cell 3 is c, a third pick over `maxNum(2)`, so only the limit toast appears and nothing
        // is checked.
        cell(grid, 3).performClick();
        assertEquals("最多选择2张图片", Ui.toast());
        // Tapping a again removes it, leaving only b picked and freeing one slot.
        cell(grid, 1).performClick();
        assertEquals(R.drawable.ic_uncheck, check(grid, 1));
        assertEquals("确定(1/2)", confirm.getText().toString());

        // Folder position 2 is Shots, after row 0 (all images) and row 1 (Camera).
        cell(folders, 2).performClick();
        Ui.pass(100);
        assertEquals("Shots", folderBar.getText().toString());
        // Two items: the camera cell plus c, the only image in Shots.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("/sdcard/Pictures/Shots/c.png", cell(grid, 1).findViewById(R.id.ivImage).getTag());
        confirm.performClick();
        // The result holds only b: a was unpicked, and switching folders neither drops b nor adds
        // c.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/b.jpg"), shadowOf(picker).getResultIntent().getStringArrayListExtra("result"));
    }

    /** The picker the caller started, on a device whose media store holds these images, newest first. */
    private static ImgSelActivity open(String... paths) {
        // Must be set before the provider is created and the picker queries it, because `query`
        // reads this field on every call.
        MediaImages.paths = paths;
        // Registering under `MediaStore.AUTHORITY` sends the picker's media queries to
        // `MediaImages` instead of a real media store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.buildContentProvider(MediaImages.class).create(MediaStore.AUTHORITY).get());
        return Ui.next(ImgSelActivity.class);
    }

    /** The media store's image table, as much of it as the picker reads. */
    public static class MediaImages extends DeviceProvider {
        /**
         * Static, so `open` can fill it before Robolectric instantiates the provider class.
         */
        static String[] paths;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // `MatrixCursor.addRow` needs exactly one value per projection column, so one path per
            // row fits only a single-column projection. Selection and sort order are ignored and
            // rows keep the order given.
            MatrixCursor rows = new MatrixCursor(projection);
            for (String path : paths) {
                rows.addRow(new Object[]{path});
            }
            return rows;
        }
    }

    /**
     * Waits 50 ms first so taps and scrolls are laid out; `findViewByPosition` returns null for a
     * position that is not laid out.
     */
    private static View cell(RecyclerView list, int position) {
        Ui.pass(50);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static int check(RecyclerView grid, int position) {
        // Returns the resource the check-mark drawable was created from, for comparison with
        // `ic_checked` or `ic_uncheck`.
        return shadowOf(((ImageView) cell(grid, position).findViewById(R.id.ivPhotoCheaked)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Pre-order traversal: a view is added before its children, so list order follows layout
     * order, which the index lookups above depend on.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
