package com.lorlaren.materialshop.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片转换
 */
public class BitmapUtil {

    /**
     * The bitmap as PNG bytes; with recycle the bitmap is recycled afterwards.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
