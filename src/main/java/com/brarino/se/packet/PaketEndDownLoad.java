/*
 * Describes a 44-byte body: an int file type at 0, then longs for purchase index at 4, board index
 * at 12, file index at 20 and the begin and end sizes at 28 and 36, with matching getters and
 * setters. sendData frames a freshly created instance with command 803 and writes it without
 * waiting for a reply. None of the setters are called there, so the body sent is the newly
 * allocated array.
 */
package com.brarino.se.packet;

import com.brarino.se.common.ByteUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PaketEndDownLoad {
    public byte[] data;

    /**
     * Wraps the given array without copying and reads from offset 0, so it expects a body with the
     * 12-byte header already removed.
     */
    public PaketEndDownLoad(byte[] buffer) {
        this.data = buffer;
    }

    public PaketEndDownLoad() {
        this.data = new byte[44];
    }

    public long getBoardIndex() {
        return ByteUtils.byteArrayToLong(this.data, 12);
    }

    public long getPurchaseIdx() {
        return ByteUtils.byteArrayToLong(this.data, 4);
    }

    public long getFileIdx() {
        return ByteUtils.byteArrayToLong(this.data, 20);
    }

    public int getFileType() {
        return ByteUtils.byteArrayToInt(this.data, 0);
    }

    public long getSizeBegin() {
        return ByteUtils.byteArrayToLong(this.data, 28);
    }

    public long getSizeEnd() {
        return ByteUtils.byteArrayToLong(this.data, 36);
    }

    public void setBoardIndex(long boardIndex) {
        ByteUtils.longToByteArray(this.data, 12, boardIndex);
    }

    public void setPurchaseIdx(long purchaseIdx) {
        ByteUtils.longToByteArray(this.data, 4, purchaseIdx);
    }

    public void setFileIdx(long fileIdx) {
        ByteUtils.longToByteArray(this.data, 20, fileIdx);
    }

    public void setFileType(int fileType) {
        ByteUtils.intToByteArray(this.data, 0, fileType);
    }

    /**
     * Takes an int but stores it as an 8-byte long like sizeEnd.
     */
    public void setSizeBegin(int sizeBegin) {
        ByteUtils.longToByteArray(this.data, 28, sizeBegin);
    }

    public void setSizeEnd(long sizeEnd) {
        ByteUtils.longToByteArray(this.data, 36, sizeEnd);
    }

    public static void sendData(BufferedOutputStream bous) throws IOException {
        PaketEndDownLoad pkt = new PaketEndDownLoad();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.write(ByteUtils.intToByteArray(803));
        dos.write(ByteUtils.intToByteArray(pkt.data.length + 16));
        dos.write(ByteUtils.intToByteArray(pkt.data.length));
        dos.write(pkt.data);
        dos.write(69);
        dos.write(80);
        dos.write(67);
        dos.write(0);
        // 44 + 16 = 60 bytes, the whole frame built above.
        bous.write(baos.toByteArray(), 0, pkt.data.length + 16);
        bous.flush();
    }
}
