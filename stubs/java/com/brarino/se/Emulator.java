// Stand-in for the MAME4droid emulator's input bridge: keeps the last data set on each pad.
package com.brarino.se;

public class Emulator {
    private static final long[] padData = new long[4];

    public static void setPadData(int pad, long data) {
        padData[pad] = data;
    }
}
