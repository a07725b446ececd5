/*
 * Loads a picture at a set size by reading the source twice. The first pass decodes only the
 * bounds. The second decodes with a power-of-two sample size, and the result is then scaled to
 * exactly width by height. An IOException while opening or reading the source gives null.
 */
package com.melvetra.goldfishfinance.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像压缩：按 CompressOptions 的宽高读取图片（先按比例采样再缩放）。uri 可以是 content:// 或 file://，
 * 也可以是相机照片的文件路径。
 */
public class ImageCompressor {

    public static class CompressOptions {
        public Uri uri;
        public int width;
        public int height;
    }

    public Bitmap compress(Context context, CompressOptions options) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(context, options.uri, bounds);
            BitmapFactory.Options sampled = new BitmapFactory.Options();
            sampled.inSampleSize = 1;
            // Doubles the sample size while one more halving still stays at or above both targets,
            // so the decoded bitmap is never smaller than requested. For example, 4000x3000 at a
            // 200x200 target goes 1 to 2 to 4 to 8, then stops because 3000/16 = 187 is below 200,
            // and decodes at 500x375.
            while (bounds.outWidth / (sampled.inSampleSize * 2) >= options.width
                    && bounds.outHeight / (sampled.inSampleSize * 2) >= options.height) {
                sampled.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(context, options.uri, sampled);
            // The scaling ignores the aspect ratio, so a source of a different shape is stretched
            // to fit.
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, options.width, options.height, true);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) throws IOException {
        // A Uri with no scheme is treated as a plain file path, such as a camera photo path.
        // Anything else is opened through the ContentResolver.
        InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            // Each pass opens its own stream, and the finally block closes it even when decoding
            // throws.
            in.close();
        }
    }
}
