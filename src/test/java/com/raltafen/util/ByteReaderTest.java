/*
 * Tests ByteReader by running it on its own thread and joining before calling getBytes, so the
 * result is read only after run has finished. The tests expect a full copy of a 5000-byte stream,
 * and null when the stream throws.
 */
package com.raltafen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;

public class ByteReaderTest {

    private static byte[] read(InputStream in) throws InterruptedException {
        ByteReader reader = new ByteReader(in);
        Thread thread = new Thread(reader);
        thread.start();
        thread.join();
        return reader.getBytes();
    }

    @Test
    public void readsTheWholeStream() throws Exception {
        byte[] data = "ByteReader".repeat(500).getBytes();
        assertArrayEquals(data, read(new ByteArrayInputStream(data)));
    }

    @Test
    public void failedReadLeavesBytesNull() throws Exception {
        assertNull(read(new InputStream() {
            @Override
            public int read() throws IOException {
                // Every read fails, so the exception comes on the first call.
                throw new IOException();
            }
        }));
    }
}
