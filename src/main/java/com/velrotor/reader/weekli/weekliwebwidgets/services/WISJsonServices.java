/*
 * Reads and writes whole files as UTF-8 text, logging I/O failures under the class tag instead of
 * throwing them.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.services;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WISJsonServices {

    /**
     * @return the file's text, or null when there is no such file or it can't be read.
     */
    public static String readJsonFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            // Loads the whole file into memory in one read.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e("WISJsonServices", "Could not read " + path, e);
            return null;
        }
    }

    public static void writeJsonFile(String json, String path) {
        File file = new File(path);
        // Creates any missing parent directories before the stream opens.
        file.getParentFile().mkdirs();
        // Replaces an existing file's content; try-with-resources closes the stream even when the
        // write fails.
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("WISJsonServices", "Could not write " + path, e);
        }
    }
}
