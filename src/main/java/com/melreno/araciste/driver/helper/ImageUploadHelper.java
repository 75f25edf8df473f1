/*
 * prepareForUpload stores the file and listener in fields and starts prepareInBackground, which
 * reads the picture's bounds, decodes it subsampled by a power of two, scales the rest of the way
 * and writes the JPEG; notifyComplete or notifyError then report on the UI thread. config must
 * come before prepareForUpload, as the background step reads the box fields while it runs.
 * notifyError reads originalFile and both notifiers read listener when they run, so a second
 * prepareForUpload before the first finishes changes what the first one reports to.
 */
package com.melreno.araciste.driver.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Prepares a picked picture for upload: scales it down to fit the configured box, keeping its
 * proportions, and writes it as a JPEG into the cache directory. The work runs in the background
 * and the listener is called on the UI thread.
 */
@EBean
public class ImageUploadHelper {

    private static final String TAG = ImageUploadHelper.class.getSimpleName();
    private static final int JPEG_QUALITY = 90;

    public interface Listener {
        void onComplete(File preparedFile);

        void onError(File originalFile, String message);
    }

    private final Context context;

    /**
     * Default box used when config is not called.
     */
    private int maxWidth = 1024;
    private int maxHeight = 1024;

    private File originalFile;
    private Listener listener;

    public ImageUploadHelper(Context context) {
        this.context = context;
    }

    /**
     * The box the prepared picture must fit in, in pixels.
     */
    public ImageUploadHelper config(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    public void prepareForUpload(File file, Listener listener) {
        this.originalFile = file;
        this.listener = listener;
        prepareInBackground();
    }

    @Background
    void prepareInBackground() {
        // Read once so every step of this run works on the same file.
        File source = originalFile;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled; no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        try {
            decode(source, bounds);
        } catch (IOException e) {
            Log.e(TAG, "prepareInBackground: ", e);
            notifyError("Cannot read the picture: " + e.getMessage());
            return;
        }
        // Non-positive sizes mean the decoder found no picture in the file.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            notifyError("Not a picture: " + source.getName());
            return;
        }

        // Final scale to fit the box (never enlarging). The decode is subsampled by the largest
        // power of two that still leaves at least that size, so the last step only shrinks.
        float fit = Math.min(1f, Math.min((float) maxWidth / bounds.outWidth, (float) maxHeight / bounds.outHeight));
        int sampleSize = 1;
        // E.g. 4000x3000 into 1024x1024: fit is 0.256, 1/2 passes and 1/4 does not, so sampleSize
        // is 2, the decode gives 2000x1500 and scaling by 0.512 makes 1024x768.
        while (1f / (sampleSize * 2) >= fit) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try {
            bitmap = decode(source, options);
        } catch (IOException e) {
            Log.e(TAG, "prepareInBackground: ", e);
            bitmap = null;
        }
        if (bitmap == null) {
            notifyError("Cannot decode the picture: " + source.getName());
            return;
        }

        // Taken from the decoded size, not from fit, so it matches the pixels actually decoded; a
        // picture already inside the box is not scaled.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            // At least 1px on each side for very thin pictures.
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap can return the input itself, which must not be recycled then.
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }

        File prepared = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(prepared);
            // A false result is turned into an IOException so one catch handles both failures.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("JPEG compression failed");
            }
        } catch (IOException e) {
            Log.e(TAG, "prepareInBackground: ", e);
            // Removes the partly written file before reporting.
            prepared.delete();
            notifyError("Cannot write the picture: " + e.getMessage());
            return;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        notifyComplete(prepared);
    }

    /**
     * The stream is closed even when decoding throws.
     */
    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @UiThread
    void notifyComplete(File preparedFile) {
        if (listener != null) listener.onComplete(preparedFile);
    }

    @UiThread
    void notifyError(String message) {
        if (listener != null) listener.onError(originalFile, message);
    }
}
