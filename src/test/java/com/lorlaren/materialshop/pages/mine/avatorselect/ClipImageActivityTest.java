/*
 * Tests the crop page. A PNG is written with the desktop image API into the cache directory, the
 * crop page is started for a result from a plain host activity, and its confirm button is tapped.
 * The file named in the result must begin with the PNG signature and be square. png and confirm
 * are public static so the user info tests can reuse them.
 */
package com.lorlaren.materialshop.pages.mine.avatorselect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class ClipImageActivityTest extends AppTestBase {

    /** Writes a width x height PNG into the app's cache directory. */
    public static File png(Context context, int width, int height) throws IOException {
        // The file name never changes, so each call overwrites the previous picture.
        File file = new File(context.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Confirms the crop page started by {@code intent}; returns the activity. */
    public static ClipImageActivity confirm(IntentForResult started) {
        assertEquals(ClipImageActivity.class.getName(), started.intent.getComponent().getClassName());
        // Built from the intent the host started, so the page gets the extras that startActivity
        // put in.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, started.intent).setup().get();
        clip.findViewById(R.id.clip_confirm).performClick();
        assertTrue(clip.isFinishing());
        return clip;
    }

    @Test
    public void confirmReturnsASquarePngPath() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClipImageActivity.startActivity(host, png(host, 40, 20).getPath(), 7);
        ClipImageActivity clip = confirm(shadowOf(host).getNextStartedActivityForResult());

        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        File cropped = new File(shadowOf(clip).getResultIntent().getStringExtra(ClipImageActivity.CROP_IMAGE));
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G'};
        // Only the first four bytes are compared, which is the PNG signature.
        assertArrayEquals(signature, Arrays.copyOf(Files.readAllBytes(cropped.toPath()), 4));
        BufferedImage image = ImageIO.read(cropped);
        // A 40 by 20 source gives a 20 by 20 crop here, with the side equal to the shorter edge.
        assertEquals(20, image.getWidth());
        assertEquals(20, image.getHeight());
    }
}
