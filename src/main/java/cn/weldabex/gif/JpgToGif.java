/*
 * Builds one animated GIF from a list of JPEG files by decoding each into ARGB pixels and feeding
 * them to a GIF encoder as frames shown one second each; IO failures are only logged.
 */
package cn.weldabex.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import cn.weldabex.lib.log.Logger;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * JPEG图片合成GIF动画
 */
public class JpgToGif {
    private static final String TAG = "JpgToGif";

    /**
     * 按顺序把每张JPEG写成一帧, 循环播放
     *
     * @param jpgPaths JPEG文件路径
     * @param gifPath  GIF文件路径
     */
    public static void JpgToGif(String[] jpgPaths, String gifPath) {
        // Opening the stream creates or truncates gifPath at once, so an empty jpgPaths array
        // leaves a zero-length file: no encoder is made and nothing is written.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(gifPath))) {
            GifEncoder encoder = null;
            ImageOptions options = new ImageOptions().setDelay(1, TimeUnit.SECONDS);
            for (String jpgPath : jpgPaths) {
                Bitmap bitmap = BitmapFactory.decodeFile(jpgPath);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // The GIF's canvas size comes from the first JPEG only, and later frames are added
                // with their own width.
                if (encoder == null) {
                    encoder = new GifEncoder(out, width, height, 0);
                }
                // One int per pixel, row by row, so a 320x240 frame needs 76800 entries; the
                // stride given to getPixels equals the width, so rows sit back to back.
                int[] argb = new int[width * height];
                bitmap.getPixels(argb, 0, width, 0, 0, width, height);
                encoder.addImage(argb, width, options);
            }
            if (encoder != null) {
                encoder.finishEncoding();
            }
        } catch (IOException e) {
            Logger.e(TAG, "JpgToGif error", e);
        }
    }
}
