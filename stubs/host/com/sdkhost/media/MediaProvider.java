/*
 * Stands in for the device's media provider (authority "media", MediaStore), which Robolectric lacks.
 * insert() keeps a row and names its file <external storage>/<relative_path>/<_display_name> (the public
 * directory named by relative_path), as the device does; openFile() opens that file, so what is
 * written through the returned uri really lands there.
 * Register it in a test: Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
 */
package com.sdkhost.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends ContentProvider {
    private final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String dir = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        File file = new File(Environment.getExternalStoragePublicDirectory(dir == null ? "" : dir),
                values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        files.add(file);
        return ContentUris.withAppendedId(uri, files.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int id = (int) ContentUris.parseId(uri);
        File file;
        synchronized (this) {
            if (id < 1 || id > files.size()) throw new FileNotFoundException(uri.toString());
            file = files.get(id - 1);
        }
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // This is always null here, where the device's media provider returns a cursor over its
        // rows. delete and update below likewise change nothing and return 0.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
