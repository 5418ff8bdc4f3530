/*
 * Turns a picker result's Uri into a File and reports it through onFile or onFail, on the calling
 * thread and with blocking I/O. A file Uri is checked for existence. A content Uri is first asked
 * for a readable path in the DATA column; otherwise its stream is copied into the cache directory.
 * Any exception on the content path becomes onFail.
 */
package com.vk.core.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class IntentUtils {

    public interface FileCallback {

        void onFail();

        void onFile(File file);

    }

    private IntentUtils() {
    }

    /**
     * The file a picker's result points at: a file Uri as is; a content Uri by its file path when
     * the provider names one, else copied into the cache.
     */
    public static void getFileFromIntent(Context context, Intent data, FileCallback callback) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            callback.onFail();
            return;
        }
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (file.exists()) callback.onFile(file);
            else callback.onFail();
            return;
        }
        try {
            // A null or empty cursor, a null path or an unreadable file all fall through to
            // copying. A query that throws ends in onFail instead.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
                        callback.onFile(new File(cursor.getString(0)));
                        return;
                    }
                } finally {
                    // finally closes the cursor both on the early return and before copying.
                    cursor.close();
                }
            }
            // Named by the current time in milliseconds. This code never deletes the copy after
            // the callback.
            File copy = new File(context.getCacheDir(), "attach_" + System.currentTimeMillis());
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                callback.onFail();
                return;
            }
            // try-with-resources closes both streams even when copying fails partway.
            try (InputStream input = in; OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream; a return of 0 would also stop the
                // loop.
                while ((read = input.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            callback.onFile(copy);
        } catch (Exception e) {
            callback.onFail();
        }
    }

}
