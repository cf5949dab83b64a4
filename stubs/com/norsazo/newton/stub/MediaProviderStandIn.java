// Stand-in for the platform's media provider (authority "media"), which Android hosts and Robolectric lacks. It does
// only what a camera capture intent goes through: for an app that targets an SDK below 30, Android turns the
// intent's file:// output into a media content URI by calling "scan_file" here, and the camera app then opens that
// URI for writing, which reaches the same file. Register it with
// Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY).
package com.norsazo.newton.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaProviderStandIn extends ContentProvider {

    /** The scanned files' paths; a file's content URI ends in its index here. */
    private final List<String> scannedPaths = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        if (!scannedPaths.contains(arg)) {
            scannedPaths.add(arg);
        }
        Bundle out = new Bundle();
        // Ids here start at 0, unlike the platform's media row ids, which start at 1.
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), scannedPaths.indexOf(arg)));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        if (id < 0 || id >= scannedPaths.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(scannedPaths.get((int) id)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null, whereas the platform provider queries its media tables.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
