/*
 * Tests how IntroActivity acts on the app/version.json answer that the served folder holds.
 * intro() serves a copy of the folder once per test, rewrites or removes that file, and then
 * builds a new intro. The outcome is read from the next started activity, from the ad values in
 * Prefs, from the alert dialog and its buttons, or from Common.isNetworkTimeOut. Because the
 * served copy is shared, each call to intro() replaces the answer of the one before.
 */
package com.brarino.se;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brarino.se.common.Common;
import com.brarino.se.common.Constants;
import com.brarino.se.common.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionCheckTest extends AppCase {

    /**
     * The served copy, set on the first intro() call of a test and edited on later calls.
     */
    private File root;

    /** Serves version.json with the given text (none when null) and starts the intro. */
    private IntroActivity intro(String version) throws IOException {
        // The folder is copied and served only once, so later calls change the answer without
        // restarting the server.
        if (server == null) {
            serve(root = serverCopy());
        }
        File file = new File(root, "app/version.json");
        if (version == null) {
            // The assert on delete means null works only while the file still exists, so it can't
            // be passed twice in a row.
            assertTrue(file.delete());
        } else {
            write(file, version);
        }
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    private String next() throws InterruptedException {
        return startedActivity().getComponent().getClassName();
    }

    private AlertDialog dialog(int message) throws InterruptedException {
        // The answer arrives asynchronously, so the dialog is awaited until it is showing before
        // its message is compared with the string resource.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(message), shadowOf(dialog).getMessage());
        return dialog;
    }

    @Test
    public void storesAdSettingsAndGoesOnToTutorialThenMain() throws Exception {
        // result_code "0000" with isCheck "N" stores the three ad values and goes on; the tutorial
        // comes next while TUTORIAL_CHECK is not false.
        String version = "{\"result_code\":\"0000\",\"isCheck\":\"N\",\"packageName\":null,"
                + "\"adBannerUse\":\"Y\",\"adFullCnt\":3,\"adFullCoinCnt\":7,\"gameListVersion\":null}";
        intro(version);
        assertEquals(TutorialActivity.class.getName(), next());
        assertEquals("Y", Prefs.getString(Constants.BANNER_AD_USE));
        assertEquals(3, Prefs.getInt(Constants.FULL_AD_COUNT));
        assertEquals(7, Prefs.getInt(Constants.FULL_AD_COUNT_COIN));

        // The same answer is still served, so only the stored flag differs, and the intro now goes
        // straight to the main tabs.
        Prefs.put(Constants.TUTORIAL_CHECK, false);
        Robolectric.buildActivity(IntroActivity.class).setup();
        assertEquals(MainTabActivity.class.getName(), next());
    }

    @Test
    public void anotherPackageOrVersionAsksToInstall() throws Exception {
        IntroActivity intro = intro("{\"result_code\":\"0000\",\"isCheck\":\"Y\",\"nowVersionCode\":1,\"packageName\":\"com.other.app\"}");
        dialog(R.string.update_alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = startedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.other.app", market.getDataString());
        assertTrue(intro.isFinishing());

        // Here the package is the app's own, but nowVersionCode 2 is above VERSION_CODE 1, which
        // gives update_version_alert; its negative button also finishes the intro.
        intro = intro("{\"result_code\":\"0000\",\"isCheck\":\"Y\",\"nowVersionCode\":2,\"packageName\":\"com.brarino.se\"}");
        dialog(R.string.update_version_alert).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void otherResultCodeGoesOnWithoutAdSettings() throws Exception {
        // Any code other than "0000" still goes on, but the ad keys keep Prefs' empty values, ""
        // and 0.
        intro("{\"result_code\":\"9999\",\"isCheck\":\"N\",\"adBannerUse\":\"Y\",\"adFullCnt\":3}");
        assertEquals(TutorialActivity.class.getName(), next());
        assertEquals("", Prefs.getString(Constants.BANNER_AD_USE));
        assertEquals(0, Prefs.getInt(Constants.FULL_AD_COUNT));
    }

    @Test
    public void noOrUnreadableAnswerMarksTimeOutAndGoesOn() throws Exception {
        // A body that is not JSON and a missing file both set isNetworkTimeOut and still go on;
        // the flag is reset in between so the second check proves the missing file set it again.
        intro("<html>busy</html>");
        assertEquals(TutorialActivity.class.getName(), next());
        assertTrue(Common.isNetworkTimeOut);

        Common.isNetworkTimeOut = false;
        intro(null);
        assertEquals(TutorialActivity.class.getName(), next());
        assertTrue(Common.isNetworkTimeOut);
    }
}
