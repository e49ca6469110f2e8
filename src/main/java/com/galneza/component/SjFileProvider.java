/*
 * Maps files under two roots, the app cache directory ("cache") and external storage ("external"),
 * to content URIs and back. getUriForFile canonicalises a file and picks the first root that
 * contains it. getFile reverses the URI, canonicalises again and refuses any file that lands
 * outside that root. query reports name and size, getType gives the package MIME type for .apk,
 * and every write operation throws.
 */
package com.galneza.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands files of the app's cache and of the external storage (the downloaded update and game-box
 * packages) to the installer as content://&lt;authority&gt;/&lt;root&gt;/&lt;path&gt; URIs, read-only.
 */
public class SjFileProvider extends ContentProvider {
    private static final String CACHE = "cache";
    private static final String EXTERNAL = "external";

    /**
     * Any name other than "cache", even an unknown one, resolves to external storage. Canonical
     * paths are used so that symlinks and ".." cannot mislead the prefix checks.
     */
    private static File root(Context context, String name) throws IOException {
        return (CACHE.equals(name) ? context.getCacheDir() : Environment.getExternalStorageDirectory()).getCanonicalFile();
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            return buildUri(context, authority, file.getCanonicalPath());
        } catch (IOException e) {
            // A path that cannot be resolved becomes an unchecked exception, so callers need no
            // IOException handling.
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
    }

    private static Uri buildUri(Context context, String authority, String path) throws IOException {
        for (String name : new String[]{CACHE, EXTERNAL}) {
            String rootPath = root(context, name).getPath();
            if (path.startsWith(rootPath + File.separator)) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .appendPath(name).appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("Failed to find a root that contains " + path);
    }

    private File getFile(Uri uri) throws FileNotFoundException {
        // For the path "/cache/up/a.apk" the first segment is "cache", and substring(name.length()
        // + 1) drops "/cache", leaving "/up/a.apk" to resolve under the cache root.
        String name = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        try {
            File root = root(getContext(), name);
            File file = new File(root, uri.getPath().substring(name.length() + 1)).getCanonicalFile();
            // The canonical file must lie strictly below the root; anything else, including the
            // root itself, ends in FileNotFoundException.
            if (file.getPath().startsWith(root.getPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFile(uri);
        } catch (FileNotFoundException e) {
            // A URI that cannot be resolved yields null instead of a cursor.
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // Returns one row with the two columns installers ask for; length() gives 0 for a file
        // that does not exist.
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Always hands out a read-only descriptor, whatever mode is requested.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
