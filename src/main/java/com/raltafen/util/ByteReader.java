package com.raltafen.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the whole stream on its own thread and closes it; getBytes then returns the result.
 */
class ByteReader implements Runnable {

    private final InputStream in;
    private byte[] bytes;

    ByteReader(InputStream in) {
        this.in = in;
    }

    @Override
    public void run() {
        try {
            bytes = Utils.getBytes(in);
            in.close();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Null until run has finished, and stays null if reading failed.
     */
    byte[] getBytes() {
        return bytes;
    }
}
