/*
 * Reads a text file bundled in the app's assets into a String.
 */
package com.evlazo.ifcy.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * The whole text (UTF-8) of a file in assets; "" when it cannot be read.
     */
    public static String getJson(Context context, String fileName) {
        // try-with-resources closes the stream on success and on failure.
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream, and only len bytes are copied because the last
            // read may not fill the buffer.
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Decoding once, after all bytes are read, keeps multi-byte UTF-8 characters from
            // being split across buffer boundaries.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
