/*
 * Copies a stream into memory in 4096-byte chunks until read returns -1, leaving the stream open;
 * an empty stream gives an empty array.
 */
package com.raltafen.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * Reads the stream to its end.
     */
    public static byte[] getBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            // Writes only n bytes, because a read may fill the buffer only partly.
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
