// Stand-in for the MAME4droid emulator's MainHelper: only the installation folder that PaketDownLoad reads.
package com.brarino.se.helpers;

import com.brarino.se.common.Common;

public class MainHelper {
    public static String getInstallationDIR() {
        return Common.getContext().getExternalFilesDir(null) + "/";
    }
}
