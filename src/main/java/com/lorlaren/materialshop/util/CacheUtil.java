/*
 * Measures and empties the app's internal and external cache directories, walking each tree
 * recursively. The total is formatted in the largest fitting unit.
 */
package com.lorlaren.materialshop.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 应用缓存(内部和外部缓存目录)的大小和清除
 */
public class CacheUtil {

    /**
     * Size of the cache dirs, formatted like "1.5MB".
     */
    public static String getCacheSize(Context context) {
        // The external cache directory can be null, for example without external storage; sizeOf
        // counts a null or missing file as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * Deletes everything inside the cache dirs, keeping the dirs.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or for a non-directory, which adds nothing to the
        // total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Removes the children first so that each directory is empty by the time it is deleted; the
     * top directory itself is kept.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // The delete result is not checked, so a file that cannot be removed stays and still
            // counts toward later sizes.
            child.delete();
        }
    }

    private static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 up to GB, e.g. 1572864 bytes becomes 1536 KB and then 1.5 MB; rounding
        // to two places and stripping zeros gives "1.5MB", and 0 bytes gives "0B".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                + units[unit];
    }
}
