/*
 * Abstracts file operations by plain filename: existence checks, deletion, and opening input and
 * output streams.
 */
package com.norsazo.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileSystemAccess {
    boolean fileExists(String filename);
    boolean deleteFile(String filename);
    InputStream openFileInput(String filename) throws IOException;
    OutputStream openFileOutput(String filename) throws IOException;
}
