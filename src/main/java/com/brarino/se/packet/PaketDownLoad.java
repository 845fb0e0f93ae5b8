/*
 * Asks for a game's download server. sendData fills a 97-byte request body with file type, mode,
 * game id and a resume offset taken from the size of the local rom file, frames it with command
 * 802 and waits for one reply. An 806 reply is logged as error text. Any other reply must have
 * result 4 and carry a comma-separated server field, whose first four values become the dotted IP
 * and last two the port. Every failure path returns null, so callers must test for it before
 * connecting.
 */
package com.brarino.se.packet;

import com.brarino.se.common.ByteUtils;
import com.brarino.se.common.LogUtils;
import com.brarino.se.data.DataSocketInfo;
import com.brarino.se.data.GameInfo;
import com.brarino.se.helpers.MainHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class PaketDownLoad {
    private static MainHelper mainHelper;
    public byte[] data;

    /**
     * Keeps the body after the 12-byte header; a packetLength below 12 gives a negative size and
     * throws, which sendData prevents with its 12-byte check.
     */
    public PaketDownLoad(byte[] buffer, int packetLength) {
        int dataLen = packetLength - 12;
        this.data = new byte[dataLen];
        System.arraycopy(buffer, 12, this.data, 0, dataLen);
    }

    public PaketDownLoad() {
        this.data = new byte[97];
    }

    /**
     * Request and reply share this array but not its layout: the reply keeps the result at 0 and
     * the server field at 44, while the setters write at 2, 6, 18 and 36.
     */
    public int getResult() {
        return ByteUtils.byteArrayToInt(this.data, 0);
    }

    public void setFileType(int fileType) {
        ByteUtils.intToByteArray(this.data, 2, fileType);
    }

    public void setMode(int mode) {
        ByteUtils.intToByteArray(this.data, 6, mode);
    }

    public void setGameId(long gameId) {
        ByteUtils.longToByteArray(this.data, 18, gameId);
    }

    public void setDownStartPoint(long startPoint) {
        ByteUtils.longToByteArray(this.data, 36, startPoint);
    }

    public String getServerInfo() {
        // Offsets 44 to 93 need 94 body bytes, which is why sendData rejects shorter replies;
        // unused bytes stay zero and are removed later by trim.
        byte[] temp = new byte[50];
        System.arraycopy(this.data, 44, temp, 0, 50);
        return new String(temp);
    }

    public static DataSocketInfo sendData(BufferedInputStream bis, BufferedOutputStream bous, GameInfo gameInfo) throws IOException {
        PaketDownLoad pkt = new PaketDownLoad();
        pkt.setFileType(0);
        pkt.setMode(0);
        pkt.setGameId(gameInfo.game_id);

        LogUtils.d("[DataSocketInfo] socket 데이터 다운 폴더 : "+mainHelper.getInstallationDIR());

        // resume from the size of the already downloaded rom file
        pkt.setDownStartPoint(new File(mainHelper.getInstallationDIR() + "roms/" + gameInfo.game_rom).length());

        // Frame: command 802, total length 97 + 16 = 113, data length 97, body, trailer. The
        // offset set just before is 0 when no rom file exists yet, so a first download starts at
        // byte 0.
        ByteArrayOutputStream rbaos = new ByteArrayOutputStream();
        DataOutputStream rdos = new DataOutputStream(rbaos);
        rdos.write(ByteUtils.intToByteArray(802));
        rdos.write(ByteUtils.intToByteArray(pkt.data.length + 16));
        rdos.write(ByteUtils.intToByteArray(pkt.data.length));
        rdos.write(pkt.data);
        rdos.write(69);
        rdos.write(80);
        rdos.write(67);
        rdos.write(0);
        byte[] buffer = rbaos.toByteArray();
        bous.write(buffer, 0, buffer.length);
        bous.flush();
        byte[] rBuffer = new byte[1024];
        // Reads one reply into a 1024-byte buffer; a length under 12 falls through to the final
        // null.
        int packetLength = ByteUtils.readPacket(bis, rBuffer);
        if (packetLength >= 12) {
            PaketDownLoad pkt2 = new PaketDownLoad(rBuffer, packetLength);

            // An error packet has 806 for its command code in the header, whose data length
            // covers the error text that follows.
            if (ByteUtils.byteArrayToInt(rBuffer) == 806) {
                // The length at header offset 8 is clamped to 0..body length, so a bad value can
                // neither overrun the copy nor make a negative array.
                int nDataLen = Math.max(0, Math.min(ByteUtils.byteArrayToInt(rBuffer, 8), pkt2.data.length));
                byte[] tmp = new byte[nDataLen];
                System.arraycopy(pkt2.data, 0, tmp, 0, nDataLen);
                LogUtils.d("[PaketDownLoad] socket 데이터 다운 에러 : " + new String(tmp).trim());
                return null;
            } else if(pkt2.data.length < 94 || pkt2.getResult() != 4) {
                // Too short for the result and the server info, or not the result 4.
                LogUtils.d("[PaketDownLoad] socket  데이터 다운 에러 :  result 4가 아님");
                return null;
            }

            String downServerInfo = pkt2.getServerInfo();
            // trim also strips the zero padding. Fewer than six fields throw
            // ArrayIndexOutOfBoundsException and non-numeric fields throw NumberFormatException,
            // neither caught here.
            String[] serverInfo = downServerInfo.trim().split(",");

            DataSocketInfo downServerListInfo = new DataSocketInfo();
            downServerListInfo.strIP = String.format("%s.%s.%s.%s", serverInfo[0], serverInfo[1], serverInfo[2], serverInfo[3]);
            // port is sent as two bytes: high, low
            downServerListInfo.nPort = Integer.parseInt(serverInfo[5]) + (Integer.parseInt(serverInfo[4]) * 256);
            return downServerListInfo;
        }
        return null;
    }
}
