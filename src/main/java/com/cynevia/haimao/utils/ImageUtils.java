/*
 * Helpers for uploading and saving images. getUploadFiles shrinks chosen photos into a cache
 * folder and deleteUploadsFile empties that folder; both reach it through uploadsDir, which takes
 * its Context from ActivityUtil.INSTANCE.getApplication(). The class also turns any Drawable into
 * a Bitmap, writes a bitmap to the public Pictures folder, and provides an input filter that drops
 * emoji.
 */
package com.cynevia.haimao.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩、上传文件夹、保存图片，以及输入框的表情过滤
 */
public class ImageUtils {

    private static final int MAX_SIDE = 1280;//压缩后的最长边
    private static final int QUALITY = 80;

    /**
     * 过滤表情：代理对（如 emoji）和其他符号类字符不允许输入
     */
    public static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            boolean removed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                // Each half of a surrogate pair is dropped on its own, which removes every
                // character outside the basic plane, emoji included; OTHER_SYMBOL catches
                // single-char symbols such as ☺.
                if (Character.isSurrogate(c) || type == Character.OTHER_SYMBOL) {
                    removed = true;
                } else {
                    kept.append(c);
                }
            }
            // Returning null keeps the input as typed, so plain text keeps its spans; a string is
            // returned only when something was dropped, for example pasting a😀b inserts ab.
            return removed ? kept.toString() : null;
        }
    };

    /**
     * 上传前压缩图片的文件夹
     */
    private static File uploadsDir() {
        Context context = ActivityUtil.INSTANCE.getApplication();
        File dir = new File(context.getCacheDir(), "uploads");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void deleteUploadsFile() {
        File[] files = uploadsDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 把选中的图片压缩进上传文件夹，返回压缩后文件的路径
     */
    public static List<String> getUploadFiles(List<String> photoPaths) {
        List<String> files = new ArrayList<>();
        File dir = uploadsDir();
        for (int i = 0; i < photoPaths.size(); i++) {
            String path = photoPaths.get(i);
            // The timestamp plus the index keeps file names unique within one call, even when
            // several photos are handled in the same millisecond.
            File out = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode only reads the image size and loads no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                // Doubles the sample until the longest side fits 1280. A 4000x3000 photo gives
                // 2000 at sample 2, then 1000 at sample 4, so it is decoded at about 1000x750.
                while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null) {
                    OutputStream os = new FileOutputStream(out);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
                    os.close();
                } else {
                    copy(new File(path), out);
                }
                files.add(out.getAbsolutePath());
            } catch (IOException e) {
                KLog.e("upload", e.toString());
            }
        }
        return files;
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream os = new FileOutputStream(to);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            os.write(buf, 0, n);
        }
        in.close();
        os.close();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, which reports -1, such as a plain colour, still gets
        // a 1x1 bitmap, because createBitmap rejects zero or negative sizes.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 保存到相册（Pictures/haimao）并通知图库
     */
    public static void saveImage(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "haimao");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            OutputStream os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            Context context = ActivityUtil.INSTANCE.getApplication();
            // The scanner broadcast makes the new file appear in the gallery without waiting for a
            // full rescan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (IOException e) {
            KLog.e("saveImage", e.toString());
        }
    }
}
