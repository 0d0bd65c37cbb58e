/*
 * Resizes an image loaded through Picasso to a fixed size on one axis while keeping its aspect
 * ratio: with fitWidth true the height becomes size, otherwise the width does. The source bitmap
 * is recycled when a new one is made, and key() keeps cached results apart by size and flag.
 */
package com.zennevia.slowmotionvideo3;

import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.picasso.Transformation;

public class ScaleToFitWidthHeightTransform implements Transformation {
    private int size;
    private boolean fitWidth;

    public ScaleToFitWidthHeightTransform(int size, boolean fitWidth){
        this.size = size;
        this.fitWidth = fitWidth;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        final Bitmap newBitmap;
        Log.d("SOURCE", String.valueOf(bitmap.getHeight()));
        if(fitWidth){
            int targetHeight = size;
            // For example, size 200 with a 400x800 source gives scalar 0.25, so the result is 100
            // wide and 200 high.
            float scalar = (float) targetHeight / bitmap.getHeight();
            int targetWidth = Math.round(bitmap.getWidth() * scalar);
            newBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        } else {
            int targetWidth = size;
            float scalar = (float) targetWidth / bitmap.getWidth();
            int targetHeight = Math.round(bitmap.getHeight() * scalar);
            newBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        }
        // createScaledBitmap can return the same bitmap when no resize is needed; only a distinct
        // source is recycled, as Picasso requires of transformations.
        if(newBitmap != bitmap)
            bitmap.recycle();
        return newBitmap;
    }

    @Override
    public String key() {
        // For example, size 200 with fitWidth true gives the key scaleRespectRatio200true, so each
        // combination is cached separately.
        return "scaleRespectRatio" + size + fitWidth;
    }
}
