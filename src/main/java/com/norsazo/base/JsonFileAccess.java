/*
 * Reads and writes JSON through Gson, decoding and encoding text as buffered UTF-8. Reads by
 * filename go through the injected FileSystemAccess, while the File-based reader, the writer and
 * deletion act on java.io.File directly. Whole-document reads return a bound object and close
 * their reader themselves; the open methods hand back streaming JsonReader or JsonWriter objects
 * that the caller must close.
 */
package com.norsazo.base;

import com.google.common.base.Charsets;
import com.google.common.io.Closeables;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import javax.inject.Inject;

public class JsonFileAccess {

    private final Gson gson = new Gson();
    private final FileSystemAccess fileSystem;

    @Inject
    public JsonFileAccess(FileSystemAccess fileSystem) {
        this.fileSystem = fileSystem;
    }

    /**
     * Turns every failure, checked or not, into a RuntimeException that names the file, so callers
     * of a file that must be present need no try block.
     */
    public <T> T readRequiredJson(String filename, TypeToken<T> type) {
        try {
            return readOptionalJson(filename, type);
        } catch (Exception ex) {
            throw new RuntimeException(String.format("Could not open json file %s", filename), ex);
        }
    }

    public <T> T readRequiredJson(String filename, Class<T> classOfT) {
        return readRequiredJson(filename, TypeToken.get(classOfT));
    }

    /**
     * Lets an IOException from opening the file propagate instead of wrapping it; the reader is
     * closed in every case, and an IOException from close itself is swallowed so it cannot hide
     * the parse result or the original error.
     */
    public <T> T readOptionalJson(String filename, TypeToken<T> type) throws IOException {
        Reader reader = getReader(filename);
        try {
            return gson.fromJson(reader, type.getType());
        } finally {
            Closeables.close(reader, true);
        }
    }

    /**
     * The returned reader wraps the opened stream, so closing the JsonReader also releases the
     * file.
     */
    public JsonReader openJsonReader(String filename) throws IOException {
        return new JsonReader(getReader(filename));
    }

    public JsonReader openJsonReader(File file) throws IOException {
        FileInputStream is = new FileInputStream(file);
        return new JsonReader(getReader(is));
    }

    public JsonReader openJsonReader(InputStream is) throws IOException {
        return new JsonReader(getReader(is));
    }

    private Reader getReader(InputStream is) throws IOException {
        return new BufferedReader(new InputStreamReader(is, Charsets.UTF_8));
    }

    private Reader getReader(String filename) throws IOException {
        return new BufferedReader(new InputStreamReader(fileSystem.openFileInput(filename), Charsets.UTF_8));
    }

    private Writer getWriter(FileOutputStream os) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(os, Charsets.UTF_8));
    }

    public JsonWriter openJsonWriter(File file) throws IOException {
        FileOutputStream os = new FileOutputStream(file);
        return new JsonWriter(getWriter(os));
    }

    public boolean deleteJsonFile(File file) {
        return file.delete();
    }
}
