/*
 * Sends a pre-download request for one game and returns the reply's result. sendData fills a
 * 100-byte body with file type 0 at offset 2 and the game id at 10, frames it with command 801 and
 * total length 116, writes it and reads one reply. A reply under 16 bytes returns -1; otherwise
 * the int at the start of the reply body is returned.
 */
package com.brarino.se.packet;

import com.brarino.se.common.ByteUtils;
import com.brarino.se.common.LogUtils;
import com.brarino.se.data.GameInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PaketLoadDownPre {
    public byte[] data;

    /**
     * Copies the body after the 12-byte header; packetLength must be at least 12 and within the
     * buffer.
     */
    public PaketLoadDownPre(byte[] buffer, int packetLength) {
        int dataLen = packetLength - 12;
        this.data = new byte[dataLen];
        System.arraycopy(buffer, 12, this.data, 0, dataLen);
    }

    public PaketLoadDownPre() {
        this.data = new byte[100];
    }

    /**
     * Reads the reply layout; in the request, bytes 0 and 1 stay zero and the file type begins at
     * offset 2.
     */
    public int getResult() {
        return ByteUtils.byteArrayToInt(this.data, 0);
    }

    public void setFileType(int fileType) {
        ByteUtils.intToByteArray(this.data, 2, fileType);
    }

    public void setGameId(long gameId) {
        ByteUtils.longToByteArray(this.data, 10, gameId);
    }

    public static int sendData(BufferedInputStream bis, BufferedOutputStream bous, GameInfo gameInfo) throws IOException {
        PaketLoadDownPre pkt = new PaketLoadDownPre();
        pkt.setFileType(0);
        LogUtils.d("[PaketLoadDownPre] socket 실행게임 : "+gameInfo.getGame_id()+" / "+gameInfo.getGame_name());
        pkt.setGameId(gameInfo.game_id);
        ByteArrayOutputStream wbaos = new ByteArrayOutputStream();
        DataOutputStream wdos = new DataOutputStream(wbaos);
        wdos.write(ByteUtils.intToByteArray(801));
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
        // The 12-byte header and the 4-byte result.
        if (packetLength < 16) {
            return -1;
        }
        PaketLoadDownPre p = new PaketLoadDownPre(rbuffer, packetLength);
        return p.getResult();
    }
}
