/*
 * Opens files by name, preferring a copy in the app's private files directory and falling back to
 * a bundled asset under a fixed subfolder. Writes and deletes go only to private storage, so a
 * written file shadows the bundled asset and deleting it makes the asset visible again.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.content.res.AssetManager;

import com.norsazo.base.FileSystemAccess;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidAssetsAccessor implements FileSystemAccess {
    private String assetsSubfolder;
    private Context context;

    public AndroidAssetsAccessor(Context context, String assetsSubfolder) {
        // The subfolder is joined to file names without a separator, so "data/" plus "a.json"
        // gives "data/a.json"; a missing slash would give "dataa.json".
        if (!assetsSubfolder.endsWith("\\") && !assetsSubfolder.endsWith("/")) {
            throw new IllegalArgumentException("Argument assetsSubfolder must end with a slash.");
        }
        this.assetsSubfolder = assetsSubfolder;
        this.context = context;
    }

    @Override
    public InputStream openFileInput(String fileName) throws IOException {
        if (fileExists(fileName)) {
            return this.context.openFileInput(fileName);
        } else {
            AssetManager assets = this.context.getAssets();
            return assets.open(assetsSubfolder + fileName);

        }
    }

    @Override
    public OutputStream openFileOutput(String filename) throws IOException {
        // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file of that name.
        return context.openFileOutput(filename, 0);
    }

    @Override
    public boolean deleteFile(String fileName) {
        return context.deleteFile(fileName);
    }

    @Override
    public boolean fileExists(String fileName) {
        // Private files live in the app's files directory, not the working directory.
        return new File(context.getFilesDir(), fileName).exists();
    }
}
