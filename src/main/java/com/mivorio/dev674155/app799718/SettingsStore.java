/*
 * Keeps one app-wide cache of thumbnails, keyed by asset path and filled by decoding assets on a
 * background pool. loadDrawable answers from the cache on the main thread or schedules
 * decodeThumbnail, whose result is posted back to the main thread, stored and handed to the
 * ImageLoadRequest. decodeThumbnail reads each asset twice: once for its size, once to decode at a
 * power-of-two sample.
 */
package com.mivorio.dev674155.app799718;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide store; holds the thumbnails decoded from the photo assets.
 */
public final class SettingsStore {

    /** Thumbnails are sampled down while both sides stay at least this many pixels. */
    private static final int THUMBNAIL_SIZE = 256;

    private static SettingsStore instance;

    private final Resources resources;
    private final AssetManager assets;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Touched on the main thread only. */
    private final Map<String, BitmapDrawable> thumbnails = new HashMap<String, BitmapDrawable>();

    private SettingsStore(final Context context) {
        resources = context.getResources();
        assets = context.getAssets();
    }

    public static synchronized SettingsStore getInstance(final Context context) {
        if (instance == null) {
            // Holds the application context, so resources and assets outlive any one screen;
            // synchronized stops two first callers from creating two stores.
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of the asset, or null while it is decoded off the main thread;
     * the request then gets it on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadRequest request) {
        // Reads the map directly, so callers must be on the main thread, as the fragment's
        // onCreateView is.
        final BitmapDrawable cached = thumbnails.get(assetPath);
        if (cached != null) {
            return cached;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decodeThumbnail(assetPath);
                // A failed decode posts nothing: the request is never called and its view keeps
                // its tag.
                if (drawable != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Storing happens on the main thread together with the callback, so
                            // the map is never written from the pool.
                            thumbnails.put(assetPath, drawable);
                            request.onLoaded(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    private BitmapDrawable decodeThumbnail(final String assetPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        try {
            try (InputStream in = assets.open(assetPath)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample while one more halving keeps both sides at least 256. A 1000x800
            // image ends at 2 (500x400), because 1000/4 = 250 is under 256; an image under 512 on
            // either side stays at 1.
            while (options.outWidth / (options.inSampleSize * 2) >= THUMBNAIL_SIZE
                    && options.outHeight / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            final Bitmap bitmap;
            // The stream from the bounds pass is used up, so the asset is opened again for the
            // real decode.
            try (InputStream in = assets.open(assetPath)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
        } catch (final IOException e) {
            // An asset that cannot be opened yields null, the same as one that cannot be decoded.
            return null;
        }
    }
}
