/*
 * Lets the user crop an image chosen elsewhere into a square. The static starter passes the image
 * path. onCreate decodes a downsampled copy, sizes the frame to a screen-wide square and wires the
 * two buttons. confirm cuts the centred square from the decoded bitmap, writes it to the cache
 * directory and sets the result before finishing. The result defaults to cancelled, so any exit
 * that is not a successful save reports RESULT_CANCELED.
 */
package com.lorlaren.materialshop.pages.mine.avatorselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows an image under a square frame. Confirming writes the largest centred square of the image
 * as a PNG in the cache directory and returns its path under "crop_image" with RESULT_OK; backing
 * out returns RESULT_CANCELED.
 */
public class ClipImageActivity extends BaseActivity {
    private static final String IMAGE_PATH = "image_path";
    public static final String CROP_IMAGE = "crop_image";
    /**
     * Longest side the image is decoded at.
     */
    private static final int MAX_SIDE = 1024;

    private Bitmap bitmap;

    public static void startActivity(Activity activity, String imagePath, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(IMAGE_PATH, imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        // Set first so that a back press, a cancel tap or a failed decode all finish with a
        // cancelled result.
        setResult(RESULT_CANCELED);

        bitmap = decodeScaled(getIntent().getStringExtra(IMAGE_PATH));
        // A null path or an unreadable file yields no bitmap, so the screen closes right away with
        // the cancelled result.
        if (bitmap == null) {
            finish();
            return;
        }
        // The frame is a square as wide as the screen less its margins; the image fills it
        // centre-cropped, so it shows exactly the part that is kept.
        View frame = findViewById(R.id.clip_frame);
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        // For example, a 1080 px wide screen with a 40 px margin gives a 1000 x 1000 frame.
        params.width = getResources().getDisplayMetrics().widthPixels
                - 2 * getResources().getDimensionPixelSize(R.dimen.clip_frame_margin);
        params.height = params.width;
        frame.setLayoutParams(params);
        ((ImageView) findViewById(R.id.clip_image)).setImageBitmap(bitmap);

        findViewById(R.id.clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.clip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    protected String getPageId() {
        return null;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes at a
     * power-of-two sample size. That keeps the longest side at or below MAX_SIDE and limits the
     * memory used.
     */
    private Bitmap decodeScaled(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits, e.g. 4000 x 3000 goes 1, 2, 4; 4000
        // / 4 = 1000 ≤ 1024, so the bitmap decodes at about 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private void confirm() {
        // Takes the largest centred square, e.g. 1000 x 750 gives side 750, x offset (1000 - 750)
        // / 2 = 125 and y offset 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        // The millisecond timestamp gives each confirm its own file name in the app's cache
        // directory.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Set only after compress has written to the stream, so the path is returned only for
            // a file that was written.
            setResult(RESULT_OK, new Intent().putExtra(CROP_IMAGE, file.getAbsolutePath()));
        } catch (IOException e) {
            // A failure to open the file leaves the caller with a cancelled result and no path.
            setResult(RESULT_CANCELED);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Runs whether the save succeeded or not; the result set above decides what the caller
        // sees.
        finish();
    }
}
