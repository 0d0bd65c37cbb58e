package com.zennevia.slowmotionvideo3.thumbnails;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.zennevia.slowmotionvideo3.ScaleToFitWidthHeightTransform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes video thumbnails off the main thread and sets them on the main thread, scaled to the
 * requested height.
 */
public class ImageLoader {

    // Shared by every loader, since the gallery makes new adapters on each reload.
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    /**
     * The bitmap is set only while the view's tag is still this path, since the adapter re-tags
     * recycled cells.
     */
    public void DisplayImage(final String path, final ImageView imageView, final int height) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path,
                        MediaStore.Images.Thumbnails.MINI_KIND);
                if (thumbnail == null) {
                    return;
                }
                final Bitmap scaled = new ScaleToFitWidthHeightTransform(height, true).transform(thumbnail);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(scaled);
                        }
                    }
                });
            }
        });
    }
}
