/*
 * Sends a login frame and returns the server's result code. sendData fills a 144-byte body with a
 * zero uid, the id and password bytes and a process value of 1, frames it with command 600 and
 * total length 160, then reads one reply. A reply shorter than 156 bytes yields -1. Otherwise the
 * 16-bit result from the last two body bytes is returned; it always lies in 0 to 65535 and so
 * never collides with -1.
 */
package com.brarino.se.packet;

import com.brarino.se.common.ByteUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PaketInfoAuth {
    public byte[] data;

    /**
     * Keeps everything after the 12-byte header; sendData calls it only once the reply is at least
     * 156 bytes, so offsets 142 and 143 exist.
     */
    public PaketInfoAuth(byte[] buffer, int packetLength) {
        int dataLen = packetLength - 12;
        this.data = new byte[dataLen];
        System.arraycopy(buffer, 12, this.data, 0, dataLen);
    }

    public PaketInfoAuth() {
        this.data = new byte[144];
    }

    public void setUID(long uid) {
        ByteUtils.longToByteArray(this.data, 0, uid);
    }

    public void setUserID(String userId)
    {
        // getBytes uses the platform default charset; at most 65 bytes are copied into 8..72, and
        // a shorter value leaves the rest of that range zero because the array starts zeroed.
        byte[] temp = userId.getBytes();
        System.arraycopy(temp, 0, this.data, 8, Math.min( temp.length, 65));
    }

    public void setUserPW(String userPw)
    {
        // Same rule for the password in 73..137: default charset, cut to 65 bytes.
        byte[] temp = userPw.getBytes();
        System.arraycopy(temp, 0, this.data, 73, Math.min( temp.length, 65));
    }

    public void setLoginMode(int loginMode) {
        ByteUtils.intToByteArray(this.data, 136, loginMode);
    }

    public int getResult() {
        // little-endian 16-bit result
        return (this.data[142] & 255) + ((this.data[143] & 255) << 8);
    }

    public void setProcess(int process) {
        // Copies only the first two of the four bytes intToByteArray returns into 142..143, the
        // slot getResult reads.
        byte[] temp = ByteUtils.intToByteArray(process);
        System.arraycopy(temp, 0,  this.data, 142, 2);
    }

    public static int sendData(BufferedInputStream bis, BufferedOutputStream bous, String id, String password) throws IOException {
        PaketInfoAuth pkt = new PaketInfoAuth();
        pkt.setUID(0L);
        pkt.setUserID(id);
        pkt.setUserPW(password);
        pkt.setProcess(1);
        ByteArrayOutputStream wbaos = new ByteArrayOutputStream();
        DataOutputStream wdos = new DataOutputStream(wbaos);
        wdos.write(ByteUtils.intToByteArray(600));
        wdos.write(ByteUtils.intToByteArray(pkt.data.length + 16));
        wdos.write(ByteUtils.intToByteArray(pkt.data.length));
        wdos.write(pkt.data);
        wdos.write(69);
        wdos.write(80);
        wdos.write(67);
        wdos.write(0);
        byte[] buffer = wbaos.toByteArray();
        bous.write(buffer, 0, buffer.length);
        bous.flush();
        byte[] rbuffer = new byte[1024];
        int packetLength = ByteUtils.readPacket(bis, rbuffer);
        // The result is the last two of the 144 data bytes after the 12-byte header.
        if (packetLength < 156) {
            return -1;
        }
        PaketInfoAuth p = new PaketInfoAuth(rbuffer, packetLength);
        return p.getResult();
    }
}
