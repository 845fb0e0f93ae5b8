/*
 * Writes a frame with command 500 and no body, then flushes so it leaves at once. The frame holds
 * the header ints command, total length 16 and data length 0, followed by the fixed four-byte
 * trailer that ends every frame in these classes.
 */
package com.brarino.se.packet;

import com.brarino.se.common.ByteUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PaketDownKeep {
    public static void sendData(BufferedOutputStream eous) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.write(ByteUtils.intToByteArray(500));
        dos.write(ByteUtils.intToByteArray(16));
        dos.write(ByteUtils.intToByteArray(0));
        dos.write(69);
        dos.write(80);
        dos.write(67);
        dos.write(0);
        eous.write(baos.toByteArray());
        eous.flush();
    }
}
