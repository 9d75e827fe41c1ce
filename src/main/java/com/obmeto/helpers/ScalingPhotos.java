package com.obmeto.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ScalingPhotos {

    /**
     * Decodes a drawable resource and scales it to exactly width x height.
     */
    public static Bitmap readImage(Context context, int drawableResId, int width, int height) {
        Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), drawableResId);
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }
}
