/*
 * Checks the packet classes against in-memory streams. Each sendData writes its request into sent
 * through a BufferedOutputStream and reads its answer from a prepared byte array. Both directions
 * share a 12-byte header of little-endian ints: the first int is the packet code and the second is
 * the total length, and the data starts at offset 12. The helpers give an answer whole, in small
 * pieces, or as a bare result int followed by zeros.
 */
package com.brarino.se;

import com.brarino.se.common.ByteUtils;
import com.brarino.se.data.DataSocketInfo;
import com.brarino.se.data.GameInfo;
import com.brarino.se.packet.PaketDownKeep;
import com.brarino.se.packet.PaketDownLoad;
import com.brarino.se.packet.PaketEndDownLoad;
import com.brarino.se.packet.PaketInfoAuth;
import com.brarino.se.packet.PaketLoadDownPre;

import org.junit.Test;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PacketTest extends AppCase {
    /**
     * Gathers every request written through out() during a test, so each test reads it right after
     * the send it checks, or resets it first.
     */
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final GameInfo dojo = game(42, "Dojo Duel", "FIGHT", "dojo.zip", 4096);

    private BufferedOutputStream out() {
        // Every call wraps the same sink in a new buffer. Requests are far below the buffer size,
        // so bytes reach sent only when sendData flushes.
        return new BufferedOutputStream(sent);
    }

    private static BufferedInputStream in(byte[] bytes) {
        return new BufferedInputStream(new ByteArrayInputStream(bytes));
    }

    /** The bytes, at most n a read, as a socket may give them. */
    private static BufferedInputStream inPieces(byte[] bytes, int n) {
        return new BufferedInputStream(new ByteArrayInputStream(bytes) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Caps each read at n bytes and reports nothing available. BufferedInputStream
                // then returns after a single short read, so the code under test must loop until
                // the whole packet has arrived.
                return super.read(b, off, Math.min(len, n));
            }

            @Override
            public synchronized int available() {
                return 0;
            }
        });
    }

    /** A server packet: the 12-byte header, then the data, with the int result at its start. */
    private static BufferedInputStream answer(int result, int length) {
        byte[] packet = new byte[12 + length];
        // The result goes at data offset 0, which is byte 12 of the packet.
        ByteUtils.intToByteArray(packet, 12, result);
        return in(packet);
    }

    @Test
    public void loginSendsTheAuthPacketAndReadsItsResult() throws IOException {
        byte[] packet = new byte[12 + 144];
        // The result is read from data bytes 142 and 143, low byte first: 2 + 1 * 256 = 258.
        packet[12 + 142] = 2;
        packet[12 + 143] = 1;
        assertEquals(258, PaketInfoAuth.sendData(in(packet), out(), "gamer", "secret"));
        byte[] request = sent.toByteArray();
        // The request is 160 bytes: code 600, length 160, the user name at data offset 8 and the
        // password at 73. "EPC" sits in the last four bytes, from byte 156.
        assertEquals(160, request.length);
        assertEquals(600, ByteUtils.byteArrayToInt(request, 0));
        assertEquals(160, ByteUtils.byteArrayToInt(request, 4));
        assertEquals("gamer", new String(request, 12 + 8, 5));
        assertEquals("secret", new String(request, 12 + 73, 6));
        assertEquals("EPC", new String(request, 156, 3));

        // A 5-byte answer is shorter than the header and gives -1.
        assertEquals(-1, PaketInfoAuth.sendData(in(new byte[5]), out(), "gamer", "secret"));
        // The length field is filled in first. In 100-byte pieces the 156 bytes take two reads,
        // and the result is still 258.
        ByteUtils.intToByteArray(packet, 4, packet.length);
        assertEquals(258, PaketInfoAuth.sendData(inPieces(packet, 100), out(), "gamer", "secret"));
    }

    @Test
    public void downloadPrepareSendsTheGameAndReadsItsResult() throws IOException {
        // The result 3 is returned unchanged. The request carries code 801 and game id 42 as a
        // long at data offset 10.
        assertEquals(3, PaketLoadDownPre.sendData(answer(3, 100), out(), dojo));
        byte[] request = sent.toByteArray();
        assertEquals(801, ByteUtils.byteArrayToInt(request, 0));
        assertEquals(42, ByteUtils.byteArrayToLong(request, 12 + 10));
    }

    @Test
    public void downloadResumesThePartRomAndAnswersTheDataServer() throws IOException {
        File rom = new File(app.getExternalFilesDir("roms"), "dojo.zip");
        write(rom, "0123456789");
        byte[] packet = new byte[12 + 94];
        // Result 4 at the start of the data, then six comma-separated numbers at data offset 44.
        // The first four form the IP address and the last two form the port, high byte first: 31 *
        // 256 + 144 = 8080.
        ByteUtils.intToByteArray(packet, 12, 4);
        byte[] server = "10,0,0,5,31,144".getBytes();
        System.arraycopy(server, 0, packet, 12 + 44, server.length);

        DataSocketInfo info = PaketDownLoad.sendData(in(packet), out(), dojo);
        assertEquals("10.0.0.5", info.strIP);
        assertEquals(31 * 256 + 144, info.nPort);
        byte[] request = sent.toByteArray();
        assertEquals(802, ByteUtils.byteArrayToInt(request, 0));
        assertEquals(42, ByteUtils.byteArrayToLong(request, 12 + 18));
        // The request carries code 802, game id 42 at data offset 18, and the 10 bytes already on
        // disk at data offset 36, where a resumed download continues.
        assertEquals(10, ByteUtils.byteArrayToLong(request, 12 + 36));
    }

    @Test
    public void downloadGivesNoServerOnAnErrorOrShortAnswer() throws IOException {
        // Results 806 and 3 both give null, as does an 8-byte answer shorter than the header. Of
        // the results tried, only 4 yields a server.
        assertNull(PaketDownLoad.sendData(answer(806, 94), out(), dojo));
        assertNull(PaketDownLoad.sendData(answer(3, 94), out(), dojo));
        assertNull(PaketDownLoad.sendData(in(new byte[8]), out(), dojo));
    }

    @Test
    public void endAndKeepAlivePackets() throws IOException {
        PaketEndDownLoad.sendData(out());
        byte[] end = sent.toByteArray();
        // The end packet is 60 bytes: code 803, length 60, 44 in the third header int, and "EPC"
        // starting at byte 56.
        assertEquals(60, end.length);
        assertEquals(803, ByteUtils.byteArrayToInt(end, 0));
        assertEquals(60, ByteUtils.byteArrayToInt(end, 4));
        assertEquals(44, ByteUtils.byteArrayToInt(end, 8));
        assertEquals("EPC", new String(end, 56, 3));

        sent.reset();
        PaketDownKeep.sendData(out());
        byte[] keep = sent.toByteArray();
        // The keep-alive is only the 12-byte header plus a 4-byte trailer, 16 bytes in all, with
        // code 500.
        assertEquals(16, keep.length);
        assertEquals(500, ByteUtils.byteArrayToInt(keep, 0));
        assertEquals(16, ByteUtils.byteArrayToInt(keep, 4));
        assertEquals("EPC", new String(keep, keep.length - 4, 3));
    }
}
