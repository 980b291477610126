/*
 * Creates a named file in the app cache directory and returns its file URI, and deletes such a
 * file together with the directory that contains it.
 */
package com.fensanix.puffin.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    private FileUtils() {
    }

    public static Uri createTempFile(Context context, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        Uri uri = null;
        boolean fileCreated = false;

        try {
            fileCreated = file.createNewFile();
            // createNewFile returns false when the file already exists, so this check still
            // returns a URI for a repeated name and leaves the file's contents untouched; an
            // IOException gives null.
            if (fileCreated || file.exists()) {
                uri = Uri.fromFile(file);
            }
        } catch (IOException ignored) {
        }

        return uri;
    }

    public static void deleteFile(Uri uri) {
        if (uri == null) return;

        File file = new File(uri.getPath());

        if (file.exists()) {
            File parent = file.getParentFile();

            // The parent is deleted only if deleting the file succeeded, and File.delete fails on
            // a non-empty directory; either failure logs a warning.
            if (!file.delete() || !parent.delete()) {
                Log.w(TAG, "Image not deleted");
            }
        }
    }

}
