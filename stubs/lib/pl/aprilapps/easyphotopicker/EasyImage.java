// Stand-in for EasyImage (pl.aprilapps.easyphotopicker): asks the system for a picture through a
// chooser and copies the picked content to a file in the app's cache, handed to Callbacks. No
// camera is offered (that needs a FileProvider), so CAMERA is never the source here.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public final class EasyImage {

    /**
     * Request code of the chooser; fits the 16 bits a support-library activity allows.
     */
    static final int REQ_PICK_PICTURE = 0x3A7E;

    private static final String PREFS = "pl.aprilapps.easyphotopicker";
    private static final String KEY_TYPE = "type";
    private static final String FOLDER = "EasyImage";

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public interface Callbacks {

        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    private EasyImage() {
    }

    /**
     * Starts a chooser of the apps that can hand back an image; the result goes to the activity's
     * onActivityResult, to be passed to handleActivityResult. The type comes back in the callbacks.
     */
    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_TYPE, type).apply();

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQ_PICK_PICTURE);
    }

    /**
     * Handles the chooser's result and ignores any other request code. RESULT_OK with a content
     * Uri: the content is copied to a new file in the cache dir and onImagesPicked gets it; any
     * other result: onCanceled; a missing Uri or a failed copy: onImagePickerError.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_PICK_PICTURE)
            return;

        int type = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_TYPE, 0);
        ImageSource source = ImageSource.GALLERY;

        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }

        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            callbacks.onImagePickerError(new IllegalStateException("No picture was returned"), source, type);
            return;
        }

        File file;
        try {
            file = copyToCache(activity, uri);
        } catch (IOException | SecurityException e) {
            callbacks.onImagePickerError(e, source, type);
            return;
        }
        callbacks.onImagesPicked(Collections.singletonList(file), source, type);
    }

    /**
     * The file of a camera photo whose capture was canceled, or null. This stand-in starts no
     * camera, so there never is one.
     */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return null;
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        File dir = new File(context.getCacheDir(), FOLDER);
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);

        File file = File.createTempFile("picked", "." + extensionOf(context, uri), dir);

        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null)
                throw new IOException("Cannot open " + uri);
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1)
                        out.write(buffer, 0, n);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            // No half-copied file is left behind.
            file.delete();
            throw e;
        }
        return file;
    }

    /**
     * File extension for the content's type; "jpg" when the provider names none (the type only
     * names the file, so a provider that cannot tell is no error).
     */
    private static String extensionOf(Context context, Uri uri) {
        String mimeType;
        try {
            mimeType = context.getContentResolver().getType(uri);
        } catch (RuntimeException e) {
            mimeType = null;
        }
        String extension = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        return extension != null ? extension : "jpg";
    }
}
